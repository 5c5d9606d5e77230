/*
 * Shows a reward-received screen: the amount from the "reward" extra in large bold text, the
 * user's nickname and avatar, and controls to open the reward list, open a store page in a web
 * view, or go back. getIntentData reads the extra and the stored profile values, findViews binds
 * the widgets, and init reads the fields both of them fill, so it needs both to have run first.
 * Leaving by the back button or the system back key sets RESULT_OK before the screen closes.
 */
package com.cyraren.challenge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import android.util.Base64;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.Validator;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;

public class ReceiveRewardActivity extends SmartFragmentActivity {
	private TextView tv_reward, tv_look,tv_nickname;
	private RelativeLayout rl_avater;
	/**
	 * Chooses between two avatar ring backgrounds in init; defaults to 1 when no value is stored.
	 */
	private int sex;
	private SmartImageCircleView sicv_avatar;
	private String nickname,reward,imgurl;
	private Button btn_reward_use;
	private ImageView iv_back;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.recrive_reward_activity;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// reward is null when the extra is missing; the string concatenation in init then shows
		// the text "null" before the suffix.
		reward = intent.getStringExtra("reward");
		// Missing profile values become empty strings so the later text and image checks never get
		// null.
		if (LibConfigure.getUserNickName(mContext) != null)
			{
			nickname = LibConfigure.getUserNickName(mContext);
			}else{
				nickname="";
				}
		if (LibConfigure.getUserHeadImageUrl(mContext) != null)
		{
		imgurl = LibConfigure.getUserHeadImageUrl(mContext);
		}else{
			imgurl="";
			}
		if (LibConfigure.getUserSex(mContext) != null)
		{
			// A stored value that is not a number makes parseInt throw here.
			sex = Integer.parseInt(LibConfigure.getUserSex(mContext));
		}else{
			sex=1;
			}

	}

	@Override
	protected View findViews() {
		// On API 19 and later the status bar is made translucent so the layout can draw beneath
		// it.
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity)mContext).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

				}
		tv_reward = (TextView) findViewById(R.id.tv_reward);
		btn_reward_use = (Button) findViewById(R.id.btn_reward_use);
		tv_look = (TextView) findViewById(R.id.tv_look);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		rl_avater  = (RelativeLayout) findViewById(R.id.rl_avater); 
		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Widgets are looked up on the activity itself, and null is returned as the view.
		return null;
	}

	@Override
	protected void setListener() {
		tv_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, MyRewardActivity.class);
				startActivity(i);
			}
		});
		btn_reward_use.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The URL is the stored store prefix followed by Base64 of user id + "move" +
					// current time in whole seconds; e.g. user id 42 at 5999 ms gives "42move5"
					// before encoding.
					String urlPath = LibConfigure.getStore(mContext)
							+ Base64
									.encodeToString(
											(LibConfigure.getUserId(mContext)
													+ "move" + ((long)(System
													.currentTimeMillis() / 1000)))
													.getBytes(),
											android.util.Base64.DEFAULT);
					Intent intent = new Intent(mContext,
							SmartHtmlActivity.class);
					intent.putExtra("url", urlPath);
					intent.putExtra("title", "每步商城");
					intent.putExtra("tag", 1);
					startActivity(intent);
				
				
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// RESULT_OK is reported to the caller here, and onBackPressed does the same, so
				// both exits look alike to the caller.
				setResult(RESULT_OK);
        		finish();
			}
		});
	}

	@Override
	protected void init() {
		// Value 1 picks one ring background; every other value picks the other.
		if (sex == 1)
		{
			rl_avater.setBackgroundResource(R.drawable.shape_ov_c23);
		}else{
			rl_avater.setBackgroundResource(R.drawable.shape_ov_c21);
		}
		// The avatar is only loaded when a URL exists, with icon_touxiang as the fallback image
		// for the loader.
		if (Validator.isEffective(imgurl))
		{
			ImageAble image = new ImageAble();
			image.setImageUrl(imgurl);
			ImagesNotifyer imgl = new ImagesNotifyer();
			imgl.loadShowImage(mHandler, image, sicv_avatar, R.drawable.icon_touxiang);
		}
		Typeface tp = HardWare.getInstance(mContext).getTypeFace(mContext);

		if (tp != null) {
			tv_reward.setTypeface(tp);
		}

		// The suffix is a space plus three characters, so length - 3 ends both spans just after
		// the space: reward "12" gives "12 奖励金", length 6, spans 0 to 3 make "12 " bold and 3.56
		// times larger, and the last three characters keep the normal style.
		SpannableString spanString = new SpannableString(reward
				+ " 奖励金");
		// 设置不同的字体大小
		RelativeSizeSpan span = new RelativeSizeSpan(3.56f);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0,
				spanString.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		spanString.setSpan(span, 0, spanString.length() - 3,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_reward.setText(spanString);
		tv_nickname.setText(nickname);
	}

	@Override
	protected void onSearchFinised(int dataType, int operateType, Object obj) {

	}

	@Override
	protected boolean closeDialog(Message msg) {

		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {

		return false;
	}

	@Override
	protected void onOtherCallback(int dataType, int operateType, int otherInfo,
			Object obj) {


	}

	@Override
	public void onBackPressed() {
				setResult(RESULT_OK);
			super.onBackPressed();
	}
}
