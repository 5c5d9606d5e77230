/*
 * Edits a group's profile screen. It reads the group number and role from the launching intent,
 * and both must be set before init applies role-based locking and requests the current profile
 * (data type 1143). The reply arrives in onSearchFinised, which fills the form and stores the
 * type, area and activity selections as JSON strings in each cell's id key. The pickers (2320,
 * 2301, 2315) overwrite those keys through onActivityResult. Save validates the form, unpacks the
 * keys and sends a 1147 edit request, whose success reply finishes the activity with RESULT_OK.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.BaseApplication;
import com.library.city.CitySettingsActivity;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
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

public class GroupInfoEditActivity extends SmartFragmentActivity
{
	RelativeLayout rl_avatar;// 头像
	SmartImageCircleView sicv_avatar;
	SmartCellSimpleView scsv_type;// 跑团类型
	SmartCellSimpleView scsv_area;// 所在区域
	SmartCellSimpleView scsv_activity;// 活动地点
	TextView tv_public, tv_check;
	private ImageView iv_first;
	EditText et_name, et_slogan;// 跑团昵称 口号
	SmartEditText set_intro;
	SmartAddPictureFragment mAddpicFragment;

	String mGnum;
	/**
	 * Defaults to 3 when the intent has no "role" extra, so a launch without it gets full edit
	 * rights.
	 */
	int mRole;

	GroupInfo mGroupInfo;
	/**
	 * Stays null unless a picture is picked here, so a save without a new avatar passes null as
	 * imgkey.
	 */
	ImageAble mAvatar;

	@Override
	protected void getIntentData(Intent intent)
	{
		mGnum = intent.getStringExtra("gnum");
		mRole = intent.getIntExtra("role", 3);
	}

	@Override
	protected View findViews()
	{
		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
		scsv_type = (SmartCellSimpleView) findViewById(R.id.scsv_type);
		scsv_area = (SmartCellSimpleView) findViewById(R.id.scsv_area);
		scsv_activity = (SmartCellSimpleView) findViewById(R.id.scsv_activity);
		scsv_activity.setTextValueSingleLine(TextUtils.TruncateAt.END);
		tv_public = (TextView) findViewById(R.id.tv_public);
		tv_check = (TextView) findViewById(R.id.tv_check);
		iv_first = (ImageView) findViewById(R.id.iv_first);
		et_name = (EditText) findViewById(R.id.et_name);
		et_slogan = (EditText) findViewById(R.id.et_slogan);
		set_intro = (SmartEditText) findViewById(R.id.set_intro);

		// setListener registers a callback on this fragment, so findViews must run first or
		// mAddpicFragment is still null there.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mAddpicFragment = new SmartAddPictureFragment();
		Bundle b = new Bundle();
		// 512 * 7 / 4 evaluates to 896 with integer arithmetic.
		b.putInt("MaxImgWidth", 512 * 7 / 4);// 头像
		mAddpicFragment.setArguments(b);
		ft.add(R.id.fl_add, mAddpicFragment);
		// If commit throws, only the stack trace is printed and findViews still returns normally.
		try
		{
			ft.commit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void setListener()
	{
		tb_titlebar.setRightOperationClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Checks run in order (name, slogan, type, activity location), and the first
				// failure shows a toast and aborts. The area and intro are not required.
				String name = et_name.getText().toString();
				if (!Validator.isEffective(name))
				{
					HardWare.ToastShort(mContext, "请输入跑团昵称");
					return;
				}
				String slogan = et_slogan.getText().toString();
				if (!Validator.isEffective(slogan))
				{
					HardWare.ToastShort(mContext, "请输入跑团口号");
					return;
				}
				String prid = "";
				String ctid = "";
				String diid = "";
				String id = scsv_area.getIdKey();
				// With no area picked, the three region ids go out as empty strings. A picked area
				// carries the {"prid","ctid","diid"} object built in onActivityResult.
				if (Validator.isEffective(id))
				{
					JSONObject jo = JSONObject.parseObject(id);
					prid = jo.getString("prid");
					ctid = jo.getString("ctid");
					diid = jo.getString("diid");
				}

				if (!Validator.isEffective(scsv_type.getTextValue()))
				{
					HardWare.ToastShort(mContext, "请选择跑团类型");
					return;
				}
				String intro = set_intro.getText();
				// After a load this is a one-element JSON array such as ["7"]; after a pick it is
				// whatever the type chooser returned as "id".
				String labelid = scsv_type.getIdKey();
				// The id key is set from the loaded group (1143) or from the map picker (2315).
				// Without either, nothing is saved.
				JSONObject activity = JSONObject.parseObject(scsv_activity.getIdKey());
				if (null == activity)
				{
					HardWare.ToastShort(mContext, "请填写活动区域");
					return;
				}
				Double lat = activity.getDouble("lat");
				Double lng = activity.getDouble("lng");
				// A selected toggle maps to 1 and an unselected one to 2. For example, public on
				// and check off sends "1" and "2".
				int ispublic = tv_public.isSelected() ? 1 : 2;
				int isverify = tv_check.isSelected() ? 1 : 2;
				// Longitude is passed before latitude to match the parameter order of
				// rungroupInfoEdit.
				rungroupInfoEdit(mGnum, name, slogan, intro, mAvatar, labelid, "" + lng, "" + lat, prid, ctid, diid,
						"" + ispublic, "" + isverify, scsv_activity.getTextValue());
			}

		});
		rl_avatar.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mAddpicFragment.showSelecetedDialog();
			}
		});
		mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished()
		{

			@Override
			public boolean onAddPicture(ImageAble imageinfo, int index)
			{
				// A null image leaves both mAvatar and the shown avatar untouched.
				if (null == imageinfo)
				{
					return true;
				}
				mAvatar = imageinfo;
				mImagesNotifyer.loadShowImage(mHandler, imageinfo, sicv_avatar, R.drawable.icon_touxiang);
				return false;
			}
		});
		et_name.addTextChangedListener(new SmartTextWatcher(mContext, et_name, 18));
		et_slogan.addTextChangedListener(new SmartTextWatcher(mContext, et_slogan, 15));
		scsv_type.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, GroupTypeChooseListActivity.class);
				// Passes the current type id key so the chooser opens with the existing selection.
				intent.putExtra("id", scsv_type.getIdKey());
				startActivityForResult(intent, 2320);

				Map<String, String> map = new HashMap<String, String>();
				map.put("by", "编辑跑团信息页选类型");
				// Counts one type-chooser entry from this screen in the analytics event.
				MobclickAgent.onEventValue(mContext, "g_label_entry", map, 1);
			}
		});

		scsv_area.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				intent.putExtra("EndType", 2);
				startActivityForResult(intent, 2301);
			}
		});

		scsv_activity.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, FindAddressMapActivity.class);
				String id = scsv_activity.getIdKey();
				// The map opens on the stored point and address only if a location exists;
				// otherwise it gets no extras.
				if (Validator.isEffective(id))
				{
					JSONObject jo = JSONObject.parseObject(id);
					intent.putExtra("lat", jo.getDoubleValue("lat"));
					intent.putExtra("lng", jo.getDoubleValue("lng"));
					intent.putExtra("address", scsv_activity.getTextValue());
				}
				startActivityForResult(intent, 2315);
			}
		});

		tv_public.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only the selected state changes here; save reads it back as 1 or 2.
				tv_public.setSelected(!tv_public.isSelected());
			}
		});

		tv_check.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				tv_check.setSelected(!tv_check.isSelected());

			}
		});
		iv_first.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shows an info-only dialog with the left button hidden and the right button used
				// to dismiss.
				new SmartDialog2.Builder(mContext).setLeftButtonVisiable(View.GONE).setTitle(getString(R.string.alert))
						.setMessage("若设置成员信息公开，其他非本跑团成员也可以看到成员信息哦").setRightButtonStr(getString(R.string.sure)).build().show();
			}
		});
	}

	@Override
	protected int getLayoutResID()
	{
		return R.layout.group_infoedit;
	}

	@Override
	protected void init()
	{
		tb_titlebar.setTitle(getString(R.string.edit_group_info));
		tb_titlebar.setRightOperation(getString(R.string.save));
		// Only role 3 can change the avatar, name and slogan.
		rl_avatar.setEnabled(3 == mRole);
		et_name.setEnabled(3 == mRole);
		et_slogan.setEnabled(3 == mRole);

		// Other roles see the form read-only. Pickers and toggles stop reacting to taps, and the
		// name and slogan cannot take focus. The intro stays editable: admins (role 2) are sent
		// here from the intro text to edit it.
		if (mRole != 3)
		{
			scsv_area.setClickable(false);
			scsv_activity.setClickable(false);
			tv_public.setClickable(false);
			tv_check.setClickable(false);
			scsv_type.setClickable(false);
			et_name.setFocusableInTouchMode(false);
			et_slogan.setFocusableInTouchMode(false);
		}
		// Runs after the locking above, so the loaded values fill already-locked fields.
		rungroupIntro(mGnum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch acts only on RESULT_OK with non-null data, so a cancelled picker leaves the
		// cell's text and id key as they were.
		if (2320 == requestCode)
		{
			if (Activity.RESULT_OK == resultCode)
			{
				if (null != data)
				{
					String id = data.getStringExtra("id");
					String name = data.getStringExtra("name");
					scsv_type.setIdKey(id);
					scsv_type.setTextValue(name);
				}
			}
		} else if (2301 == requestCode)
		{
			if (Activity.RESULT_OK == resultCode)
			{
				if (null != data)
				{
					String frompr = data.getStringExtra("TotalName");
					scsv_area.setTextValue(frompr);
					String prid = data.getStringExtra("prid");
					String ctid = data.getStringExtra("ctid");
					String diid = data.getStringExtra("diid");

					// Packs the region ids into the JSON that save parses back from
					// scsv_area.getIdKey().
					JSONObject jo = new JSONObject();
					jo.put("prid", prid);
					jo.put("ctid", ctid);
					jo.put("diid", diid);
					scsv_area.setIdKey(jo.toJSONString());
				}
			}
		} else if (2315 == requestCode)
		{
			if (Activity.RESULT_OK == resultCode)
			{
				if (null != data)
				{
					// A missing coordinate extra reads as 0.
					double lat = data.getDoubleExtra("lat", 0);

					double lng = data.getDoubleExtra("lng", 0);
					String address = data.getStringExtra("address");
					scsv_activity.setTextValue(address);
					JSONObject jo = new JSONObject();
					jo.put("lat", lat);
					jo.put("lng", lng);
					scsv_activity.setIdKey(jo.toJSONString());
				}
			}
		}
	}

	@Override
	protected void onSearchFinised(int hander, int responseCode, Object result)
	{

		// Each branch casts result to the type its request produces. On an error code other than
		// "200" for 1143, the form stays empty.
		if (1143 == hander)// 跑团介绍
		{
			mGroupInfo = (GroupInfo) result;
			if ("200".equals(mGroupInfo.getErrCode()))
			{
				mImagesNotifyer.loadShowImage(mHandler, mGroupInfo, sicv_avatar, R.drawable.icon_touxiang);
				et_name.setText(mGroupInfo.getName());
				CategoryInfo lbinfo = mGroupInfo.getLbinfo();
				if (null != lbinfo)
				{
					// The type id is wrapped in a one-element JSON array, the same form sent as
					// labelids on save.
					JSONArray ja = new JSONArray();
					ja.add(lbinfo.getId());
					scsv_type.setIdKey(ja.toJSONString());
					scsv_type.setTextValue(lbinfo.getName());
				}
				et_slogan.setText(mGroupInfo.getSlogan());
				// An intro containing "</" is taken as HTML and rendered as styled text; otherwise
				// it is shown as plain text.
				set_intro.setText(mGroupInfo.getIntro().contains("</") ? Html.fromHtml(mGroupInfo.getIntro()) : mGroupInfo.getIntro());
				// Only the area's text is set here, not its id key, so saving without picking an
				// area again sends empty region ids.
				scsv_area.setTextValue(mGroupInfo.getLocation());
				scsv_activity.setTextValue(mGroupInfo.getAddress());
				Double lat = mGroupInfo.getLat();
				Double lng = mGroupInfo.getLng();
				JSONObject jo = new JSONObject();
				jo.put("lat", lat);
				jo.put("lng", lng);
				// Rebuilds the activity id key from the loaded coordinates, which is what lets
				// save pass its location check without a new map pick.
				scsv_activity.setIdKey(jo.toJSONString());

				// The toggles are only ever set to selected here, starting from the unselected
				// state of a fresh screen.
				if (mGroupInfo.isPublic())
				{
					tv_public.setSelected(true);
				}
				if (mGroupInfo.isVerify())
				{
					tv_check.setSelected(true);
				}
			}
		} else if (1147 == hander)// 编辑跑团信息
		{
			BaseInfo baseinfo = (BaseInfo) result;
			// The activity closes with RESULT_OK only on "200", but the toast from baseinfo is
			// shown either way.
			if ("200".equals(baseinfo.getErrCode()))
			{
				((Activity) mContext).setResult(Activity.RESULT_OK);
				finish();
			}
			HardWare.ToastShort(mContext, baseinfo);
		} else if (1144 == hander)
		{
			// On success, hands the group number back to the caller in the result intent before
			// finishing.
			GroupInfo groupinfo = (GroupInfo) result;
			if ("200".equals(groupinfo.getErrCode()))
			{
				Intent intent = new Intent();
				intent.putExtra("gnum", groupinfo.getGnum());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			HardWare.ToastShort(mContext, groupinfo);
		}
	}

	@Override
	protected boolean showDialog(Message msg)
	{
		return true;
	}

	@Override
	protected void onOtherCallback(int hander, int msgType, int responseCode, Object result)
	{

	}

	@Override
	protected boolean closeDialog(Message msg)
	{
		return true;
	}

	/** 跑团介绍 **/
	protected void rungroupIntro(String gnum)
	{
		// The MapKey joins mKey and the data type, for example mKey "abc" gives "abc@1143". The
		// DataType matches the code onSearchFinised branches on.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1143);
		map.put("Callback", mHandler);
		map.put("DataType", 1143);
		map.put("gnum", gnum);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	/** 编辑跑团信息 **/
	protected void rungroupInfoEdit(String gnum, String name, String slogan, String intro, ImageAble imgkey,
			String labelids, String longitude, String latitude, String provinceid, String cityid, String districtid,
			String ispublic, String isverify, String address)
	{
		// Every value is sent as a string. The intro goes under the key "info", and imgkey may be
		// null when no new avatar was picked.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1147);
		map.put("Callback", mHandler);
		map.put("DataType", 1147);
		map.put("gnum", gnum);
		map.put("name", name);
		map.put("slogan", slogan);
		map.put("info", intro);
		map.put("imgkey", imgkey);
		map.put("labelids", labelids);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("provinceid", provinceid);
		map.put("cityid", cityid);
		map.put("districtid", districtid);
		map.put("ispublic", ispublic);
		map.put("isverify", isverify);
		map.put("address", address);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

}
