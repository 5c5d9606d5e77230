/*
 * Binds a PlanInfo history record: the patch image through the notifyer, the distance and a pace
 * text. A numeric pace is formatted with VeDate. When there is no network, the patch background
 * falls back to a local drawable for type 2 and to transparent otherwise. The distance and pace
 * views use the app typeface when one is available.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.VeDate;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;

/**
 * @Description : 历史计划viewholder
 */
public class RecordHolder extends LibViewHolder{

	private TextView tv_distance, tv_speek;
	private SmartImageView siv_patch;
	private Context context;
	
	public RecordHolder(View convertview, boolean setTouchball, Context context) {
		if (convertview != null) {
			this.context = context;
			tv_distance = (TextView) convertview
					.findViewById(R.id.tv_distance);
			tv_speek = (TextView) convertview
					.findViewById(R.id.tv_speek);
			siv_patch = (SmartImageView) convertview
					.findViewById(R.id.siv_patch);
			
			// When no typeface is returned, both views keep their default font.
			Typeface typeFace = HardWare.getInstance(this.context).getTypeFace(this.context);
			if (typeFace != null) {
				tv_distance.setTypeface(typeFace);
				tv_speek.setTypeface(typeFace);
			}
		}
	}
	
	@Override
	public void setInfo(ImageAble info, int postion, final Handler handler, ImagesNotifyer notifyer, boolean loadShowImage) {
		super.setInfo(info, postion, handler, notifyer, loadShowImage);
		try {
			PlanInfo entry = (PlanInfo) info;
			if (entry == null) {
				return;
			}
			
			// The image load is requested whatever the network state; being offline only changes
			// the background below.
			notifyer.loadShowImage(handler, entry, siv_patch, R.color.color_transparent);
			
			tv_distance.setText(entry.getDistance());
			// A null pace makes contains throw, which the outer catch absorbs. The distance is
			// then already updated, but the pace view keeps its old text.
			String pace = entry.getPace();
			// A pace without an apostrophe is parsed as a raw number and formatted. A non-numeric
			// value is shown as it is.
			if(!pace.contains("'")){
				try {
					pace =VeDate.getTimeScore2(Long.parseLong(pace));
				} catch (NumberFormatException e) {
					// A failed parse leaves pace as its original string.
					e.printStackTrace();
				}
			}
			
			// 无网络时设置本地背景
			if (!HardWare.checkNetworkState(context)) {
				// Only type 2 gets the local icon; every other type gets a transparent background.
				if (entry.getType() == 2) {
					siv_patch.setBackgroundResource(R.drawable.icon_history_bu);
				} else {
					siv_patch.setBackgroundResource(R.color.color_transparent);
				}
			}
			tv_speek.setText(pace);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
