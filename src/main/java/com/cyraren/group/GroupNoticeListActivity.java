/*
 * Lists a group's notices page by page, and lets the user open, delete or publish them. getList
 * sends a 1150 request carrying position, group number and page, and onSearchFinised turns the
 * reply into list content. Deleting, from a confirmed long press or from item operation 4, sends a
 * 1152 request, and a success reloads page 1. The title bar's right action opens the publish
 * screen, and an OK result also reloads page 1.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.ArticleSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.bbs.PostPublishActiviy;
import com.cyraren.news.NewsDetailListActivity;
import com.cyraren.news.info.ArticleInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupNoticeListActivity extends SmartListActivity {

    /**
     * Group number sent with both list and delete requests.
     */
    String mGnum;
    /**
     * Sent as the request's position; one of the NoticePosition values.
     */
    int mPosition;
    /**
     * Decides whether the title bar shows the add icon.
     */
    boolean mCanAdd;

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View view) {
        return null;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View view) {
        return null;
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.NoticeItem;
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
    public boolean isShowImage() {
        return true;
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public int getEachPageSize() {
        // Pages hold 100 items; getList receives the page number as a string, "1" for the first.
        return 100;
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
    protected void setListener() {
        super.setListener();
        // Opens the publish screen with type 1 and this group; request code 2305 lets
        // onActivityResult reload the list after an OK result.
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PostPublishActiviy.class);
                intent.putExtra("type",1);
                intent.putExtra("gnum",mGnum);
                startActivityForResult(intent, 2305);
            }
        });
    }

    @Override
    protected void init() {
        setNoDataDrawableId(R.drawable.icon_none_notice);
        super.init();
        tb_titlebar.setTitle(getString(R.string.notify_list));
        // The icon appears only if getIntentData has already set mCanAdd to true.
        if(mCanAdd){
            tb_titlebar.setRightImageRes(R.drawable.icon_group_addnotioce);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(2305==requestCode&&Activity.RESULT_OK==resultCode){
            getList("1");
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Missing extras default to not allowed to add and to the NoticeList position.
        mGnum = intent.getStringExtra("gnum");
        mCanAdd=intent.getBooleanExtra("canAdd",false);
        mPosition=intent.getIntExtra("position", NoticePosition.NoticeList);
    }

    @Override
    public void getList(String page) {
        rungroupNoticeIndex(mPosition,mGnum,page);
    }

    @Override
    protected void onSearchFinised(int dataType, int errorNo, Object retObj) {
        // The 1150 reply is a String key that DataProvider resolves to an article sheet, whose
        // current data and error flag go to showContents.
        if(1150==dataType){//获取列表信息
            ArticleSheetAgent sheet= DataProvider.getInstance(mContext).getArticleSheetAgent((String) retObj);
            showContents(sheet.getCurData(),sheet.hasError());

        }else if(1152==dataType){//删除返回的信息
            // On a delete reply, code 200 reloads page 1; the toast is shown whether or not it
            // succeeded.
            BaseInfo basesheet=(BaseInfo) retObj;
            if("200".equals(basesheet.getErrCode())){
                getList("1");//删除成功刷新列表
            }
              HardWare.ToastShort(mContext, basesheet);
        }
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {

    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object object) {
        ArticleInfo info=(ArticleInfo)object;
        // Opens the notice detail screen with the item id, the notice title and module 4.
        Intent intent=new Intent(mContext, NewsDetailListActivity.class);
        intent.putExtra("id",info.getId());
        intent.putExtra("title",getString(R.string.notice));
        intent.putExtra("module", 4);
        startActivity(intent);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object object) {
        final ArticleInfo info=(ArticleInfo)object;
        // Only items whose isCanEdititem is true get the confirmation dialog, and confirming sends
        // the delete; true is returned for every item.
        if(info.isCanEdititem()) {
            new SmartDialog2.Builder(mContext)
                    .setTitle(getString(R.string.alert))
                    .setMessage("确认删除此公告吗")
                    .setLeftButtonStr(getString(R.string.cancel))
                    .setRightButtonStr(getString(R.string.sure))
                    .setRightClick(new OnClickListener() {
                        @Override
                        public boolean onClick(View view) {//确定
                            rungroupNoticeDel(mGnum,info.getId());
                            return true;
                        }
                    })
                    .build().show();
        }
        return true;
    }

    @Override
    public void onListOtherCallback(int dealType, int errorNo, int dataType, Object retObj) {

    }

    @Override
    public void onListItemOperate(int operate, int position, Object data) {
        // Operation 4 deletes at once, without the confirmation that a long press shows.
        if(4==operate) {
            ArticleInfo info = (ArticleInfo) data;
            rungroupNoticeDel(mGnum,info.getId());
        }

    }

    @Override
    protected boolean showDialog(Message msg) {
        // Only the delete request, arg1 1152, gives true here; list loads (1150) and anything else
        // give false.
        if(1152==msg.arg1){
            return true;
        }
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        if(1152==msg.arg1){
            return true;
        }
        return false;
    }
    /**
     * Values for mPosition; NoticeList is the default when the intent has none.
     */
    public interface NoticePosition {
        int Manager = 1;
        int NoticeList = 2;
    }
    //------------------------------------请求接口---------------------------------

    protected void rungroupNoticeIndex(int position,String gnum,String page){
        // Builds the 1150 list request routed back to mHandler; onSearchFinised handles the reply.
        MapCache cache = new MapCache();
        cache.put("MapKey", mKey+"@1150");
        cache.put("Callback", mHandler);
        cache.put("DataType", 1150);
        cache.put("position",position);
        cache.put("gnum", gnum);
        cache.put("page",page);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

    protected void rungroupNoticeDel(String gnum,String id){
        // Builds the 1152 delete request for one notice id in the group; the reply comes back to
        // onSearchFinised.
        MapCache cache = new MapCache();
        cache.put("MapKey", mKey+"@1152");
        cache.put("Callback", mHandler);
        cache.put("DataType", 1152);
        cache.put("gnum", gnum);
        cache.put("id",id);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }
}
