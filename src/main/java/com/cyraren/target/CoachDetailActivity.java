/*
 * Shows a coach's detail page by reusing the training detail screen. init relabels the join button
 * and requests the coach record through the application handler. The reply comes back in
 * onSearchFinised, which fills the header image, title and body text. The join button opens the
 * training-target editor for this coach.
 */
package com.cyraren.target;

import android.content.Intent;
import android.view.View;

import com.library.BaseApplication;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.library.communication.MessageConstant;

public class CoachDetailActivity extends TrainingDetialActivity {

	@Override
	protected void setListener() {
		// A View holds only one click listener, so setting btn_join's listener after super
		// replaces any listener the base class attached.
		super.setListener();
		btn_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						PublishPrivateTrainingColumnActivity.class);
				intent.putExtra("coachid", mId);
				// Request code 2312 identifies this launch when the result comes back. The coach
				// id goes in as "coachid"; no "id" extra is added.
				startActivityForResult(intent, 2312);
			}
		});
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		super.onSearchFinised(dataType, arg2, result);
		// Only replies tagged 1107, the type sent by trainningCoachDetail, are handled here. Other
		// types are left to super.
		if (1107 == dataType) {
			final UserInfo info = (UserInfo) result;
			// The constant is on the left, so a null error code takes the toast branch instead of
			// throwing.
			if ("200".equals(info.getErrCode())) {
				mImagesNotifyer.loadShowImage(mHandler, info, siv_backgroud,
						R.drawable.icon_touxiang);
				tv_title.setText(info.getName());
				shtv_content.loadContent(info.getContent());
			} else {
				HardWare.ToastShort(mContext, info);
			}
		}
	}

	@Override
	protected void init() {
		btn_join.setText(getString(R.string.plan_training_now));
		trainningCoachDetail(mId);
	}

	protected void trainningCoachDetail(String id) {
		MapCache mapArgs = new MapCache();
		// The key joins mKey and the data type with "@", for example "abc@1107".
		mapArgs.put("MapKey", mKey + "@"
				+ 1107);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1107);
		mapArgs.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
