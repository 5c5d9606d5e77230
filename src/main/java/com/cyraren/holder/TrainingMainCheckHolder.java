/*
 * Binds an ActivityInfo to a round progress bar showing elapsed seconds. The constructor finds the
 * bar, sets its text size and layout once, and setInfo updates its max and progress for each bound
 * item.
 */
package com.cyraren.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartRoundProgressBar;
import com.cyraren.R;
import com.cyraren.group.info.ActivityInfo;

public class TrainingMainCheckHolder extends LibViewHolder
{
	private Context context;
	SmartRoundProgressBar srpb_check;
	public TrainingMainCheckHolder(View mView, boolean isHorizontal, Context pcontext)
	{
		super();
		if (mView != null)
		{
			this.context = pcontext;
			srpb_check=(SmartRoundProgressBar) mView.findViewById(R.id.srpb_check);
			// The text size is 10 dip converted to pixels for this device.
			srpb_check.setTextSize(HardWare.dip2px(context, 10.0F));
			// The first ratio argument equals one twelfth.
			HardWare.setViewLayoutParams(srpb_check, 0.08333333333333333, 1);
		}
	}

	@Override
	public void setInfo(ImageAble able, int pposition, Handler imageworkhandler, ImagesNotifyer notifyer,boolean isHorizontalScroll)
	{
		super.setInfo(able, pposition, imageworkhandler, notifyer, isHorizontalScroll);
		try
		{
			ActivityInfo activityinfo=(ActivityInfo) able;
			srpb_check.setMax(activityinfo.getTotalSec());
			// Progress is elapsed time: total 60, rest 15 gives max 60 and progress 45. A null
			// view or a non-ActivityInfo argument throws here and is only printed.
			srpb_check.setProgress(activityinfo.getTotalSec()-activityinfo.getRestSec());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
