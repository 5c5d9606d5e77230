/*
 * Shows another user's profile and lets the viewer follow them, open or block private chat, and
 * open their groups, follow lists, fans and badges, with an optional banner ad. Each server
 * request is a MapCache message sent to the application handler with mHandler as its callback. The
 * reply comes back into onSearchFinised under the same numeric code as the request's DataType:
 * 1164 for the profile, 1215 for follow and chat options, 1309 for the banner. The loaded
 * mUserInfo is the shared state that the click handlers read, and a successful 1215 reply reloads
 * it so the buttons and the menu match the new state.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.banner.AdvertisementManager;
import com.library.component.SmartDialog;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartIOSDialog;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartGridView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.follow.UserFollowListActivity;
import com.cyraren.info.MessageInfo;
import com.cyraren.info.MessageSheetInfo;
import com.cyraren.user.info.BadgeInfo;
import com.cyraren.user.info.ChatUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人信息
 */
public class UserOtherActivity extends SmartFragmentActivity {
	private ScrollView sv_scroll;// 底层滚动
	private SmartImageCircleView sicv_avatar;// 用户头像
	private SmartImageView siv_level, siv_more, siv_back, siv_badge1,
			siv_badge2, siv_badge3, siv_vip, siv_user_bg, siv_banner;
	private TextView tv_statusbar, tv_name, tv_group_num, tv_attent_num,
			tv_fans_num, tv_count, tv_distance, tv_space;
	private RelativeLayout rl_avatar, re_user_title, re_banner;
	private Button btn_follow, btn_close;
	private LinearLayout ll_badges;
	private ImageView iv_nomessage;// 不允许私聊

	private SmartGridView sgv_medals;

	/**
	 * Profile id read from the "id" extra; it is sent as "id" when loading the profile and as
	 * "pkid" in every follow or chat option request.
	 */
	String mId;

	/**
	 * First banner item from the 1309 reply; it stays null until that reply arrives and is handed
	 * to the banner click handler.
	 */
	private MessageInfo message;

	/**
	 * Badge grid adapter, created on the first profile load that has more than three badges and
	 * reused on later reloads.
	 */
	LibListAdapter mAdapterImgs;
	/** 用户信息 */
	UserInfo mUserInfo;

	/**
	 * Values for the "option" field of followFollowopt: Yes turns the action on (follow, allow
	 * chat) and No turns it off (cancel attention, shield chat).
	 */
	public interface UserOtherOption {
		int No = 0;
		int Yes = 1;
	}

	/**
	 * Values for the "type" field of followFollowopt, choosing whether the option applies to
	 * attention or to private chat.
	 */
	public interface UserOtherActionType {
		int Attent = 1;
		int ChatEnable = 2;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_other;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("id");
	}

	@Override
	protected View findViews() {
		sv_scroll = (ScrollView) findViewById(R.id.sv_scroll);
		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
		siv_vip = (SmartImageView) findViewById(R.id.siv_vip);
		siv_user_bg = (SmartImageView) findViewById(R.id.siv_user_bg);
		siv_banner = (SmartImageView) findViewById(R.id.siv_banner);
		siv_more = (SmartImageView) findViewById(R.id.siv_more);
		siv_back = (SmartImageView) findViewById(R.id.siv_back);
		siv_badge1 = (SmartImageView) findViewById(R.id.siv_badge1);
		siv_badge2 = (SmartImageView) findViewById(R.id.siv_badge2);
		siv_badge3 = (SmartImageView) findViewById(R.id.siv_badge3);
		tv_name = (TextView) findViewById(R.id.tv_name);
		siv_level = (SmartImageView) findViewById(R.id.siv_levelimg);

		btn_follow = (Button) findViewById(R.id.btn_follow);
		ll_badges = (LinearLayout) findViewById(R.id.ll_badges);
		tv_group_num = (TextView) findViewById(R.id.tv_group_num);
		tv_attent_num = (TextView) findViewById(R.id.tv_attent_num);
		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_statusbar = (TextView) findViewById(R.id.tv_statusbar);
		tv_space = (TextView) findViewById(R.id.tv_space);
		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		re_user_title = (RelativeLayout) findViewById(R.id.re_user_title);
		re_banner = (RelativeLayout) findViewById(R.id.re_banner);

		iv_nomessage = (ImageView) findViewById(R.id.iv_nomessage);

		sgv_medals = (SmartGridView) findViewById(R.id.sgv_medals);

		btn_close = (Button) findViewById(R.id.btn_close);

		// Scales the header area through HardWare with the factors 1.0 and 0.625.
		HardWare.setViewLayoutParams(re_user_title, 1.0, 0.625);
		Typeface typeFace = HardWare.getInstance(mContext).getTypeFace(
				mContext);
		// The custom typeface may be unavailable, in which case the count and distance keep their
		// default font.
		if (typeFace != null) {
			tv_count.setTypeface(typeFace);
			tv_distance.setTypeface(typeFace);
		}
		return null;
	}

	@Override
	protected void setListener() {
		siv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item order fixes the callback indices: item 0 toggles private chat and its label
				// reflects the current isImEnable state; item 1 cancels attention.
				List<Object> gridDialogItems = new ArrayList<Object>();
				gridDialogItems.add(mUserInfo.isImEnable() ? HardWare
						.getString(mContext, R.string.shield_private_chat)
						: HardWare
								.getString(mContext, R.string.receive_private_chat));

				gridDialogItems.add(HardWare.getString(mContext,
						R.string.cancel_attent));

				SmartIOSDialog pickDialog = new SmartIOSDialog(mContext,
						R.style.Dialog_Fullscreen, gridDialogItems);
				pickDialog
						.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
							@Override
							public void onDialogCallback(boolean type,
									final Object result) {
								// The dialog reports the chosen item's position as an Integer,
								// matching the order in which the items were added.
								final int index = (Integer) result;
								if (index == 0) {
									// Chat is enabled now, so the server is told to disable it and
									// the chat SDK blacklists the user's IM id on a background
									// thread; an exception is only printed, and the server request
									// has already gone out.
									if (mUserInfo.isImEnable()) {
										followFollowopt(
												UserOtherActionType.ChatEnable,
												mId,
												UserOtherOption.No);
										final ChatUserInfo mImInfo = mUserInfo
												.getImInfo();
										// Without IM info only the server setting changes and the
										// SDK blacklist is left untouched.
										if (mImInfo != null) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														EMContactManager
																.getInstance()
																.addUserToBlackList(
																		mImInfo.getImid(),
																		false);

													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}).start();
										}
									} else {
										// Chat is currently shielded, so the server is told to
										// allow it and the IM id is removed from the SDK
										// blacklist, again off the UI thread.
										followFollowopt(
												UserOtherActionType.ChatEnable,
												mId,
												UserOtherOption.Yes);
										final ChatUserInfo mImInfo = mUserInfo
												.getImInfo();
										if (mImInfo != null) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														EMContactManager
																.getInstance()
																.deleteUserFromBlackList(
																		mImInfo.getImid());

													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}).start();
										}
									}
								} else if (1 == index) {
									// Item 1 sends an Attent request with option No; a successful
									// reply reloads the profile.
									followFollowopt(
											UserOtherActionType.Attent, mId,
											UserOtherOption.No);
								}
							}
						});
				pickDialog.show();
			}
		});
		siv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports RESULT_OK to the caller before closing.
				setResult(RESULT_OK);
				finish();
			}
		});
		tv_group_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserInfo != null) {
					Intent intent = new Intent(mContext,
							UserGroupListActivity.class);
					intent.putExtra("id", mUserInfo.getId());
					startActivity(intent);
				}
			}
		});
		tv_attent_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserInfo != null) {
					Intent intent = new Intent(mContext,
							UserFollowListActivity.class);
					intent.putExtra("id", mUserInfo.getId());
					intent.putExtra("type", 1);
					// type 1 opens the attention list; the fans handler below uses type 2 with the
					// same request code.
					startActivityForResult(intent, 2305);

				}
			}
		});
		tv_fans_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserInfo != null) {
					Intent intent = new Intent(mContext,
							UserFollowListActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("id", mUserInfo.getId());
					startActivityForResult(intent, 2305);
				}
			}
		});
		btn_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing profile or a non-"200" error code turns this button into a retry of
				// the profile load.
				if (mUserInfo == null
						|| !"200".equals(mUserInfo.getErrCode())) {
					// 没有获取到数据重新获取
					userOtheruser(mId);
				} else {
					// Following already, so the button opens private chat; otherwise it sends a
					// follow request.
					if (mUserInfo.isFollow()) {
						// 私聊

						ChatUserInfo imInfo = mUserInfo.getImInfo();
						// A followed user with no IM account gets no chat screen, and the tap does
						// nothing.
						if (imInfo == null) {
							return;
						}

						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("userId", imInfo.getImid());
						intent.putExtra("pkid", mUserInfo.getId());
						intent.putExtra("title", mUserInfo.getName());
						intent.putExtra("chatType", 1);
						intent.putExtra("modules", 0);
						startActivity(intent);
					} else {
						followFollowopt(UserOtherActionType.Attent, mId,
								UserOtherOption.Yes);
					}
				}
			}
		});

		sgv_medals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<BadgeInfo> list = new ArrayList<BadgeInfo>();
				// The grid holds only the badges after the first three, so grid position p maps to
				// badge p + 3; for example position 0 is badge 3.
				BadgeInfo badgeinfo = mUserInfo.getMybadges().get(position + 3);
				Intent intent = new Intent(mContext, UserBadgeActivity.class);
				intent.putExtra("url", badgeinfo.getImageUrl());
				intent.putExtra("name", badgeinfo.getName());
				intent.putExtra("intro", badgeinfo.getIntro());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}

		});

		siv_badge1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Badge images 1 to 3 show badges 0 to 2, and each one is made visible only when
				// that many badges exist.
				BadgeInfo badgeinfo = mUserInfo.getMybadges().get(0);
				Intent intent = new Intent(mContext, UserBadgeActivity.class);
				intent.putExtra("url", badgeinfo.getImageUrl());
				intent.putExtra("name", badgeinfo.getName());
				intent.putExtra("intro", badgeinfo.getIntro());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		siv_badge2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BadgeInfo badgeinfo = mUserInfo.getMybadges().get(1);
				Intent intent = new Intent(mContext, UserBadgeActivity.class);
				intent.putExtra("url", badgeinfo.getImageUrl());
				intent.putExtra("name", badgeinfo.getName());
				intent.putExtra("intro", badgeinfo.getIntro());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		siv_badge3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BadgeInfo badgeinfo = mUserInfo.getMybadges().get(2);
				Intent intent = new Intent(mContext, UserBadgeActivity.class);
				intent.putExtra("url", badgeinfo.getImageUrl());
				intent.putExtra("name", badgeinfo.getName());
				intent.putExtra("intro", badgeinfo.getIntro());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});

		siv_banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs an analytics event before handing the click to the advertisement manager.
				UmengHelper.uMengCollection(mContext, "个人中心-广告", "user_btn");
				AdvertisementManager.getInstance(mContext).onBannerBarClick(
						mContext, message, -1);
			}
		});

		// 关闭广告
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the banner for this screen; the banner is requested only in init, so it
				// stays hidden when the profile reloads.
				re_banner.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void init() {
		// From API 19 on, devices without a navigation bar get a translucent status bar and
		// navigation bar.
		if (Build.VERSION.SDK_INT >= 19) {
			if (!HardWare.checkDeviceHasNavigationBar(mContext)) {
				((Activity) mContext).getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				((Activity) mContext).getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
		// The status bar spacer is visible in exactly the case where the translucent flags were
		// added, so the content is pushed below the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			if (HardWare.checkDeviceHasNavigationBar(mContext)) {
				tv_statusbar.setVisibility(View.GONE);
			} else {
				tv_statusbar.setVisibility(View.VISIBLE);
			}
		} else {
			tv_statusbar.setVisibility(View.GONE);
		}

		HardWare.setViewLayoutParams(re_banner, 1.0, 0.4);
		// Profile and banner requests go out together, and their replies may reach onSearchFinised
		// in either order.
		userOtheruser(mId);
		getBanner();

	}

	@Override
	protected void onSearchFinised(int action, int beanType, Object datas) {
		if (1164 == action) {
			mUserInfo = (UserInfo) datas;
			// Only an error code of "200" fills the screen; any other code is shown as a toast and
			// the views keep their previous content.
			if ("200".equals(mUserInfo.getErrCode())) {// 是否获取到数据
				mImagesNotifyer.loadShowImage(mHandler, mUserInfo, sicv_avatar,
						R.drawable.icon_touxiang);// 他人頭像
				// The VIP mark shows only for usertype 1, and the avatar ring uses shape_ov_c23
				// for sex 1 and shape_ov_c21 for any other value.
				siv_vip.setVisibility(1 == mUserInfo
						.getUsertype() ? View.VISIBLE : View.GONE);
				tv_name.setText(mUserInfo.getName());
				rl_avatar
						.setBackgroundResource(1 == mUserInfo
								.getSex() ? R.drawable.shape_ov_c23
								: R.drawable.shape_ov_c21);
				mImagesNotifyer.loadShowImage(mHandler,
						mUserInfo.getLevelImage(), siv_level,
						R.color.color_transparent);
				tv_group_num.setText(mUserInfo.getRungroup());
				tv_attent_num.setText(mUserInfo.getFollows());
				tv_fans_num.setText(mUserInfo.getFans());
				tv_count.setText(mUserInfo.getDays());
				tv_distance.setText(mUserInfo.getDistance());
				// Follow state drives the button text and whether the more menu (chat toggle and
				// cancel attention) is offered.
				btn_follow.setText(getString(mUserInfo.isFollow() ? R.string.private_chat
						: R.string.attention));
				siv_more.setVisibility(mUserInfo.isFollow() ? View.VISIBLE
						: View.GONE);
				ImageAble imageableUserCovers = new ImageAble();
				imageableUserCovers.setImageUrl(mUserInfo.getMycover());
				mImagesNotifyer.loadShowImage(mHandler, imageableUserCovers,
						siv_user_bg, R.color.color_transparent);

				List<BadgeInfo> mybadges = new ArrayList<BadgeInfo>();
				mybadges = mUserInfo.getMybadges();
				// Badge count decides the layout: with 1 or 2 badges only those image views show;
				// with 3 or more all three show, and anything past three goes into the grid. For
				// example, 5 badges put badges 0 to 2 in the images and subList(3, 5), that is
				// badges 3 and 4, in the grid.
				if (mybadges.size() == 1) {
					siv_badge1.setVisibility(View.VISIBLE);
					siv_badge2.setVisibility(View.GONE);
					siv_badge3.setVisibility(View.GONE);
					mImagesNotifyer.loadShowImage(mHandler,
							mybadges.get(0), siv_badge1,
							R.color.color_transparent);
				} else if (mybadges.size() == 2) {
					siv_badge1.setVisibility(View.VISIBLE);
					siv_badge2.setVisibility(View.VISIBLE);
					siv_badge3.setVisibility(View.GONE);
					mImagesNotifyer.loadShowImage(mHandler,
							mybadges.get(0), siv_badge1,
							R.color.color_transparent);
					mImagesNotifyer.loadShowImage(mHandler,
							mybadges.get(1), siv_badge2,
							R.color.color_transparent);
				} else if (mybadges.size() >= 3) {
					siv_badge1.setVisibility(View.VISIBLE);
					siv_badge2.setVisibility(View.VISIBLE);
					siv_badge3.setVisibility(View.VISIBLE);
					mImagesNotifyer.loadShowImage(mHandler,
							mybadges.get(0), siv_badge1,
							R.color.color_transparent);
					mImagesNotifyer.loadShowImage(mHandler,
							mybadges.get(1), siv_badge2,
							R.color.color_transparent);
					mImagesNotifyer.loadShowImage(mHandler,
							mybadges.get(2), siv_badge3,
							R.color.color_transparent);

					if (mybadges.size() > 3) {
						tv_space.setVisibility(View.VISIBLE);
						if (mAdapterImgs == null) {
							mAdapterImgs = new LibListAdapter(
									LayoutInflater.from(mContext), mHandler,
									mImagesNotifyer,
									ViewHolderFactory.HolderType.PostDetail3Item,
									true, mContext);
						}
						// subList is a view backed by mybadges, and each reload replaces the
						// grid's data with the current list.
						mAdapterImgs.setData(mybadges.subList(3,
								mybadges.size()));
						mAdapterImgs.setCheckFalseItem(true);
						sgv_medals.setAdapter(mAdapterImgs);
						mAdapterImgs.notifyDataSetChanged();
					}
				}
				// Scrolls the page back to the top half a second after the views are filled.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sv_scroll.scrollTo(0, 0);
					}
				}, 500);
				// The no-chat icon shows only when the viewer follows the user and chat is
				// disabled.
				if (mUserInfo.isImEnable() || !mUserInfo.isFollow()) {
					iv_nomessage.setVisibility(View.GONE);
				} else {
					iv_nomessage.setVisibility(View.VISIBLE);
				}
			} else {
				HardWare.ToastShort(mContext, mUserInfo);
			}
		} else if (1215 == action) {
			// A successful follow or chat option reloads the profile and sets RESULT_OK for the
			// caller; the toast shows the reply in either case.
			BaseInfo baseInfo = (BaseInfo) datas;
			if ("200".equals(baseInfo.getErrCode())) {
				userOtheruser(mId);
				setResult(RESULT_OK);
			}
			HardWare.ToastShort(mContext, baseInfo);
		} else if (1309 == action) {
			MessageSheetInfo baseInfo = (MessageSheetInfo) datas;
			if ("200".equals(baseInfo.getErrCode())) {

				try {
					// Only the first banner is used; an empty or missing list throws, the
					// exception is swallowed and the banner area keeps its current visibility.
					message = baseInfo.getDatas().get(0);
					if (message != null) {
						re_banner.setVisibility(View.VISIBLE);
						mImagesNotifyer.loadShowImage(mHandler, message,
								siv_banner, R.drawable.img_group_bg);
					}
				} catch (Exception e) {
				}

			}

		}
	}

	@Override
	protected void onOtherCallback(int action, int arg1, int arg2, Object result) {

	}

	/**
	 * The dialog hooks return true only for messages whose arg1 is 1215, the code used by
	 * followFollowopt; profile and banner loads return false.
	 */
	@Override
	protected boolean showDialog(Message msg) {
		return 1215 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1215 == msg.arg1;
	}

	protected void userOtheruser(String id) {
		MapCache args = new MapCache();
		args.put("MapKey", mKey + "@1164");
		args.put("Callback", mHandler);
		args.put("id", id);
		args.put("DataType", 1164);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, args);
	}

	/** 好友操作 */
	protected void followFollowopt(int type, String pkid, int option) {
		// Sends a follow or chat option request; type takes UserOtherActionType values, option
		// takes UserOtherOption values, and pkid is the profile id.
		MapCache args = new MapCache();
		args.put("MapKey", mKey + "@1215");
		args.put("Callback", mHandler);
		args.put("type", type);
		args.put("pkid", pkid);
		args.put("option", option);
		args.put("DataType", 1215);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, args);
	}

	/***
	 * 广告
	 */
	protected void getBanner() {
		// Requests banner data for position "8"; the reply arrives as action 1309 with a
		// MessageSheetInfo.
		MapCache args = new MapCache();
		args.put("MapKey", mKey + "@1309");
		args.put("Callback", mHandler);
		args.put("DataType", 1309);
		args.put(
				"position",
				"8");
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, args);
	}
}
