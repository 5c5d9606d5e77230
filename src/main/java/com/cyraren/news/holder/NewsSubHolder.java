/*
 * Binds an ArticleInfo's title to a row after the base binding; the constructor also sizes the
 * image view through HardWare.setViewLayoutParams, once per created holder.
 */
package com.cyraren.news.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.news.info.ArticleInfo;

public class NewsSubHolder extends LibViewHolder {
	private Context context;
	public NewsSubHolder(View view,boolean flag,Context context) {
		if(view!=null){
			this.context = context;
			imageview = (SmartImageView) view.findViewById(R.id.siv_image);
			nameview = (TextView) view.findViewById(R.id.tv_title);
			HardWare.setViewLayoutParams(imageview, 0.15, 1.0);
		}
	}
	@Override
	public void setInfo(ImageAble ia, int position, Handler Invoker,
			ImagesNotifyer notifyer,boolean flag) {
		super.setInfo(ia, position, Invoker, notifyer,flag);
		try{
			// A null info returns quietly, while an object of another type throws
			// ClassCastException, which is printed and leaves the title unchanged.
			ArticleInfo info = (ArticleInfo)ia;
			if(info==null){
				return;
			}
			nameview.setText(info.getTitle());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
