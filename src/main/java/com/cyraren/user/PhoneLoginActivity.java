/*
 * Phone-and-password sign-in screen. The login button checks both fields and passes a DataType
 * 1056 request to the application handler through userLogin. The reply comes back in
 * onSearchFinised. On error code "200" it saves the session in LibConfigure, requests DataType
 * 1160 through userInfo, starts the chat login and opens either MainActivity or
 * InformationEditActivity. The register link opens RegistActivity with request code 2311, and a
 * RESULT_OK answer from it leads on to InformationEditActivity. Both btn_back and the system back
 * key return to UserLoginActivity and close this screen.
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
import com.library.MainActivity;
import com.library.component.SmartFragmentActivity;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;

public class PhoneLoginActivity extends SmartFragmentActivity {
	
	EditText et_phone;
	EditText et_password;
	TextView tv_forgetpwd;
	Button btn_login;
	Button btn_back;
	TextView tv_regist;
	TextView tv_stutausbar;
	
	/**
	 * Integer codes for third-party account types, with -1 for an unknown type.
	 */
	public interface ThirdLoginType{
		public static final int Unknow = -1;
		public static final int SinaWeibo = 2;
		public static final int WeChat = 3;
		public static final int QQ = 4;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_login_phone;
	}

	@Override
	protected View findViews() {
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_password = (EditText)findViewById(R.id.et_password);
		tv_forgetpwd = (TextView)findViewById(R.id.tv_forgetpwd);
		btn_login = (Button)findViewById(R.id.btn_login);
		btn_back = (Button)findViewById(R.id.btn_back);
		tv_regist = (TextView)findViewById(R.id.tv_regist);
		tv_stutausbar = (TextView) findViewById(R.id.tv_stutausbar);
		return null;
	}

	@Override
	protected void setListener() {
		tv_forgetpwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ForgetPwdActivity.class);
				startActivity(intent);
			}
		});
		btn_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone is checked before the password, so when both are invalid only the
				// phone hint is shown. Either failure returns before any request is sent.
				String phone = et_phone.getText().toString();
				if(!Validator.IsMobilePhone(phone)){
					HardWare.ToastShort(mContext, R.string.input_right_phone_please);
					return;
				}
				String password = et_password.getText().toString();
				if(!Validator.IsPasswLength(password)){
					HardWare.ToastShort(mContext, R.string.input_right_pwd_please);
					return;
				}
				userLogin(phone, password);
			}
		});
		tv_regist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegistActivity.class);
				// Request code 2311 is matched again in onActivityResult. RegistActivity sets
				// RESULT_OK only after a "200" registration reply, which also stores the login
				// flag and user id.
				startActivityForResult(intent, 2311);
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens UserLoginActivity explicitly and closes this screen, the same route
				// onBackPressed takes.
				Intent intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void getIntentData(Intent intent) {
		
	}
	
	/* (非 Javadoc)
	 * <p>描述：返回 </p>
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The system back key follows the same route as btn_back: open UserLoginActivity, then
		// close this screen.
		Intent intent = new Intent(mContext, UserLoginActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	/* (非 Javadoc)
	 * <p>描述：结果返回 </p>
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the registration started with 2311 moves on. A cancelled
		// registration leaves this screen open.
		if(2311 == requestCode
				&& Activity.RESULT_OK == resultCode){
			Intent intent = new Intent(mContext, InformationEditActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void init() {
		// On API 19 and above, devices without a navigation bar get translucent status and
		// navigation bars, so the layout draws under them.
		if(android.os.Build.VERSION.SDK_INT >= 19){
			if(!HardWare.checkDeviceHasNavigationBar(mContext)){
				((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
		// tv_stutausbar is shown exactly when the flags above were added (API 19+ and no
		// navigation bar) and hidden otherwise, so the two checks must stay in step.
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
		// Handles replies with action id 1056, the DataType that userLogin sends. The error code
		// is compared as a string constant, so a null code falls through to the toast.
		if(1056 == actionId){
			UserInfo info = (UserInfo)result;
			if("200".equals(info.getErrCode())){
				// Session state is written before the chat login and the next screen start, so
				// both see the user id and training id.
				LibConfigure.setLogined(mContext, true);
				LibConfigure.setUserId(mContext, info.getId());
				LibConfigure.setTraningId(mContext, info.getTrainingid());
				LibConfigure.setInformationed(mContext, info.isHasinfo());
				userInfo();
				// A non-null result is saved as the account string and marks the phone as bound. A
				// null result clears the account to "" and leaves the bind flag unchanged.
				if(info.getResult() != null){
					LibConfigure.setAccount(mContext, info.getResult() + "");
					LibConfigure.setBindPhone(mContext, true);
				}else{
					LibConfigure.setAccount(mContext, "");
				}
				/*
				 *连接聊天
				 */
	               //调用sdk的登录方法登录聊天服务器
				((BaseApplication)mContext.getApplicationContext()).login2Chat();
				// The isHasinfo flag, already saved with setInformationed, picks the next screen.
				// Both branches set RESULT_OK before finishing.
				if(info.isHasinfo()){
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					Intent intent = new Intent(mContext, InformationEditActivity.class);
					startActivity(intent);
					setResult(Activity.RESULT_OK);
					finish();
				}
			}else if("201".equals(info.getErrCode())){
				MapCache map = new MapCache();
				map.put("MapKey", mKey + "@1003");
				map.put("DataType", 1003);
				HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
			}
			// Runs for every 1056 reply, success or not, and is given the whole info object.
			HardWare.ToastShort(mContext, info);
		}
	}

	@Override
	protected void onOtherCallback(int actionId, int total, int whichList,
			Object result) {
		
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Messages whose arg1 is 1020 get no dialog; all others do.
		if(1020 == msg.arg1){
			return false;
		}else{
			return true;
		}
	}

	@Override
	protected boolean closeDialog(Message msg) {
		// Uses the same test as showDialog, so closing matches opening message for message.
		if(1020 == msg.arg1){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * <p>描述：服务器登陆</p>
	 */
	protected void userLogin(String phone, String password){
		// "MapKey" joins this screen's mKey with the DataType, and "Callback" carries mHandler.
		// The map is posted as RequireData to the application-wide handler rather than processed
		// here.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1056");
		map.put("Callback", mHandler);
		map.put("DataType", 1056);
		
		map.put("mobile", phone);
		map.put("password", password);
		
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * <p>描述：用户信息</p>
	 */
	protected void userInfo(){
		// Uses the same envelope as userLogin, with DataType 1160 and no parameters. It is called
		// only after a "200" login reply.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1160");
		map.put("Callback", mHandler);
		map.put("DataType", 1160);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
