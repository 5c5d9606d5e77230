/*
 * Shows a group's profile to a user who is not yet a member and lets them ask to join. init sends
 * a 1143 request for the group number taken from the intent. onSearchFinised fills the views from
 * the reply, centres the non-interactive map on the group's spot and stores the result in
 * mGroupInfo, which the click handlers check before acting. The join button sends a 1145 request,
 * with a typed message when the group requires verification. A successful reply returns RESULT_OK
 * with the group number and closes the screen, while the MapView follows the activity's lifecycle
 * callbacks.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartEditDialog;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;
import com.cyraren.user.UserOtherActivity;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.QRCodeShowActivity;

import java.util.HashMap;
import com.library.communication.MessageConstant;

public class GroupIntroduceActivity extends SmartFragmentActivity {
	RelativeLayout rl_avatar;
	SmartImageCircleView sicv_avatar;
	private SmartImageView siv_level;
	TextView tv_name, tv_area, tv_power, tv_slogan;
	SmartImageView siv_type;
	SmartCellSimpleView scsv_rank, scsv_creator, scsv_cart, scsv_createdate,
			scsv_activity;
	TextView shtv_intro;
	MapView mv_activity;
	Button btn_create_group;

	/**
	 * Map taken from mv_activity in onCreate and used later by onSearchFinised to centre on and
	 * mark the group location.
	 */
	AMap mAmap;

	/**
	 * Group number read from the launch intent; it is sent with the intro, join and QR-card
	 * requests and returned in the result on a successful join.
	 */
	String mGnum;
	/**
	 * Null until a 1143 reply with errCode "200" arrives; while it is null, handlers that need
	 * group details either do nothing or skip those parts.
	 */
	GroupInfo mGroupInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on findViews having already assigned mv_activity; MapView needs onCreate with the
		// saved state before getMap and before the onResume, onPause and onDestroy forwarding
		// below.
		mv_activity.onCreate(savedInstanceState);

		mAmap = mv_activity.getMap();
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		// 去掉地图手势
		mAmap.getUiSettings().setAllGesturesEnabled(false);
		// Zoom 17 is set once here; the camera move in onSearchFinised changes only the centre, so
		// this zoom is kept.
		mAmap.moveCamera(CameraUpdateFactory.zoomTo(17f));
		mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				// Reads back the JSON coordinates stored on scsv_activity by onSearchFinised; if
				// that key does not pass the check, the location screen opens without lat and lng
				// extras.
				String gpsKey = scsv_activity.getIdKey();
				Intent intent = new Intent(mContext, GroupLocationMapActivity.class);
				if (Validator.isEffective(gpsKey)) {
					JSONObject jsoG = JSONObject.parseObject(gpsKey);
					intent.putExtra("lat", jsoG.getDoubleValue("lat"));
					intent.putExtra("lng", jsoG.getDoubleValue("lng"));
				}
				startActivity(intent);
				// The analytics event is logged on every map tap, with the page name as its "by"
				// attribute and a value of 1.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("by", "申请加入页");
				MobclickAgent.onEventValue(mContext, "g_act_address", map, 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so the map resumes with the activity; onPause and onDestroy below forward in
		// the same way.
		mv_activity.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		mv_activity.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mv_activity.onDestroy();

	}
	
	
	@Override
	protected void getIntentData(Intent intent) {
		mGnum = intent.getStringExtra("gnum");
		LogUtil.e("123456", mGnum+"1233");
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.group_introduce;
	}
	@Override
	protected View findViews() {
		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
		siv_level = (SmartImageView) findViewById(R.id.siv_level);
		tv_name = (TextView) findViewById(R.id.tv_name);
		siv_type = (SmartImageView) findViewById(R.id.siv_type);
		tv_power = (TextView) findViewById(R.id.tv_power);
		tv_area = (TextView) findViewById(R.id.tv_area);

		scsv_creator = (SmartCellSimpleView) findViewById(R.id.scsv_creator);
		scsv_rank = (SmartCellSimpleView) findViewById(R.id.scsv_rank);
		scsv_createdate = (SmartCellSimpleView) findViewById(R.id.scsv_createdate);
		scsv_activity = (SmartCellSimpleView) findViewById(R.id.scsv_activity);
		mv_activity = (MapView) findViewById(R.id.mv_activity);
		scsv_cart = (SmartCellSimpleView) findViewById(R.id.scsv_cart);

		shtv_intro = (TextView) findViewById(R.id.shtv_intro);
		tv_slogan = (TextView) findViewById(R.id.tv_slogan);
		btn_create_group = (Button) findViewById(R.id.btn_create_group);
		HardWare.setViewLayoutParams(btn_create_group, 0.618);
		
		return null;
	}

	@Override
	protected void setListener() {
		scsv_creator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps before the intro has loaded are ignored, and the analytics event is skipped
				// too.
				if (mGroupInfo == null) {
					return;
				}
				UserInfo info = mGroupInfo.getCreator();
				if (info != null) {
					Intent intent = new Intent(mContext,
							UserOtherActivity.class);
					intent.putExtra("id", info.getId());
					startActivity(intent);
				}
				// Logged whenever the intro is loaded, even when there is no creator to open.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("by", "跑团申请加入页");
				MobclickAgent.onEventValue(mContext, "u_admin_info", map, 1);
			}
		});
		scsv_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The name comes from tv_name, so before the intro loads it is whatever the layout
				// holds; the share URLs are added only once mGroupInfo is set.
				Intent astCart = new Intent(mContext, QRCodeShowActivity.class);
				astCart.putExtra("gnum", mGnum);
				astCart.putExtra("name", tv_name.getText().toString());
				if (mGroupInfo != null) {
					// Packs the four share links into one JSON string under the keys wxf, wxm, qq
					// and sinawb.
					JSONObject json = new JSONObject();
					json.put("wxf", mGroupInfo.getWxfurl());
					json.put("wxm", mGroupInfo.getWxmurl());
					json.put("qq", mGroupInfo.getQqurl());
					json.put("sinawb", mGroupInfo.getSinawburl());
					astCart.putExtra("urls", json.toJSONString());
					astCart.putExtra("rgqrurl", mGroupInfo.getRgqrurl());
				}
				startActivity(astCart);
			}
		});
		btn_create_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGroupInfo != null) {
					// Groups that need verification first ask for an application message; others
					// are joined at once with an empty message.
					if (mGroupInfo.isVerify()) {
						SmartDialog2.Builder status = new SmartDialog2.Builder(
								mContext);
						status.setTitleVisiable(View.GONE).setMessage(
								"你需要发送验证申请，等待团长通过");
						SmartEditDialog editcodeDlg = new SmartEditDialog(mContext,
								status);
						editcodeDlg.setHint("30字以内");
						editcodeDlg.setOnEditCallback(new SmartEditDialog.OnEditCallback() {
							@Override
							public void onEditFinished(String result) {
								// An entry that fails the check sends nothing and only shows a
								// toast; the dialog hint asks for at most 30 characters.
								if (Validator.isEffective(result)) {
									rungroupJoin(mGnum, GroupListFragment.GroupAction.Join, result);
								} else {
									HardWare.ToastShort(mContext, "请填写验证申请信息");
								}
							}
						});
						editcodeDlg.show();
					} else {
						rungroupJoin(mGnum, GroupListFragment.GroupAction.Join, "");
					}
				}

				// The join analytics event is logged on every tap, even when nothing is sent
				// because the intro has not loaded.
				HashMap<String, String> map = new HashMap<String, String>();
				MobclickAgent.onEventValue(mContext, "g_join", map, 1);

			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.apply_join));
		// This is the only request made when the screen opens, and every view below the title is
		// filled from its reply.
		rungroupIntro(mGnum);
	}

	@Override
	protected void onSearchFinised(int dataType, int result, Object obj) {
		// 1143: group intro, 1145: join group
		if (1143 == dataType) {
			// mGroupInfo is kept only when errCode is "200". Until then the click handlers treat
			// the group as not loaded.
			GroupInfo groupInfo = (GroupInfo) obj;
			if ("200".equals(groupInfo.getErrCode())) {
				mGroupInfo = groupInfo;
				// Role 3 gets the c18 ring behind the avatar; any other role gets the c13 one.
				rl_avatar
						.setBackgroundResource(mGroupInfo.getRole() == 3 ? R.drawable.shape_ov_c18
								: R.drawable.shape_ov_c13);
				mImagesNotifyer.loadShowImage(mHandler, mGroupInfo, sicv_avatar,
						R.drawable.icon_touxiang);
				mImagesNotifyer.loadShowImage(mHandler, mGroupInfo.getLbinfo(), siv_type,
						R.color.color_transparent);
				// The level badge is shown only for level 1.
				siv_level
						.setVisibility(mGroupInfo.getLevel() == 1 ? View.VISIBLE
								: View.GONE);
				tv_name.setText(mGroupInfo.getName());
				tv_power.setText("影响力: " + mGroupInfo.getRgiivalue());

				scsv_rank.setTextValue(mGroupInfo.getRank());
				tv_area.setText(mGroupInfo.getLocation());
				scsv_createdate.setTextValue(mGroupInfo.getCreatedate());
				UserInfo info = mGroupInfo.getCreator();
				if (info != null) {
					scsv_creator.setTextValue(info.getName());
				}
				// Coordinates are kept as JSON on scsv_activity so the map tap handler can read
				// them back, e.g. lat 31.2 and lng 121.5 become {"lat":31.2,"lng":121.5}.
				String gpsData = "";
				JSONObject jsoG = new JSONObject();
				jsoG.put("lat", mGroupInfo.getLat());
				jsoG.put("lng", mGroupInfo.getLng());
				gpsData = jsoG.toJSONString();
				scsv_activity.setIdKey(gpsData);
				LatLng mLatLng = new LatLng(mGroupInfo.getLat(), mGroupInfo.getLng());
				if(mLatLng!=null){
							// Only the centre changes and the zoom from onCreate stays; the anchor
							// 0.5,1 puts the bottom middle of the pin image on the point.
							mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
							mAmap.addMarker(new MarkerOptions().position(mLatLng).draggable(false)
									.visible(true).anchor(0.5f, 1f)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_group_pin)));
				}
				// Intro text containing "</" is rendered as HTML, so "<b>Run</b>" shows bold,
				// while text such as "a < b" is shown as typed.
				shtv_intro.setText(mGroupInfo.getIntro().contains("</") ? Html
						.fromHtml(mGroupInfo.getIntro()) : mGroupInfo.getIntro());
				tv_slogan.setText(mGroupInfo.getSlogan());
				// State 2 disables the button and replaces its label with the applying text, so no
				// further join can be sent from here.
				if (2 == mGroupInfo.getState()) {
					btn_create_group.setEnabled(false);
					btn_create_group.setText(getString(R.string.applying));
				}
			}
		} else if (1145 == dataType) {
			BaseInfo info = (BaseInfo) obj;
			// On success the caller gets RESULT_OK with the group number and this screen closes;
			// the toast built from the reply is shown on success and failure alike.
			if ("200".equals(info.getErrCode())) {
				Intent intent = new Intent();
				intent.putExtra("gnum", mGnum);
				setResult(RESULT_OK, intent);
				finish();
			}
			HardWare.ToastShort(mContext, info);
		}
	}

	/**
	 * Posts the request to the application handler as RequireData. MapKey and DataType route the
	 * reply back to onSearchFinised with 1143.
	 */
	protected void rungroupIntro(String sGnum) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1143");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1143);
		mapCache.put("gnum", sGnum);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);

	}

	/**
	 * Uses the same routing as rungroupIntro but under 1145; action is
	 * GroupListFragment.GroupAction.Join here, and message is the verification text or an empty
	 * string.
	 */
	protected void rungroupJoin(String sGnum, int nAction, String sMessage) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1145");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1145);
		mapCache.put("gnum", sGnum);
		mapCache.put("action", nAction);
		mapCache.put("message", sMessage);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
	/**
	 * Both return true for every message, whereas GroupListFragment returns false from its
	 * versions.
	 */
	@Override
	protected boolean showDialog(Message msg) {return true;}
	@Override
	protected boolean closeDialog(Message msg) {return true;}
	@Override
	protected void onOtherCallback(int dataType, int datatype2, int result,
			Object obj) {}
	
}
