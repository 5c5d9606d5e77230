/*
 * Reuses the registration screen to reset a password: init relabels the form, setListener
 * validates input, and the submit path sends a data-type 1055 request through the application
 * handler. The reply is handled in onSearchFinised, which checks the same 1055 and leaves on a
 * "200" error code; other data types go to the parent class.
 */
package com.cyraren.user;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;

public class ForgetPwdActivity extends RegistActivity {
	@Override
	protected void init() {
		tv_alert_service.setVisibility(View.GONE);
		tv_alert_private.setVisibility(View.GONE);
		tv_alter1.setVisibility(View.GONE);
		tv_alter2.setVisibility(View.GONE);
		tv_title.setText("重置密码");
		btn_commit.setText("提交");

		// Translucent status and navigation flags are added only on API 19+ devices without a
		// navigation bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// API 19以上支持沉浸式
			if (!HardWare.checkDeviceHasNavigationBar(mContext)) {
				((Activity) mContext).getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				((Activity) mContext).getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}

		// Shows the status-bar spacer view in exactly the case where the translucent flags above
		// were set; otherwise it is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (HardWare.checkDeviceHasNavigationBar(mContext)) {
				tv_stutausbar.setVisibility(View.GONE);
			} else {
				tv_stutausbar.setVisibility(View.VISIBLE);
			}
		} else {
			tv_stutausbar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		tv_get_identifying.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString();
				// The code button is disabled before the SMS request, with type 2, is sent.
				if (Validator.IsMobilePhone(phone)) {
					tv_get_identifying.setEnabled(false);
					getSmsVerify(phone, 2);// 找回密码
				} else {
					HardWare.ToastShort(mContext, R.string.input_right_phone_please);
				}
			}
		});
		btn_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString();
				// Checks run in order (phone, code, password); the first failure shows a toast and
				// returns, so no request is sent.
				if (!Validator.IsMobilePhone(phone)) {
					HardWare.ToastShort(mContext, R.string.input_right_phone_please);
					return;
				}
				String indentifying = et_identifying.getText().toString();
				if (!Validator.isEffective(indentifying)) {
					HardWare.ToastShort(mContext, R.string.input_indentifying);
					return;
				}
				String password = et_password.getText().toString();
				if (!Validator.IsPasswLength(password)) {
					HardWare.ToastShort(mContext, R.string.input_right_pwd_please);
					return;
				}
				// Empty strings fill the two binding arguments.
				userRegister(2, phone, indentifying, password, "", "");
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSearchFinised(int dataType, int errorCode, Object result) {
		if (1055 == dataType) {
			UserInfo userInfo = (UserInfo) result;
			// The toast is shown on both success and failure, after finish() on success.
			if ("200".equals(userInfo.getErrCode())) {
				finish();
			}
			HardWare.ToastShort(mContext, userInfo);
		} else {
			super.onSearchFinised(dataType, errorCode, result);
		}
	}

	@Override
	protected void userRegister(int type, String mobile, String verifycode, String password,
			String bindurid, String bindplatform) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1055");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1055);
		cache.put("type", type);
		cache.put("mobile", mobile);
		cache.put("verifycode", verifycode);
		cache.put("password", password);
		cache.put("bindurid", bindurid);
		cache.put("bindplatform", bindplatform);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}
}
