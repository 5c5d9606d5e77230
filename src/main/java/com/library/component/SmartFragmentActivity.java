/*
 * Base activity that builds a screen from a subclass layout and routes background results to it
 * through one main-thread Handler. onCreate inflates the layout, creates the waiting dialog and
 * the handler, and registers the handler with HardWare under this object's hashCode. It then calls
 * getIntentData, findViews, setListener and init, in that order. Search results pass through
 * handleErrcode, which drives the shared fail view, before onSearchFinised receives them; other
 * codes toggle the dialog, refresh images or open a user page. onDestroy unregisters the handler,
 * frees the DataProvider entry keyed by mKey and releases the last stored result.
 */
package com.library.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.library.BaseApplication;
import com.library.ExitApplication;
import com.library.banner.AdvertisementManager;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.image.ImagesManager;
import com.library.image.ImagesNotifyer;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.Validator;
import com.library.view.SmartImageTextView;
import com.library.view.SmartTitleBar;
import com.cyraren.R;
import com.cyraren.challenge.info.Userinfo;
import com.cyraren.user.UserMainActivity;
import com.cyraren.user.UserOtherActivity;
import com.umeng.analytics.MobclickAgent;
import com.library.communication.MessageConstant;

/**
 * @describe 本项目init基类
 */
public abstract class SmartFragmentActivity extends FragmentActivity implements
        View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Static, so all instances share it; each onCreate overwrites it with the name of its own
     * runtime class.
     */
    protected static String TAG = "GenFragmentActivity";
    protected Context mContext = this;
    /**
     * 创建时savedInstanceState是否不为空
     */
    private boolean mIsSavedInstanceStateNotNull = true;
    /**
     * 本界面的key
     */
    protected String mKey;
    /**
     * 本界面MainHandler
     */
    protected Handler mHandler;
    /**
     * 图片加载通知者
     */
    protected ImagesNotifyer mImagesNotifyer;
    /**
     * Waiting dialog built in onCreate; it stays null when getLayoutResID returned 0 or less.
     */
    private ProgressDialog pd_dialog;
    /**
     * Shared fail and empty view, null until setFailView is called; until then showFailView and
     * showWaitingView leave the screen unchanged apart from the network toast.
     */
    SmartImageTextView sitv_fail;
    protected SmartTitleBar tb_titlebar;
    /**
     * Latest BaseInfo from a SearchFinished message; each new one replaces the one before, and
     * only the one held at onDestroy is released.
     */
    private BaseInfo mInfo;
    /**
     * When true, onDestroy releases the last BaseInfo received through SearchFinished;
     * setRecycle(false) skips that release.
     */
    boolean mIsRecycle = true;
    /**
     * handleErrcode uses this drawable for the empty-success, 201 and 202 to 204 cases; its
     * fallback case always uses bg_zanwuxinxi.
     */
    private int mNoDataDrawableId = R.drawable.bg_zanwuxinxi;

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        BaseApplication app = (BaseApplication) getApplication();
        // globalInit runs on every activity creation, before any subclass hook.
        app.globalInit();
        // With no window background, the layout has to draw its own background.
        getWindow().setBackgroundDrawable(null);

        /**
         * 无导航栏时使用透明状态栏和导航栏
         */
        if(Build.VERSION.SDK_INT >= 19 && !HardWare.checkDeviceHasNavigationBar(mContext)) {
        	((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS); 
        	((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_NAVIGATION);
        }
        setIsSavedInstanceStateNull(savedInstanceState);
        // getClass() is virtual even when called through super, so this gives the concrete
        // subclass name rather than SmartFragmentActivity.
        TAG = super.getClass().getName();
        int mLayoutResID = getLayoutResID();
        // A layout id of 0 or less skips all setup and finishes at once: no handler, dialog or
        // subclass hook exists in that case.
        if (mLayoutResID > 0) {
            View mContentView = LayoutInflater.from(mContext).inflate(
                    mLayoutResID, null);
            // Only devices without a navigation bar get the translucent flags above; devices with
            // one get system-window padding here instead, so the two branches never both apply.
            if(HardWare.checkDeviceHasNavigationBar(mContext)){
            	mContentView.setFitsSystemWindows(true);
            }
            setContentView(mContentView);
            mContext = this;
            // Key is the decimal hashCode, e.g. hashCode 12345 gives "12345"; onDestroy frees the
            // DataProvider entry under this same key.
            mKey = "" + hashCode();
            mImagesNotifyer = new ImagesNotifyer();
            pd_dialog = new WaitingDialog(mContext, R.style.Theme_Transparent);
            pd_dialog.setCancelable(true);
            pd_dialog.setCanceledOnTouchOutside(false);
            // A back-key cancel of the waiting dialog finishes the activity;
            // setCanceledOnTouchOutside(false) above keeps outside touches from cancelling it.
            pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            // Created in onCreate on the main thread, so every case below runs on the UI thread.
            // ClickHead and ClickUserHead open a user page; codes without a case go to
            // onOtherCallback.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Any exception from a case or a subclass callback is printed and swallowed,
                    // and later messages still arrive; a non-String obj in ImageChanged ends up
                    // here as a ClassCastException.
                    try {
                        switch (msg.what) {
                            case MessageConstant.SearchFinished: // 完成数据读取
                                // Error handling runs before onSearchFinised, so the fail view and
                                // any toast are already set when the subclass sees the result; an
                                // obj that is not a BaseInfo is neither stored nor checked, but is
                                // still passed on.
                                if (msg.obj instanceof BaseInfo) {
                                    mInfo = (BaseInfo) msg.obj;
                                    handleErrcode(mInfo);
                                }
                                SmartFragmentActivity.this.onSearchFinised(
                                        msg.arg1, msg.arg2, msg.obj);
                                break;
                            case MessageConstant.ImageChanged: {
                                // The notifier updates the views bound to this image key before
                                // the subclass hook runs.
                                mImagesNotifyer.UpdateView((String) msg.obj);
                                onImageChanged(msg.arg1, msg.arg2,
                                        (String) msg.obj);
                                break;
                            }
                            case MessageConstant.AdvReady: {
                                AdvertisementManager.getInstance(mContext)
                                        .showAdverts(msg.arg1);
                                break;
                            }
                            case MessageConstant.SHOW_DIALOG:
                                // The subclass decides for each message; false leaves the dialog
                                // as it is, and a dialog already showing is not shown again.
                                if (!showDialog(msg)) {
                                    break;
                                }
                                if (pd_dialog != null && !pd_dialog.isShowing()) {
                                    pd_dialog.show();
                                }
                                break;
                            case MessageConstant.CLOSE_DIALOG:
                                // A true return dismisses the dialog; false leaves it showing.
                                if (!closeDialog(msg)) {
                                    break;
                                }
                                pd_dialog.dismiss();
                                break;
                            case MessageConstant.ACTIVITY_CLOSE:
                                finish();
                                break;
                            // Same routing as ClickUserHead but for the Userinfo type and its getUrid().
                            // The user's own id opens UserMainActivity without extras; any other
                            // id opens UserOtherActivity with "id". Both use request code 2305.
                            case MessageConstant.ClickHead:
                                if (msg.obj instanceof Userinfo) {
                                    Userinfo userinfo = (Userinfo) msg.obj;
                                    if (LibConfigure.getUserId(mContext).equals(userinfo.getUrid())) {
                                        Intent mIntent = new Intent(mContext,
                                                UserMainActivity.class);
                                        startActivityForResult(mIntent,
                                                2305);
                                    } else {
                                        Intent mIntent = new Intent(mContext, UserOtherActivity.class);
                                        mIntent.putExtra("id", userinfo.getUrid());
                                        startActivityForResult(mIntent, 2305);
                                    }
                                }
                                break;
                            // Same routing as ClickHead, keyed on UserInfo.getId().
                            case MessageConstant.ClickUserHead:
                                if (msg.obj instanceof UserInfo) {
                                    UserInfo userinfo = (UserInfo) msg.obj;
                                    if (LibConfigure.getUserId(mContext).equals(userinfo.getId())) {
                                        Intent mIntent = new Intent(mContext,
                                                UserMainActivity.class);
                                        startActivityForResult(mIntent,
                                                2305);
                                    } else {
                                        Intent mIntent = new Intent(mContext,
                                                UserOtherActivity.class);
                                        mIntent.putExtra("id", userinfo.getId());
                                        startActivityForResult(mIntent, 2305);
                                    }
                                }
                                break;
                            // Every code without a case, including codes a subclass posts itself,
                            // goes to onOtherCallback with what, arg1, arg2 and obj unchanged.
                            default:
                                SmartFragmentActivity.this.onOtherCallback(
                                        msg.what, msg.arg1, msg.arg2, msg.obj);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Registered under hashCode(); onDestroy unregisters with the same value.
            HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
            // Hooks run in this order, so findViews can use fields read from the intent, and init
            // can use the views and listeners set up before it.
            getIntentData(getIntent());
            View mContainerView = findViews();
            if (mLayoutResID > 0) {
                // The title bar is found in the inflated layout by the fixed id tb_titlebar; a
                // layout without that id leaves tb_titlebar null, and hintTitleBar then does
                // nothing.
                tb_titlebar = (SmartTitleBar) findViewById(R.id.tb_titlebar);
            } else {
                if (mContainerView != null) {
                    try {
                        tb_titlebar = (SmartTitleBar) mContainerView
                                .findViewById(R.id.tb_titlebar);
                    } catch (Exception e) {}
                }
            }
            if (tb_titlebar != null) {
                tb_titlebar.setCurActivity(this);
            }
            setListener();
            init();
        } else {
            finish();
        }
    }

    protected void setNoDataDrawableId(int mNoDataDrawableId) {
    	this.mNoDataDrawableId = mNoDataDrawableId;
    }

    /**
     * 对错误码处理
     * 
     * @param info
     */
    protected void handleErrcode(BaseInfo info) {
        // Codes are compared as strings, so a null code falls through to the last branch. Example:
        // "200" from a ListPageAble of size 0 shows the no-data view with its screen message;
        // "200" with items leaves the fail view as it is and only toasts when toast text is set.
        if ("200".equals(info.getErrCode())) { // 成功
            if (info instanceof ListPageAble
                    && ((ListPageAble) info).getSize() <= 0) {
                showFailView(false, true, false, mNoDataDrawableId, info.getScreenmsg());
            }
            if (Validator.isEffective(info.getShowToast())) {
                HardWare.ToastShortPoint(mContext, info.getShowToast());
            }
        } else if ("201".equals(info.getErrCode())) {// 服务器
            // Every branch passes isnetwork true, so showFailView shows the image, ignores the
            // clickable flag and always makes the view clickable.
            showFailView(false, true, false, mNoDataDrawableId, HardWare.getString(mContext, R.string.retry));
        } else if ("203".equals(info.getErrCode()) || "202".equals(info.getErrCode()) || "204".equals(info.getErrCode())) {
            showFailView(false, true, false, mNoDataDrawableId, info.getScreenmsg());
        } else {
            // Any other code, e.g. "500" or null, shows the network-exception text with the
            // default drawable instead of mNoDataDrawableId.
            showFailView(false, true, true, R.drawable.bg_zanwuxinxi, getString(R.string.NetWorkException));
        }
    }

    private void setIsSavedInstanceStateNull(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mIsSavedInstanceStateNotNull = false;
        } else {
            mIsSavedInstanceStateNotNull = true;
        }
    }

    /**
     * 得到是否在意外情况下得到中断的Bundle
     *
     * @return
     */
    public boolean getIsSavedInstanceStateNotNull() {
        // True when the activity was recreated from saved state, false on a fresh start.
        return mIsSavedInstanceStateNotNull;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

	@Override
    protected void onResume() {
        super.onResume();
        // Sends message 14 to the application handler on every resume and 13 on every pause, each
        // paired with the Umeng analytics session call.
        HardWare.sendMessage(BaseApplication.getHandler(),
                14);
        MobclickAgent.onResume(mContext);
    }

	@Override
    protected void onPause() {
        super.onPause();
        HardWare.sendMessage(BaseApplication.getHandler(),
                13);
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 隐藏标题栏
     */
    public void hintTitleBar() {
        try {
            if (tb_titlebar != null) {
                // GONE rather than INVISIBLE, so the bar gives up its layout space.
                tb_titlebar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public void dialogSetCancelable(boolean istrue) {
        // Needs the dialog built in onCreate, which is null when the layout id was 0 or less.
        pd_dialog.setCancelable(istrue);
    }

    /**
     * 释放内存
     */
    @Override
    public void onLowMemory() {
        // Releases the shared image cache before the framework handles low memory.
        ImagesManager.getInstance().release();
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
        if (pd_dialog != null) {
            // Dismissing here keeps a dialog that is still showing from outliving the activity's
            // window.
            pd_dialog.dismiss();
        }
        DataProvider.getInstance(mContext).freeAgent(mKey);
        if (mInfo != null && mIsRecycle) {
            mInfo.Release();
        }
    }

    /**
     * 是否回收mInfo
     *
     * @param istrue
     */
    public void setRecycle(boolean istrue) {
        mIsRecycle = istrue;
    }

    public void showDialog() {
        // Shows the dialog without asking showDialog(Message); a second call while it is showing
        // does nothing.
        if (pd_dialog != null && !pd_dialog.isShowing()) {
            pd_dialog.show();
        }
    }

    public void closeDialog() {
        if (pd_dialog != null) {
            // hide() keeps the dialog attached, unlike dismiss() in CLOSE_DIALOG.
            pd_dialog.hide();
        }
    }

    /**
     * 设置点击重新加载控件
     *
     * @param my_fail     布局的控件 没有为null
     * @param onClickList 点击监听事件
     * @return
     */
    protected SmartImageTextView setFailView(SmartImageTextView my_fail,
                                             View.OnClickListener onClickList) {
        // A null view makes a new SmartImageTextView that this code adds to no layout, so the
        // caller has to place the returned view. A null listener keeps any listener already set,
        // and the view always starts hidden.
        sitv_fail = my_fail;
        if (sitv_fail == null) {
            sitv_fail = new SmartImageTextView(this,
                    true);
        }
        if (onClickList != null) {
            sitv_fail.setOnClickListener(onClickList);
        }
        sitv_fail.setVisibility(View.GONE);
        return sitv_fail;
    }

    /**
     * 获取获取错误布局控件
     *
     * @return
     */
    public SmartImageTextView getFailView() {
        return sitv_fail;
    }

    protected void showFailView(boolean isnetwork) {
        // Toasts if the network is down, then shows the image variant with the default drawable.
        showFailView(true, isnetwork, false, R.drawable.bg_zanwuxinxi, "");
    }

    /**
     * 显示无数据view，点击网路配置
     *
     * @param isnetwork true 显示网络配置图标 false 无数据图标
     */
    protected void showFailViewNoToast(boolean isnetwork) {
        showFailView(false, isnetwork, false, R.drawable.bg_zanwuxinxi, HardWare.getString(mContext, R.string.click4refresh));
    }

    /**
     * 显示无数据view，点击网路配置
     *
     * @param isnetwork true 显示网络配置图标 false 无数据图标
     * @param message   TIPS
     */
    protected void showFailViewNoToast(boolean isnetwork, String message) {
        showFailView(false, isnetwork, false, R.drawable.bg_zanwuxinxi, message);
    }

    /**
     * 控制错误页面显示
     *
     * @param istoast   是否显示toast提示
     * @param isnetwork true 显示网络配置图标 false 无数据图标
     * @param drawable  图标ID
     * @param clickable
     * @param message TIPS
     */
    protected void showFailView(boolean istoast, boolean isnetwork,
                                boolean clickable, int drawable, String message) {
        // The toast does not depend on sitv_fail, so it appears even when no fail view was set.
        if (istoast) {//显示网络异常
            if (!HardWare.isNetworkAvailable(mContext)) {
                HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netserver_exeception));
            }

        }
        if (sitv_fail == null) {
            return;
        }
        // Stops any animation left by showWaitingView before the view is reused.
        sitv_fail.getImageView().clearAnimation();
        if (isnetwork) {
            if (Validator.isEffective(message)) {
                sitv_fail.setText(message);
            } else {
                sitv_fail.setText(HardWare.getString(mContext, R.string.click4refresh));
            }
            // Both image dimensions are reset to wrap_content, so the drawable shows at its own
            // size.
            sitv_fail.getImageView().getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            sitv_fail.getImageView().getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            try {
                // A resource that cannot be set is ignored, and the previous image stays.
                sitv_fail.setImageResource(drawable);
            } catch (Exception e) {
            }
            // In this branch the clickable argument is ignored, and the view is always clickable.
            sitv_fail.setClickable(true);
        } else {
            if (Validator.isEffective(message)) {
                sitv_fail.setText(message);
            } else {
                sitv_fail.setText(HardWare.getString(mContext,
                        R.string.click4refresh));
            }
            // Text-only state: the image is hidden and clickability follows the argument.
            sitv_fail.hideImage();
            if (clickable) {
                sitv_fail.setClickable(true);
            } else {
                sitv_fail.setClickable(false);
            }
        }
        sitv_fail.setVisibility(View.VISIBLE);
    }

    protected void showWaitingView(Context context, int backgroupid) {
        if (sitv_fail == null) {
            return;
        }
        // Sets a loading text and image without changing visibility, so the view shows only if it
        // is already visible; an AnimationDrawable image is started, and clicks are disabled while
        // loading.
        sitv_fail.setText(HardWare.getString(mContext, R.string.loading_));
        sitv_fail.setImageResource(backgroupid);
        sitv_fail.getImageView().clearAnimation();
        if (sitv_fail.getImageView().getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) sitv_fail.getImageView().getDrawable()).start();
        }
        sitv_fail.setClickable(false);
    }

    protected void hideFailView() {
        if (sitv_fail != null) {
            sitv_fail.setVisibility(View.GONE);
        }
    }

    /**********************************
     * 子类需要重写函数
     ********************************/

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent) 必须返回为true
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector delivers the later events of a gesture only when onDown returns true.
        return true;
    }

    public void onDrawerActionOff() {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    protected void onImageChanged(int height, int width, String mkey) {

    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Receives every handler message code that has no case of its own.
     */
    protected abstract void onOtherCallback(int what, int arg1, int arg2,
                                            Object obj);

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return true;
    }

    /**
     * Called after handleErrcode for each SearchFinished message, with msg.arg1 in what and
     * msg.arg2 in arg.
     */
    protected abstract void onSearchFinised(int what, int arg, Object result);

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on views using this listener, so their own onTouchEvent click
        // handling does not run.
        return true;
    }

    /**
     * 设置监听事件
     */
    protected abstract void setListener();

    /**
     * init初始化
     */
    protected abstract void init();

    /**
     * 根据已有的数据初始化ui
     *
     * @param intent 传来的数据
     */
    protected abstract void getIntentData(Intent intent);

    /**
     * 布局ID
     */
    protected abstract int getLayoutResID();

    /**
     * 寻找view
     */
    protected abstract View findViews();

    /**
     * 控制显示等待
     *
     * @param msg
     * @return true显示
     */
    protected abstract boolean showDialog(Message msg);

    /**
     * 控制结束等待
     *
     * @param msg
     * @return true结束
     */
    protected abstract boolean closeDialog(Message msg);
}
