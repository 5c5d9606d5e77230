/*
 * Shows the result of an app version check in a button dialog and lets the user put off or start
 * the update download. The VersionInfo comes from the constructor or, when that is null, from a
 * request that init posts to the application handler. The reply to that request arrives in
 * onSearchFinished under data type 1020. Both routes end in handleVersion, which fills the two
 * text views and picks the visible buttons. When the version is marked as a forced download, every
 * way of dismissing (first button, back, touch outside) also finishes the hosting Activity.
 */
package com.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.component.SmartButtonDialog;
import com.library.component.SmartDialog;
import com.library.download.DownLoadManageActivity;
import com.library.info.VersionInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.cyraren.R;

public class UpdateVersionDialog extends SmartButtonDialog {

	TextView tv_version;
	TextView tv_dec;
	VersionInfo mVersion;
	public UpdateVersionDialog(Context context, int theme, int gravity,
			Object info) {
		super(context, theme, gravity, info);
		// The cast throws ClassCastException for anything but a VersionInfo; a null info stays
		// null and makes init request the version data instead.
		mVersion = (VersionInfo) info;
	}
	public boolean onClickFirstBtn() {
		//免升级处理
		dismissDialog();
		// Only a version that is not a forced download switches off auto update; for a forced one,
		// dismissDialog has already closed the host Activity.
		if(mVersion != null && !mVersion.getIsNeedForceDown()){
			LibConfigure.setAutoUpdate(mContext, false);
		}
		return true;
	}
	public boolean onClickSecondBtn() {
		if(mVersion != null){
			Intent i = new Intent(mContext, DownLoadManageActivity.class);
			// For a version ID of 12 the job name is "com.cyraren_V12", and the file name set
			// below ends in "12.apk".
			i.putExtra("jobname", "com.cyraren_V" + mVersion.getVersionID() );
			i.putExtra("joburl", mVersion.getDownloadUrl());
			i.putExtra("md5", "");
			i.putExtra("type", 1);
			i.putExtra("ForceDown", mVersion.getIsNeedForceDown());
			// 15 * 1024 * 1024 is 15,728,640 bytes; with that much free on the SD card the file
			// goes under the external root, otherwise under the internal one.
			if(HardWare.isSDCardEnoughSpace(15 * 1024 * 1024)){
				i.putExtra("rootdir", FileManager.getExRoot());
			}else{
				i.putExtra("rootdir", FileManager.getInRoot());
			}
			i.putExtra("filename", FileManager.getUpdateFilePrefix() + mVersion.getVersionID() + ".apk");
			i.putExtra("immediate", true);
			
			i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			// The same Intent is posted to the download activity's static handler as an
			// IntentJobData message and then used to start that activity; the cast needs mContext
			// to be an Activity.
			HardWare.sendMessage(DownLoadManageActivity.getHandler(), MessageConstant.IntentJobData,
					i);
			((Activity)mContext).startActivity(i);
		}
		return true;
	}
	public boolean onClickThirdBtn() {
		// The third button is set to GONE by init and by every branch of handleVersion.
		return false;
	}
	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		View sView = inflater.inflate(R.layout.library_dialog_update, null);
		// handleVersion writes to these views, so inflation must happen before any version info is
		// handled.
		tv_version = (TextView) sView.findViewById(R.id.update_tv_version);
		tv_dec = (TextView) sView.findViewById(R.id.update_tv_dec);
		return sView;
	}
	@Override
	public void onBackPressed() {
		// For a forced update, dismissDialog finishes the host Activity before the normal back
		// handling runs.
		dismissDialog();
		super.onBackPressed();
	}
	@Override
	protected void setListener() {
		// A touch outside the dialog also goes through dismissDialog, so for a forced update it
		// closes the host Activity too.
		setOnTouchOutsideCallback(new SmartDialog.OnGenDialogCallback() {
			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
				dismissDialog();
			}
		}
		);
	}
	private void dismissDialog(){
		// Does nothing for a normal update; for a forced one it sends ACTIVITY_CLOSE and message
		// 23, finishes the host Activity and dismisses the dialog.
		if(mVersion != null && mVersion.getIsNeedForceDown()){
			HardWare.getInstance(mContext).sendMessage(MessageConstant.ACTIVITY_CLOSE);
			HardWare.getInstance(mContext).sendMessage(23);
			((Activity)mContext).finish();
			this.dismiss();
		}
	}
	@Override
	protected void init() {
		this.setDialogBackground(R.drawable.shape_re_r10_c11);
		this.setDialogPading(0, 10, 0, 10);
		this.initTitle(R.color.color_transparent, mContext.getResources().getColor(R.color.color_12), 17, 17, false);
		this.setTitleStr(HardWare.getString(mContext, R.string.update_Version_title));
		v_title_line.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
		this.setMessageSize(14);
		// All three buttons stay hidden until handleVersion decides which ones apply.
		this.setButtonVisiable(View.GONE, View.GONE, View.GONE);

		this.setFirstBackgrounResId(R.drawable.bg_r5_cts6_c6);
		this.setFirstText(mContext.getString(R.string.update_later));
		this.setFirstTextColorStateList(mContext.getResources().getColorStateList(R.color.tx_c6_c11));
		this.setSecoundBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
		this.setSecoundText(mContext.getString(R.string.update_now));
		this.setSecoundTextColorResId(R.color.color_11);
		
		if(mVersion != null){
			handleVersion(mVersion);
		}else{
			appUpgrade();
		}
		
	}
	@Override
	protected void onSearchFinished(int dataType, int arg2, Object result) {
		super.onSearchFinished(dataType, arg2, result);
		// Only the reply to the request built in appUpgrade, which uses data type 1020, is handled
		// here.
		if(1020 == dataType) {
			mVersion = (VersionInfo)result;
			handleVersion(mVersion);
		}
	}
	private void handleVersion(VersionInfo version){
		// Any error code other than the string "200" shows the server message with a single
		// confirm button.
		if("200".equals(mVersion.getErrCode())){
			// A getIsNewest value of 2 shows the no-new-version text followed by the installed
			// version name, with only a confirm button.
			if (mVersion.getIsNewest() == 2){
				tv_version.setText(HardWare.getString(mContext, R.string.no_new_version) + getInstalledVersionName());
				tv_dec.setVisibility(View.GONE);
				setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				this.setFirstBackgrounResId(R.drawable.bg_r5_c1_c8_c5);
				this.setFirstText(HardWare.getString(mContext, R.string.sure));
				this.setFirstTextColorResId(R.color.color_11);
			}else{
				tv_version.setText(HardWare.getString(mContext, R.string.has_new_version) + mVersion.getVersionID());
				tv_dec.setText(mVersion.getDescription());
				setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			}
		}else{
			tv_version.setText(mVersion.getMsg());
			tv_dec.setVisibility(View.GONE);
			setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
			this.setFirstBackgrounResId(R.drawable.bg_r5_c1_c8_c5);
			this.setFirstText(HardWare.getString(mContext, R.string.sure));
			this.setFirstTextColorResId(R.color.color_11);
		}
	}
	private String getInstalledVersionName(){
		try {
			// Falls back to an empty string if the package manager cannot find this package.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	private void appUpgrade(){
		MapCache mapArgs = new MapCache();
		// The key joins the dialog's hash code and the data type, so a hash code of 4711 gives
		// "4711@1020"; mHandler is passed as the callback for the reply.
		mapArgs.put("MapKey", this.hashCode() + "@" + 1020);
		mapArgs.put("DataType", 1020);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
