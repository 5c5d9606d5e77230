/*
 * Lists the user's saved items page by page and opens the matching detail screen when one is
 * tapped. getList passes the page straight into a 1162 request posted to the application handler.
 * onSearchFinised fetches the 1162 reply through its sheet agent and passes the current data to
 * showContents. Detail screens are started with request code 2305, and when one returns RESULT_OK
 * the list reloads from page "1" so changes made there appear.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.ArticleSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.bbs.PostDetailListActivity;
import com.cyraren.news.NewsDetailListActivity;
import com.cyraren.news.info.ArticleInfo;

public class UserCollectionListActivity extends SmartListActivity {
	
	@Override
	protected void getIntentData(Intent intent) {
		
	}
	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		// obj is the key under which the data provider holds this request's ArticleSheetAgent.
		if (1162 == what) {//我的收藏列表
			ArticleSheetAgent sheetAgent =
					DataProvider.getInstance(mContext).getArticleSheetAgent((String)obj);
			showContents((ListPageAble) sheetAgent.getCurData(), sheetAgent.hasError());
		}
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
		return 200;
	}
	@Override
	public void getList(String page) {
		userCollection(page);
	}
	@Override 
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_collect));
		fl_main.setBackgroundResource(R.color.color_11);//bg
	}
	@Override
	protected boolean showDialog(Message message) {
		// No loading dialog is shown or closed for this screen's requests.
		return false;
	}
	
	@Override
	protected boolean closeDialog(Message message) {
		return false;
	}
	
	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.UserCollectionItem;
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from the first page only when a detail screen started with 2305 reports
		// RESULT_OK.
		if(2305 == requestCode && Activity.RESULT_OK == resultCode){//详情页返回后刷新列表
			getList("1");
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
		ArticleInfo u=(ArticleInfo) obj;
		 
		Intent intent = null;
        
			// Types 1 to 4 open the news detail with the type as "module", and type 5 opens the
			// post detail with its title; any other type leaves intent null, so the tap does
			// nothing.
			switch(u.getType()){//跳转界面
			case 1:
			case 2:
			case 3:
			case 4:
				intent = new Intent(mContext,NewsDetailListActivity.class);//资讯详情
				intent.putExtra("module", u.getType());
				break;
			case 5:
				 intent = new Intent(mContext,PostDetailListActivity.class);//贴吧详情
				 intent.putExtra("title", u.getTitle());
				break;
				
			}

		if(null != intent){
			// Both detail screens receive the item's id, and the 2305 code ties their result to
			// onActivityResult.
			intent.putExtra("id",u.getId() );
			startActivityForResult(intent, 2305);
		}
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
		
       
       	// Returning false leaves long presses unhandled by this screen.
       	return false;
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
	//获取 我的 收藏
		protected void userCollection(String page){
			// page is forwarded as given, so refresh and load-more both go through this one
			// request, tagged 1162 in both MapKey and DataType.
			MapCache cache = new MapCache();
			cache.put("MapKey", mKey + "@" + 1162);
			cache.put("Callback", mHandler);
			cache.put("page", page);
			cache.put("DataType", 1162);
			HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
		}
}
