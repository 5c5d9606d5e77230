/*
 * Shows a match reward and collects the recipient's name, phone number and address for shipping
 * it. getIntentData reads matchid and rewardState. init sets up the status-bar area, then
 * matchReward posts a request with DataType 1390 to the application handler. Its reply, handled in
 * onSearchFinised, fills in the rank, title, reward and image, and locks the form when the reward
 * is already claimed. A tap on submit validates the inputs and calls matchAddAddress, which posts
 * a request with DataType 1384. Only a reply to that request with errCode "200" returns RESULT_OK
 * and closes the screen.
 */
package com.cyraren.match;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.match.info.MatchRewardData;

public class MatchSubmitRewardActivity extends SmartFragmentActivity {


	private Button btn_submit,btn_back;
	private TextView tv_stutausbar,tv_title,tv_rank,tv_content,tv_addressTips;
	private String matchid;
	private int rewardState; //领奖状态：1未领取，2已领取

	private EditText et_name,et_phonenum,et_address;
	private SmartImageView siv_image;
	@Override
	protected void getIntentData(Intent intent) {
		matchid = intent.getStringExtra("matchid");
		// A missing extra defaults to 1, and any value other than 2 leaves the form editable when
		// the reward reply arrives.
		rewardState = intent.getIntExtra("rewardState",1);
	}

	@Override
	protected View findViews() {	
		et_name = (EditText)findViewById(R.id.et_name);
		et_phonenum = (EditText)findViewById(R.id.et_phonenum);
		et_address = (EditText)findViewById(R.id.et_address);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_back = (Button)findViewById(R.id.btn_back);
		tv_stutausbar=(TextView)findViewById(R.id.tv_stutausbar);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_rank=(TextView)findViewById(R.id.tv_rank);
		tv_content=(TextView)findViewById(R.id.tv_content);
		tv_addressTips=(TextView)findViewById(R.id.tv_addressTips);
		siv_image = (SmartImageView)findViewById(R.id.siv_image);
		return null;
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inputs are trimmed before they are validated and sent, so leading and trailing
				// spaces never reach the request.
				String name = et_name.getText().toString().trim();
				String phonenum = et_phonenum.getText().toString().trim();
				String address = et_address.getText().toString().trim();
				// The checks run in the order name, phone, address. The first one that fails shows
				// its toast and returns, so each tap shows at most one message and sends nothing.
				if (!Validator.isEffective(name)) {
					HardWare.ToastShort(mContext, "请填写收件人姓名");
					return;
				}
				if (!Validator.isMobile(phonenum)) {
					HardWare.ToastShort(mContext, "请输入有效的联系方式");
					return;
				}
				if (!Validator.isEffective(address)) {
					HardWare.ToastShort(mContext, "请填写收货地址");
					return;
				}

				matchAddAddress(name, phonenum, address);
			}
		});

	}

	@Override
	protected void init() {
		// On KitKat and later, the translucent status and navigation flags are added only on
		// devices where checkDeviceHasNavigationBar returns false.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if(!HardWare.checkDeviceHasNavigationBar(mContext)) {
				((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.
						FLAG_TRANSLUCENT_STATUS);
				((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.
						FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
		// tv_stutausbar is visible in exactly the case where the translucent flags were added
		// above (KitKat or later with no navigation bar). In every other case it is GONE.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if(HardWare.checkDeviceHasNavigationBar(mContext)) {
				tv_stutausbar.setVisibility(View.GONE);
			}else{
				tv_stutausbar.setVisibility(View.VISIBLE);
			}
		}else{
			tv_stutausbar.setVisibility(View.GONE);
		}
		
		// The reward query is sent only after the views and the window are set up, because its
		// reply writes straight into those views.
		matchReward();

	}

	@Override
	protected int getLayoutResID() {
		return R.layout.match_submitaddress_activity;
	}

	@Override
	protected void onOtherCallback(int what, int arg1,  int arg2,Object obj) {

	}

	@Override
	protected void onSearchFinised(int what, int arg1,Object obj) {
		// The reply toast is shown whatever the errCode is. On a code other than "200" the screen
		// stays open, so the user can correct the fields and submit again.
		if (what == 1384) {
			BaseInfo info = (BaseInfo) obj;
			HardWare.ToastShort(mContext, info);
			if ("200".equals(info.getErrCode())) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (what == 1390) {
			// The reward fields are only written on "200". With any other code the views keep
			// their layout defaults and only the toast appears.
			MatchRewardData info = (MatchRewardData) obj;
			if ("200".equals(info.getErrCode())) {

				// For example, a rank of 3 gives "排名：第3名".
				tv_rank.setText("排名：第"+info.getUserinfo().getRank()+"名");
				tv_title.setText(info.getRewardinfo().getMatchtitle());
				tv_content.setText("获得："+info.getRewardinfo().getRewardtitle());
				ImageAble imageAble = new ImageAble();
				imageAble.setImageUrl(info.getRewardinfo().getImgurl());
				mImagesNotifyer.loadShowImage(mHandler,imageAble,siv_image, R.color.color_transparent);
				// The lock depends on rewardState from the intent, not on the reply. When
				// rewardState is 2, the server's name, mobile and address replace the inputs, and
				// the fields are made unfocusable so they cannot be edited.
				if (rewardState==2) {
					et_name.setText(info.getUserinfo().getName());
					et_phonenum.setText(info.getUserinfo().getMobile());
					et_address.setText(info.getUserinfo().getAddress());
					et_name.setFocusable(false);
					et_phonenum.setFocusable(false);
					et_address.setFocusable(false);
					btn_submit.setEnabled(false);
					btn_submit.setText("已领取奖励");
					tv_addressTips.setText("我们将按照下面的收件信息为您寄送奖品");
				}else{
					et_name.setFocusable(true);
					et_phonenum.setFocusable(true);
					et_address.setFocusable(true);
					btn_submit.setEnabled(true);
				}
			}
			HardWare.ToastShort(mContext, info);
		}
	}
	@Override
	protected boolean closeDialog(android.os.Message msg) {
		return false;
	}

	@Override
	protected boolean showDialog(android.os.Message msg) {
		return false;
	}
	/**
	 * Builds the request map for the address submission. MapKey joins mKey and the type code, so
	 * an mKey of "k" gives "k@1384". Callback carries mHandler so the reply can be delivered back
	 * to this activity, and DataType 1384 is the value onSearchFinised checks. The map goes to
	 * BaseApplication's handler as a RequireData message.
	 */
	protected void matchAddAddress(String name,String mobile,String address) {
		MapCache memCache = new MapCache();
		memCache.put("MapKey", mKey + "@" + 1384);
		memCache.put("Callback", mHandler);
		memCache.put("DataType", 1384);
		memCache.put("matchid",matchid);
		memCache.put("name",name);
		memCache.put("mobile",mobile);
		memCache.put("address",address);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, memCache);
	}
	/**
	 * Uses the same request shape as matchAddAddress, but with DataType 1390 and only matchid as a
	 * parameter.
	 */
	protected void matchReward() {
		MapCache memCache = new MapCache();
		memCache.put("MapKey", mKey + "@" + 1390);
		memCache.put("Callback", mHandler);
		memCache.put("DataType", 1390);
		memCache.put("matchid",matchid);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, memCache);
	}
}
