/*
 * Shows a fixed background image and a bind button that opens a mini program through the WeChat
 * OpenSDK, passing the target user id as appurid in the page path. getIntentData picks that id:
 * the "uid" extra, or the logged-in user's id when the extra is absent, and records in l_user
 * whether the two match. The title comes from the "title" extra and is set in init.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.library.communication.MessageConstant;
import com.library.component.SmartFragmentActivity;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.cyraren.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramActivity extends SmartFragmentActivity implements
		Animation.AnimationListener {
	private ImageView rlroot;
	/**
	 * While true, dispatchTouchEvent returns right after passing the event to super;
	 * onAnimationEnd clears it.
	 */
	private boolean mIsAnim = false;
	private boolean mIsTitleHide = false;
	private float lastY;
	private float lastX;
	private String title;
	private String uid;
	protected String deleteId;
	private Button btnbind;

	private boolean l_user = false;
	

	@Override
	protected void getIntentData(Intent intent) {
		title = intent.getStringExtra("title");
		uid = intent.getStringExtra("uid");
		if (null == uid) {
			uid = LibConfigure.getUserId(mContext);
		}
		//是否是登录用户
		if (uid.equals(LibConfigure.getUserId(mContext))) {
			l_user = true;
		} else {
			l_user = false;
		}
	}

	@Override
	protected View findViews() {
		rlroot = (ImageView) findViewById(R.id.bg_miniprogram);
		btnbind = (Button) findViewById(R.id.btn_bind);
		
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event always goes to super first; every branch then returns false, and ACTION_DOWN
		// only records the touch point in lastX and lastY.
		super.dispatchTouchEvent(ev);
		if (mIsAnim)
			return false;

		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			lastX = x;
			return false;

		case MotionEvent.ACTION_MOVE:

			return false;

		default:
			return false;
		}
	}

	@Override
	protected void setListener() {
		btnbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new IWXAPI is created on each click, and the request targets the release type
				// of the mini program.
				IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
			 	WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
				req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始ID
				// For example, uid "42" gives the path pages/user/userauth?appurid=42.
				req.path = "pages/user/userauth?appurid=" + uid;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
				req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
				api.sendReq(req);
			}
			
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(title);
		rlroot.setImageResource(R.drawable.img_miniprogram_bg);
	}

	@Override
	protected void onOtherCallback(int arg1, int arg2, int arg3, Object obj) {

	}

	@Override
	protected int getLayoutResID() {
		return R.layout.miniprogram;
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object object) {
	
	}

	@Override
	protected boolean showDialog(Message msg) {
		// The dialog hooks answer true only for messages whose arg1 is 1216.
		if (1216 == msg.arg1) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		if (1216 == msg.arg1) {
			return true;
		}
		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mIsAnim = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A RESULT_OK for request 2305 is forwarded as NotifyDataChanged with 2801 and RESULT_OK
		// as its arguments.
		case 2305:
			if (Activity.RESULT_OK == resultCode) {
				HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataChanged,
						2801, Activity.RESULT_OK, null);

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
