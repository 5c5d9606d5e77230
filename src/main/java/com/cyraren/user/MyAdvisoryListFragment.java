/*
 * Shows one list of chat contacts inside the message column screen. SmartListFragment drives
 * paging and calls getList, which sends a data-type 1177 request through the application handler
 * with mHandler as the callback. onSearchFinised then reads the cached sheet through DataProvider,
 * using the returned string as its key, and hands it to showContents. Tapping a row opens
 * ChatActivity with that contact's IM id.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.ChatUserSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.user.info.ChatUserInfo;
import com.cyraren.user.info.ChatUserSheetInfo;

public class MyAdvisoryListFragment extends SmartListFragment{

	@Override
	public int getHolderType() {
		// Tells the base list which row view holder to build for each item, here the
		// UserMyAdvisoryItem type.
		return ViewHolderFactory.HolderType.UserMyAdvisoryItem;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		// Adds a horizontal divider layout above the list, and canTopViewScroll lets it scroll
		// together with the rows.
		return inflater.inflate(R.layout.library_layout_line_hor_c2_h10, null);
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	public int getListDividerHeightDp() {
		return 1;
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		return;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,int position, long id, Object result) {
		// The row's result object must be a ChatUserInfo, since its getImid() supplies the chat
		// partner id.
		ChatUserInfo info = (ChatUserInfo)result;
		
		//跳转移管服务聊天
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("chatType ",  1);
        intent.putExtra("userId", info.getImid());
        intent.putExtra("title", getString(R.string.move_service));
        startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,int position, long id, Object result) {
		return false;
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// The base handler runs first, then data type 1177 is handled here. The result is taken as
		// the String key that getChatUserSheetAgent looks up, and the agent's current data and
		// error flag go to showContents.
		super.onSearchFinised(dataType, arg2, result);
		
		if(1177 == dataType){
			ChatUserSheetAgent agent = DataProvider.getInstance(mContext).getChatUserSheetAgent((String)result);
			showContents((ListPageAble<?>)agent.getCurData(), agent.hasError());
		}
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
	protected void init() {
		super.init();
		tb_titlebar.setVisibility(View.GONE);
	}

	@Override
	public void getList(String page) {
		userChatList();
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		ChatUserSheetInfo info = (ChatUserSheetInfo)sheet;
	}

	@Override
	public int getEachPageSize() {
		// Asks for up to 200 entries per page.
		return 200;
	}
	
	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}
	
	/**
	 * @Title: userChatList
	 * @Description: 我的咨询
	 */
	public void userChatList(){
		// Builds the MapKey from mKey joined with the data type by "@", so the reply is routed
		// back to this fragment's mHandler under DataType 1177.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",mKey+"@"+1177);
		mapArgs.put("DataType", 1177);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}

}
