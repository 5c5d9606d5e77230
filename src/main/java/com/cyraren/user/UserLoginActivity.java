/*
 * Login screen that signs a user in through WeChat, QQ or Sina Weibo via ShareSDK, or hands off to
 * phone login. A platform click calls authorize, which shows a loading dialog and asks that
 * platform for the user, with this activity as its listener. onComplete reads the token, ids,
 * nickname, gender and icon from the platform's PlatformDb and sends them to the application
 * handler as a data type 1100 request. The reply arrives in onSearchFinised, which stores the
 * login state and opens the next screen. init also sends a version check (data type 1020) whose
 * reply may show an update dialog.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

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
import com.library.component.SmartFragmentActivity;
import com.library.info.UserInfo;
import com.library.info.VersionInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.HashMap;

public class UserLoginActivity extends SmartFragmentActivity implements PlatformActionListener{

    Button btn_qq,btn_xinlang;

    LinearLayout ll_wechat;

    LinearLayout ll_phone;

    /**
     * Values sent as the "type" of the login request and stored as the login platform; onComplete
     * keeps Unknow (-1) when the platform name matches none of the three.
     */
    public interface ThirdLoginType{
       public int Unknow = -1;
       public int SinaWeibo = 2;
       public int WeChat = 3;
       public int QQ = 4;
    }

    @Override
    protected View findViews() {
        btn_qq = (Button) findViewById(R.id.btn_qq);
        btn_xinlang = (Button) findViewById(R.id.btn_xinlangweibo);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        return null;
    }

    @Override
    protected void setListener() {
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat authorization only starts when HardWare.isWeixinAvilible reports true;
                // otherwise just a toast is shown.
                if(HardWare.isWeixinAvilible(mContext)){
                    /**微信第三方登录**/
                    authorize(ThirdLoginType.WeChat);
                }else{
                    HardWare.ToastShort(mContext,R.string.weixin_uninstall_or_low);
                }
            }
        });
        btn_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**QQ第三方登录**/
                authorize(ThirdLoginType.QQ);
            }
        });
        btn_xinlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**新浪微博第三方登录**/
                authorize(ThirdLoginType.SinaWeibo);
            }
        });

        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PhoneLoginActivity.class);
                mContext.startActivity(intent);
                // This screen is finished so phone login replaces it instead of stacking on top.
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        // Closes any loading dialog left open by authorize each time the activity becomes visible
        // again.
        HardWare.sendMessage(mHandler,MessageConstant.CLOSE_DIALOG);
        super.onStart();
    }

    /**
     * Only the three ThirdLoginType values map to a platform; any other value returns before a
     * listener is attached.
     */
    private void authorize(int which){
        HardWare.sendMessage(mHandler,MessageConstant.SHOW_DIALOG);
        //初始化ShareSDK
        ShareSDK.initSDK(mContext);
        Platform plat = null;
        switch (which){
            case ThirdLoginType.SinaWeibo:
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case ThirdLoginType.WeChat:
                plat = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case ThirdLoginType.QQ:
                plat = ShareSDK.getPlatform(QQ.NAME);
                break;
        }

        if(plat == null){
            return;
        }

        //设置分享事件回调
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);

        // Requests the current user's data, and the result reaches this activity through
        // onComplete, onCancel or onError.
        plat.showUser(null);

    }


    @Override
    protected void init() {
        // Translucent status and navigation bars are set only on KitKat or later, and only when
        // the device has no navigation bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !HardWare.checkDeviceHasNavigationBar(mContext)){//当前版本支持该版本的所有特征，包括StatusBar
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The version check starts as soon as the screen is initialised, before any login.
        appUpgrade();
    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.user_login;
    }

    @Override
    protected void onSearchFinised(final int dataType, final int arg, final Object result) {
        // 1100 is the data type thirdLogin sends, so this branch handles the server's login reply.
        if(1100 == dataType){
            final UserInfo info = (UserInfo) result;
            // Only an error code of "200" counts as success; the toast further down is shown
            // whether or not login succeeded.
            if("200".equals(info.getErrCode())){
                //登录成功,处理登录后数据信息
                LibConfigure.setLogined(mContext,true);
                LibConfigure.setUserId(mContext, info.getId());
                LibConfigure.setTraningId(mContext,info.getTrainingid());
                LibConfigure.setInformationed(mContext,info.isHasinfo());
                userInfo();
                // A non-null result is stored as the account and marks the phone as bound; a null
                // one clears the account to an empty string.
                if(info.getResult() != null){
                    LibConfigure.setAccount(mContext,""+info.getResult());
                    LibConfigure.setBindPhone(mContext,true);
                }else{
                    LibConfigure.setAccount(mContext,"");
                }
                //登录环信
                ((BaseApplication) mContext.getApplicationContext()).login2Chat();

                // hasinfo picks the next screen: MainActivity when true, InformationEditActivity
                // when false; both paths set RESULT_OK and finish.
                if(info.isHasinfo()){
                    startActivity(new Intent(mContext,MainActivity.class));
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    startActivity(new Intent(mContext,InformationEditActivity.class));
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            HardWare.ToastShort(mContext,info);
        }else if(1020 == dataType){
            final VersionInfo info = (VersionInfo)result;
            if("200".equals(info.getErrCode())){
                try {
                    //根据版本更新信息判断是否弹出更新框
                    final int isNew = info.getIsNewest();
                    // The update dialog appears only when isNewest is not 2 and auto update is
                    // enabled, so isNewest 2 or auto update off shows nothing.
                    if(isNew != 2 && LibConfigure.getAutoUpdate(mContext)){
                        HardWare.showUpdateVersionDialog(mContext, info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected boolean showDialog(Message msg) {
        // When arg1 is 1020 (the version check) this returns false, so the background check does
        // not get the loading dialog; every other data type does. closeDialog follows the same
        // rule.
        if(1020 == msg.arg1){
            return false;
        }else{
            return true;
        }
    }

    @Override
    protected boolean closeDialog(Message msg) {
        if(1020 == msg.arg1){
            return false;
        }else{
            return true;
        }
    }

    @Override
    protected void onOtherCallback(int msgType, int dataType, int errCode, Object result) {

    }

    @Override
    public void onCancel(Platform platform, int i) {
        HardWare.sendMessage(mHandler,MessageConstant.CLOSE_DIALOG);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Matches the platform name to a ThirdLoginType; a name that fits none leaves Unknow.
        int which = ThirdLoginType.Unknow;
        if(platform.getName().equals(QQ.NAME)){
            which = ThirdLoginType.QQ;
        }else if(platform.getName().equals(SinaWeibo.NAME)){
            which = ThirdLoginType.SinaWeibo;
        }else if(platform.getName().equals(Wechat.NAME)){
            which = ThirdLoginType.WeChat;
        }

        // The login request is sent only when the platform reports a valid authorization;
        // otherwise the method just closes the dialog.
        if (platform.isAuthValid()) {
            PlatformDb db = platform.getDb();
            String authtoken = db.getToken();
            String loginid = null;
            // WeChat logins use the "unionid" entry as the login id; QQ and Weibo use the platform
            // user id.
            if(which == ThirdLoginType.WeChat)// unionId
                loginid = db.get("unionid");
            else
                loginid = db.getUserId();
            //用户昵称
            String nickname = db.getUserName();
            //sex 1:男; 2:女
            String gender = db.getUserGender();
            // Gender becomes 1 when it contains "男" or trims to "m", and 2 for any other non-empty
            // value. For example, "f" gives 2, and an empty gender gives 1.
            int sex = 1;
            if(Validator.isEffective(gender)){
                if(gender.contains("男") || "m".equals(gender.trim())){
                    sex = 1;
                }else{
                    sex = 2;
                }
            }else{
                sex = 1;
            }
            String imgkey = db.getUserIcon();
            // The openid is sent only for WeChat; other platforms send an empty string.
            String openid = which == ThirdLoginType.WeChat?db.get("openid"):"";

            // Login id and platform are saved locally before the server has answered.
            LibConfigure.setLoginId(mContext,loginid);
            LibConfigure.setLoginPlatform(mContext,which);

            //城市id
            String cityid = LibConfigure.getSelectedCityId(mContext);

            thirdLogin(authtoken,which,loginid,nickname,cityid,sex,imgkey,openid);
        }
        // Runs whether or not the authorization was valid, so the dialog never stays open after a
        // completed callback.
        HardWare.sendMessage(mHandler,MessageConstant.CLOSE_DIALOG);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        HardWare.sendMessage(mHandler,MessageConstant.CLOSE_DIALOG);
    }

    /**
     * Packs the third-party profile into a MapCache under MapKey "mKey@1100" with mHandler as the
     * callback, so the reply is routed back to onSearchFinised with data type 1100.
     */
    protected void thirdLogin(String authtoken,int type,String loginid,String nickname,String cityid,int sex,String imgkey,String openid){
        final int dataType = 1100;
        //参数处理
        final MapCache cache = new MapCache();
        cache.put("MapKey",mKey +"@"+dataType);
        cache.put("Callback",mHandler);
        cache.put("DataType",dataType);
        cache.put("authtoken",authtoken);
        cache.put("type",type);
        cache.put("loginid",loginid);
        cache.put("nickname",nickname);
        cache.put("cityid",cityid);
        cache.put("sex",sex);
        cache.put("imgkey",imgkey);
        cache.put("openid",openid);

        // Every request goes through the application handler as RequireData, carrying its
        // parameters in the cache.
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,cache);
    }

    /**
     * Requests the user profile as data type 1160 with the same MapKey and Callback layout that
     * thirdLogin uses.
     */
    protected void userInfo(){
        final int dataType = 1160;
        MapCache cache = new MapCache();
        cache.put("MapKey",mKey+"@"+dataType);
        cache.put("Callback",mHandler);
        cache.put("DataType",dataType);
        HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,cache);
    }

    /**
     * 检查软件升级
     */
    private void appUpgrade(){
        final MapCache cache = new MapCache();
        // This key is built from hashCode() rather than mKey, for example "<hashCode>@1020", and
        // it still carries mHandler as the callback so the 1020 branch receives the reply.
        cache.put("MapKey", hashCode()+"@1020");
        cache.put("DataType", 1020);
        cache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

}
