/*
 * Phone registration screen. Tapping the code link checks the phone, disables the link and sends a
 * DataType 1054 request through getSmsVerify. A "200" reply starts a 60-second Timer countdown
 * that re-enables the link at the end; any other reply re-enables it at once. The commit button
 * checks phone, code and password and sends DataType 1055 through userRegister. A "200" reply
 * saves the login state, returns RESULT_OK and closes the screen. mCount and mTimer are shared by
 * the Timer thread, posted UI runnables and onDestroy.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends SmartFragmentActivity {
	
	EditText et_phone;
	TextView tv_get_identifying;
	EditText et_identifying;
	EditText et_password;
	Button btn_commit;
	Button btn_back;
	TextView tv_stutausbar;
	TextView tv_title;
	TextView tv_alter1;
	TextView tv_alter2;
	TextView tv_alert_service;
	TextView tv_alert_private;
	
	/**
	 * Values sent as "action" and "type"; this screen only sends Regist.
	 */
	interface RegistType{
		int Regist = 1;
		int ResetPwd = 2;
		int BindPhone = 3;
	}
	
	/**
	 * Seconds left on the resend countdown. It is written on the Timer thread and read in
	 * runnables posted to mHandler.
	 */
	int mCount;
	/**
	 * The running countdown, or null when none runs. It is replaced on each "200" code reply and
	 * cancelled in onDestroy.
	 */
	Timer mTimer;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_regist;
	}

	@Override
	protected View findViews() {
		et_phone = (EditText)findViewById(R.id.et_phone);
		tv_get_identifying = (TextView)findViewById(R.id.tv_get_identifying);
		et_identifying = (EditText)findViewById(R.id.et_identifying);
		et_password = (EditText)findViewById(R.id.et_password);
		btn_commit = (Button)findViewById(R.id.btn_commit);
		btn_back = (Button)findViewById(R.id.btn_back);
		tv_stutausbar = (TextView) findViewById(R.id.tv_stutausbar);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_alter1 = (TextView)findViewById(R.id.tv_alter1);
		tv_alter2 = (TextView)findViewById(R.id.tv_alter2);
		tv_alert_service = (TextView)findViewById(R.id.tv_alert_service);
		tv_alert_private = (TextView)findViewById(R.id.tv_alert_private);
		return null;
	}

	@Override
	protected void setListener() {
		tv_get_identifying.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString();
				if(Validator.IsMobilePhone(phone)){
					// The link is disabled before the request so repeated taps cannot send
					// duplicates. Only onSearchFinised enables it again.
					tv_get_identifying.setEnabled(false);
					getSmsVerify(phone, RegistType.Regist);
				}else{
					HardWare.ToastShort(mContext, R.string.input_right_phone_please);
				}
			}
		});
		btn_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString();
				if(!Validator.IsMobilePhone(phone)){
					HardWare.ToastShort(mContext, R.string.input_right_phone_please);
					return;
				}
				String identifying = et_identifying.getText().toString();
				// The code only has to pass isEffective here; it is not compared locally with
				// anything.
				if(!Validator.isEffective(identifying)){
					HardWare.ToastShort(mContext, R.string.input_indentifying);
					return;
				}
				String password = et_password.getText().toString();
				if(!Validator.IsPasswLength(password)){
					HardWare.ToastShort(mContext, R.string.input_right_pwd_please);
					return;
				}
				// Bind id and bind platform are empty strings for a plain registration.
				userRegister(RegistType.Regist, phone, identifying, password, "", "");
			}
		});
		tv_alert_service.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both terms links open a fixed server page in SmartHtmlActivity under a localized
				// title.
				Intent intent = new Intent(mContext, SmartHtmlActivity.class);
				intent.putExtra("title", getString(R.string.server_terms));
				intent.putExtra("url", "http://app.example/api/index/id/10");
				startActivity(intent);
			}
		});
		tv_alert_private.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SmartHtmlActivity.class);
				intent.putExtra("title", getString(R.string.private_terms));
				intent.putExtra("url", "http://app.example/api/index/id/11");
				startActivity(intent);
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
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	protected void init() {
		if(android.os.Build.VERSION.SDK_INT >= 19){
			if(!HardWare.checkDeviceHasNavigationBar(mContext)){
				((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
		if(Build.VERSION.SDK_INT >= 19){
			if(HardWare.checkDeviceHasNavigationBar(mContext)){
				tv_stutausbar.setVisibility(View.GONE);
			}else{
				tv_stutausbar.setVisibility(View.VISIBLE);
			}
		}else{
			tv_stutausbar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSearchFinised(int actionId, int total, Object result) {
		// Action id 1054 is the code request and 1055 the registration, matching the DataType each
		// request sends.
		if(1054 == actionId){
			BaseInfo info = (BaseInfo)result;
			if("200".equals(info.getErrCode())){
				// Any earlier timer is cancelled and dropped first, so two timers never decrement
				// mCount together.
				mCount = 60;
				if(mTimer != null){
					try{
						mTimer.cancel();
					}catch(Exception e){
						
					}
					mTimer = null;
				}
				mTimer = new Timer();
				// Ticks start after 1000 ms and repeat every 1000 ms. The first tick drops mCount
				// to 59 and shows the label with "(59)". The sixtieth tick, 60 s after the reply,
				// reaches 0, restores the plain label, re-enables the link and cancels the timer.
				mTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						mCount--;
						// Views are touched only inside the runnable handed to mHandler, never on
						// the Timer thread. The runnable reads mCount when it runs, not when it is
						// posted.
						mHandler.post( new Runnable() {
							@Override
							public void run()
							{
								if(mCount > 0){
									tv_get_identifying.setText(getString(R.string.get_identifying)+"("+mCount+")");
								}else{
									tv_get_identifying.setText(getString(R.string.get_identifying));
									tv_get_identifying.setEnabled(true);
								}
							}
						});
						// Cancelling from inside run stops further ticks; the current tick still
						// finishes.
						if(mCount <= 0){
							try{
								mTimer.cancel();
								mTimer = null;
							}catch(Exception e){
							}
						}
					}
				}, 1000, 1000);
			}else{
				// A failed code request re-enables the link immediately, with no countdown.
				tv_get_identifying.setEnabled(true);
			}
			HardWare.ToastShort(mContext, info);
		}else if(1055 == actionId){
			UserInfo info = (UserInfo)result;
			if("200".equals(info.getErrCode())){
				// Only the login flag and user id are saved here. RESULT_OK lets
				// PhoneLoginActivity, which started this screen with code 2311, go on to
				// InformationEditActivity.
				LibConfigure.setLogined(mContext, true);
				LibConfigure.setUserId(mContext, info.getId());
				setResult(Activity.RESULT_OK);
				finish();
			}
			HardWare.ToastShort(mContext, info);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTimer is copied into a local first, because the Timer thread may set it to null between
		// the check and cancel.
		Timer timer = mTimer;
		if(timer != null){
			timer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onOtherCallback(int actionId, int total, int whichList,
			Object result) {
	}

	@Override
	protected boolean showDialog(Message msg) {
			return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
			return false;
	}
	
	/**
	 * <p>描述：下发验证码</p>
	 * @param mobile
	 * @param actionFlag 1:注册，3：手机绑定
	 */
	protected void getSmsVerify(String mobile, int actionFlag){
		// Same envelope as the other requests: "MapKey" is mKey joined with the DataType,
		// "Callback" is mHandler, and the map is posted as RequireData to the application handler.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1054");
		map.put("Callback", mHandler);
		map.put("DataType", 1054);
		
		map.put("mobile", mobile);
		map.put("action", actionFlag);
		
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * <p>描述：用户注册/设置新密码/绑定手机号码</p>
	 */
	protected void userRegister(int flag, String mobile, String verifycode,
			String password, String bindUrid, String bindPlatform){
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1055");
		map.put("Callback", mHandler);
		map.put("DataType", 1055);
		
		// "type" carries the RegistType value. bindurid and bindplatform are sent with every call,
		// even when empty.
		map.put("type", flag);
		map.put("mobile", mobile);
		map.put("verifycode", verifycode);
		map.put("password", password);
		map.put("bindurid", bindUrid);
		map.put("bindplatform", bindPlatform);
		
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

}
