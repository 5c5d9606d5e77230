/*
 * Shows the paged comments for one activity and lets the user post, reply to and delete comments
 * from a soft keyboard docked at the bottom. getList, commentPublish and delComment each post a
 * request map (data types 1275, 1279 and 1281) to the application handler, and the replies come
 * back through onSearchFinised. Tapping a comment stores its author id and reply id in aturid and
 * pid, so the next post becomes a reply. A successful post clears them. Leaving by the title bar's
 * back action or the back key returns the latest comment total under "total" with RESULT_OK.
 */
package com.cyraren.activity;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.CommentSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartSoftkeyBoard;
import com.cyraren.R;
import com.cyraren.activity.info.CommentInfo;
import com.cyraren.activity.info.CommentSheetInfo;

/**
 * 评论列表
 */
public class ActivityCommentList extends SmartListActivity {

	private SmartSoftkeyBoard ssb_keyboard;
	private String mAid;

	/**
	 * Overwritten in getIntentData by the "type" extra, which is sent with list, post and delete
	 * requests.
	 */
	private String type = "1";
	/**
	 * "0" in aturid and pid marks a top-level comment; onListItemClick sets them to reply to
	 * someone.
	 */
	private String aturid = "0";
	private String pid = "0";
	/**
	 * Total comment count as a string, taken from each 1275 reply and handed back to the caller on
	 * exit.
	 */
	private String totalnum="0";

	@Override
	protected void init() {
		super.init();

		setBackground(R.color.color_activity);
		// 设置标题
		tb_titlebar.setTitle(getString(R.string.allcomments));
		// The title bar's back action sets the same result as the back key in onKeyDown, so the
		// caller gets the total either way.
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("total", totalnum);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void getIntentData(Intent intent) {
		mAid = intent.getStringExtra("aid");
		type = intent.getStringExtra("type");
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parent) {
		return null;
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
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.ActivityDetailCommentItem;
	}

	@Override
	public int getEachPageSize() {
		return 0;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater mInflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater mInflater, View parent) {
		View view = mInflater.inflate(R.layout.library_softkeyboard, null);
		ssb_keyboard = (SmartSoftkeyBoard) view.findViewById(R.id.ssb_keyboard);
		ssb_keyboard.setHint(getString(R.string.wantsay));
		// The keyboard starts hidden and only opens when a comment is tapped for a reply.
		ssb_keyboard.showSoftKeyboard(false);
		view.setFitsSystemWindows(true);
		return view;
	}

	/**
	 * 评论
	 */
	private void commentPublish(String text) {
		MapCache requstMap = new MapCache();
		final String key = mKey + "@1279";
		requstMap.put("MapKey", key);
		requstMap.put("Callback", mHandler);
		requstMap.put("DataType", 1279);
		requstMap.put("aid", mAid);
		requstMap.put("content", text);
		requstMap.put("aturid", aturid);
		requstMap.put("pid", pid);
		requstMap.put("type", type);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, requstMap);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// ssb_keyboard must already be set by inflateBottomView when this runs.
		ssb_keyboard.setOnEditCallback(new SmartSoftkeyBoard.OnEditCallback() {

			@Override
			public boolean onClickSendBtn(SmartSoftkeyBoard.EditInfo msg) {
				// Messages up to 30 characters are sent; for example a 30-character message is
				// posted, while a 31-character one only shows the toast.
				if (!(msg.getMessage().length() > 30)) {
					commentPublish(msg.getMessage());
				} else {
					Toast.makeText(mContext, "您的评论不能超过30个字哦", Toast.LENGTH_SHORT).show();
				}
				// Returns true whether or not the message was sent.
				return true;
			}
		});
	}

	@Override
	public void getList(String page) {
		MapCache requstMap = new MapCache();
		final String key = mKey + "@1275";
		requstMap.put("MapKey", key);
		requstMap.put("Callback", mHandler);
		requstMap.put("DataType", 1275);
		requstMap.put("page", page);
		requstMap.put("aid", mAid);
		// type is sent as a string here, while commentPublish passes it as is.
		requstMap.put("type", type + "");
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, requstMap);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg, Object obj) {
		if (dataType == 1275) {
			final CommentSheetAgent agent = DataProvider.getInstance(mContext)
					.getCommentSheetAgent((String) obj);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());

			CommentSheetInfo data = (CommentSheetInfo) agent.getCurData();
			// A null total leaves the last known count in place instead of clearing it.
			if(data.getTotal()!=null){
				totalnum = data.getTotal();
			}
		} else if (1279 == dataType) {
			// 发表评论
			BaseInfo baseInfo = (BaseInfo) obj;
			// After a successful post, pid and aturid go back to "0" and the hint resets, so the next
			// comment is top-level again.
			if ("200".equals(baseInfo.getErrCode())) {
				pid = "0";
				aturid = "0";
				ssb_keyboard.setHint(getString(R.string.wantsay));
			}
			// The list is reloaded from page 1 and the server message shown after every post,
			// whether or not it succeeded.
			getList("1");
			HardWare.ToastShort(mContext, baseInfo.getMsg());
			
		} else if (1281 == dataType) {
			// 删除评论
			BaseInfo baseInfo = (BaseInfo) obj;
			HardWare.ToastShort(mContext, baseInfo.getMsg());
			getList("1");
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	public void onListItemOperate(int what, int arg1, Object obj) {

	}

	@Override
	public void onListItemClick(AdapterView<?> adapterView, View view,
			int position, long id, Object obj) {
		CommentInfo commentInfo = (CommentInfo) obj;
		UserInfo userinfo = commentInfo.getUserinfo();
		// The reply target is the tapped comment's author, and pid comes from that comment's reply
		// acid; both stay set until a post succeeds.
		aturid = userinfo.getId();
		pid = "" + commentInfo.getReply().getAcid();

		ssb_keyboard.setHint(getString(R.string.reply) + " "
				+ userinfo.getName() + " : ");
		ssb_keyboard.showSoftKeyboard(true);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id, final Object obj) {
		final CommentInfo commentinfo = (CommentInfo) obj;
		// Only comments marked deletable open the confirm dialog, but the long press is reported
		// as handled either way.
		if (commentinfo.isDelitem()) {
			new SmartDialog2.Builder(mContext).setTitle("删除评论")
					.setMessage("您确定要删除该评论吗？").setRightButtonStr("确定")
					.setLeftButtonStr("取消")
					.setRightClick(new OnClickListener() {

						@Override
						public boolean onClick(View view) {
							// Deletion uses the comment's reply acid as cid, together with the
							// same type this list was loaded with.
							delComment("" + commentinfo.getReply().getAcid(),
									type);
							return true;
						}
					}).build().show();
		}
		return true;
	}

	/**
	 * 删除评论
	 */
	protected void delComment(String cid, String type) {
		MapCache requstMap = new MapCache();
		final String key = mKey + "@1281";
		requstMap.put("MapKey", key);
		requstMap.put("Callback", mHandler);
		requstMap.put("DataType", 1281);
		requstMap.put("cid", cid);
		requstMap.put("type", type);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, requstMap);
	}

	@Override
	public void onListOtherCallback(int delayTime, int communicateSN,
			int recallId, Object obj) {

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> agent) {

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here, not key repeats from holding the key; it
		// returns the same result as the title bar's back action.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("total", totalnum);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
