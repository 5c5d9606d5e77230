/*
 * Loads a MediaInfo's HTML content into a SmartHtmlTextView page with a transparent background,
 * turning off the built-in zoom controls on each bind.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartHtmlTextView;
import com.cyraren.R;
import com.cyraren.training.info.MediaInfo;

public class AuxPagerHolder extends LibViewHolder{

	SmartHtmlTextView shtv_content;
	private Context context;
	public AuxPagerHolder(View convertview, boolean setTouchball, Context context) {
		if (convertview != null) {
			this.context = context;
			shtv_content = (SmartHtmlTextView) convertview
					.findViewById(R.id.shtv_name);
			// Colour 0 is fully transparent in ARGB, so the parent's background shows through.
			shtv_content.setBackgroundColor(0);
		}
	}
	
	@Override
	public void setInfo(final ImageAble info, final int postion, final Handler handler, ImagesNotifyer notifyer, boolean loadShowImage) {
		super.setInfo(info, postion, handler, notifyer, loadShowImage);
		try {
			// A null entry leaves the previous content; a wrong type throws, which the catch
			// absorbs.
			MediaInfo entry = (MediaInfo) info;
			if (entry == null) {
				return;
			}
			shtv_content.getSettings().setBuiltInZoomControls(false); 
			// The content is the first argument, and entry.toString() is passed as the second.
			shtv_content.loadContent(entry.getContent(), entry.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
