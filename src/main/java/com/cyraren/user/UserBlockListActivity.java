/*
 * Lists the users blocked from private chat and lets one be unblocked. getList sends a 1240
 * request with type 0; onSearchFinised looks up the resulting sheet in DataProvider by the
 * returned key and shows it. An item's button opens a confirm dialog whose left button sends a
 * 1215 request for that user; a "200" reply reloads the list from page 1, and every reply is
 * toasted. Dialogs are signalled only for 1215 messages.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.ChatUserSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.user.info.ChatUserInfo;

/**
 * 黑名单
 */
public class UserBlockListActivity extends SmartListActivity{
	
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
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
		return true;
	}
	
	@Override
	public boolean canGetMore() {
		return false;
	}
	
	@Override
	public boolean canTopViewScroll() {
		return false;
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
		// The page argument is ignored; the list is always fetched with type 0.
		userImlist(0);
	}
	
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object okArg) {
		
	}
	
	@Override
	protected boolean showDialog(Message mess) {
		// True only when arg1 is 1215, so dialogs are tied to the unblock request and not to list
		// loads; closeDialog uses the same test.
		return (1215) == mess.arg1;
	}
	
	@Override
	protected boolean closeDialog(Message mess) {
		return (1215) == mess.arg1;
	}
	
	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.UserBlockItem;
	}
	
	@Override
	public boolean isShowImage() {
		return true;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
	}
	
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.block_private_chat));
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
		case GenListItemOperater.ClickButton://移除
			// Declared final so the dialog's click listener can capture it.
			final ChatUserInfo userInfo=(ChatUserInfo)item;
			SmartDialog2 submitDialog = new SmartDialog2.Builder(mContext)
			.setTitle("将此人移除屏蔽列表")
			.setMessage("您将可以收到对方的私信")
			.setLeftButtonStr(getString(R.string.sure))
			.setRightButtonStr(getString(R.string.cancel))
			.setLeftClick(new OnClickListener() {
				@Override
				public boolean onClick(View view) {
					// Sends type 2 and option 1 with the blocked user's id as pkid.
					followFollowopt(2, userInfo.getId(), 1);
					return true;
				}
			}).build();
			submitDialog.show();
			break;
		}
	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> listAble) {
		
	}
	
	@Override
	protected void onSearchFinised(int what, int arg1, Object okObject) {
		switch (what) {
		case 1240:
			// For 1240 the callback object is a String key into DataProvider's chat-user sheet
			// agent, and hasError decides the error state passed to showContents.
			ChatUserSheetAgent agent = DataProvider.getInstance(mContext).getChatUserSheetAgent((String) okObject);
			showContents(agent.getCurData(),agent.hasError());
			break;
		case 1215:
			BaseInfo info=(BaseInfo)okObject;
			if("200".equals(info.getErrCode())){
				// A successful unblock reloads the whole list so the removed user disappears; the
				// toast is shown for success and failure alike.
				getList("1");
			}
			HardWare.ToastShort(mContext, info);
			break;
		}
	}
	
	/**
	 * 屏蔽列表
	 */
	protected void userImlist(int type) {
		MapCache map = new MapCache();
		// MapKey joins the base activity's mKey with the data type, for example mKey + "@1240".
		map.put("MapKey", mKey + "@" + 1240);
		map.put("Callback", mHandler);
		map.put("type", type);
		map.put("DataType", 1240);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * 取消屏蔽
	 */
	protected void followFollowopt(int type,String pkid,int option) {
		// 1215 is the same code that showDialog, closeDialog and onSearchFinised check.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1215);
		map.put("Callback", mHandler);
		map.put("type", type);
		map.put("pkid", pkid);
		map.put("option", option);
		map.put("DataType", 1215);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
