/*
 * Shows the private-chat conversation list as a refreshable, single-page list and lets the user
 * open or delete a conversation. A refresh calls getList, which posts a data request tagged 1240
 * to the application handler. onSearchFinised receives the 1240 reply, looks up the sheet agent by
 * the returned key and passes its current data to showContents. Tapping a row opens the chat
 * screen and clears that conversation's unread state. Long-pressing asks for confirmation, deletes
 * the conversation and requests the list again. Both paths can set RESULT_OK with a "chat" extra
 * so the caller can react.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.ChatUserSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.user.info.ChatUserInfo;

public class UserChatListActivity extends SmartListActivity {
	/**
	 * Values for the "type" extra and for the type sent with each list request; Normal (1) is the
	 * default when the extra is absent.
	 */
	public interface ChatPersionType{
		int Blocked=0,Normal=1;
	}
	/**
	 * List type read once in getIntentData and reused for every refresh and after each deletion.
	 */
	int mType;
	@Override
	protected void getIntentData(Intent intent) {
		mType = intent.getIntExtra("type", ChatPersionType.Normal);
	}
	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		// obj carries the key used to fetch the agent that holds the parsed list; 1240 matches the
		// DataType set in userImlist.
		if (1240 == what) {//私聊列表
			ChatUserSheetAgent sheetAgent =
					DataProvider.getInstance(mContext).getChatUserSheetAgent((String)obj);
			showContents((ListPageAble) sheetAgent.getCurData(), sheetAgent.hasError());
		}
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
	public int getEachPageSize() {
		return 200;
	}
	@Override
	public void getList(String page) {
		// The page argument is ignored, so the whole list for mType is requested every time; this
		// matches canGetMore returning false.
		userImlist(mType);
	}
	@Override 
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.private_chat));
	}
	@Override
	protected boolean showDialog(Message message) {
		// Only the chat-list request (arg1 1240) raises and closes the loading dialog.
		return 1240==message.arg1;
	}
	
	@Override
	protected boolean closeDialog(Message message) {
		return 1240==message.arg1;
	}
	
	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.UserChatItem;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> pageAble) {
		
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View bar) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View bar) {
		return null;
	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
		ChatUserInfo user = (ChatUserInfo) obj;
       
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("userId",user.getImid());
		intent.putExtra("pkid",user.getId());
		intent.putExtra("title", user.getName());
		intent.putExtra("chatType", 1);
		intent.putExtra("modules", 0);
		startActivity(intent);
		
		// Unread state is cleared after the chat screen is launched. The result intent is set only
		// when the last message was unread, but the unread count is reset whenever a last message
		// exists.
		EMConversation conversation=user.getConversation();
       	EMMessage mm=conversation.getLastMessage();
        if (mm != null ) {
        	if(mm.isUnread()){
        		mm.setUnread(false); 
        		Intent intent2=new Intent();
        		intent2.putExtra("chat", true);
        		setResult(Activity.RESULT_OK,intent2);
           	}
        	conversation.resetUnreadMsgCount();
        }
        // Redraws the rows so the cleared unread state shows without a new request.
        mListAdapter.notifyDataSetChanged();
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
		final ChatUserInfo user = (ChatUserInfo) obj;
       
		SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
		builder.setTitle(getString(R.string.delete_message));
		builder.setMessageVisiable(View.GONE);
		builder.setLeftButtonStr(getString(R.string.cancel));
		builder.setRightButtonStr(getString(R.string.sure));
		builder.setRightClick(new OnClickListener() {
			@Override
			public boolean onClick(View v) {
				// After deleting, the list is requested again and RESULT_OK with "chat" is set so
				// the caller can refresh too.
				EMChatManager.getInstance().deleteConversation(user.getImid(), true);
				userImlist(mType);//刷新
				Intent intent=new Intent();
				intent.putExtra("chat", true);
				setResult(Activity.RESULT_OK, intent);
				return true;
			}
		});
		builder.build().show();
       
       	return true;
	}

	@Override
	public void onListItemOperate(int operateType, int position, Object dv) {
		
	}

	@Override
	public void onListOtherCallback(int what, int currentItem, int operateType, Object dv) {
		
	}

	@Override
	public boolean isShowImage() {
		return true;
	}
	//获取私聊列表
		protected void userImlist(int type){
			// MapKey ties the reply to this screen's key and request code, Callback routes it back
			// to mHandler, and type selects which users are listed.
			MapCache cache = new MapCache();
			cache.put("MapKey", mKey + "@" + 1240);
			cache.put("Callback", mHandler);
			cache.put("type", type);
			cache.put("DataType", 1240);
			HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
		}

}
