/*
 * Binds a TrainingInfo as a training card with title, subtitle, amount and an optional mark. Taps
 * on its tv_private view are reported to the list's handler. TargetListFragment receives these as
 * ListItemOperate and opens the coach list for items whose type is not 1.
 */
package com.cyraren.target.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.target.info.TrainingInfo;
import com.library.communication.MessageConstant;

public class TrainingHolder extends LibViewHolder {
	private Context context;
	TextView tv_subtitle;
	TextView tv_mark;
	TextView tv_amount;
	TextView tv_private;

	public TrainingHolder(View view, boolean needOptionMenu, Context context) {
		if (null != view) {
			this.context = context;
			RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
			imageview = (SmartImageView) view.findViewById(R.id.siv_background);
			nameview = (TextView) view.findViewById(R.id.tv_title);
			tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
			tv_mark = (TextView) view.findViewById(R.id.tv_mark);
			tv_amount = (TextView) view.findViewById(R.id.tv_amount);
			tv_private = (TextView) view.findViewById(R.id.tv_private);
			// The root gets factors 62/64 (0.96875) and 0.5, while TrainingCoachHolder uses 1.0
			// and 0.5.
			HardWare.setViewLayoutParams(rl_root, 62.0 / 64, 0.5);
		}
	}

	@Override
	public void setInfo(ImageAble info, final int position, final Handler Invoker, ImagesNotifyer imagesNotifyer, boolean isApart) {
		super.setInfo(info, position, Invoker, imagesNotifyer, isApart);
		try {
			// An item that is not a TrainingInfo throws ClassCastException. It is printed, and
			// only the base binding from super.setInfo stays applied.
			final TrainingInfo trainingInfo = (TrainingInfo) info;
			if (null == trainingInfo) {
				return;
			}

			nameview.setText(trainingInfo.getTitle());
			tv_subtitle.setText(trainingInfo.getSubtitle());
			tv_amount.setText(trainingInfo.getAmount());
			// GONE rather than INVISIBLE, so an unmarked card does not keep the mark's space.
			tv_mark.setVisibility(trainingInfo.isMark() ? View.VISIBLE : View.GONE);
			// Sends ListItemOperate with arg1 5 and the position. TargetListFragment treats 5 as the
			// request to open the coach list. The listener is replaced on each bind.
			tv_private.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, position, trainingInfo);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
