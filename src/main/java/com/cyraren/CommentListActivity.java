/*
 * Shows a list of message items and handles their read and delete actions. List pages are
 * requested with DataType 1259, and read or delete operations with DataType 1260. Both kinds of
 * request are posted to the application handler, and their replies come back through
 * onSearchFinised. Tapping an unread item marks it read on screen and sends act 1. A long press
 * confirms and sends act 2. Whenever every item is read, the screen sets a RESULT_OK result
 * carrying the extra "comment" = true for its caller.
 */
package com.cyraren;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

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
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.info.MessageInfo;

public class CommentListActivity extends SmartListActivity {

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
    public int getEachPageSize() {
        // Page size reported to the list base class; each request from getList carries only the
        // page string.
        return 200;
    }

    @Override
    protected void getIntentData(Intent intent) 
    {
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
    public View inflateTopView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onListItemOperate(int type, int position, Object item) {
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onListItemClick(AdapterView<?> adapter, View view, int position, long id, Object item) 
    {
    	// Items are cast to MessageInfo, which matches the MessageItem holder type. The banner
    	// click goes out before the read check, so read and unread items both trigger it; -1 is
    	// passed as the position argument.
    	MessageInfo info = (MessageInfo) item;
    	AdvertisementManager.getInstance(mContext).onBannerBarClick(mContext, info, -1);
    	
        // Only unread items go on to the local update and the server call, so tapping an already
        // read item sends nothing.
        if (!info.isReaded()) {
        	info.setReaded(true);
        	mListAdapter.notifyDataSetChanged();
        	
        	// Stops at the first unread row. For example, with rows read, unread, read, the loop
        	// ends at index 1 with isAllReaded false, and no result is set.
        	boolean isAllReaded = true;
        	int nIdx = 0;
        	while (nIdx < mListAdapter.getCount())
        	{
        		MessageInfo msg = (MessageInfo) mListAdapter.getItem(nIdx);
        		if (!msg.isReaded())
        		{
        			isAllReaded = false;
        			break;
        		}
        		
        		++nIdx;
        	}
        	
        	// The result is only ever set, never cleared here, so once set it stays until
        	// something else replaces it.
        	if (isAllReaded)
        	{
        		Intent intent = new Intent();
        		intent.putExtra("comment", true);
        		setResult(RESULT_OK, intent);
        	}
        	
            // act 1 marks the message read. Its reply reaches the opt 1 branch, which does nothing
            // on success.
            apiCommentlikeOpt(info.getId(), 1);
        }
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.MessageItem;
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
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
    public boolean onListItemLongClick(AdapterView<?> adapter, View view,
            int position, long id, final Object info) {
        // The confirm button sends act 2. Returning true from onLongClick keeps the long press
        // from also counting as a click.
        SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
        builder.setTitle(getString(R.string.alert))
                .setMessage("确认删除此条消息")
                .setLeftButtonStr(getString(R.string.cancel))
                .setRightButtonStr(getString(R.string.sure))
                .setRightClick(new OnClickListener() {

                    @Override
                    public boolean onClick(View view) {
                        MessageInfo msgInfo = (MessageInfo) info;
                        // On a "200" reply, the opt 2 branch reloads page 1, so the deleted row
                        // disappears.
                        apiCommentlikeOpt(msgInfo.getId(), 2);
                        return true;
                    }
                }).build().show();
        return true;
    }

    @Override
    public void getList(String page) {
        apiCommentlikeList(page);
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> list) 
    {
    	// Same all-read scan as in onListItemClick, but over a page handed over by the base class.
    	// An empty page leaves isAllReaded true, so the result is set.
    	boolean isAllReaded = true;
    	int nIdx = 0;
    	while (nIdx < list.size())
    	{
    		MessageInfo msg = (MessageInfo) list.getItem(nIdx);
    		if (!msg.isReaded())
    		{
    			isAllReaded = false;
    			break;
    		}
    		
    		++nIdx;
    	}
    	
    	if (isAllReaded)
    	{
    		Intent intent = new Intent();
    		intent.putExtra("comment", true);
    		setResult(RESULT_OK, intent);
    	}
    }

    @Override
    protected void init() {
        // The empty-list image is set before super.init(); the title is set after it, on the base
        // class's tb_titlebar.
        setNoDataDrawableId(R.drawable.icon_none_message);
        
        super.init();
        tb_titlebar.setTitle(getString(R.string.message_comment));
    }

    @Override
    protected boolean closeDialog(Message msg) {
        // Only operation replies (arg1 1260) get true here and in showDialog; list loads (1259)
        // get false.
        if (msg.arg1 == 1260) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean showDialog(Message msg) {
        if (msg.arg1 == 1260) {
            return true;
        }
        return false;
    }

    @Override
    protected void onSearchFinised(int mark, int arg1, Object obj) {
        // For list replies, obj is the key under which DataProvider keeps the agent. The agent's
        // current data and its error flag go to showContents.
        if (1259 == mark) {
            String key = (String) obj;
            MessageSheetAgent agent = DataProvider.getInstance(mContext).getMessageSheetAgent(key);
            ListPageAble<MessageInfo> infolist = (ListPageAble<MessageInfo>) agent.getCurData();
            showContents(infolist, agent.hasError());
        } else if (1260 == mark) {
            BaseInfo baseInfo = (BaseInfo) obj;
            // The server echoes the opt value back through getResult. The Integer cast fails if
            // that value is something else.
            int opt = (Integer) baseInfo.getResult();
            // 1: mark as read, 2: delete, 3: mark all as read
            if (2 == opt) {
                if ("200".equals(baseInfo.getErrCode())) {
                    getList("1");
                }
                // The toast is shown for delete replies whether or not they succeeded.
                HardWare.ToastShort(mContext, baseInfo);
            } else if (1 == opt) {
                if ("200".equals(baseInfo.getErrCode())) {
                }
            } else if (3 == opt) {
                if ("200".equals(baseInfo.getErrCode())) {
                    getList("1");
                }
            }
            // Runs after every 1260 reply, whatever the opt value.
            hideFailView();
        }
    }

    protected void apiCommentlikeList(String page) {
        MapCache map = new MapCache();
        // The reply key joins this screen's mKey and the DataType. If mKey were K, the key would
        // be "K@1259".
        map.put("MapKey", mKey + "@" + 1259);
        map.put("Callback", mHandler);
        map.put("page", page);
        map.put("DataType", 1259);
        // Both requests go through the application handler with RequireData. Replies arrive on
        // mHandler.
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);

    }

    /**
     * yosid is the message id. The act values are 1 for read, 2 for delete and 3 for mark all, and
     * the reply returns the same value as opt.
     */
    protected void apiCommentlikeOpt(String yosid, int act) {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@" + 1260);
        map.put("Callback", mHandler);
        map.put("msgid", yosid);
        map.put("act", act);
        map.put("DataType", 1260);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
    }

	@Override
	public boolean isShowImage() {
		return true;
	}
}
