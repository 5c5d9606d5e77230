/*
 * Shows one training item and lets the user join it. getIntentData reads the id and type extras,
 * and init uses that id to send a 1104 detail request. Its reply in onSearchFinised loads the
 * background image, title and HTML content, or shows a toast when the code is not "200". The join
 * button sends a 1173 submit request, asking for confirmation first when LibConfigure already
 * holds a training. A successful submit stores the new training, sends RefreshBySelectedTraining
 * and finishes with RESULT_OK.
 */
package com.cyraren.target;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartHtmlTextView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.target.info.TrainingInfo;
import com.library.communication.MessageConstant;

public class TrainingDetialActivity extends SmartFragmentActivity{
	Button btn_back;
	SmartImageView siv_backgroud;
	TextView tv_title;
	SmartHtmlTextView shtv_content;
	Button btn_join;
	String mId;
	int mType;
	/**
	 * Holds the last 1104 reply, whether it succeeded or not; it is null until that reply arrives.
	 */
	TrainingInfo mTrainingInfo;
	
	@Override
	protected void getIntentData(Intent data) {
		mId = data.getStringExtra("id");
		// mType falls back to 0 when the extra is missing, and mId is null in that case.
		mType = data.getIntExtra("type", 0);
	}

	@Override
	protected View findViews() {
		RelativeLayout statusBar = (RelativeLayout) this.findViewById(R.id.rl_statusbar);
		// The status-bar spacer shows only on API 19 or later when the device has no navigation
		// bar. Older devices always hide it.
		if (Build.VERSION.SDK_INT >= 19){
			if(HardWare.checkDeviceHasNavigationBar(mContext)) {
				statusBar.setVisibility(View.GONE);
			}
			else {
				statusBar.setVisibility(View.VISIBLE);
			}
		}
		else {
			statusBar.setVisibility(View.GONE);
		}
		btn_back = (Button) this.findViewById(R.id.btn_back);
		RelativeLayout rl_shadow = (RelativeLayout) this.findViewById(R.id.rl_shadow); 
		siv_backgroud = (SmartImageView) this.findViewById(R.id.siv_background);
		
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		shtv_content = (SmartHtmlTextView) this.findViewById(R.id.shtv_content);
		
		btn_join = (Button) this.findViewById(R.id.general_button);
		btn_join.setText(getString(R.string.join_challenge));
		// The background image and its shadow overlay get the same factors, so the overlay stays
		// the size of the image.
		HardWare.setViewLayoutParams(siv_backgroud, 1.0, 0.5);
		HardWare.setViewLayoutParams(rl_shadow, 1.0, 0.5);
		return null;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.training_target_detail;
	}

	@Override
	protected void init() {
		// Depends on getIntentData having already set mId.
		trainningItemDetail(mId);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String trainingId = LibConfigure.getTrainingId(mContext);
				// A stored training id means one is already selected. The user must then confirm a
				// dialog, which names that course twice, before anything is submitted. Without a
				// stored id the submit goes out at once.
				if(Validator.isEffective(trainingId)) {
					final String courseName = LibConfigure.getTraningName(mContext);
					final SmartDialog2 dialog = new SmartDialog2.Builder(mContext)
					.setTitle(getString(R.string.alert))
					.setMessage("您的" + courseName + "正在进行中，选择本跑步课程将终止" + courseName+ "，是否继续？")
					.setLeftButtonStr(getString(R.string.cancel))
					.setRightButtonStr(getString(R.string.sure))
					.setRightClick(new OnClickListener() {
						
						@Override
						public boolean onClick(View v) {
							// Only the right-button handler submits.
							trainingSubmit(mId, mId, mType);
							return true;
						}
					}).build();
					dialog.show();
				}
				else {
					trainingSubmit(mId, mId, mType);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing RESULT_OK on lets the screen that started this one with 2312 close as well, as
		// TargetFragmentActivity does.
		if(2312 == requestCode && RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		switch (what) {
		case 1104:
			mTrainingInfo = (TrainingInfo) obj;
			// "200" marks success. Any other code shows the response as a toast and leaves the
			// views unchanged.
			if("200".equals(mTrainingInfo.getErrCode())) {
				mImagesNotifyer.loadShowImage(mHandler, mTrainingInfo, siv_backgroud, R.drawable.icon_touxiang);
				tv_title.setText(mTrainingInfo.getTitle());
				shtv_content.loadContent(mTrainingInfo.getContent());
			}
			else {
				HardWare.ToastShort(mContext, mTrainingInfo);
			}
			break;
		case 1173:
			TrainingInfo info = (TrainingInfo) obj;
			if("200".equals(info.getErrCode())) {
				// The joined id, this screen's type and the title from the 1104 response are
				// stored as the current training. The title is stored only when mTrainingInfo
				// has been loaded.
				LibConfigure.setTraningId(mContext, info.getId());
				LibConfigure.setTraningType(mContext, mType);
				if(mTrainingInfo != null) {
					LibConfigure.setTraningName(mContext, mTrainingInfo.getTitle());
				}
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedTraining, 1, -1, null);
				setResult(RESULT_OK);
				finish();
			}
			// The toast is shown on success and on failure alike; on success it comes after
			// finish().
			HardWare.ToastShort(mContext, info);
			break;
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}
	protected void trainningItemDetail(String id) {
		MapCache mapCache = new MapCache();
		// The MapKey joins this activity's key with the data type, and the reply comes back on
		// mHandler as what 1104.
		mapCache.put("MapKey", this.mKey + "@" + 1104);
		mapCache.put("Callback", this.mHandler);
		mapCache.put("DataType", 1104);
		mapCache.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
	protected void trainingSubmit(String itemId, String traningId, int type) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", this.mKey + "@" + 1173);
		mapCache.put("Callback", this.mHandler);
		mapCache.put("DataType", 1173);
		mapCache.put("trainingid", traningId);
		mapCache.put("itemid", itemId);
		mapCache.put("type", type);
		// The reply arrives on mHandler as what 1173 and is handled in onSearchFinised.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
}
