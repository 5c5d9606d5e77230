/*
 * Shows one running group's profile, or its management page, chosen by the "type" extra, and sends
 * every change the user makes back as a request. Each rungroup* helper posts a MapCache to the
 * application handler, and each reply comes back to onSearchFinised, keyed by the same DataType
 * number. mGroupInfo holds the last successful detail reply (1143); most click handlers do nothing
 * until it is set. Child screens opened with request code 2305 cause a reload of the detail when
 * they return. The map location picked under request code 2315 is sent as an info edit (1147),
 * whose success also triggers a reload.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartEditDialog;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.datacenter.DataProvider;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.info.ClockSheetInfo;
import com.library.info.UserInfo;
import com.library.listener.OnClickListener;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;
import com.cyraren.group.info.GroupMainInfo;
import com.cyraren.marktest.MackTestProjectListActivity;
import com.cyraren.user.UserMainActivity;
import com.cyraren.user.UserOtherActivity;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.QRCodeShowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import com.library.communication.MessageConstant;

public class GroupDetailActivity extends SmartFragmentActivity {
	/**
	 * 模块开关功能
	 */
	public interface ModulesSwitch {
		/**
		 * Sent as the "modules" value of rungroupEditOption; tv_public uses Public and tv_check
		 * uses Check.
		 */
		int Public = 1; // 公开成员信息
		int Check = 2;// 参与活动验证
	}

	/**
	 * 开关状态
	 */
	public interface OptionState {
		/**
		 * Sent as the "option" value: a selected toggle sends Open and an unselected one sends
		 * Close.
		 */
		int Open = 1;
		int Close = 2;
	}

	RelativeLayout rl_avatar; // 头像名称布局
	RelativeLayout re_line;
	SmartImageCircleView sicv_avatar;// 头像
	private SmartImageView siv_level;
	TextView tv_name; // 名称
	SmartImageView siv_type;// 跑团类型
	TextView tv_power; // 影响力
	TextView tv_area; // 地区
	TextView tv_know; // 排名认识
	LinearLayout ll_slogan; // 口号布局
	TextView tv_slogan;// 口号
	LinearLayout ll_intro;// 简介布局
	TextView tv_intro;// 简介
	SmartCellSimpleView scsv_point;// 积分制
	LinearLayout ll_cart; // 二维码布局
	TextView tv_cart; // 二维码
	LinearLayout ll_friend; // 邀请好友
	LinearLayout ll_map; // 地图布局
	SmartCellSimpleView scsv_creator;// 创建者
	SmartCellSimpleView scsv_rank; // 排名
	SmartCellSimpleView scsv_activity;// 活动地点
	SmartCellSimpleView scsv_manage_activity;// 活动管理
	SmartCellSimpleView scsv_nickname;// 群昵称
	SmartCellSimpleView scsv_know;// 排名认识
	SmartCellSimpleView scsv_gradetest;// 成绩测试
	SmartCellSimpleView scsv_settarget;// 设置目标跑量
	SmartCellSimpleView scsv_upload;// 上传活动
	SmartCellSimpleView scsv_notify;// 公告通知
	SmartCellSimpleView scsv_member;// 成员数
	SmartCellSimpleView scsv_member2;// 成员管理
	TextView tv_line; // 分割线
	SmartCellSimpleView scsv_score; // 活动评分
	LinearLayout ll_opt;// 管理布局
	TextView tv_public;// 成员公开
	ImageView iv_first; // 第一标志
	ImageView iv_tips; // 提示
	TextView tv_check; // 活动验证
	MapView mv_activity; // 地图
	LinearLayout ll_group_clock; // 打卡团设置
	/**
	 * Taken from mv_activity in onCreate. The 1143 reply moves its camera and redraws the marker,
	 * so it must be set before that reply arrives.
	 */
	AMap mAmap; // 地图
	TextView tv_clock; // 开通打卡团

	/**
	 * Null until the first 1143 reply and replaced by each later one. It is set even when that
	 * reply's errCode is not "200", so handlers that need a good detail also check getErrCode.
	 */
	GroupInfo mGroupInfo;// 跑团信息
	Button btn_exit; // 退出

	String mGnum; // 跑团号
	/**
	 * Any value other than GroupMainInfo.FunctionJumpId.Manage gets the public detail layout in
	 * init. OnMemberClick tests for RunningDetail instead, so a third value would get the detail
	 * layout but the management member list.
	 */
	int mType; // 页面类型
	/**
	 * Set when a nickname edit is sent, and written into scsv_nickname only when the 1252 reply
	 * succeeds.
	 */
	String newNickName; // 跑团新昵称
	/**
	 * Read from the "hasTop" extra and passed unchanged to the activity list and publish screens.
	 */
	boolean mHasTop; // 是否含有置顶列表
	/**
	 * Filled by each 1297 reply, which is requested on every onResume. It stays null until the
	 * first reply, and the set-target click does nothing while it is null.
	 */
	private ClockSheetInfo sheet; // 打卡团目标信息

	@Override
	protected View findViews() {
		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		re_line = (RelativeLayout) findViewById(R.id.re_line);

		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar); // 头像
		siv_level = (SmartImageView) findViewById(R.id.siv_level); // 图标
		tv_name = (TextView) findViewById(R.id.tv_name); // 名称
		siv_type = (SmartImageView) findViewById(R.id.siv_type); // 类型
		tv_power = (TextView) findViewById(R.id.tv_power); // 影响力
		tv_area = (TextView) findViewById(R.id.tv_area); // 地区

		tv_know = (TextView) findViewById(R.id.tv_know); // 排名认识

		ll_intro = (LinearLayout) findViewById(R.id.ll_intro);
		tv_intro = (TextView) findViewById(R.id.tv_intro); // 简介
		scsv_point = (SmartCellSimpleView) findViewById(R.id.scsv_point); // 积分制

		ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
		tv_cart = (TextView) findViewById(R.id.tv_cart); // 二维码

		ll_friend = (LinearLayout) findViewById(R.id.ll_friend); // 邀请好友
		ll_map = (LinearLayout) findViewById(R.id.ll_map); // 地图

		scsv_creator = (SmartCellSimpleView) findViewById(R.id.scsv_creator); // 创建者
		scsv_rank = (SmartCellSimpleView) findViewById(R.id.scsv_rank); // 排名
		scsv_activity = (SmartCellSimpleView) findViewById(R.id.scsv_activity);
		scsv_manage_activity = (SmartCellSimpleView) findViewById(R.id.scsv_manage_activity);// 活动管理
		scsv_know = (SmartCellSimpleView) findViewById(R.id.scsv_know);
		scsv_settarget = (SmartCellSimpleView) findViewById(R.id.scsv_settarget);
		scsv_gradetest = (SmartCellSimpleView) findViewById(R.id.scsv_gradetest);
		ll_slogan = (LinearLayout) findViewById(R.id.ll_slogan);
		ll_group_clock = (LinearLayout) findViewById(R.id.ll_group_clock); // 是否打卡团

		tv_slogan = (TextView) findViewById(R.id.tv_slogan); // 口号
		tv_line = (TextView) findViewById(R.id.tv_line);
		mv_activity = (MapView) findViewById(R.id.mv_activity);

		scsv_upload = (SmartCellSimpleView) findViewById(R.id.scsv_upload);
		scsv_notify = (SmartCellSimpleView) findViewById(R.id.scsv_notify);
		scsv_member = (SmartCellSimpleView) findViewById(R.id.scsv_member);
		scsv_member2 = (SmartCellSimpleView) findViewById(R.id.scsv_member2);
		scsv_score = (SmartCellSimpleView) findViewById(R.id.scsv_score);

		ll_opt = (LinearLayout) findViewById(R.id.ll_opt);
		tv_public = (TextView) findViewById(R.id.tv_public);
		iv_first = (ImageView) findViewById(R.id.iv_first);

		iv_tips = (ImageView) findViewById(R.id.iv_tips);
		// iv_first is made visible here in both page modes; init does not change it.
		iv_first.setVisibility(View.VISIBLE);
		tv_check = (TextView) findViewById(R.id.tv_check);
		tv_clock = (TextView) findViewById(R.id.tv_clock); // 开通打卡团

		btn_exit = (Button) findViewById(R.id.btn_exit); // 退出

		scsv_nickname = (SmartCellSimpleView) findViewById(R.id.scsv_nickname);
		// The layout itself comes from getLayoutResID.
		return null;
	}

	@Override
	protected void init() {
		// The detail branch shows the public sections and hides scsv_settarget; only a 1294 reply
		// can show it again. The manage branch shows the admin cells and asks for the clock-group
		// state without changing it.
		if (GroupMainInfo.FunctionJumpId.Manage != mType) {
			tb_titlebar.setTitle(getString(R.string.running_group_detail));
			ll_slogan.setVisibility(View.VISIBLE); // 口号显示
			scsv_rank.setVisibility(View.VISIBLE); // 排名
			scsv_creator.setVisibility(View.VISIBLE); // 创始人
			scsv_member.setVisibility(View.VISIBLE); // 成员数
			ll_intro.setVisibility(View.VISIBLE); // 简介
			ll_cart.setVisibility(View.VISIBLE); // 二维码
			ll_map.setVisibility(View.VISIBLE); // 地图
			ll_friend.setVisibility(View.VISIBLE); // 邀请好友
			btn_exit.setVisibility(View.VISIBLE); // 退出

			scsv_settarget.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
			scsv_nickname.setVisibility(View.VISIBLE);
		} else {
			tb_titlebar.setTitle(getString(R.string.rungroup_manager));
			scsv_upload.setVisibility(View.VISIBLE);// 发布活动
			scsv_manage_activity.setVisibility(View.VISIBLE);// 活动管理
			scsv_member2.setVisibility(View.VISIBLE);// 成员管理
			scsv_know.setVisibility(View.VISIBLE);// 排名认识
			scsv_gradetest.setVisibility(View.VISIBLE);// 成绩测试
			ll_group_clock.setVisibility(View.VISIBLE); // 是否打卡团
			re_line.setVisibility(View.GONE);

			// false sends isedit "2", which only reads the state. tv_clock sends "1" to open it.
			// Both replies arrive as type 1294.
			rungroupClockOpt(mGnum, false); // 判断开通打卡团
		}
		// The detail is loaded in both modes; the 1143 reply fills the header, map and toggles.
		rungroupIntro(mGnum);
	}

	@Override
	protected void setListener() {
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {// 左边返回
			@Override
			public void onClick(View v) {
				// The title-bar back and the hardware back key both finish with RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

		sicv_avatar.setOnClickListener(listener_sicv_avatar);
		tv_name.setOnClickListener(listener_sicv_avatar);
		// 跑团
		scsv_creator.setOnClickListener(new View.OnClickListener() {// 创始人
			@Override
			public void onClick(View v) {
				if (null != mGroupInfo) {
					UserInfo user = mGroupInfo.getCreator();
					if (null != user) {
						Intent intent;
						// The creator opens the caller's own profile screen when its id matches
						// the logged-in user id; anyone else opens the other-user screen with an
						// "id" extra.
						if (user.getId().equals(
								LibConfigure.getUserId(mContext))) {
							intent = new Intent(mContext, UserMainActivity.class);
						} else {
							intent = new Intent(mContext, UserOtherActivity.class);
							intent.putExtra("id", user.getId());
						}
						startActivity(intent);
					}
					// This event is logged whenever mGroupInfo is loaded, even when the group has
					// no creator and nothing was opened.
					Map<String, String> map = new HashMap<String, String>();
					map.put("by", "跑团资料页");
					MobclickAgent.onEventValue(mContext, "u_admin_info", map, 1);
				}
			}
		});

		// 管理
		scsv_manage_activity.setOnClickListener(new View.OnClickListener() {// 活动管理
			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext, "跑团管理-活动管理", "group_manager");
				Intent intent = new Intent(mContext, GroupActivityListActivity.class);
				intent.putExtra("gnum", mGnum);
				if (null != mGroupInfo) {
					intent.putExtra("name", mGroupInfo.getName());
				}
				intent.putExtra("hasTop", mHasTop);
				// Request code 2305 makes onActivityResult reload the detail and set RESULT_OK
				// when this screen returns.
				startActivityForResult(intent, 2305);
			}
		});

		// tv_know and scsv_know open the same management-rule page and log the same "g_rank"
		// event.
		tv_know.setOnClickListener(new View.OnClickListener() {// 积分认识
			@Override
			public void onClick(View v) {
				if (null != mGroupInfo) {
					Intent intent = new Intent(mContext, SmartHtmlActivity.class);
					intent.putExtra("title", getString(R.string.rungroup_manager_know));
					intent.putExtra("url", mGroupInfo.getManagementrule());
					startActivity(intent);

					HashMap<String, String> map = new HashMap<String, String>();
					MobclickAgent.onEventValue(mContext, "g_rank",
							map, 1);
				}
			}
		});

		scsv_know.setOnClickListener(new View.OnClickListener() {// 积分认识
			@Override
			public void onClick(View v) {
				if (null != mGroupInfo) {
					Intent intent = new Intent(mContext, SmartHtmlActivity.class);
					intent.putExtra("title", getString(R.string.rungroup_manager_know));
					intent.putExtra("url", mGroupInfo.getManagementrule());
					startActivity(intent);

					HashMap<String, String> map = new HashMap<String, String>();
					MobclickAgent.onEventValue(mContext, "g_rank",
							map, 1);
				}
			}
		});

		scsv_point.setOnClickListener(new View.OnClickListener() {// 积分制
			@Override
			public void onClick(View v) {
				if (null != mGroupInfo) {
					Intent intent = new Intent(mContext, SmartHtmlActivity.class);
					intent.putExtra("title", getString(R.string.point_manage_rule));
					intent.putExtra("url", mGroupInfo.getPointrule());
					startActivity(intent);
				}
			}
		});

		ll_cart.setOnClickListener(new View.OnClickListener() {// 二维码名片
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QRCodeShowActivity.class);
				intent.putExtra("gnum", mGnum);
				// The name comes from tv_name, so it is whatever the last successful detail reply
				// wrote there.
				intent.putExtra("name", tv_name.getText().toString());
				if (null != mGroupInfo) {
					// The share URLs are sent only once the detail is loaded, as one JSON string
					// with keys wxf, wxm, qq and sinawb; the same keys are built for the invite
					// dialog below.
					JSONObject urls = new JSONObject();
					urls.put("wxf", mGroupInfo.getWxfurl());
					urls.put("wxm", mGroupInfo.getWxmurl());
					urls.put("qq", mGroupInfo.getQqurl());
					urls.put("sinawb", mGroupInfo.getSinawburl());
					intent.putExtra("urls", urls.toJSONString());
					intent.putExtra("rgqrurl", mGroupInfo.getRgqrurl());
				}
				startActivity(intent);
			}
		});

		scsv_upload.setOnClickListener(new View.OnClickListener() {// 发布活动
			@Override
			public void onClick(View v) {
				if (null == mGroupInfo) {
					return;
				}
				UmengHelper.uMengCollection(mContext, "跑团管理-发布活动", "group_manager");
				Intent intent = new Intent(mContext,
						GroupActivityPublishActivity.class);
				intent.putExtra("gnum", mGnum);
				intent.putExtra("name", mGroupInfo.getName());
				// type 1 is passed to the publish screen along with the group's activity rule.
				intent.putExtra("type", 1);
				intent.putExtra("activityrule", mGroupInfo.getActivityrule());
				intent.putExtra("hasTop", mHasTop);
				startActivityForResult(intent, 2305);
			}
		});

		scsv_notify.setOnClickListener(new View.OnClickListener() {// 发布公告
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupNoticeListActivity.class);
				intent.putExtra("gnum", mGnum);
				intent.putExtra("canAdd", true);
				intent.putExtra("position", GroupNoticeListActivity.NoticePosition.Manager);
				startActivity(intent);
			}
		});

		// One listener serves both member cells. OnMemberClick picks the plain member list or the
		// management list from mType.
		OnMemberClick click = new OnMemberClick();
		scsv_member.setOnClickListener(click);
		scsv_member2.setOnClickListener(click);

		scsv_score.setOnClickListener(new View.OnClickListener() { // 活动评分
					@Override
					public void onClick(View v) {
						if (null != mGroupInfo) {
							Intent intent = new Intent(mContext, SmartHtmlActivity.class);
							intent.putExtra("title", getString(R.string.input_score));
							intent.putExtra("url", mGroupInfo.getScoreurl());
							startActivity(intent);
						}
					}
				});

		/**
		 * 成员信息公开
		 */
		tv_public.setOnClickListener(new View.OnClickListener() { // 成员信息公开
					@Override
					public void onClick(View v) {
						// The selection is flipped before the request is sent, so the view shows
						// the new state right away. For example, unselected becomes selected,
						// which sends Open.
						tv_public.setSelected(!tv_public.isSelected());
						rungroupEditOption(mGnum, ModulesSwitch.Public, tv_public
								.isSelected() ? OptionState.Open
								: OptionState.Close);
					}
				});

		/**
		 * 活动验证
		 */
		tv_check.setOnClickListener(new View.OnClickListener() { // 活动验证
					@Override
					public void onClick(View v) {
						tv_check.setSelected(!tv_check.isSelected());
						// The negated test gives the same mapping as tv_public: selected sends
						// Open and unselected sends Close.
						rungroupEditOption(mGnum, ModulesSwitch.Check,
								!tv_check.isSelected() ? OptionState.Close
										: OptionState.Open);
					}
				});

		iv_first.setOnClickListener(new View.OnClickListener() { // 成员信息提示
					@Override
					public void onClick(View v) {
						new SmartDialog2.Builder(mContext).setLeftButtonVisiable(
								View.GONE).setTitle(getString(R.string.alert))
								.setMessage("若设置成员信息公开，其他非本跑团成员也可以看到成员信息哦")
								.setRightButtonStr(
										getString(R.string.sure))
								.build().show();
					}
				});

		ll_friend.setOnClickListener(new View.OnClickListener() { // 邀请加入
					@Override
					public void onClick(View v) {
						if (null != mGroupInfo) {
							JSONObject urls = new JSONObject();
							urls.put("wxf", mGroupInfo.getWxfurl());
							urls.put("wxm", mGroupInfo.getWxmurl());
							urls.put("qq", mGroupInfo.getQqurl());
							urls.put("sinawb", mGroupInfo.getSinawburl());
							final SmartShareDialog dialog = new SmartShareDialog(
									mContext, mHandler, mImagesNotifyer,
									urls.toJSONString());
							dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
								@Override
								public void onShareCommit(int position,
										CategoryInfo item) {
									// The chosen item's id becomes the share platform and its
									// value becomes the shared URL. The user has to pick a
									// platform before showShare runs.
									showShare(item.getId(), false,
											item.getValue()); // 分享界面展示
									dialog.dismiss();
								}
							});
							dialog.show();

							Map<String, String> map = new HashMap<String, String>();
							map.put("where", "邀请好友入团");
							MobclickAgent.onEventValue(mContext, "s_btn", map, 1);
						}
					}
				});

		btn_exit.setOnClickListener(new View.OnClickListener() { // 跑团退出
					@Override
					public void onClick(View v) {
						// Exiting is offered only after a successful detail reply. Role 3 gets the
						// dissolve prompt and any other role the leave-and-delete prompt.
						if (null != mGroupInfo
								&& "200".equals(mGroupInfo
										.getErrCode())) {
							String hint;
							if (3 == mGroupInfo
									.getRole()) {
								hint = "确定解散跑团？";
							} else {
								hint = "确定退出并删除跑团？";
							}

							new SmartDialog2.Builder(mContext).setTitle(
									getString(R.string.alert)).setMessage(hint)
									.setLeftButtonStr(
											getString(R.string.cancel))
									.setRightButtonStr(
											getString(R.string.sure))
									.setRightClick(new OnClickListener() {
										@Override
										public boolean onClick(View view) {
											// The result arrives as type 1145. On errCode "200"
											// the screen finishes; on "211" the member management
											// list opens instead.
											rungroupJoin(mGnum, GroupListFragment.GroupAction.Exit);

											HashMap<String, String> map = new HashMap<String, String>();
											MobclickAgent.onEventValue(mContext, "g_exit_group",
													map, 1);
											return true;
										}
									}).build().show();
						}
					}
				});

		iv_tips.setOnClickListener(new View.OnClickListener() { // 打卡团提示
					@Override
					public void onClick(View v) {
						new SmartDialog2.Builder(mContext).setTitle(
								getString(R.string.prompt)).setMessage(
								"打卡团是指日常主要为打卡管理的跑团，当设定为打卡团后，管理人员可对跑团成员进行周/月目标跑量设定及管理")
								.setRightButtonStr(
										getString(R.string.sure))
								.setRightClick(new OnClickListener() {
									@Override
									public boolean onClick(View view) {
										return true;
									}
								}).build().show();
					}
				});

		scsv_gradetest.setOnClickListener(new View.OnClickListener() { // 成绩测试
					@Override
					public void onClick(View v) {
						UmengHelper.uMengCollection(mContext, "跑团管理-成绩测试",
								"group_manager");
						Intent intent = new Intent(mContext,
								MackTestProjectListActivity.class);
						intent.putExtra("gnum", mGnum);
						startActivityForResult(intent,
								2305);
					}
				});

		/**
		 * 设置目标跑量
		 */
		scsv_settarget.setOnClickListener(new View.OnClickListener() { // 设置目标跑量
					@Override
					public void onClick(View v) {
						/**
						 * 判断是新建还是编辑
						 */
						if (null == sheet) {
							return;
						}
						// A sheet with data opens the target list, which reloads this screen on
						// return. A sheet without data opens the add screen as a new entry (isedit
						// false, groupsize 0) without waiting for a result.
						if (null != sheet.getDatas()) {
							Intent intent = new Intent(mContext,
									GroupTargetRunActivity.class);
							intent.putExtra("gnum", mGnum);
							startActivityForResult(intent,
									2305);
						} else {
							Intent intent = new Intent(mContext,
									GroupAddRunSetActivity.class);
							intent.putExtra("gnum", mGnum);
							intent.putExtra("isedit", false); // 是否编辑
							intent.putExtra("isfromgroup", true);
							intent.putExtra("groupsize", 0);
							startActivity(intent);
						}
					}
				});

		tv_clock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 团设置打卡团
				rungroupClockOpt(mGnum, true);
			}
		});

		scsv_rank.setOnClickListener(new View.OnClickListener() { // 排名
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								GroupRankListActivity.class);
						intent.putExtra("gnum", mGnum);
						startActivity(intent);
					}
				});

		scsv_nickname.setOnClickListener(new View.OnClickListener() { // 设置昵称

			@Override
			public void onClick(View view) {
				SmartDialog2.Builder builder = new SmartDialog2.Builder(
						mContext);
				builder.setTitleVisiable(View.GONE).setMessage(
						"设置群昵称后，此昵称只会在此群内显示");
				SmartEditDialog dialog = new SmartEditDialog(mContext, builder);
				dialog.setHint("30字以内");
				dialog.setOnEditCallback(new SmartEditDialog.OnEditCallback() {

					@Override
					public void onEditFinished(String content) {
						// The request is sent before newNickName is stored. The reply comes back
						// later through mHandler, and on success it shows newNickName.
						rungroupEditnickname(mGnum, content);
						newNickName = content;
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Shared by the avatar and the name. It acts only after a successful detail reply whose
	 * isEditintro is true, and it passes the role to the edit screen.
	 */
	View.OnClickListener listener_sicv_avatar = new View.OnClickListener() {// 头像
		@Override
		public void onClick(View v) {
			if (null != mGroupInfo
					&& "200".equals(mGroupInfo
							.getErrCode())) {
				int role = mGroupInfo.getRole();
				if (mGroupInfo.isEditintro()) {
					Intent intent = new Intent(mContext,
							GroupInfoEditActivity.class);
					intent.putExtra("gnum", mGroupInfo.getGnum());
					intent.putExtra("role", role);
					startActivityForResult(intent, 2305);
				}
			}
		}
	};

	@Override
	protected int getLayoutResID() {
		return R.layout.group_detail; // 布局id
	}

	@Override
	protected void getIntentData(Intent intent) {// 获取数据
		// Without extras this gives a RunningDetail page, a null group number and hasTop false.
		mType = intent.getIntExtra("type", GroupMainInfo.FunctionJumpId.RunningDetail);
		mGnum = intent.getStringExtra("gnum");
		mHasTop = intent.getBooleanExtra("hasTop", false);
	}

	/**
	 * 分享跑团邀请
	 */
	public void showShare(String platform, boolean silent, String url) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		// setSilent receives the inverse of the silent argument.
		oks.setSilent(!silent);
		// Share to
		if (null != platform) {
			oks.setPlatform(platform);
		}
		// title标题：微信、QQ和QQ空间等平台使用
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.move_group_apply));
		// titleUrl QQ和QQ空间跳转链接

		oks.setTitleUrl("http://wap.runclub.example/");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我加入了每步跑团 " + mGroupInfo.getName() + "，群组号" + mGnum
				+ "，邀请你加入哦！");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		String fileDir = FileManager.getInImagesPath() + "logo.png";
		File dirFile = new File(fileDir);
		if (!dirFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					getResources(),
					R.drawable.ic_launcher);
			// Failing to open, flush or close the stream is only printed. The image path is still
			// set even if the file was never written.
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(dirFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream);
				try {
					fileOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		oks.setImagePath(fileDir);
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(url);
		// site字段
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(mContext);
	}

	@Override
	protected void onSearchFinised(int type, int subType, Object obj) {
		if (1143 == type) {
			// The reply replaces mGroupInfo before errCode is checked, so a failed reply also
			// clears the loaded state that later clicks check.
			mGroupInfo = (GroupInfo) obj;
			if ("200".equals(mGroupInfo.getErrCode())) {
				// Role 3 gets the c18 oval background and every other role gets c13. A level of
				// exactly 1 shows siv_level.
				rl_avatar
						.setBackgroundResource(3 == mGroupInfo.getRole() ? R.drawable.shape_ov_c18
								: R.drawable.shape_ov_c13); // 选择背景
				mImagesNotifyer.loadShowImage(mHandler, mGroupInfo, sicv_avatar,
						R.drawable.icon_touxiang); // 加载头像
				mImagesNotifyer.loadShowImage(mHandler, mGroupInfo.getLbinfo(),
						siv_type, R.color.color_transparent); // 设置图标
				siv_level.setVisibility(1 == mGroupInfo.getLevel() ? View.VISIBLE
						: View.GONE); // 设置图标
				tv_name.setText(mGroupInfo.getName()); // 名称
				tv_power.setText("影响力: " + mGroupInfo.getRgiivalue()); // 影响力
				scsv_rank.setTextValue(mGroupInfo.getRank()); // 排名
				// Shown as member over total, for example 12 members of 50 gives "12/50".
				scsv_member
						.setTextValue(mGroupInfo.getMember() + "/"
								+ mGroupInfo.getTotal()); // 人数
				tv_area.setText(mGroupInfo.getLocation()); // 地区位置

				scsv_nickname.setTextValue(mGroupInfo.getMyInfo().getNickname());

				UserInfo creator = mGroupInfo.getCreator();
				if (null != creator) {
					scsv_creator.setTextValue(creator.getName()); // 创始人昵称
				}

				// The coordinates are kept as JSON in scsv_activity's id key. The map click reads
				// them back from there to open the location screen.
				JSONObject activity = new JSONObject(); // 活动地址
				activity.put("lat", mGroupInfo.getLat());
				activity.put("lng", mGroupInfo.getLng());
				scsv_activity.setIdKey(activity.toJSONString());

				// 地理位置
				LatLng latLng = new LatLng(mGroupInfo.getLat(),
						mGroupInfo.getLng());
				if (null != latLng) {
					CameraUpdate update_cu = CameraUpdateFactory
							.changeLatLng(latLng);
					mAmap.moveCamera(update_cu);
					MarkerOptions markerOptions = new MarkerOptions().position(
							latLng).draggable(false).visible(true).anchor(0.5f, 1.0f)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_group_pin));
					// The map is cleared before the marker is added, so each reload leaves a
					// single pin. The anchor (0.5, 1.0) puts the pin's bottom centre on the point.
					mAmap.clear();
					mAmap.addMarker(markerOptions);
				}

				/**
				 * 识别出跑团简介
				 */
				tv_intro.setText(mGroupInfo.getIntro().contains("</") ? Html
						.fromHtml(mGroupInfo.getIntro()) : mGroupInfo.getIntro());
				tv_slogan.setText(mGroupInfo.getSlogan());

				if (mGroupInfo.isEditintro()) {
					// The intro listener is added only when isEditintro is true, and even then
					// only roles 3 and 2 open the edit screen.
					tv_intro.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (3 == mGroupInfo
									.getRole()
									|| 2 == mGroupInfo
											.getRole()) {
								Intent intent = new Intent(mContext,
										GroupInfoEditActivity.class);
								intent.putExtra("gnum", mGroupInfo.getGnum());
								intent.putExtra("role", mGroupInfo.getRole());
								startActivityForResult(intent,
										2305);
							}
						}
					});
				}

				tv_cart.setText(mGroupInfo.getGnum());

				// The toggles show the server state. Later taps flip them locally and send 1221,
				// and no branch below reads that reply.
				tv_public.setSelected(mGroupInfo.isPublic());
				tv_check.setSelected(mGroupInfo.isVerify());
			}
		} else if (1147 == type) {
			BaseInfo baseInfo = (BaseInfo) obj;
			if ("200".equals(baseInfo.getErrCode())) {
				((Activity) mContext).setResult(Activity.RESULT_OK);
				rungroupIntro(mGnum);
			}
			HardWare.ToastShort(mContext, baseInfo);
		} else if (1145 == type) {
			final BaseInfo baseInfo = (BaseInfo) obj;
			if ("200".equals(baseInfo.getErrCode())) { // 退出成功
				Intent intent = new Intent();
				// "finish" is true only when the reply's result is the Integer 2. The caller
				// receives this extra along with RESULT_OK.
				intent.putExtra("finish", 2 == (Integer) baseInfo
						.getResult()); // 退出跑团
				((Activity) mContext).setResult(Activity.RESULT_OK,
						intent);
				((Activity) mContext).finish();
			} else if ("211".equals(baseInfo
					.getErrCode())) {
				// errCode "211" does not finish the screen. It opens the member management list
				// with the current role, and that list reloads this screen when it returns.
				if (null != mGroupInfo) {
					int role = mGroupInfo.getRole();
					Intent intent = new Intent(mContext,
							GroupMemberManageListActivity.class);
					intent.putExtra("gnum", mGnum);
					intent.putExtra("role", role);
					startActivityForResult(intent, 2305);
				}
			}
			HardWare.ToastShort(mContext, baseInfo);
		}  else if (1294 == type) {
			BaseInfo baseInfo = (BaseInfo) obj;
			if ("200".equals(baseInfo.getErrCode())) {
				// isIsclock decides both tv_clock's selected state and whether the set-target row
				// and its divider line are visible.
				tv_clock.setSelected(baseInfo.isIsclock());
				if (baseInfo.isIsclock()) {
					scsv_settarget.setVisibility(View.VISIBLE);
					tv_line.setVisibility(View.VISIBLE);
				} else {
					scsv_settarget.setVisibility(View.GONE);
					tv_line.setVisibility(View.GONE);
				}
			}
			HardWare.ToastShort(mContext, baseInfo);
		} else if (1297 == type) {
			// obj is a key string; the sheet is that agent's current data in DataProvider, not the
			// message object itself.
			sheet = (ClockSheetInfo) DataProvider.getInstance(mContext)
					.getClockSheetAgent((String) obj).getCurData();
		} else if (1252 == type) {
			BaseInfo baseInfo = (BaseInfo) obj;
			if ("200".equals(baseInfo.getErrCode())) {
				// The nickname is updated only on success; a failure leaves the old nickname in
				// place and only shows the toast.
				scsv_nickname.setTextValue(newNickName);
			}
			HardWare.ToastShort(mContext, baseInfo);
		}
	}

	class OnMemberClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Nothing happens before the detail loads. Both branches pass gnum and role with
			// request code 2305, so either list reloads this screen when it returns.
			if (null != mGroupInfo) {
				UmengHelper.uMengCollection(mContext, "跑团管理-成员管理",
						"group_manager");
				int role = mGroupInfo.getRole();
				Intent intent = new Intent();
				if (GroupMainInfo.FunctionJumpId.RunningDetail == mType) {
					intent.setClass(mContext, GroupMemberListActivity.class);
					intent.putExtra("isMember", true);
				} else {
					intent.setClass(mContext,
							GroupMemberManageListActivity.class);
				}
				intent.putExtra("gnum", mGnum);
				intent.putExtra("role", role);
				startActivityForResult(intent, 2305);

				Map<String, String> map = new HashMap<String, String>();
				if (GroupMainInfo.FunctionJumpId.RunningDetail == mType) {
					map.put("by", "跑团资料页-成员数");
				} else {
					map.put("by", "管理页—成员数");
				}
				MobclickAgent.onEventValue(mContext, "g_mem_entry", map, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (2315 == requestCode) { // 活动地址
			// A missing coordinate defaults to 0. The new point is stored in scsv_activity at
			// once, before the edit reply arrives.
			if (Activity.RESULT_OK == resultCode && null != data) {
				double lat = data.getDoubleExtra("lat", 0);
				double lng = data.getDoubleExtra("lng", 0);

				JSONObject activity = new JSONObject();
				activity.put("lat", lat);
				activity.put("lng", lng);
				scsv_activity.setIdKey(activity.toJSONString());
				// The edit resends the current name and the intro as stored, markup kept, with no
				// image. lat and lng go as strings, for example "31.2304".
				rungroupInfoEdit(mGnum, tv_name.getText().toString(), null != mGroupInfo
						? mGroupInfo.getIntro() : tv_intro.getText().toString(), null, lat + "", lng + "");
			}
		} else if (2305 == requestCode) { // 刷新
			// The reload and RESULT_OK happen whatever resultCode the child returned.
			rungroupIntro(mGnum);
			setResult(Activity.RESULT_OK);
		}
	}

	/**
	 * Each request is a MapCache posted as RequireData to the application handler. MapKey is
	 * mKey@DataType, and the reply reaches onSearchFinised through mHandler with the same
	 * DataType.
	 */
	protected void rungroupIntro(String gnum) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1143");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1143);
		cache.put("gnum", gnum); // 跑团id
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * The reply is type 1147; a null imgKey means no new avatar is sent with the edit.
	 */
	protected void rungroupInfoEdit(String gnum, String name, String info,
			ImageAble imgKey, String lat, String lng) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1147");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1147);
		cache.put("gnum", gnum); // 跑团id
		cache.put("name", name); // 跑团名称
		cache.put("info", info); // 跑团简介
		cache.put("imgkey", imgKey); // 头像
		cache.put("latitude", lat); // 活动地址
		cache.put("longitude", lng); // 活动地址
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * The reply is type 1145. It is the only request for which showDialog and closeDialog answer
	 * true.
	 */
	protected void rungroupJoin(String gnum, int action) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1145");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1145);
		cache.put("gnum", gnum); // 跑团id
		cache.put("action", action);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * 开关状态设置
	 */
	protected void rungroupEditOption(String gnum, int modules, int option) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1221");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1221);
		cache.put("gnum", gnum);
		cache.put("modules", modules);
		cache.put("option", option);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * 开通/判断 打卡团
	 */
	protected void rungroupClockOpt(String gnum, boolean isEdit) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1294");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1294);
		cache.put("gnum", gnum);
		// true sends "1" and false sends "2"; both replies come back as type 1294.
		if (isEdit) {
			cache.put("isedit", "1");
		} else {
			cache.put("isedit", "2");
		}
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * Called from onResume with page "1", so the sheet is fetched again each time the screen comes
	 * back to the front.
	 */
	private void groupClockGroupList(String page) { // 跑团成员目标信息
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1297");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1297);

		cache.put("gnum", mGnum);
		cache.put("page", page);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	protected void rungroupEditnickname(String gnum, String nickname) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1252");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1252);
		cache.put("gnum", gnum);
		cache.put("nickname", nickname);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	@Override
	protected boolean showDialog(Message msg) {
		// msg.arg1 is compared with DataType numbers. Only 1145, the exit request, returns true,
		// and every other request returns false.
		switch (msg.arg1) {
		case 1145:
			return true;
		}
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		switch (msg.arg1) {
		case 1145:
			return true;
		}
		return false;
	}

	@Override
	protected void onOtherCallback(int DataType, int Code, int What, Object obj) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with RESULT_OK, like the title-bar back. The method returns false
		// for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AMap's MapView must receive the activity's lifecycle calls. Resume, pause, destroy and
		// create are each passed on here.
		mv_activity.onResume();

		groupClockGroupList("1");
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mv_activity is read right after super.onCreate, so it has to be assigned by then.
		// mv_activity.onCreate has to run before getMap returns a usable map.
		mv_activity.onCreate(savedInstanceState);
		mAmap = mv_activity.getMap();

		mAmap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示，非必需设置。
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		// All gestures are disabled and the zoom is fixed at 17, so the map only shows the pin; a
		// tap opens the location screen.
		mAmap.getUiSettings().setAllGesturesEnabled(false);
		mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));

		mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (null != mGroupInfo) {
					int role = mGroupInfo.getRole();
					// Roles 3 and 2 open the location screen expecting a result (2315), with the
					// coordinates and the address; a point picked there is saved through
					// rungroupInfoEdit. Other roles get a view-only screen with no address, and an
					// analytics event is logged.
					if (3 == role
							|| 2 == role) {
						String address = scsv_activity.getIdKey();
						Intent intent = new Intent(mContext, GroupLocationMapActivity.class);
						// If the id key holds no JSON yet, the location screen opens without
						// coordinates.
						if (Validator.isEffective(address)) {
							JSONObject activity = JSONObject
									.parseObject(address);
							intent.putExtra("lat",
									activity.getDoubleValue("lat"));
							intent.putExtra("lng", activity
									.getDoubleValue("lng"));
							intent.putExtra("address", mGroupInfo.getAddress());
						}
						startActivityForResult(intent,
								2315); // 修改活动地址
					} else {
						String address = scsv_activity.getIdKey();
						Intent intent = new Intent(mContext, GroupLocationMapActivity.class);
						if (Validator.isEffective(address)) {
							JSONObject activity = JSONObject
									.parseObject(address);
							intent.putExtra("lat",
									activity.getDoubleValue("lat"));
							intent.putExtra("lng", activity
									.getDoubleValue("lng"));
						}
						startActivity(intent);

						Map<String, String> map = new HashMap<String, String>();
						map.put("by", "跑团资料页");
						MobclickAgent.onEventValue(mContext, "g_act_address",
								map, 1);
					}
				}
			}
		});
	}
}
