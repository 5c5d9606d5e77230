/*
 * Binds one page of the statistics pager by handing a whole StaticsInfo to the SmartHistogramView,
 * which does its own drawing. The histogram view is found once in the constructor; a null item
 * returns early, and any exception, such as an item of another type, is caught and printed.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartHistogramView;
import com.cyraren.R;
import com.cyraren.user.info.StaticsInfo;

public class UserStaticsPagerHolder extends LibViewHolder {
	private Context context;
	SmartHistogramView shv_histogram;

	public UserStaticsPagerHolder(View ybbHome, boolean hasview, Context context) {
		if (ybbHome != null) {
			this.context = context;
			shv_histogram = (SmartHistogramView) ybbHome
					.findViewById(R.id.shv_histogram);

		}

	}

	@Override
	public void setInfo(ImageAble info, int pos, Handler mHandler,
			ImagesNotifyer notify, boolean scrolling) {

		super.setInfo(info, pos, mHandler, notify, scrolling);
		try {
			StaticsInfo stics = (StaticsInfo) info;
			if (stics == null)
				return;
			shv_histogram.setData(stics);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
