/*
 * Shows a user's badges. userBadges sends a data-type 1209 request through the application handler
 * with this activity's mHandler as callback, and the reply reaches onSearchFinised, which hands
 * the sheet to showContents. On success, showBeyondListContent puts the earned badges into a small
 * grid in the top view and keeps the sheet's share URL. Tapping a grid cell or a list item opens
 * UserBadgeActivity with that badge's image URL, name and intro. The title bar's share icon opens
 * a platform chooser and logs an analytics event; committing shares through ShareSDK using the
 * stored URL.
 */
package com.cyraren.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.ListPageAble;
import com.library.info.CategoryInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartGridView;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;
import com.cyraren.user.info.BadgeInfo;
import com.cyraren.user.info.BadgeSheetInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的勋章列表
 */
public class UserBadgeListActivity extends SmartListActivity{
	/**
	 * mOurid picks the title in init and is sent as the ourid parameter of the badge request;
	 * getIntentData overwrites both defaults with the extras, which are null when the intent lacks
	 * them.
	 */
	String mOurid="",mTitle="";
	SmartGridView sgv_mybadge;
	LibListAdapter mAdapterBadge;
	/**
	 * Set only from a sheet with error code "200" in showBeyondListContent; it stays null until
	 * then and is passed to the share as is.
	 */
	private String mShareUrl;
	
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.user_mybadge_list_top,null);
		// The grid must be assigned here before setListener attaches its click listener and before
		// showBeyondListContent gives it an adapter.
		sgv_mybadge=((SmartGridView)view.findViewById(R.id.sgv_mybadge));
		return view;
	}
	
	@Override
	public View inflateBottomView(LayoutInflater inflater, View view) {
		return null;
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}
	
	@Override
	public boolean canRefresh() {
		return false;
	}
	
	@Override
	public boolean canGetMore() {
		return false;
	}
	
	@Override
	public boolean canTopViewScroll() {
		return true;
	}
	
	@Override
	public int getEachPageSize() {
		return 200;
	}
	
	@Override
	public int getListType() {
		return GenListType.ListView;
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
	public void getList(String page) {
		// The page argument is ignored; each call requests the full badge sheet for mOurid.
		userBadges();
	}
	
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object okArg) {
		
	}
	
	@Override
	protected boolean showDialog(Message mess) {
		return false;
	}
	
	@Override
	protected boolean closeDialog(Message mess) {
		return false;
	}
	
	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.UserBadgeItem;
	}
	
	@Override
	public boolean isShowImage() {
		return true;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		mOurid=intent.getStringExtra("ourid");
		mTitle=intent.getStringExtra("title");
	}
	
	@Override
	protected void init() {
		super.init();
		// An ourid that Validator rejects falls back to the unget_badge string; otherwise the
		// title passed in the intent is shown.
		if(Validator.isEffective(mOurid)){			
			tb_titlebar.setTitle(mTitle);
		}else{
			tb_titlebar.setTitle(getString(R.string.unget_badge));
		}
		tb_titlebar.setRightImageRes(R.drawable.icon_training_share);
		fl_main.setBackgroundResource(R.color.color_1);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap; its empty last argument is passed unchanged.
				SmartShareDialog mDialog = new SmartShareDialog(mContext, mHandler, mImagesNotifyer,"");
				mDialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
					@Override
					public void onShareCommit(int mClasssifyIndex, CategoryInfo mCateInfo) {
						// Only the chosen category's id is used, as the share platform; false
						// makes the share silent through setSilent(true).
						showShare(mCateInfo.getId(),false);
					}
				});
				mDialog.show();
				// The analytics event records where the share button was pressed, with value 1.
				Map<String,String> map = new HashMap<String,String>();  
				map.put("where", "我的勋章页");
				MobclickAgent.onEventValue(mContext, "s_btn", map, 1);
			}
		});
		sgv_mybadge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes mAdapterBadge, so it refers to the earned-badge list set in
				// showBeyondListContent, not the main list.
				BadgeInfo info=(BadgeInfo)mAdapterBadge.getItem(position);
				Intent intent= new Intent(mContext,UserBadgeActivity.class);
				intent.putExtra("url", info.getImageUrl());
				intent.putExtra("name", info.getName());
				intent.putExtra("intro", info.getIntro());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object mItem) {
		
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object mItem) {
		return false;
	}
	
	@Override
	public void onListItemOperate(int operateType, int position, Object item) {
		switch (operateType) {
		case GenListItemOperater.ClickItem:
			// Items of the main list are cast to BadgeInfo and opened the same way as grid cells.
			BadgeInfo info=(BadgeInfo)item;
			Intent intent=new Intent(mContext,UserBadgeActivity.class);
			intent.putExtra("url", info.getImageUrl());
			intent.putExtra("name", info.getName());
			intent.putExtra("intro", info.getIntro());
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, 0);
			break;
		}
	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> listAble) {
		// 已获得的勋章显示在顶部的小图里，分享用服务器给的地址
		if ("200".equals(listAble.getErrCode())) {
			// The cast holds for the BadgeSheetInfo that onSearchFinised passes on for type 1209.
			BadgeSheetInfo sheetInfo = (BadgeSheetInfo) listAble;
			mShareUrl = sheetInfo.getShareurl();
			// The adapter is created once and bound to the grid; later sheets only replace its
			// data.
			if (mAdapterBadge == null) {
				mAdapterBadge = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.UserBadgeSmallItem, true, mContext);
				sgv_mybadge.setAdapter(mAdapterBadge);
			}
			mAdapterBadge.setData(sheetInfo.getMyBadgeList());
			mAdapterBadge.notifyDataSetChanged();
		}
	}
	
	/**
	 * 分享
	 */
	private void showShare(String platform,boolean showUi) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!showUi);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// The count is the number of earned badges in the grid adapter, or 0 before any sheet has
		// arrived; with 5 earned badges the title carries 5.
		oks.setTitle("我在每步获得了"+(mAdapterBadge != null?mAdapterBadge.getCount():0)+"个勋章");
		oks.setTitleUrl(mShareUrl);
		oks.setText("辣么靠谱，必须炫耀");
		String imagePath=FileManager.getInImagesPath()+"badge.png";
		File file = new File(imagePath);
		// The share image is written once from the drawable as a quality-100 PNG and reused on
		// later shares; if writing fails, the stack trace is printed and the path is still handed
		// to the share.
		if(!file.exists()){
			Bitmap wbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_xunzhang);
			try {  
			    FileOutputStream out = new FileOutputStream(file);  
			    wbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);  
			    // Flush and close sit in separate try blocks, so a failed flush still reaches
			    // close.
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
		oks.setImagePath(imagePath);
		oks.setUrl(mShareUrl);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(mShareUrl);
		oks.show(this);
	}
	
	@Override
	protected void onSearchFinised(int what, int arg1, Object okObject) {
		switch (what) {
		// 1209 matches the DataType set in userBadges; the second argument is true only when the
		// error code is "200".
		case 1209:
			BadgeSheetInfo sheetInfo=(BadgeSheetInfo)okObject;
			showContents(sheetInfo, "200".equals(sheetInfo.getErrCode()));
			break;
		}
	}
	
	/**
	 * 我的勋章列表
	 */
	private void userBadges() {
		MapCache map = new MapCache();
		// MapKey joins this activity's hashCode and the data type, for example "12345@1209".
		map.put("MapKey", hashCode() + "@" + 1209);
		map.put("Callback", mHandler);
		map.put("ourid", mOurid);
		map.put("DataType", 1209);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * 分享接口
	 */
	protected void apiShareupload(int type,String name,String imgkey) {
		// Unlike userBadges, the key is built from mKey; type, name and imgkey are sent with data
		// type 1180.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1180);
		map.put("Callback", mHandler);
		map.put("DataType", 1180);
		map.put("type", type);
		map.put("name", name);
		map.put("imgkey", imgkey);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
