/*
 * Shows a region's name in a list row whose whole item view is a TextView. setInfo runs the base
 * binding first, then casts the item to RegionInfo and writes its name into that view.
 */
package com.library.city.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.city.info.RegionInfo;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;

public class CityHolder extends LibViewHolder {
	private Context context;
	public CityHolder(View item, boolean bind,Context context) {
		super();
		if(item!=null){
			this.context = context;
			// The item view itself is cast, so the row layout must be a TextView or this throws
			// ClassCastException; with a null item, nameview is never set.
			nameview = (TextView) item;
		}
	}
	@Override
	public void setInfo(ImageAble item,int position,Handler handler,ImagesNotifyer notifyer,boolean scrolling) {
		super.setInfo(item,position,handler,notifyer,scrolling);
		try {
			// A non-RegionInfo item throws here and is only printed, which leaves the row's
			// previous text in place.
			RegionInfo regionInfo = (RegionInfo) item;
			if(regionInfo==null){
				return;
			}
			nameview.setText(regionInfo.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
