/*
 * Shows the news home list as a paged, refreshable list fragment and opens articles when an item
 * is chosen. When the list needs a page, getList forwards it to articleIndex, which sends a data
 * request of type 1113 with the page value. onSearchFinised treats the 1113 reply data as a String
 * key, fetches the matching ArticleGroupSheetAgent from DataProvider, and passes its current data
 * and error flag to showContents. Item operations arrive in onListItemOperate, which sends each
 * article to one of two activities according to its type.
 */
package com.cyraren.news;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.ArticleGroupSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.listener.OnFragmentTagChangeListiener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.news.info.ArticleInfo;

/**
 * 新闻中心
 */
public class NewsMainFragment extends SmartListFragment implements OnFragmentTagChangeListiener {
	
	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.NewsGroupItem;
	}
	
	@Override
    public int getEachPageSize() {
	    // Each page asks for up to 100 items.
	    return 100;
    }
	
	@Override
	public void getList(String page) {
		articleIndex(page);
		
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
	protected void getIntentData() {
		
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg1, Object data) {
		super.onSearchFinised(dataType, arg1, data);
		if (1113 == dataType) {
            // Here the reply data is a key for the agent, not the parsed list; the list comes from
            // getCurData.
            ArticleGroupSheetAgent articleGroupSheetAgent = DataProvider.getInstance(mContext).getArticleGroupSheetAgent((String) data);
            showContents((ListPageAble<?>)articleGroupSheetAgent.getCurData(), articleGroupSheetAgent.hasError());
        }
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object o) {
	}
	
	

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object o) {
		return false;
	}



	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object data) {
		
	}
	
	@Override
	public void onListItemOperate(int operation, int position, Object o) {
		// Only operation 0 opens an article, and every article opened from this list gets module
		// 3. Type 1 goes to ArticleHtmlActiity with content as the URL and the current favorite
		// state. Types 2 and 3 go to NewsDetailListActivity, which loads the article itself by id.
		if (0 == operation) {
		
			ArticleInfo info = (ArticleInfo) o;
			// Types other than 1, 2 and 3 open nothing.
			int type = info.getType();
			if (type == 1) {
				 Intent intent = new Intent(mContext, ArticleHtmlActiity.class);
				 // No "title" extra is set, so ArticleHtmlActiity's mTitle becomes null from
				 // getStringExtra.
				 intent.putExtra("url", info.getContent());
				 intent.putExtra("id", info.getId());
				 intent.putExtra("module", 3);
				 // The favorite flag comes from the list item, so a change made in
				 // ArticleHtmlActiity shows here only after the list reloads.
				 intent.putExtra("isfavority", info.isFavority());
				 startActivity(intent);
			} else if (type == 2) {
				Intent intent = new Intent(mContext, NewsDetailListActivity.class);
				// Only id and module are passed; NewsDetailListActivity requests the content
				// itself and, with no title extra, sets a null title.
				intent.putExtra("id", info.getId());
				intent.putExtra("module", 3);
				// The activity is started without a request code, so the RESULT_OK it sets after a
				// favorite change does not come back to this fragment.
				startActivity(intent);
				 
	}else if (type == 3) {
		Intent intent = new Intent(mContext, NewsDetailListActivity.class);
		intent.putExtra("id", info.getId());
		intent.putExtra("module", 3);
		startActivity(intent);
	}
			
		}
	}
	 @Override
	    protected void init() {
	        super.init();
	      tb_titlebar.setTitle(HardWare.getString(mContext, R.string.news2));
	    }
	 
	 
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parent) {
		return null;
	}
	
	
	
	 //首页
    protected void articleIndex(String page) {
        MapCache mapCache = new MapCache();
        // The key and data type match the 1113 branch in onSearchFinised, and mHandler is the
        // callback that receives the reply.
        mapCache.put("MapKey", mKey + "@1113");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1113);
        mapCache.put("page", page);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

	@Override public void onSelected(int position, Fragment fragment, int lastPosition,
			Fragment lastFragment) {
		
		
	}

	@Override public void onUnSelected(int position, Fragment fragment, int lastPosition,
			Fragment lastFragment) {
		
		
	}


	@Override public View inflateTopView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override public boolean isShowImage() {
		return true;
	}

	@Override public boolean canTopViewScroll() {
		return false;
	}

	@Override public int getListDividerHeightDp() {
		// Items are separated by a 5 dp divider.
		return 5;
	}

	@Override public boolean canRefresh() {
		return true;
	}

	@Override public View inflateBottomView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override public void showBeyondListContent(ListPageAble<?> omeetGroupSheet) {
		
	}




	

}
