/*
 * Lists chat partners on the coach side and opens a chat with the chosen one. getList sends a 1205
 * request for the page, and onSearchFinised hands the resulting sheet to showContents.
 * showBeyondListContent keeps the coach record from the sheet for use in item clicks. With a
 * 200-item page, canGetMore false and refresh allowed, the list relies on one page of up to 200
 * entries, reloaded on refresh.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.ChatUserSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.user.info.ChatUserInfo;
import com.cyraren.user.info.ChatUserSheetInfo;

/**
 * 教练端，会话列表
 */
public class Coach2UserListActivity extends SmartListActivity {

	/**
	 * Coach from the latest sheet. It is null until a sheet arrives, and in that case chats open
	 * without a pkid extra.
	 */
	ChatUserInfo mCoachInfo;

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object item) {
		ChatUserInfo chatInfo = (ChatUserInfo) item;
		// 启动聊天界面
		Intent intent = new Intent(mContext, ChatActivity.class);
		// it is single chat
		intent.putExtra("userId", chatInfo.getImid());
		if (mCoachInfo != null)
			intent.putExtra("pkid", mCoachInfo.getId());
		intent.putExtra("chatType", 1);
		intent.putExtra("modules", 2);
		startActivity(intent);
		// 把消息置成已读
		EMConversation conversation = chatInfo.getConversation();
		if (conversation != null) {
			EMMessage lastMessage = conversation.getLastMessage();
			// Only the last message is marked read, and the adapter refreshes only when that flag
			// actually changed.
			if (lastMessage != null && lastMessage.isUnread()) {
				lastMessage.setUnread(false);
				mListAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object item) {
		return false;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateTopView(LayoutInflater mInflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater mInflater, View footer) {
		return null;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public void getList(String index) {
		coachConsultlist(index);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> ListPageAbleInfo) {
		// The cast assumes the list result is a ChatUserSheetInfo.
		ChatUserSheetInfo cusInfo = (ChatUserSheetInfo) ListPageAbleInfo;
		mCoachInfo = cusInfo.getCoach();
	}

	@Override
	public boolean canGetMore() {
		return false;
	}

	@Override
	public boolean canRefresh() {
		return true;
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
	public int getHolderType() {
		return ViewHolderFactory.HolderType.Coach2UserItem;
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
	public int getEachPageSize() {
		return 200;
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onListItemOperate(int what, int position, Object item) {

	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		switch (what) {
		case 1205:
			String key = (String) obj;
			DataProvider dp = DataProvider.getInstance(mContext);
			ChatUserSheetAgent cusAgent = dp.getChatUserSheetAgent(key);
			// The agent's error flag is passed along with whatever sheet it currently holds.
			ListPageAble cusInfo = (ListPageAble) cusAgent.getCurData();
			showContents(cusInfo, cusAgent.hasError());
			break;
		default:
			break;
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
		// 设置空图片
		setNoDataDrawableId(R.drawable.icon_none_coach);
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_advisory));
	}

	@Override
	protected View inflateOtherView(LayoutInflater mInflater, View body) {
		return null;
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	/**
	 * 会话列表
	 * 
	 * @param page
	 */
	public void coachConsultlist(String page) {
		// page is the index string that the list base passes to getList.
		MapCache dataMap = new MapCache();
		dataMap.put("MapKey", mKey + "@1205");
		dataMap.put("DataType", 1205);
		dataMap.put("Callback", mHandler);
		dataMap.put("page", page);
		// send
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, dataMap);
	}
}
