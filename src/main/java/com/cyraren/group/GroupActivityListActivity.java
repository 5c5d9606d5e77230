/*
 * Lists a group's activities through the SmartListActivity base and lets admins change them from
 * long-press menus. Intent extras fill mType, mGnum and mName. getList sends one of two tagged
 * requests, and onSearchFinised dispatches on the DataType number that comes back as "what": 1169
 * and 1254 show the loaded ActivitySheetAgent data and keep it in sheet, while 1231 answers an
 * option request (delete or take offline). In BBS mode a dropdown under the title bar flips
 * isMyActivity between the group list and the user's own list, then reloads page "1". A RESULT_OK
 * from the publish screen (request 2305) also reloads and is passed on to the caller.
 */
package com.cyraren.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartHtmlActivity;
import com.library.component.SmartListActivity;
import com.library.component.SmartListDialog;
import com.library.datacenter.ActivitySheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.activity.ActivityDetailActivity;
import com.cyraren.group.info.ActivityInfo;
import com.cyraren.group.info.ActivitySheetInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupActivityListActivity extends SmartListActivity {
	private Button btn_all;
	private Button btn_my;
	private View v_root;
	String mName;
	String mGnum;
	/**
	 * One of the ActivityListType values, defaulting to Admin when the "type" extra is absent; it
	 * is also sent as "type" with request 1169.
	 */
	int mType;
	boolean mHasTop;
	/**
	 * Chooses which request getList sends; only the BBS dropdown buttons change it, so outside BBS
	 * mode it stays false.
	 */
	boolean isMyActivity;
	String mActivityrule;

	/**
	 * BBS adds the all/mine dropdown and the group_activity title, and Admin turns on the
	 * long-press menus and the help icon.
	 */
	public interface ActivityListType {
		int BBS = 1;
		int Admin = 2;
		int History = 3;
	}

	/**
	 * Codes sent as "option" in request 1231; this screen sends DownLine and Delete.
	 */
	public interface ActivityOption {
		int DownLine = 0;
		int OnLine = 1;
		int Delete = 99;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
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
	public int getListDividerHeightDp() {
		return 0;

	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;

	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View listView) {
		return null;

	}

	/**
	 * Builds the dropdown only in BBS mode and returns null for every other type, so btn_all,
	 * btn_my and v_root stay null outside BBS.
	 */
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View listView) {

		if (ActivityListType.BBS == mType) {
			View inflate = inflater.inflate(R.layout.bbs_list_choose, null);
			v_root = inflate.findViewById(R.id.v_root);
			btn_all = (Button) inflate.findViewById(R.id.btn_all);
			btn_my = (Button) inflate.findViewById(R.id.btn_my);
			// Starts with "all" selected and the dropdown hidden, which matches isMyActivity
			// starting false.
			btn_all.setSelected(true);
			v_root.setVisibility(View.GONE);
			// Lets the list fill the parent but places it below the title bar.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
			listView.setLayoutParams(layoutParams);
			return inflate;
		}
		return null;
	}

	/**
	 * Sheet from the latest 1169 or 1254 response; it is null until the first response, and the
	 * title bar's right button does nothing until then.
	 */
	private ActivitySheetInfo sheet;

	@Override
	public int getEachPageSize() {
		return 200;
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		switch (what) {
		case 1169:
		// Both list requests share this handling because each returns a key for an
		// ActivitySheetAgent; the agent's error flag is passed on so the base can show an error
		// state.
		case 1254: {
			ActivitySheetAgent activitySheetAgent = DataProvider.getInstance(
					mContext).getActivitySheetAgent((String) obj);
			sheet = ((ActivitySheetInfo) activitySheetAgent.getCurData());
			showContents(
					activitySheetAgent.getCurData(),
					activitySheetAgent.hasError());
		}
			break;
		case 1231: {
			// A toast is shown for every reply, but only code "200" reloads from page "1" and
			// marks RESULT_OK so the opener can tell the list changed.
			BaseInfo info = (BaseInfo) obj;
			if ("200".equals(info.getErrCode())) {
				getList("1");
				setResult(RESULT_OK);
			}
			HardWare.ToastShort(mContext, info);
		}
			break;

		}

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> adv,
			View targetView, int index, long id, Object item) {
		// Menus open only in Admin mode, and the method returns true in every mode, consuming the
		// long press. If an item has both isDelitem and isEdititem set, both dialogs are built and
		// shown.
		if (ActivityListType.Admin == mType) {

			final ActivityInfo activity = (ActivityInfo) item;
			if (activity.isDelitem()) {
				List<String> data = new ArrayList<String>();
				data.add(getString(R.string.republic));
				data.add(getString(R.string.delete));
				SmartDialog2.Builder builder = new SmartDialog2.Builder(
						mContext);
				builder.setBottomVisiable(View.GONE)
						.setTitleVisiable(View.GONE)
						.setMessageVisiable(View.GONE);
				SmartListDialog dialog = new SmartListDialog(mContext,
						mHandler, mImagesNotifyer, builder);
				dialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {

					@Override
					public boolean onItemClick(AdapterView<?> parent,
							View view, int position, long id, Object data) {
						switch (position) {
						// Republish opens the publish screen with isPublic true; its RESULT_OK on
						// request 2305 is handled in onActivityResult.
						case 0:
							Intent intent = new Intent(mContext,
									GroupActivityPublishActivity.class);
							intent.putExtra("gnum", mGnum);
							intent.putExtra("name", mName);
							intent.putExtra("type", activity.getType());
							intent.putExtra("aid", activity.getId());
							intent.putExtra("isPublic", true);
							startActivityForResult(intent,
									2305);
							break;
						case 1:
							// Delete asks for confirmation first and sends ActivityOption.Delete
							// only from the right button.
							new SmartDialog2.Builder(mContext)
									.setTitleVisiable(View.GONE)
									.setMessage("确认删除")
									.setLeftButtonStr(getString(R.string.cancel))
									.setRightButtonStr(getString(R.string.sure))
									.setRightClick(new OnClickListener() {
										@Override
										public boolean onClick(View view) {
											rungroupActivityopt(mGnum,
													activity.getId(),
													ActivityOption.Delete);
											return true;
										}
									}).build().show();
							break;

						}
						return true;
					}
				});
				dialog.setData(data);
				dialog.show();
			}
			if (activity.isEdititem()) {
				List<String> data = new ArrayList<String>();
				data.add(getString(R.string.edit));
				data.add(getString(R.string.down_line));
				SmartDialog2.Builder builder = new SmartDialog2.Builder(
						mContext);
				builder.setBottomVisiable(View.GONE)
						.setTitleVisiable(View.GONE)
						.setMessageVisiable(View.GONE);
				SmartListDialog dialog = new SmartListDialog(mContext,
						mHandler, mImagesNotifyer, builder);
				dialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {

					@Override
					public boolean onItemClick(AdapterView<?> parent,
							View view, int position, long id, Object data) {
						switch (position) {
						case 0:
							// Edit opens the same publish screen as republish but without the
							// isPublic extra.
							Intent intent = new Intent(mContext,
									GroupActivityPublishActivity.class);
							intent.putExtra("gnum", mGnum);
							intent.putExtra("name", mName);
							intent.putExtra("type", activity.getType());
							intent.putExtra("aid", activity.getId());
							startActivityForResult(intent,
									2305);
							break;
						case 1:
							String showString = "确定下线？";
							// The confirmation text gets a stronger warning when the activity
							// already has a positive sign-up amount.
							if (activity.getAmount() > 0) {
								showString = "此活动已有其他报名者，确定下线";
							}

							new SmartDialog2.Builder(mContext)
									.setTitle(getString(R.string.alert))
									.setMessage(showString)
									.setLeftButtonStr(getString(R.string.cancel))
									.setRightButtonStr(getString(R.string.sure))
									.setRightClick(new OnClickListener() {
										@Override
										public boolean onClick(View view) {
											rungroupActivityopt(mGnum,
													activity.getId(),
													ActivityOption.DownLine);
											return true;
										}
									}).build().show();
							break;

						}
						return true;
					}
				});
				dialog.setData(data);
				dialog.show();
			}
		}
		return true;
	}

	@Override
	public void onListItemClick(AdapterView<?> adv, View targetView,
			int index, long id, Object item) {
		// Opens the detail page with the item's jump URL, id and JSON, then logs an "a_detail"
		// analytics event with value 1, tagged with the page it came from.
		Intent intent = new Intent(mContext, ActivityDetailActivity.class);
		ActivityInfo info = (ActivityInfo) item;
		intent.putExtra("url", info.getJumpurl());
		intent.putExtra("aid", info.getId());
		intent.putExtra("json", info.getJson());
		startActivity(intent);
		Map<String, String> map = new HashMap<String, String>();
		map.put("by", "跑团全部活动页");
		MobclickAgent.onEventValue(mContext, "a_detail", map, 1);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> data) {

	}

	@Override
	public void onListOtherCallback(int what, int page, int arg2, Object arg3) {

	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.GroupActivityItem;
	}

	@Override
	public void getList(String page) {
		// page is a string page number; both branches send gnum, but only the group list sends
		// mType.
		if (isMyActivity) {
			userActivityList(page, mGnum);
		} else {
			rungroupActivityList(mType, mGnum, page);
		}
	}

	@Override
	public void onListItemOperate(int opType, int operateId, Object arg) {
		// Ignores opType and operateId and always opens the publish screen in republish form, the
		// same as menu position 0 for deletable items.
		ActivityInfo info = (ActivityInfo) arg;
		Intent intent = new Intent(mContext, GroupActivityPublishActivity.class);
		intent.putExtra("gnum", mGnum);
		intent.putExtra("name", mName);
		intent.putExtra("type", info.getType());
		intent.putExtra("aid", info.getId());
		intent.putExtra("isPublic", true);
		startActivityForResult(intent, 2305);
	}

	@Override
	protected void getIntentData(Intent intent) {
		// hasTop defaults to false and is only stored here.
		mType = intent
				.getIntExtra("type", ActivityListType.Admin);
		mName = intent.getStringExtra("name");
		mGnum = intent.getStringExtra("gnum");
		mHasTop = intent.getBooleanExtra("hasTop", false);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Opens the activity rule page from the loaded sheet's rule URL; taps before any list
		// response are ignored because sheet is still null.
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != sheet) {
					Intent intent = new Intent(mContext, SmartHtmlActivity.class);
					intent.putExtra("title", "活动规程");
					intent.putExtra("url", sheet.getActivityrule());
					startActivity(intent);
				}

			}
		});
		// These listeners use the views built by inflateOtherView, so they are set only under the
		// same BBS check.
		if (ActivityListType.BBS == mType) {
			tb_titlebar.setTitleListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Drawable drawable;
					// The arrow is picked from the state before toggling: a visible dropdown is
					// about to close, so it gets the down arrow, and a hidden one gets the up
					// arrow.
					if (v_root.getVisibility() == View.VISIBLE) {
						drawable = getResources().getDrawable(
								R.drawable.btn_arrow_down);
					} else {
						drawable = getResources().getDrawable(
								R.drawable.btn_arrow_up);
					}
					tb_titlebar.setTitleDrawable(null, null, drawable, null,
							10);
					v_root.setVisibility(v_root.getVisibility() == View.VISIBLE
							? View.GONE : View.VISIBLE);
				}
			});

			btn_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each choice closes the dropdown, resets the arrow and reloads page "1" from
					// the other request.
					isMyActivity = false;
					btn_all.setSelected(true);
					btn_my.setSelected(false);
					v_root.setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(
							R.drawable.btn_arrow_down);
					tb_titlebar
							.setTitleDrawable(null, null, drawable, null, 10);

					getList("1");
				}
			});
			btn_my.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isMyActivity = true;
					btn_all.setSelected(false);
					btn_my.setSelected(true);
					v_root.setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(
							R.drawable.btn_arrow_down);
					tb_titlebar
							.setTitleDrawable(null, null, drawable, null, 10);
					getList("1");
				}
			});
			v_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the dropdown's background closes it without changing the selection
					// or reloading.
					v_root.setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(
							R.drawable.btn_arrow_down);
					tb_titlebar
							.setTitleDrawable(null, null, drawable, null, 10);
				}
			});

		}

	}

	@Override
	protected void init() {
		// The no-data image is set before super.init().
		setNoDataDrawableId(R.drawable.icon_none_activity);
		super.init();
		// The manage_activity title is the default, and BBS mode replaces it and adds a down arrow
		// for the dropdown.
		tb_titlebar.setTitle(getString(R.string.manage_activity));
		if (ActivityListType.BBS == mType) {
			tb_titlebar
					.setTitle(getString(R.string.group_activity));
			tb_titlebar.setTitleDrawable(null, null, getResources()
					.getDrawable(R.drawable.btn_arrow_down), null, 10);

		}
		if (ActivityListType.Admin == mType) {
			// Only Admin mode shows the help icon, but the right-button listener in setListener is
			// set for every type.
			tb_titlebar
					.setRightImageRes(R.drawable.icon_group_help2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the publish screen counts; the result is passed up and the
		// list reloads from page "1".
		if (2305 == requestCode
				&& RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			getList("1");
		}
	}

	protected void rungroupActivityList(int type, String gnum, String page) {
		MapCache map = new MapCache();
		// Each request tags MapKey with mKey plus its DataType, and that DataType comes back as
		// "what" in onSearchFinised. All three requests go out as RequireData with mHandler as the
		// callback.
		map.put("MapKey", mKey
				+ "@1169");
		map.put("Callback", mHandler);
		map.put("DataType", 1169);
		// The list type, group number and page go with the request.
		map.put("type", type);
		map.put("gnum", gnum);
		map.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				map);
	}

	/**
	 * Used for both delete and take-offline; the reply arrives as case 1231 in onSearchFinised.
	 */
	protected void rungroupActivityopt(String gnum, String aid, int option) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1231");
		map.put("Callback", mHandler);
		map.put("DataType", 1231);
		map.put("option", option);
		map.put("gnum", gnum);
		map.put("aid", aid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				map);
	}

	/**
	 * Requests the user's own activities with type fixed at 1; the reply, tagged 1254, is shown
	 * the same way as the group list.
	 */
	protected void userActivityList(String page, String gnum) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey
				+ "@1254");
		map.put("Callback", mHandler);
		map.put("DataType", 1254);
		map.put("gnum", gnum);
		map.put("page", page);
		map.put("type", 1);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				map);
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
}
