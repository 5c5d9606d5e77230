/*
 * Message centre screen: a paged list of messages, topped by a chat entry and a comment entry that
 * stay hidden until their data arrives. getList sends two requests through the application
 * handler, the message box page (1211) and the chat user list (1240). onSearchFinised tells the
 * replies apart by dataType: 1211 fills the list and the comment entry, 1240 fills the chat entry,
 * and 1222 handles the results of delete, mark-read and mark-all-read requests sent by
 * apiMessageOpt. Each successful change sets RESULT_OK for the caller. The chat and comment
 * screens are opened with request code 2305, and what they return decides which lists are loaded
 * again.
 */
package com.cyraren;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.banner.AdvertisementManager;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.MessageSheetAgent;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartImageCircleView;
import com.cyraren.info.MessageInfo;
import com.cyraren.info.MessageSheetInfo;
import com.cyraren.user.UserChatListActivity;
import com.cyraren.user.info.ChatUserSheetInfo;

public class MessageListActivity extends SmartListActivity {
    private TextView tv_title_comment;
    private TextView tv_content_comment;
    private TextView tv_date_comment;
    private TextView tv_redpoint_comment;
    private SmartImageCircleView sicv_avatar_comment;

    private TextView tv_content_chat;
    private TextView tv_date_chat;
    private TextView tv_redpoint_chat;
    private SmartImageCircleView sicv_avatar_chat;

    View v_chat;
    View v_comment;

    @Override
    public View inflateTopView(LayoutInflater layoutInflater) {
        // Both entries reuse one row layout with the same view ids, so each lookup goes through
        // its own container, lay_chat or lay_comment, rather than through the whole layout.
        View layout = layoutInflater.inflate(R.layout.lys_message_list_top, null);

        v_chat = layout.findViewById(R.id.lay_chat);
        sicv_avatar_chat = v_chat.findViewById(R.id.sicv_avatar);
        tv_redpoint_chat = v_chat.findViewById(R.id.tv_redpoint);
        TextView tvTitle_chat = v_chat.findViewById(R.id.tv_title);
        tv_content_chat = v_chat.findViewById(R.id.tv_content);
        tv_date_chat = v_chat.findViewById(R.id.tv_date);
        sicv_avatar_chat.setImageResource(R.drawable.icon_notice_sixin);
        tvTitle_chat.setText(getString(R.string.message_action));
        // Stays hidden until a 1240 reply with code 200 and at least one chat user shows it.
        v_chat.setVisibility(View.GONE);

        v_comment = layout.findViewById(R.id.lay_comment);
        sicv_avatar_comment = v_comment.findViewById(R.id.sicv_avatar);
        tv_redpoint_comment = v_comment.findViewById(R.id.tv_redpoint);
        tv_title_comment = v_comment.findViewById(R.id.tv_title);
        tv_content_comment = v_comment.findViewById(R.id.tv_content);
        tv_date_comment = v_comment.findViewById(R.id.tv_date);
        sicv_avatar_comment.setImageResource(R.drawable.icon_notice_pinglun);
        tv_title_comment.setText(getString(R.string.message_comment));
        // Shown only by showBeyondListContent, when the sheet carries a commentlike message.
        v_comment.setVisibility(View.GONE);

        return layout;
    }

    @Override
    public View inflateBottomView(LayoutInflater layoutInflater, View footView) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater layoutInflater, View container) {
        return null;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        MessageInfo messageInfo = (MessageInfo) info;
        // The read flag is set and the list redrawn before the SetReaded request is sent, so the
        // red dot goes away at once. If that request fails, the flag stays set, because the 1222
        // branch acts only on code 200.
        AdvertisementManager.getInstance(mContext).onBannerBarClick(mContext, messageInfo, -1);
        if (!messageInfo.isReaded()) {
            messageInfo.setReaded(true);
            mListAdapter.notifyDataSetChanged();
            apiMessageOpt(messageInfo.getId(), MessageOptAct.SetReaded);
        }
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        // Returns true whatever the user chooses; the Delete request is sent only from the right
        // (confirm) button, and its 1222 reply reloads page 1.
        new SmartDialog2.Builder(mContext)
                .setTitle(getString(R.string.alert))
                .setMessage("确认删除此条消息")
                .setLeftButtonStr(getString(R.string.cancel))
                .setRightButtonStr(getString(R.string.sure)).setRightClick(new OnClickListener() {
            @Override
            public boolean onClick(View v) {
                MessageInfo messageInfo = (MessageInfo) info;
                apiMessageOpt(messageInfo.getId(), MessageOptAct.Delete);
                return true;
            }
        }).build().show();
        return true;
    }

    @Override
    public void onListItemOperate(int action, int position, Object info) {

    }

    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {
        MessageSheetInfo messageSheetInfo = (MessageSheetInfo) sheet;
        MessageInfo commentlike = messageSheetInfo.getCommentlike();
        // Hidden first, so a sheet without a commentlike message, such as a reload after the last
        // comment is removed, leaves the entry hidden.
        v_comment.setVisibility(View.GONE);
        if (commentlike != null) {
            mImagesNotifyer.loadShowImage(mHandler, commentlike, sicv_avatar_comment, R.drawable.icon_notice_pinglun);
            tv_title_comment.setText(commentlike.getTitle());
            tv_content_comment.setText(commentlike.getDescription());
            tv_date_comment.setText(commentlike.getDate());
            tv_redpoint_comment.setVisibility(commentlike.isReaded() ? View.GONE : View.VISIBLE);

            v_comment.setVisibility(View.VISIBLE);

            // Clears the fail view because there is content to show, even when the list itself is
            // empty.
            hideFailView();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No single message is targeted, so the id is empty; a code 200 reply reloads page
                // 1.
                apiMessageOpt("", MessageOptAct.AllHasReaded);
            }
        });

        v_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent chatListActivity = new Intent(mContext, UserChatListActivity.class);
                chatListActivity.putExtra("type", 1);
                // Both entries use request code 2305, so onActivityResult cannot tell which screen
                // returned and decides by the "comment" and "chat" extras.
                startActivityForResult(chatListActivity, 2305);
            }
        });
        v_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent commentListActivity = new Intent(mContext, CommentListActivity.class);
                startActivityForResult(commentListActivity, 2305);
            }
        });
    }

    @Override
    protected void init() {
        setNoDataDrawableId(R.drawable.icon_none_message);

        super.init();

        tb_titlebar.setTitle(getString(R.string.message_center));
        tb_titlebar.setRightOperation(getString(R.string.all_has_readed));
    }

    @Override
    public void getList(String page) {
        // Every page load, including loading more, also requests the chat list again with type 1.
        apiMessageBox(page);
        userImlist(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (2305 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    // A true "comment" reloads page 1, and getList also requests the chat list. A
                    // true "chat" requests only the chat list, so when both are true the chat list
                    // is requested twice.
                    boolean isComment = data.getBooleanExtra("comment", false);
                    if (isComment) {
                        getList("1");
                    }
                    boolean isChat = data.getBooleanExtra("chat", false);
                    if (isChat) {
                        userImlist(1);
                    }
                }
                // RESULT_OK is passed on whenever the child returned OK, even when it sent no
                // extras.
                setResult(Activity.RESULT_OK);
            }
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int subType, Object result) {
        if (1211 == dataType) {
            // The result is a key string; the parsed sheet is read from the DataProvider agent,
            // and the same sheet fills both the list and the comment entry.
            MessageSheetAgent messageSheetAgent = DataProvider.getInstance(mContext).getMessageSheetAgent((String) result);
            showContents((ListPageAble<?>) messageSheetAgent.getCurData(), messageSheetAgent.hasError());
            showBeyondListContent((ListPageAble<?>) messageSheetAgent.getCurData());
        } else if (1222 == dataType) {
            BaseInfo baseInfo = (BaseInfo) result;
            // The act sent by apiMessageOpt comes back in the reply's result and decides which
            // branch runs.
            int act = (int) baseInfo.getResult();
            if (MessageOptAct.Delete == act) {
                if ("200".equals(baseInfo.getErrCode())) {
                    getList("1");
                    setResult(Activity.RESULT_OK);
                }
                // The toast is shown for a Delete reply whatever its error code.
                HardWare.ToastShort(mContext, baseInfo);
            } else if (MessageOptAct.SetReaded == act) {
                if ("200".equals(baseInfo.getErrCode())) {
                    setResult(Activity.RESULT_OK);
                }
            } else if (MessageOptAct.AllHasReaded == act) {
                if ("200".equals(baseInfo.getErrCode())) {
                    getList("1");
                    setResult(Activity.RESULT_OK);
                }
            }
            // Runs after every 1222 reply, whichever act it carries and whether or not it
            // succeeded.
            hideFailView();
        }

        // A plain if, not else-if: 1240 never equals 1211 or 1222, so at most one branch runs for
        // a reply.
        if (1240 == dataType) {
            mChatSheetInfo = (ChatUserSheetInfo) DataProvider.getInstance(mContext).getChatUserSheetAgent((String) result).getCurData();

            LogUtil.e(TAG, "ErrCode : " + mChatSheetInfo.getErrCode());
            if ("200".equals(mChatSheetInfo.getErrCode())) {
                LogUtil.e(TAG, "size : " + mChatSheetInfo.size());
                // The chat entry is shown only when the code is "200" and there is at least one
                // chat user; any other reply hides it.
                if (mChatSheetInfo.size() > 0) {
                    tv_redpoint_chat.setVisibility(mChatSheetInfo.isHasUnread() ? View.VISIBLE : View.GONE);
                    tv_content_chat.setText(getString(mChatSheetInfo.isHasUnread() ? R.string.your_hase_new_message : R.string.click4review_all_message));
                    tv_date_chat.setText(mChatSheetInfo.getLastConversationDate());

                    v_chat.setVisibility(View.VISIBLE);

                    hideFailView();
                } else {
                    v_chat.setVisibility(View.GONE);
                }
            } else {
                v_chat.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean showDialog(Message msg) {
        // Only message operations (1222) return true; the 1211 and 1240 loads return false.
        if (1222 == msg.arg1) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        if (1222 == msg.arg1) {
            return true;
        }
        return false;
    }

    protected void apiMessageBox(String page) {
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@" + 1211);
        mapCache.put("Callback", mHandler);
        mapCache.put("page", page);

        mapCache.put("DataType", 1211);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    protected void apiMessageOpt(String msgid, int act) {
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@" + 1222);
        mapCache.put("Callback", mHandler);
        mapCache.put("msgid", msgid);
        // Sends the chat sheet from the most recent 1240 reply, which is null until one has
        // arrived.
        mapCache.put("ChatSheet", mChatSheetInfo);
        mapCache.put("act", act);

        mapCache.put("DataType", 1222);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    protected void userImlist(int page) {
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@" + 1240);
        mapCache.put("Callback", mHandler);
        mapCache.put("type", page);

        mapCache.put("DataType", 1240);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    /**
     * Written by the 1240 branch of onSearchFinised and read by apiMessageOpt.
     */
    ChatUserSheetInfo mChatSheetInfo;

    @Override
    protected void getIntentData(Intent mIntent) {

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
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean canGetMore() {
        return true;
    }

    @Override
    public int getEachPageSize() {
        // Each page request asks for up to 200 messages.
        return 200;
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
    public boolean canTopViewScroll() {
        return true;
    }

    @Override
    public boolean isShowImage() {
        return true;
    }

    @Override
    public void onListOtherCallback(int method, int errcode, int dataType, Object data) {

    }


    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.MessageItem;
    }

    /**
     * Codes sent as "act" in a 1222 request and read back from the reply's result in
     * onSearchFinised.
     */
    public interface MessageOptAct {
        int SetReaded = 1;
        int Delete = 2;
        int AllHasReaded = 3;
    }
}
