/*
 * Binds one pending training-record row from a PlanInfo: a patch image loaded through the
 * ImagesNotifyer, the distance converted to kilometres, and the pace. The constructor finds the
 * three views and applies HardWare's typeface to both number fields when one is available. Every
 * step of setInfo runs inside one try, so an error stops the later steps but keeps what was
 * already written.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.LogUtil;
import com.library.util.VeDate;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;

public class UserRecordWaitHolder extends LibViewHolder {

	private Context context;

	private TextView tv_distance, tv_speek;

	private SmartImageView siv_patch;

	public UserRecordWaitHolder(View ybbHome, boolean hasview, Context context) {
		if (ybbHome != null) {
			this.context = context;
			tv_distance = (TextView) ybbHome.findViewById(R.id.tv_distance);
			tv_speek = (TextView) ybbHome.findViewById(R.id.tv_speek);
			siv_patch = (SmartImageView) ybbHome.findViewById(R.id.siv_patch);

			Typeface ft = HardWare.getInstance(context).getTypeFace(context);
			if (ft != null) {
				tv_distance.setTypeface(ft);
				tv_speek.setTypeface(ft);
			}
		}

	}

	@Override
	public void setInfo(ImageAble item, int pos, Handler mHandler,
			ImagesNotifyer notify, boolean scrolling) {

		super.setInfo(item, pos, mHandler, notify, scrolling);
		try {
			PlanInfo rInfo = (PlanInfo) item;
			if (null == rInfo)
				return;

			// The image request goes through notify with the row's handler, so notify must be
			// non-null or the whole bind stops here.
			notify.loadShowImage(mHandler, rInfo, siv_patch,R.color.color_transparent);

			LogUtil.d(TAG, "distance : " + rInfo.getDistance());


			float ds = DataConverter.parseFloat(rInfo.getDistance());

			// metres to kilometres, two decimal places
			double dis_km = Math.round(ds / 10.0) / 100.0;
			tv_distance.setText(dis_km + "Km");
			
			
			String sp  = rInfo.getPace();
			// A pace containing ' is taken as already formatted. Otherwise it must be a whole
			// number for Long.parseLong; anything else throws and leaves the pace text empty.
			tv_speek.setText("");
			if(!sp.contains("'")){
				sp = 	VeDate.getTimeScore2(Long.parseLong(sp));
			}

			tv_speek.setText(sp);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
