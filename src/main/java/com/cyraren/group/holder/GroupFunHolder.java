/*
 * Binds a function entry from a CategoryInfo: the constructor finds the icon, name and red-point
 * views, and setInfo shows the name and toggles the red point after the base class has run.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class GroupFunHolder extends LibViewHolder{
	private Context context;
	TextView tv_redpoint;
	
	public GroupFunHolder(View view, boolean isForGray, Context cxt) {
		super();
		if(null != view){
			this.context = cxt;
			imageview = (SmartImageView)view.findViewById(R.id.siv_icon);
			nameview = (TextView)view.findViewById(R.id.tv_name);
			tv_redpoint = (TextView)view.findViewById(R.id.tv_redpoint);
		}
	}

	@Override
	public void setInfo(ImageAble e, int position, Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {		
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
		// Errors, including a failed cast, are printed and skip the rest of the bind.
		try {
			CategoryInfo info = (CategoryInfo) e;
			if (null == info) {
				return;
			}
			nameview.setText(info.getName());
			// GONE rather than INVISIBLE, so an entry without a red point frees the badge's space.
			tv_redpoint.setVisibility(info.isHasRedpoint()?View.VISIBLE:View.GONE);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
