/*
 * Login screen offering phone-and-password login or third-party login through ShareSDK (QQ,
 * WeChat, Sina Weibo). Each route ends in a RequireData message to the application handler
 * carrying a data type (1056 for password, 1100 for third party). The result comes back to
 * onSearchFinised, which on error code "200" stores the session flags, asks for user info, logs
 * into chat and opens either the main screen or the profile editor. Third-party authorization
 * answers through the PlatformActionListener callbacks, and the loading dialog shown by authorize
 * is closed there or in onStart. init also starts a version check (type 1020), whose result may
 * open an update dialog.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.MainActivity;
import com.library.UpdateVersionDialog;
import com.library.component.SmartFragmentActivity;
import com.library.info.UserInfo;
import com.library.info.VersionInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.HashMap;

public class LoginActivity extends SmartFragmentActivity implements PlatformActionListener{

	EditText et_phone, et_password;
	TextView tv_forgetpwd;
	Button btn_login,btn_regist;
	Button btn_weixin,btn_qq,btn_xinlang;
	
	/**
	 * Codes for the login platform; the chosen one is saved locally and sent to the server as
	 * "type" in thirdLogin. Unknow (-1) is never assigned by name, but onComplete starts from the
	 * same -1.
	 */
	public interface ThirdLoginType{
		int Unknow=-1;
		int SinaWeibo=2;
		int WeChat=3;
		int QQ=4;
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.user_login;
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected View findViews() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_forgetpwd=(TextView) findViewById(R.id.tv_forgetpwd);
		btn_login=(Button) findViewById(R.id.btn_login);
		btn_regist=(Button) findViewById(R.id.btn_regist);
		btn_weixin=(Button) findViewById(R.id.btn_weixin);
		btn_qq=(Button) findViewById(R.id.btn_qq);
		btn_xinlang=(Button) findViewById(R.id.btn_xinlangweibo);
		return null;
	}

	@Override
	protected void setListener() {
		tv_forgetpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ForgetPwdActivity.class);
				startActivity(intent);
			}
		});
		
		// Checks run in order, phone first and then password. The first one that fails shows its
		// toast and returns, so no request is sent.
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = et_phone.getText().toString();
				if (!Validator.IsMobilePhone(mobile)) {
					HardWare.ToastShort(mContext, R.string.input_right_phone_please);
					return;
				}
				
				String pwd = et_password.getText().toString();
				if (!Validator.IsPasswLength(pwd)) {
					HardWare.ToastShort(mContext, R.string.input_right_pwd_please);
					return;
				}
				
				userLogin(mobile, pwd);
			}
		});
		
		btn_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegistActivity.class);
				// Request code 2311 is matched in onActivityResult, where a successful
				// registration leads on to the profile editor.
				startActivityForResult(intent, 2311);
			}
		});
		
		btn_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the WeChat button checks that its app is available first; the QQ and Weibo
				// buttons authorize straight away.
				if(HardWare.isWeixinAvilible(mContext)){
					authorize(ThirdLoginType.WeChat);
			   }else{
				  HardWare.ToastShort(mContext, R.string.weixin_uninstall_or_low);
			   }
				
			}
		});
		      
		btn_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authorize(ThirdLoginType.QQ);
			}
		});
		
		btn_xinlang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authorize(ThirdLoginType.SinaWeibo);
			}
		});

	}
	
	@Override
	protected  void onStart() {
		// Sent on every start, including the return from a third-party app, so a loading dialog
		// left open by authorize gets dismissed.
		HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
		super.onStart();
	}
	
	/**
	 * Shows the loading dialog, then picks the ShareSDK platform for the type. A type matching no
	 * case leaves plat null, so nothing is requested and the dialog stays up until some later
	 * close. Otherwise showUser starts authorization, and its outcome arrives in onComplete,
	 * onError or onCancel on this object.
	 */
	private void authorize(int type) {
		HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
		ShareSDK.initSDK(mContext);

		Platform plat = null;
		switch (type) {
		case ThirdLoginType.QQ:
			plat = ShareSDK.getPlatform(QQ.NAME);
			break;
		case ThirdLoginType.WeChat:
			plat = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case ThirdLoginType.SinaWeibo:
			plat = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;
		}
		if (plat != null) {
			plat.setPlatformActionListener(this);
			
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			//获取用户资料
			plat.showUser(null);
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
	   HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		int type=-1;
		if(platform.getName().equals(QQ.NAME)){
			type=ThirdLoginType.QQ;
		}else if(platform.getName().equals(SinaWeibo.NAME)){
			type=ThirdLoginType.SinaWeibo;
		}else if(platform.getName().equals(Wechat.NAME)){
			type=ThirdLoginType.WeChat;
		}
		
        // If authorization is not valid, nothing is stored or sent; only CLOSE_DIALOG goes out.
        if (platform.isAuthValid()) {
            PlatformDb platDB = platform.getDb();//获取数平台数据DB
            String openid=null;
            
            String authtoken=platDB.getToken();
            String loginid;
            // WeChat uses the "unionid" entry as the login id and also sends its "openid". Every
            // other platform uses getUserId and sends an empty openid.
            if(type==ThirdLoginType.WeChat){
            	loginid=platDB.get("unionid");
            }else{
            	loginid=platDB.getUserId();
            }
            String nickname=platDB.getUserName();
    		String sex=platDB.getUserGender();
    		String imgUrl=platDB.getUserIcon();
    		if(type==ThirdLoginType.WeChat){
    			openid=platDB.get("openid");
            }else{
            	openid="";
            }

            
    		//保存本地
    		LibConfigure.setLoginId(mContext, loginid);
    		// The login id and platform are saved before the server replies, so they are kept even
    		// if the third-party login later fails.
    		LibConfigure.setLoginPlatform(mContext, type);
    		
    		// Gender becomes 1 when the string contains 男 or trims to "m", and 2 for any other
    		// effective value. When isEffective rejects the string, the default stays 1.
    		int sexInt=1;
			if(Validator.isEffective(sex)){
				if(sex.contains("男") || "m".equals(sex.trim())){
					sexInt=1;
				}else{
					sexInt=2;
				}
			}
			
    		String cityid=LibConfigure.getSelectedCityId(mContext);

    		//第三方登陆
    		thirdLogin(authtoken, type, loginid, nickname, cityid, sexInt, imgUrl, openid);
    		
        }
        
		// Sent whether or not authorization was valid, so the dialog always closes when onComplete
		// returns.
		HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		arg2.printStackTrace();
		HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the register screen (request 2311) moves on; any other result
		// leaves the login screen open.
		if (2311 == requestCode && Activity.RESULT_OK == resultCode) {
			Intent intent = new Intent(mContext, InformationEditActivity.class);
			startActivity(intent);;
			finish();
		}
		
	}

	@Override
	protected void init() {
		tb_titlebar.setLeftOperationVisible(View.GONE);
		tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.color_transparent));
		tb_titlebar.setTitle(getString(R.string.login));
		tb_titlebar.setTitleColor(mContext.getResources().getColor(R.color.color_1));
		
		//版本更新
		appUpgrade();
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Password login (1056) and third-party login (1100) both return a UserInfo and share this
		// branch.
		if (1056==dataType || 1100==dataType) { // 用户登陆
			UserInfo user = (UserInfo) result;
			if("200".equals(user.getErrCode())){
				//保存本地
				LibConfigure.setLogined(mContext, true);
				LibConfigure.setUserId(mContext, user.getId());
				LibConfigure.setTraningId(mContext, user.getTrainingid());
				LibConfigure.setInformationed(mContext, user.isHasinfo());
				
				//获取用户信息
				userInfo();
				
				if(user.getResult()!=null){
					// A non-null result is stored as the account and marks the phone as bound.
					// With a null result the account becomes an empty string and the bind flag is
					// left as it was.
					LibConfigure.setAccount(mContext, ""+user.getResult());
					LibConfigure.setBindPhone(mContext, true);
				}else{
					LibConfigure.setAccount(mContext, "");
				}
				
				//登录聊天服务器
				((BaseApplication)mContext.getApplicationContext()).login2Chat();
				
				//已经提交过资料
				if(user.isHasinfo()){
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);;
					setResult(Activity.RESULT_OK);
					finish();
				}else{//未提交资料
					Intent intent = new Intent(mContext, InformationEditActivity.class);
					startActivity(intent);;
					setResult(Activity.RESULT_OK);
					finish();
				}
				
				
			}
			// Shown on success and failure alike, after any navigation started above.
			HardWare.ToastShort(mContext, user);
	    } else if(1020 == dataType){
			VersionInfo version = (VersionInfo) result;
			if("200".equals(version.getErrCode())){
				try{
					///是否最新版 1:是	2:否
					if(2 != version.getIsNewest() && LibConfigure.getAutoUpdate(mContext)){
						UpdateVersionDialog updateDialog = new UpdateVersionDialog(mContext, R.style.Dialog_Fullscreen,Gravity.CENTER, version);
						updateDialog.show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		// The answer differs only for arg1 1020, the data type of the version check; every other
		// value returns true.
		if (1020 != msg.arg1) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		if (1020 != msg.arg1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Requests go as RequireData to the application handler; MapKey joins this screen's key with
	 * the data type, and the result returns to mHandler under DataType.
	 */
	protected void userLogin(String mobile, String password){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",mKey+"@"+1056);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1056);
		mapArgs.put("mobile",mobile);
		mapArgs.put("password",password);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * Sent the same way as userLogin but under data type 1100, and onSearchFinised handles its
	 * reply exactly like a password login.
	 */
	protected void thirdLogin(String authtoken, int type, String loginid, String nickname, String cityid, int sex, String imgkey, String openid){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",mKey+"@"+1100);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1100);
		mapArgs.put("authtoken",authtoken);
		mapArgs.put("type",type);
		mapArgs.put("loginid",loginid);
		mapArgs.put("nickname",nickname);
		mapArgs.put("cityid",cityid);
		mapArgs.put("sex",sex);
		mapArgs.put("imgkey",imgkey);
		mapArgs.put("openid",openid);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	
	/**
	 * Requests data type 1160. onSearchFinised here has no branch for that type.
	 */
	protected void userInfo(){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",mKey+"@"+1160);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1160);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}
	
	/**
	 * @Title: appUpgrade
	 * @Description: 应用升级
	 */
	private void appUpgrade(){
		MapCache mapArgs = new MapCache();
		// Unlike the other requests, this key is built from hashCode() instead of mKey.
		mapArgs.put("MapKey", hashCode()+"@"+1020);
		mapArgs.put("DataType", 1020);
		mapArgs.put("Callback",mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	



	
}
