/*
 * Binds an ArticleInfo to a row showing either its text or its image, picked by type; the
 * constructor caches both views and setInfo applies the base binding first.
 */
package com.cyraren.news.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageAdjustView;
import com.cyraren.R;
import com.cyraren.news.info.ArticleInfo;

public class ArtcleHolder extends LibViewHolder {
	private Context context;
	/**
	 * With a null view both views stay unset, so a later setInfo fails inside the try and the
	 * error is only printed.
	 */
	public ArtcleHolder(View view,boolean flag,Context context) {
		if(view!=null){
			this.context = context;
			imageview = (SmartImageAdjustView) view.findViewById(R.id.siav_image);
			nameview = (TextView) view.findViewById(R.id.tv_word);
		}
	}
	@Override
	public void setInfo(ImageAble ia, int position, Handler Invoker,
			ImagesNotifyer notifyer,boolean flag) {
		super.setInfo(ia, position, Invoker, notifyer,flag);
		try{
			ArticleInfo info = (ArticleInfo)ia;
			if(info==null){
				return;
			}
			nameview.setText(info.getContent());
			// Type 1 shows text only; any other type shows the image only.
			if(1==info.getType()){
				nameview.setVisibility(View.VISIBLE);
				imageview.setVisibility(View.GONE);
			}else{
				nameview.setVisibility(View.GONE);
				imageview.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
