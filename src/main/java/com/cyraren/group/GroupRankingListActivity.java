/*
 * Shows a group's ranking for one record period at a time, with arrows in the header to switch
 * periods. init requests the group's record list (data type 1292), and onSearchFinised stores it
 * in listRecord and picks the entry at selectIndex. getList then requests that record's ranking
 * (type 1293) using its rcid and start time. The ranking response flags each user whose amount
 * reaches the intent's target, hands the sheet to showContents, and fills the current user's own
 * header row through showBeyondListContent. setListener and both response branches use the header
 * views, so they rely on inflateTopView having bound them first.
 */
package com.cyraren.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONObject;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.CategoryInfo;
import com.library.info.ShareInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.RecodeGroupinfo;
import com.cyraren.user.UserMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupRankingListActivity extends SmartListActivity {
	private String mGnum, mTitle,mAmount;
	/**
	 * Only feeds the first record-list request in init, so the record list is always requested
	 * from page 1.
	 */
	int pagenum = 1;
	private SmartImageCircleView sicv_avatar;
	private SmartImageView siv_vip, siv_role;
	private LinearLayout ll_role,ll_self;
	private TextView  tv_date,tv_name, tv_role,
			tv_rank, tv_content;
	private ImageView iv_left, iv_right;
	private UserSheetInfo sheet;
	/**
	 * Index into listRecord of the record on screen; the left arrow raises it and the right arrow
	 * lowers it, and the ranking for that record is what gets loaded.
	 */
	int selectIndex=0;
	/**
	 * mRcid stays empty until a record is chosen, and getList uses that emptiness to skip the
	 * ranking request; mStarttime goes along with it in every ranking request.
	 */
	private String mRcid = "",mStarttime="";
	private List<RecodeGroupinfo> listRecord;

	@Override
	protected void init() {
		super.init();
		// Relies on getIntentData having already stored mTitle from the launching intent.
		tb_titlebar.setTitle(mTitle);
		tb_titlebar.setRightImageRes(R.drawable.icon_training_share);
		listRecord = new ArrayList<RecodeGroupinfo>();
		// Kicks off the chain: record list first, and the ranking only after a record arrives in
		// onSearchFinised.
		recordGroupList(pagenum + "");
	}

	@Override
	protected void getIntentData(Intent data) {
		mGnum = data.getStringExtra("gnum");
		mTitle = data.getStringExtra("title");
		mAmount=data.getStringExtra("amount");
	}

	@Override
	protected void onSearchFinised(int dataCode, int errCode, Object result) {
		if (dataCode == 1292) {
			RecodeGroupinfo recoredinfo = (RecodeGroupinfo) result;
			// Replaces the whole list but keeps selectIndex, so a reload shows the same position
			// in the new list.
			listRecord = recoredinfo.getList();
			// On a non-empty list the selected record is shown and page 1 of its ranking is
			// requested; with no records mRcid stays empty and no ranking is fetched.
			if (listRecord.size() >0) {
				RecodeGroupinfo record = listRecord.get(selectIndex);
				iv_left.setVisibility(View.VISIBLE);
				tv_date.setText(record.getRcname());
				mRcid=record.getRcid();
				mStarttime=record.getStarttime();
				getList("1");
			}

			// With exactly one record there is nowhere to step, so both arrows are hidden even
			// though the block above just showed the left one.
			if (listRecord.size() == 1) {
				iv_left.setVisibility(View.GONE);
				iv_right.setVisibility(View.GONE);
			}

		} else if (1293 == dataCode) {
			DataProvider mProvider = DataProvider.getInstance(mContext);

			// The result here is a key string that DataProvider resolves to the agent holding the
			// parsed ranking sheet.
			UserSheetAgent sheetAgent = mProvider.getUserSheetAgent((String) result);
			sheet = (UserSheetInfo) sheetAgent.getCurData();
			List<UserInfo> lsit = new ArrayList<UserInfo>();
			lsit = sheet.getDatas();
			for (UserInfo userInfo : lsit) {
				// A user counts as completed when the target is at most their amount, e.g. target
				// "10" with amount "12.5" is true and amount "9.9" is false; both strings are
				// parsed as doubles.
				userInfo.setIscompleted((Double.parseDouble(mAmount)<=Double.parseDouble(userInfo.getAmount()))?true:false);
			}
			sheet.setObjects(lsit);
			showContents(sheet, sheetAgent.hasError());
		}
	}

	@Override
	public void onListItemOperate(int dataCode, int errCode, Object result) {

	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public int getEachPageSize() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.GroupRecordItem;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object object) {
		return false;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object object) {

	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// Builds the header above the list with date, arrows and the current user's own row, and
		// caches each view in fields for the handlers and showBeyondListContent.
		View view = inflater.inflate(R.layout.group_rand_list_top, null);
		tv_date=(TextView) view.findViewById(R.id.tv_date);
		sicv_avatar = (SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
		siv_vip = (SmartImageView) view.findViewById(R.id.siv_vip);
		siv_role = (SmartImageView) view.findViewById(R.id.siv_role);
		ll_role = (LinearLayout) view.findViewById(R.id.ll_role);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_role = (TextView) view.findViewById(R.id.tv_role);
		tv_rank = (TextView) view.findViewById(R.id.tv_rank);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		ll_self = (LinearLayout) view.findViewById(R.id.ll_self);
		// The custom typeface is applied only to the distance text and only when HardWare provides
		// one.
		Typeface mTypeface = HardWare.getInstance(mContext).getTypeFace(mContext);
		if (mTypeface != null) {
			tv_content.setTypeface(mTypeface);
		}
		return view;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View contentView) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View contentView) {
		return null;
	}

	@Override
	protected void setListener() {

		super.setListener();
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject jsonShare = new JSONObject();
				final SmartShareDialog dialog = new SmartShareDialog(mContext,
						mHandler, mImagesNotifyer, jsonShare);
				dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {

					@Override
					public void onShareCommit(int selectIndex,
							CategoryInfo categoryInfo) {
						// This selectIndex is the dialog's parameter, not the field, so the first
						// share option gives type 1 and the second type 2, which changes the title
						// and link in showShare.
						showShare(categoryInfo.getId(), false, selectIndex + 1);
						dialog.dismiss();
					}
				});
				dialog.show();
				Map<String, String> m = new HashMap<String, String>();
				m.put("where", "测试排行榜");
				MobclickAgent.onEventValue(mContext, "s_btn", m, 1);
			}
		});
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with 3 records and selectIndex 1, a tap moves to 2, loads that record's
				// ranking page 1, and hides the left arrow because 2 equals size minus 1; the
				// right arrow is shown since an earlier record now exists.
				selectIndex++;
				iv_right.setVisibility(View.VISIBLE);
				if (selectIndex < listRecord.size()) {
					RecodeGroupinfo record = listRecord.get(selectIndex);
					tv_date.setText(record.getRcname());
					mRcid=record.getRcid();
					mStarttime=record.getStarttime();
					getList("1");
				}
				if (selectIndex == listRecord.size()-1) {
					iv_left.setVisibility(View.GONE);
				}

			}
		});

		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the left arrow: stepping down to index 0 loads that record and hides
				// the right arrow, while the left arrow becomes visible again.
				selectIndex--;
				iv_left.setVisibility(View.VISIBLE);
				if (selectIndex >= 0) {
					RecodeGroupinfo record = listRecord.get(selectIndex);
					tv_date.setText(record.getRcname());
					mRcid=record.getRcid();
					mStarttime=record.getStarttime();
					getList("1");
				}

				if (selectIndex == 0) {
					iv_right.setVisibility(View.GONE);
				}

			}
		});

		sicv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, UserMainActivity.class));
			}
		});
	}

	/**
	 * Fills a OnekeyShare request from the last loaded ranking sheet, or from the bundled logo
	 * when no sheet or share info exists. Because the caller passes silent as false, setSilent
	 * receives true.
	 */
	private void showShare(String platform, boolean silent, int type) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// title标题
		String title = "每步活动";
		String content = "每步活动";
		String rimg = "";
		String rlink = "";
		// The link gets "/type/" plus the option number, e.g. type 2 gives link + "/type/2", so
		// each share option produces its own URL.
		if (sheet != null && sheet.getShare() != null) {
			ShareInfo shareInfo = sheet.getShare();
			title = shareInfo.getTitle();
			content = shareInfo.getContent();
			rimg = shareInfo.getImageUrl();
			rlink = shareInfo.getLink() + "/type/" + type;
			oks.setImageUrl(rimg);
		} else {
			// Fallback image: the launcher icon is written as a PNG to logo.png in the images
			// folder on first use and reused afterwards; rlink stays empty here, so title URL, URL
			// and site URL are empty.
			String name = "logo.png";
			String images_path = FileManager.getInImagesPath();
			String image_path = images_path + name;
			File img_file = new File(image_path);
			if (false == img_file.exists()) {
				Bitmap bmp = BitmapFactory.decodeResource(mContext
						.getResources(), R.drawable.ic_launcher);
				FileOutputStream out;
				try {
					out = new FileOutputStream(img_file);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					try {
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			oks.setImagePath(image_path);
		}
		// Type 2 uses the share content as the title instead of the share title.
		if(type==2)
		{
			oks.setTitle(content);
		}else{
			oks.setTitle(title);
		}
		oks.setTitleUrl(rlink);
		// text是分享文本
		oks.setText(content);
		oks.setUrl(rlink);
		// site是分享此内容的网站名称
		oks.setSite(mContext.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(rlink);
		oks.show(mContext);
	}

	/**
	 * Called by the base list for refresh and load-more and by the arrow handlers; the page string
	 * is passed on with whichever record is currently selected.
	 */
	@Override
	public void getList(String page) {
		// 选中了记录时才请求排行数据
		if (!mRcid.equals("")) {
			getRecordList(page);
		}
	}

	private void recordGroupList(String page) {
		// Tagged with DataType 1292 and the mHandler callback so the response comes back to
		// onSearchFinised; at most 10 records are requested per page.
		final MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1292");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1292);
		cache.put("gnum", mGnum);
		cache.put("page", page);
		cache.put("limit", "10");
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}
	private void getRecordList(String page) {
		final MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1293");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1293);
		cache.put("gnum", mGnum);
		cache.put("starttime", mStarttime);
		cache.put("rcid", mRcid);
		cache.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listAgent) {
		// A "200" error code shows the user's own row; any other code hides it.
		UserSheetInfo userSheetInfo = (UserSheetInfo) listAgent;
		if ("200".equals(userSheetInfo.getErrCode())) {
			ll_self.setVisibility(View.VISIBLE);
			UserInfo info = userSheetInfo.getUserInfo();
			siv_vip.setVisibility((1==info.getUsertype())?View.VISIBLE:View.GONE);
			// Ranks above 3 show the number. Ranks 1 to 3 show an icon instead, where rank 1 uses
			// icon_rank_3 and rank 3 uses icon_rank_1. A rank of 0 or below sets no icon and keeps
			// the previous image.
			if (info.getRank() > 3) {
				tv_rank.setText(info.getRank() + "");
				tv_rank.setVisibility(View.VISIBLE);
				ll_role.setVisibility(View.GONE);
			} else {
				tv_rank.setVisibility(View.GONE);
				ll_role.setVisibility(View.VISIBLE);
				switch (info.getRank()) {
				case 1:
					siv_role.setImageResource(R.drawable.icon_rank_3);
					break;
				case 2:
					siv_role.setImageResource(R.drawable.icon_rank_2);
					break;
				case 3:
					siv_role.setImageResource(R.drawable.icon_rank_1);
					break;

				default:
					break;
				}
			}
			// This is the same test as the completed flag on list rows, so the user's own rank and
			// distance use color_3 once the target is reached and color_1 otherwise.
			if(Double.parseDouble(mAmount)<=Double.parseDouble(info.getAmount())){
				tv_rank.setTextColor(mContext.getResources().getColor(
						R.color.color_3));
				tv_content.setTextColor(mContext.getResources().getColor(
						R.color.color_3));
			}else{
				tv_rank.setTextColor(mContext.getResources().getColor(
						R.color.color_1));
				tv_content.setTextColor(mContext.getResources().getColor(
						R.color.color_1));
			}
			mImagesNotifyer.loadShowImage(mHandler, info, sicv_avatar, R.drawable.icon_touxiang);
			tv_name.setText(info.getName());
			// Role 2 gets the admin label, role 3 the commander label, each with its own
			// background, and any other role hides the label.
			int role = info.getRole();
			if (2 == role) {
				tv_role.setText(HardWare.getString(mContext, R.string.admin));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
				tv_role.setVisibility(View.VISIBLE);
			} else if (3 == role) {
				tv_role.setText(HardWare.getString(mContext, R.string.commander));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
				tv_role.setVisibility(View.VISIBLE);
			} else {
				tv_role.setVisibility(View.GONE);
			}

			tv_content.setText(info.getAmount()+"km");
		} else {
			ll_self.setVisibility(View.GONE);
		}
	}

}
