/*
 * Collects the fields for a new group on one screen, checks them when the title bar's commit
 * action is pressed, and sends a create request with data type 1144 to the application handler.
 * The region, activity area and type come from picker screens launched with request codes 2301,
 * 2315 and 2320. onActivityResult writes each result back into its cell view as display text plus
 * an id key. The region and coordinates are stored as JSON strings, which the commit handler
 * parses back out. The avatar comes from the add-picture fragment added in findViews, and
 * onSearchFinised handles the reply for action 1144.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.library.BaseApplication;
import com.library.city.CitySettingsActivity;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.listener.SmartTextWatcher;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartEditText;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import com.library.communication.MessageConstant;

/**   
 * GroupCreateActivity
 * 创建跑团
 */
public class GroupCreateActivity extends SmartFragmentActivity {

	RelativeLayout rl_avatar;
	SmartImageCircleView sicv_avatar;
	EditText et_name, et_slogan;
	SmartCellSimpleView scsv_type, scsv_area, scsv_activity;
	TextView tv_public, tv_check;
	ImageView iv_first;
	SmartEditText set_intro;
	/**
	 * Created in findViews and given its callback in setListener, so setListener depends on
	 * findViews having run first or it would dereference null.
	 */
	SmartAddPictureFragment mAddpicFragment;
	/**
	 * Last image chosen through the fragment; it stays null until a picture is picked and is sent
	 * as imgkey even when null.
	 */
	ImageAble mAvatar;

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {
		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
		et_name = (EditText) findViewById(R.id.et_name);
		et_slogan = (EditText) findViewById(R.id.et_slogan);
		scsv_type = (SmartCellSimpleView) findViewById(R.id.scsv_type);
		scsv_area = (SmartCellSimpleView) findViewById(R.id.scsv_area);
		scsv_activity = (SmartCellSimpleView) findViewById(R.id.scsv_activity);
		// The activity-area cell can show a long map address, so it is kept to one line and cut at
		// the end.
		scsv_activity.setTextValueSingleLine(TextUtils.TruncateAt.END);
		tv_public = (TextView) findViewById(R.id.tv_public);
		tv_check = (TextView) findViewById(R.id.tv_check);
		iv_first = (ImageView) findViewById(R.id.iv_first);
		// iv_first is the info icon that opens the member-visibility dialog, while the second icon
		// is hidden.
		iv_first.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_second)).setVisibility(View.GONE);
		// Selection state is the form value: the public toggle starts selected, so a new group is
		// public unless the user taps it off, and tv_check starts unselected.
		tv_public.setSelected(true);
		set_intro = (SmartEditText) findViewById(R.id.set_intro);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mAddpicFragment = new SmartAddPictureFragment();
		Bundle args = new Bundle();
		args.putInt("MaxImgWidth", 896);
		mAddpicFragment.setArguments(args);
		ft.add(R.id.fl_add, mAddpicFragment);
		// An exception from commit is only printed, so the screen still opens and later calls
		// still go to mAddpicFragment.
		try {
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected int getLayoutResID() {
		return R.layout.group_create;
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.create_group));
		tb_titlebar.setRightOperation(getString(R.string.commit));
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in this order: name, slogan, region, type, activity area; the
				// first one that fails shows a toast and stops the submit.
				String name = et_name.getText().toString();
				if (!Validator.isEffective(name)) {
					HardWare.ToastShort(mContext, "请输入跑团昵称");
					return;
				}
				String slogan = et_slogan.getText().toString();
				if (!Validator.isEffective(slogan)) {
					HardWare.ToastShort(mContext, "请输入跑团口号");
					return;
				}
				// The id key holds the JSON written by the 2301 branch of onActivityResult, with
				// prid, ctid and diid keys, and it is parsed back here.
				String city = scsv_area.getIdKey();
				// prid\ctid\diid
				if (!Validator.isEffective(city)) {
					HardWare.ToastShort(mContext, "请选择所在地");
					return;
				}
				JSONObject json = JSONObject.parseObject(city);
				String prid = json.getString("prid");
				String ctid = json.getString("ctid");
				String diid = json.getString("diid");

				// The type is checked by its display text, but the value actually sent is its id
				// key (labelids), both set together by the 2320 result.
				if (!Validator.isEffective(scsv_type.getTextValue())) {
					HardWare.ToastShort(mContext, "请选择跑团类型");
					return;
				}
				String areaStr = scsv_activity.getIdKey();
				if (!Validator.isEffective(areaStr)) {
					HardWare.ToastShort(mContext, "请填写活动区域");
					return;
				}
				// Parses the JSON written by the 2315 branch, which always contains numeric lat
				// and lng.
				JSONObject jsonArea = JSONObject.parseObject(areaStr);
				double lat = jsonArea.getDouble("lat");
				double lng = jsonArea.getDouble("lng");

				String intro = set_intro.getText();
				// Both flags are simply the toggles' current selection state.
				boolean ispublic = tv_public.isSelected();
				boolean ischeck = tv_check.isSelected();
				String labelids = scsv_type.getIdKey();
				rungroupCreate(name, slogan, prid, ctid, diid, ispublic,
						ischeck, mAvatar, lat, lng, intro, labelids,
						scsv_activity.getTextValue());
			}
		});

		rl_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAddpicFragment.showSelecetedDialog();
			}
		});
		mAddpicFragment
				.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {

					@Override
					public boolean onAddPicture(ImageAble image, int type) {
						// A null image leaves the current avatar untouched; otherwise the image is
						// kept for submit and shown in the circle view.
						if (null == image) {
							return true;
						}
						mAvatar = image;
						// The icon_touxiang drawable resource is passed along with the image to
						// the loader.
						mImagesNotifyer.loadShowImage(mHandler, image,
								sicv_avatar, R.drawable.icon_touxiang);
						return false;
					}

				});

		et_name.addTextChangedListener(new SmartTextWatcher(mContext, et_name, 18));

		et_slogan.addTextChangedListener(new SmartTextWatcher(mContext, et_slogan, 15));
		scsv_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, GroupTypeChooseListActivity.class);
				// The current type id key is passed as "id"; it is null before the first pick.
				intent.putExtra("id", scsv_type.getIdKey());
				startActivityForResult(intent, 2320);
				
				Map<String,String> hm = new HashMap<String,String>();
				hm.put("by", "创建跑团页选类型");
				// Analytics event recording that the type picker was opened from this create page.
				MobclickAgent.onEventValue(mContext, "g_label_entry", hm, 1);
			}
		});

		scsv_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in_area = new Intent(mContext, CitySettingsActivity.class);
				in_area.putExtra("EndType", 2);
				startActivityForResult(in_area, 2301);
			}
		});

		scsv_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, FindAddressMapActivity.class);
				// When an area was already chosen, the map opens with its coordinates and address;
				// otherwise no extras are sent.
				String areaStr = scsv_activity.getIdKey();
				if (Validator.isEffective(areaStr)) {
					JSONObject jsonArea = JSONObject.parseObject(areaStr);
					intent.putExtra("lat", jsonArea.getDoubleValue("lat"));
					intent.putExtra("lng", jsonArea.getDoubleValue("lng"));
					intent.putExtra("address", scsv_activity.getTextValue());
				}
				startActivityForResult(intent, 2315);
			}
		});
		tv_public.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the selection, and submit reads that selection as the flag.
				tv_public.setSelected(!tv_public.isSelected());
			}
		});
		tv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_check.setSelected(!tv_check.isSelected());
			}
		});
		iv_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Information dialog with only the right button shown, so the user can only
				// dismiss it.
				new SmartDialog2.Builder(mContext).setLeftButtonVisiable(View.GONE).setTitle(getString(R.string.alert))
				.setMessage("若设置成员信息公开，其他非本跑团成员也可以看到成员信息哦").setRightButtonStr(getString(R.string.sure)).build().show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each request code matches the picker launched in setListener; a cancelled result or null
		// intent leaves the cell unchanged.
		if (2301 == requestCode) {
			if (RESULT_OK == resultCode && intent != null) {
				String town = intent.getStringExtra("TotalName");
				scsv_area.setTextValue(town);
				String prid = intent.getStringExtra("prid");
				String ctid = intent.getStringExtra("ctid");
				String diid = intent.getStringExtra("diid");
				JSONObject json = new JSONObject();
				json.put("prid", prid);
				json.put("ctid", ctid);
				json.put("diid", diid);
				// The three ids are stored as one JSON string, e.g.
				// {"prid":"a","ctid":"b","diid":"c"}, which submit parses back into the three
				// values.
				scsv_area.setIdKey(json.toJSONString());
			}
		} else if (2315 == requestCode) {
			if (RESULT_OK == resultCode && intent != null) {
				// Missing extras default to 0, so the id key always holds numeric lat and lng.
				double lat = intent.getDoubleExtra("lat", 0);
				double lng = intent.getDoubleExtra("lng", 0);
				String address = intent.getStringExtra("address");
				scsv_activity.setTextValue(address);
				JSONObject json = new JSONObject();
				json.put("lat", lat);
				json.put("lng", lng);
				scsv_activity.setIdKey(json.toJSONString());
			}
		} else if (2320 == requestCode) {
			if (RESULT_OK == resultCode && intent != null) {
				String id = intent.getStringExtra("id");
				String name = intent.getStringExtra("name");
				// The id key holds the value sent as labelids, and the text holds the name used
				// for the emptiness check.
				scsv_type.setIdKey(id);
				scsv_type.setTextValue(name);
			}
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected void onSearchFinised(int action, int result, Object obj) {
		// 1144 is the DataType that rungroupCreate puts in its request.
		if (1144 == action) {
			GroupInfo json = (GroupInfo) obj;
			String errcode = json.getErrCode();
			// On errcode "200" the new group's gnum is returned to the caller and the screen
			// finishes; the toast below runs in both the success and failure cases.
			if ("200".equals(errcode)) {
				Intent intent = new Intent();
				intent.putExtra("gnum", json.getGnum());
				setResult(RESULT_OK, intent);
				finish();
			}
			HardWare.ToastShort(mContext, json);
		}
	}

	/**
	 * 创建跑团
	 */
	protected void rungroupCreate(String name, String slogan, 
			String prid, String ctid, String diid, 
			boolean ispublic, boolean ischeck, 
			ImageAble imgkey, double lat, double lng, 
			String intro, String labelids, String address) {
		MapCache paramsMap = new MapCache();
		// The MapKey combines this screen's mKey with the 1144 action, and the Callback carries
		// mHandler along with the request.
		paramsMap.put("MapKey", mKey + "@1144");
		paramsMap.put("Callback", mHandler);
		paramsMap.put("DataType", 1144);
		paramsMap.put("name", name);
		paramsMap.put("slogan", slogan);
		paramsMap.put("provinceid", prid);
		paramsMap.put("cityid", ctid);
		paramsMap.put("districtid", diid);
		paramsMap.put("ispublic", ispublic);
		paramsMap.put("ischeck", ischeck);
		paramsMap.put("lat", lat);
		paramsMap.put("lng", lng);
		paramsMap.put("labelids", labelids);
		// The ImageAble object itself is put in the map, not a key string, and it is null when no
		// avatar was chosen.
		paramsMap.put("imgkey", imgkey);
		paramsMap.put("intro", intro);
		paramsMap.put("address", address);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				paramsMap);
	}
}
