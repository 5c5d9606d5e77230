/*
 * Loads one article or group notice by id and renders it according to the type the server returns,
 * with a favorite toggle in the title bar. init picks the request: module 4 sends data type 1251
 * through rungroupNoticedetail, and any other module sends 1114 through articleDetail. Both
 * replies fill mArticleInfo and the views in onSearchFinised. A favorite toggle sends 1130, and a
 * "200" reply sets RESULT_OK and repeats the detail request, so the button state comes from fresh
 * server data.
 */
package com.cyraren.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartHtmlTextView;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.news.info.ArticleInfo;

public class NewsDetailListActivity extends SmartFragmentActivity {
	String mId, mTitle;
	int mModule;
		
		ArticleInfo mArticleInfo;
		LibListAdapter mListAdapter;
	@Override
	protected int getLayoutResID() {

		return R.layout.news_detail;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("id");
		// Module falls back to 3 when the extra is absent, the same value NewsMainFragment passes.
		mModule = intent.getIntExtra("module", 3);
		mTitle =  intent.getStringExtra("title");
	}

	TextView tv_title, tv_author, tv_role, tv_date;
	SmartListView slv_list;
		SmartHtmlTextView shtv_web;
		
		

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected View findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_role = (TextView) findViewById(R.id.tv_role);
		tv_date = (TextView) findViewById(R.id.tv_time);
		shtv_web =  (SmartHtmlTextView) findViewById(R.id.shtv_web);
		// A failure here is printed and skipped, so the list lookup below still runs.
		try {//For unexpected exception
			shtv_web.getSettings().setJavaScriptEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		slv_list = (SmartListView) findViewById(R.id.slv_list);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Operate 2 takes a favorite away, 1 adds one; the 1130 reply reloads the state.
				collection(mId, mModule, mArticleInfo != null && mArticleInfo.isFavority() ? 2 : 1);
			}
		});
	}

	@Override
	protected void init() {
	tb_titlebar.setTitle(mTitle);
	tb_titlebar.setRightImageRes(R.drawable.btn_collect);
		// The same module-4 test is repeated after a successful favorite change; both places must
		// agree on which request to send.
		if(4 == mModule){
			rungroupNoticedetail(mId);
		}
		else{
		articleDetail(mId, mModule);
		}
		
		
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object data) {
		if (1114 == dataType ||
		        1251 == dataType) {
			// mArticleInfo is replaced even when the error code is not "200", and the click
			// handler reads its favorite flag; a null here makes the click send operate 1.
			mArticleInfo = (ArticleInfo) data;
			if ("200".equals(mArticleInfo.getErrCode())) {
				String title = mArticleInfo.getTitle();
				tv_title.setText(title);
				tv_author.setText(mArticleInfo.getAuthor());
				tv_date.setText(mArticleInfo.getTime());
				
				tb_titlebar.setRightSelected(mArticleInfo.isFavority());
				
				 
				// Only roles 2 and 3 show the badge, each with its own text and background; any
				// other role hides it, so a reused view never keeps an old badge.
				int role = mArticleInfo.getRole();
				if(2 == role){//管理员
					tv_role.setText(HardWare.getString(mContext, R.string.admin));
					tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
					tv_role.setVisibility(View.VISIBLE);
				}
				else if(3 == role){//教练
					tv_role.setText(HardWare.getString(mContext, R.string.commander));
					tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
					tv_role.setVisibility(View.VISIBLE);
				}
				else{
					tv_role.setVisibility(View.GONE);
				}

				int type = mArticleInfo.getType();
				// Type 1 treats the content as a URL. Type 2 shows the article's list in slv_list.
				// Type 3 and any unknown type pass the content to loadContent.
				switch (type) {
				case 1:
					shtv_web.loadUrl(mArticleInfo.getContent());// URL;
					shtv_web.setVisibility(View.VISIBLE);
					break;
				case 2:
					// The adapter is built on the first type-2 reply and reused after that, so a
					// reload after a favorite change only swaps its data.
					if (mListAdapter == null) {
						mListAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.ArticleItem, true, mContext);
						slv_list.setAdapter(mListAdapter);
					}
					mListAdapter.setData(mArticleInfo.getList());
					mListAdapter.notifyDataSetChanged();
					 
					slv_list.setVisibility(View.VISIBLE);
					break;
				case 3:
					shtv_web.loadContent(mArticleInfo.getContent());
					shtv_web.setVisibility(View.VISIBLE);
					break;
				default:
					shtv_web.loadContent(mArticleInfo.getContent());
					shtv_web.setVisibility(View.VISIBLE);
					break;
				}

			}

		} else if (1130 == dataType) {
			BaseInfo baseInfo = (BaseInfo) data;
			if ("200".equals(baseInfo.getErrCode())) {
				// RESULT_OK is set on any successful toggle, whether the article was added to or
				// removed from favorites.
				setResult(RESULT_OK);
				 
				if(4 == mModule){
					rungroupNoticedetail(mId);
				}
				else{
				articleDetail(mId, mModule);
				}
			}
			HardWare.ToastShort(mContext, baseInfo);
		}

	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object data) {

	}

	

	@Override
    protected boolean showDialog(Message msg) {
		// The progress dialog is raised and closed only for favorite requests; detail loads run
		// without it.
		return 1130 == msg.arg1;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return 1130 == msg.arg1;
    }



	protected void articleDetail(String id, int module) {
		 MapCache mapCache = new MapCache();
		 mapCache.put("MapKey", mKey + "@1114");
	        mapCache.put("Callback", mHandler);
	        mapCache.put("DataType", 1114);
	        mapCache.put("id", id);
	        mapCache.put("module", module);

	        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	protected void rungroupNoticedetail(String id) {
		 MapCache mapCache = new MapCache();
		 // The notice request carries no module key, unlike articleDetail.
		 mapCache.put("MapKey", mKey + "@1251");
	        mapCache.put("Callback", mHandler);
	        mapCache.put("DataType", 1251);
	        mapCache.put("id", id);
	        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
	
	
	
	protected void collection(String id, int module, int operate) {
		 MapCache mapCache = new MapCache();
		 mapCache.put("MapKey", mKey + "@1130");
	        mapCache.put("Callback", mHandler);
	        mapCache.put("DataType", 1130);
	        mapCache.put("id", id);
	        mapCache.put("module", module);
	        mapCache.put("operate", operate);

	        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
	
	
}
