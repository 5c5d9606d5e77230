/*
 * Collects a user's sex, height, weight, birthday, physique and three label toggles, then submits
 * them as request 1101 through the application handler. At start, init asks for the current
 * profile with request 1160, and the 1160 branch of onSearchFinised fills the views from that
 * reply. The wheel dialogs and click handlers then edit the same views and the mHeight and mWeight
 * fields. The commit handler checks the fields in order, builds a string map of parameters and
 * calls userEdit. A 200 reply to 1101 saves height, weight and an informationed flag through
 * LibConfigure, then opens MainActivity and finishes this screen.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.MainActivity;
import com.library.component.SmartDialog;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartWheelDialog;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.cyraren.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InformationEditActivity extends SmartFragmentActivity
{
	/**
	 * Sex options: the click handlers keep one of the pair selected, and commit sends "1" when
	 * tv_male is selected and "2" otherwise.
	 */
	private TextView tv_male;
	private TextView tv_female;
	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_birthday;
	/**
	 * Physique options, kept mutually exclusive by their click handlers; commit maps normal to
	 * "2", bad to "1" and anything else to "3".
	 */
	private TextView tv_good;
	private TextView tv_normal;
	private TextView tv_bad;
	private Button btn_commit;
	/**
	 * Independent toggles whose selected state becomes the numbers 1, 2 and 3 in the labelids JSON
	 * array; at least one must be selected to submit.
	 */
	TextView tv_1;
	TextView tv_2;
	TextView tv_3;
	
	/**
	 * Raw wheel values as strings, set by the dialog callbacks or the 1160 reply; an empty value
	 * or "0" counts as unset, both when seeding the wheel and when validating.
	 */
	private String mHeight;
	private String mWeight;
	
	@Override
	protected int getLayoutResID()
	{
		return R.layout.user_informationedit;
	}

	@Override
	protected void getIntentData(Intent intent)
	{
		
	}

	@Override
	protected View findViews()
	{
		// Defaults before any reply arrives: male, good physique and all three labels selected.
		tv_male = (TextView)findViewById(R.id.tv_male);
		tv_male.setSelected(true);
		tv_female = (TextView)findViewById(R.id.tv_female);
		tv_height = (TextView)findViewById(R.id.tv_height);
		tv_weight = (TextView)findViewById(R.id.tv_weight);
		tv_birthday = (TextView)findViewById(R.id.tv_birthday);
		tv_good = (TextView)findViewById(R.id.tv_good);
		tv_good.setSelected(true);
		tv_normal = (TextView)findViewById(R.id.tv_normal);
		tv_bad = (TextView)findViewById(R.id.tv_bad);
		tv_1 = (TextView)findViewById(R.id.tv_1);
		tv_2 = (TextView)findViewById(R.id.tv_2);
		tv_3 = (TextView)findViewById(R.id.tv_3);
		
		tv_1.setSelected(true);
		tv_2.setSelected(true);
		tv_3.setSelected(true);
		btn_commit = (Button)findViewById(R.id.btn_commit);
		
		Typeface typeface = HardWare.getInstance(mContext)
				.getTypeFace(mContext);
		// The custom typeface, when HardWare provides one, is applied only to the height, weight
		// and birthday fields.
		if(typeface != null)
		{
			tv_height.setTypeface(typeface);
			tv_weight.setTypeface(typeface);
			tv_birthday.setTypeface(typeface);
		}
		
		return null;
	}

	@Override
	protected void setListener()
	{
		tv_male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_female.setSelected(false);
				tv_male.setSelected(true);
				// Stores the fixed label string for this option through LibConfigure at click
				// time; this is separate from the sex value sent on commit.
				LibConfigure.setTeacherSex(mContext, "男教练");
			}
		});

		tv_female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_male.setSelected(false);
				tv_female.setSelected(true);
				LibConfigure.setTeacherSex(mContext, "女教练");
			}
		});
		
		tv_height.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Each click builds a fresh wheel dialog; its callback overwrites mHeight with the
				// picked value and shows it with a cm suffix.
				SmartDialog2.Builder smartDialog = new SmartDialog2.Builder(
						mContext);
				smartDialog.setTitle(getString(R.string.height)+"(cm)");
				SmartWheelDialog smartWheelDialog = new SmartWheelDialog(
						mContext, smartDialog);
				smartWheelDialog
						.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {

							@Override
							public void onDialogCallback(boolean add,
									Object object) {
								mHeight = object + "";
								tv_height.setText(object.toString() + "cm");
								
							}
						});

				smartWheelDialog.show();

				// Initial wheel position is 170 unless mHeight holds a value other than "0", so a
				// stored "175" opens the 0–300 wheel at 175.
				int nType = 170;
				if (Validator.isEffective(mHeight)
						&& !"0".equals(mHeight)
						) {
					nType = DataConverter.parseInt(mHeight);
				}

				smartWheelDialog.initSimple(new int[] { 0, 300 },
						nType,"cm");
			
			}
		});
		tv_weight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				SmartDialog2.Builder smartDialog = new SmartDialog2.Builder(
						mContext);
				smartDialog.setTitle(getString(R.string.weight)+"(kg)");
				SmartWheelDialog smartWheelDialog = new SmartWheelDialog(
						mContext, smartDialog);
				smartWheelDialog
						.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {

							@Override
							public void onDialogCallback(boolean add,
									Object object) {
								mWeight = object + "";
								tv_weight.setText(object.toString() + "kg");
							}
						});
				smartWheelDialog.show();

				// Same rule as height: the wheel starts at 60, or at mWeight when it is set, on a
				// 0–150 range.
				int nType = 60;
				if (Validator.isEffective(mWeight)
						&& !"0".equals(mWeight)
						) {
					nType = DataConverter.parseInt(mWeight);
				}
				
				smartWheelDialog.initSimple(new int[] { 0, 150 },
						nType,"kg");
			}
		});


		tv_birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The current text seeds the picker; with empty text the picker starts at today's
				// date.
				final String tvBirth = tv_birthday.getText().toString();
				Date birth = new Date();
				if (Validator.isEffective(tvBirth)) {
					birth = VeDate.strToDate(tvBirth);
				}

				SmartDialog2.Builder smartDialog = new SmartDialog2.Builder(mContext);
				smartDialog.setTitle(getString(R.string.birthday));
				SmartWheelDialog smartWheelDialog = new SmartWheelDialog(mContext,
						smartDialog);
				smartWheelDialog
						.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
							@Override
							public void onDialogCallback(boolean add,Object object)
							{
								// The callback expects a Date and writes it back in the getDay
								// format, which the next opening splits again.
								Date date = (Date)object;
								tv_birthday.setText(VeDate.getDay(date));

							}
						});
				smartWheelDialog.show();
				// Relies on VeDate.getDay giving year, month and day separated by '-', so
				// "1990-05-12" yields 1990, 5 and 12.
				String[] vDate = VeDate.getDay(birth).split("-");
				int year = DataConverter.parseInt(vDate[0]);
				int month = DataConverter.parseInt(vDate[1]);
				int day = DataConverter.parseInt(vDate[2]);
				
				smartWheelDialog.initDateTimePicker(year, month, day, -1, -1);
		
			}
		});
	
		tv_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				tv_bad.setSelected(false);
				tv_normal.setSelected(false);
				tv_good.setSelected(true);
			}
		});
		
		tv_normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				tv_good.setSelected(false);
				tv_bad.setSelected(false);
				tv_normal.setSelected(true);
			}
		});
		
		tv_bad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				tv_good.setSelected(false);
				tv_normal.setSelected(false);
				tv_bad.setSelected(true);
			}
		});
		
		tv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Each label toggles on its own; no other label is touched.
				tv_1.setSelected(!tv_1.isSelected());
			}
		});
		tv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				tv_2.setSelected(!tv_2.isSelected());
			}
		});
		tv_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				tv_3.setSelected(!tv_3.isSelected());
			}
		});
		
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Map<String, String> mapParams = new HashMap<String, String>();
				// The name comes from the stored nickname, not from any field on this screen.
				mapParams.put("name", LibConfigure.getUserNickName(mContext));
				String chooseFirstPlease = getString(R.string.choose_first_please);
				// Checks run in the order height, weight, birthday, labels; the first failure
				// shows a toast naming that item and nothing is sent.
				if(!Validator.isEffective(mHeight) || "0".equals(mHeight)){
					HardWare.ToastShort(mContext, chooseFirstPlease + getString(R.string.height));
					return;
				}else if(!Validator.isEffective(mWeight) || "0".equals(mWeight)){
					HardWare.ToastShort(mContext, chooseFirstPlease + getString(R.string.weight));
					return;
				}else if(!Validator.isEffective(tv_birthday.getText().toString())){
					HardWare.ToastShort(mContext, chooseFirstPlease + getString(R.string.birthday));
					return;
				}
				
				// For example, with tv_1 and tv_3 selected, labelids becomes "[1,3]".
				JSONArray array = new JSONArray();
				if (tv_1.isSelected()) {
					array.add(1);
				}
				if (tv_2.isSelected()) {
					array.add(2);
				}
				if (tv_3.isSelected()) {
					array.add(3);
				}
				
				if(array.size() <= 0){
					HardWare.ToastShort(mContext, chooseFirstPlease + getString(R.string.favorite));
					return;
				}
				
				mapParams.put("sex", tv_male.isSelected() ? "1" : "2");
				mapParams.put("weight", mWeight);
				mapParams.put("height", mHeight);
				mapParams.put("birth", tv_birthday.getText().toString());
				// Good is the fallback: if normal and bad are both unselected the value is "3".
				mapParams.put(
						"physique",
						(tv_normal.isSelected() ? "2" : (tv_bad
								.isSelected() ? "1" : "3")));
				mapParams.put("labelids", array.toJSONString());
				// The stored head image URL is passed as the image argument of userEdit, set with
				// the arguments 2001 and true.
				ImageAble imageAble = new ImageAble();
				imageAble.setImageUrl(
						LibConfigure.getUserHeadImageUrl(mContext), 2001,
						true);
				userEdit(mapParams, imageAble);
		
			}

		});

	}

	@Override
	protected void onOtherCallback(int arg1, int arg2, int arg3, Object obj)
	{
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2301 with RESULT_OK and a non-null Intent reaches the TotalName read.
		switch (requestCode) {
		case 2301:
			if (Activity.RESULT_OK == resultCode) {
				if (data == null) {
					break;
				}
				String TotalName = data.getStringExtra("TotalName");

			}
			break;

		default:
			break;
		}
	}
 /**
  * Back presses are ignored because super is not called.
  */
 @Override
public void onBackPressed() {
	//禁止返回
}
	@Override
	protected void init()
	{
		// The title bar's left operation is hidden as well, and the profile request is sent at
		// start so existing values prefill the form.
		tb_titlebar.setLeftOperationVisible(View.GONE);
		tb_titlebar.setTitle(getString(R.string.input_your_information));
		
		userInfo();
	}
	@Override
	protected void onSearchFinised(int dataType, int arg1, Object object) {
		switch (dataType) {
		case 1101: {

			BaseInfo baseInfo = (BaseInfo) object;
			String code = baseInfo.getErrCode();

			// On code 200 the submitted height and weight are cached and the informationed flag is
			// set before moving to MainActivity; the toast with baseInfo shows for every reply,
			// success or not.
			if ("200".equals(code)) {
				LibConfigure.setUserWeight(mContext, mWeight);
				LibConfigure.setUserHeight(mContext, mHeight);
				LibConfigure.setInformationed(mContext, true);
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			}
			HardWare.ToastShort(mContext, baseInfo);

		}
			break;
		case 1160:
		{
			UserInfo userInfo = (UserInfo)object;
			String code = userInfo.getErrCode();
			
			if("200".equals(code))
			{
				int sex = userInfo.getSex();
				// Sex 0 is treated like 1, so an unset sex shows as male; any value other than 0,
				// 1 or 2 leaves both options unselected.
				tv_male.setSelected(sex == 1 || sex == 0);
				tv_female.setSelected(sex == 2);
				
				mHeight = userInfo.getHeight();
				mWeight = userInfo.getWeight();
				
				tv_height.setText(mHeight + "cm");
				tv_weight.setText(mWeight + "kg");
				tv_birthday.setText(userInfo.getBirth());
				
				int physique = userInfo.getPhysique();

				// A physique outside 1–3 clears all three options, and commit then falls back to
				// "3".
				tv_good.setSelected(physique == 3);
				tv_normal.setSelected(physique == 2);
				tv_bad.setSelected(physique == 1);
				
				String sLabel = userInfo.getLabelids();
				// Labels are matched as the strings "1" to "3"; an empty array or any exception
				// while parsing leaves the selections as they were.
				try {
					JSONArray array = JSONArray.parseArray(sLabel);
					if (array.size() > 0) {
						tv_1.setSelected(array.contains("1"));
						tv_2.setSelected(array.contains("2"));
						tv_3.setSelected(array.contains("3"));
					}
				} catch (Exception e) {
				}
			}
		}break;
		}
	
	}

	/**
	 * Queues request 1101 on the application handler as RequireData. The reply comes back through
	 * mHandler to onSearchFinised with the same data type.
	 */
	protected void userEdit(Map<String, String> mapParams, ImageAble mCoverImage) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1101);
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1101);
		mapCache.put("args", mapParams);
		// The ImageAble built in the commit handler travels in the request under imgkey, next to
		// the parameter map under args.
		mapCache.put("imgkey", mCoverImage);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}
	
	/**
	 * Sends request 1160 with no arguments; the 1160 branch of onSearchFinised applies the reply
	 * to the views.
	 */
	protected void userInfo() {
		// 加载用户信息
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1160);
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1160);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	/**
	 * Both dialog hooks return true for every message.
	 */
	@Override
	protected boolean showDialog(Message msg)
	{
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg)
	{
		return true;
	}

}
