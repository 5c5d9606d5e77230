/*
 * Reuses the registration screen to bind a phone number to the current login. init hides the
 * agreement and hint views and relabels the screen. The listeners validate input, request an SMS
 * code with type 3, and submit a type 3 bind request that carries the stored login id and
 * platform. The overridden userRegister sends request 1055. Its reply in onSearchFinised saves the
 * account and the bound flag on success, while results of other requests go to RegistActivity.
 */
package com.cyraren.user;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;

public class BindPhoneActivity extends RegistActivity {

	@Override
	protected void init() {
		tv_alert_service.setVisibility(View.GONE);
		tv_alert_private.setVisibility(View.GONE);
		tv_alter1.setVisibility(View.GONE);
		tv_alter2.setVisibility(View.GONE);
		tv_title.setText("绑定手机");
		btn_commit.setText("提交");
		// On API 19 and above without a navigation bar, the status and navigation bars are made
		// translucent, so content draws beneath them.
		if (Build.VERSION.SDK_INT >= 19) {
			boolean hasNavigationBar = HardWare.checkDeviceHasNavigationBar(mContext);
			if (!hasNavigationBar) {
				((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
		// tv_stutausbar is visible only in exactly the case where the translucent flags were added
		// above.
		if (Build.VERSION.SDK_INT >= 19) {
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
		tv_get_identifying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = et_phone.getText().toString();
				// 电话正确
				if (Validator.IsMobilePhone(phoneNum)) {
					// 验证码获取
					tv_get_identifying.setEnabled(false);
					getSmsVerify(phoneNum, 3);
				} else {
					HardWare.ToastShort(mContext, R.string.input_right_phone_please);
					return;
				}
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order phone, code, password; the first failure shows its toast
				// and stops the submit.
				String phoneNum = et_phone.getText().toString();
				// 电话不正确
				if (!Validator.IsMobilePhone(phoneNum)) {
					HardWare.ToastShort(mContext, R.string.input_right_phone_please);
					return;
				}
				// 验证码不正确
				String identify = et_identifying.getText().toString();
				if (!Validator.isEffective(identify)) {
					HardWare.ToastShort(mContext, R.string.input_indentifying);
					return;
				}
				// 密码错误
				String passw = et_password.getText().toString();
				if (!Validator.IsPasswLength(passw)) {
					HardWare.ToastShort(mContext, R.string.input_right_pwd_please);
					return;
				}
				// 绑定手机
				userRegister(3, phoneNum, identify, passw,
						LibConfigure.getLoginId(mContext), LibConfigure.getLoginPlatform(mContext) + "");
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		switch (what) {
		case 1055:
			// 处理
			UserInfo uInfo = (UserInfo) obj;
			// On code 200 the result is stored as the account and the bound flag is set before
			// returning RESULT_OK. The toast built from uInfo is shown on success and failure
			// alike.
			if ("200".equals(uInfo.getErrCode())) {
				// 保存account
				LibConfigure.setAccount(mContext, uInfo.getResult() + "");
				LibConfigure.setBindPhone(mContext, true);
				setResult(Activity.RESULT_OK);
				finish();
			}
			HardWare.ToastShort(mContext, uInfo);
			break;
		default:
			super.onSearchFinised(what, arg1, obj);
			break;
		}
	}

	@Override
	protected void userRegister(int type, String mobile, String verifyCode, String password, String bindUrid,
			String bindPlatform) {
		MapCache dataMap = new MapCache();
		dataMap.put("MapKey", mKey + "@1055");
		dataMap.put("Callback", mHandler);
		dataMap.put("DataType", 1055);
		dataMap.put("type", type);
		dataMap.put("mobile", mobile);
		dataMap.put("verifycode", verifyCode);
		dataMap.put("password", password);
		dataMap.put("bindurid", bindUrid);
		dataMap.put("bindplatform", bindPlatform);
		// send
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, dataMap);
	}
}
