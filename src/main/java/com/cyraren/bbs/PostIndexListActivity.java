/*
 * Shows one group's forum posts as a paged list, with a drop-down under the title bar to switch
 * between all posts and posts related to the user. getList picks the filter from the buttons and
 * calls bbsIndex, which posts request 1122 to the application handler with this screen's handler
 * as callback. onSearchFinised then reads the loaded page from DataProvider and hands it to
 * showContents, and showBeyondListContent keeps the sheet for its role. Long-press dialogs send
 * delete (1128) or pin (1129) requests, and a "200" reply reloads page 1. Results returned from
 * the detail and publish screens either reload the list or close it.
 */
package com.cyraren.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.component.SmartListDialog;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PostSheetAgent;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.bbs.info.PostInfo;
import com.cyraren.bbs.info.PostSheetInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * ------------------------- 使用方法  -----------------------------
 * Intent intent = new Intent(mContext, PostIndexListActivity.class) ;
 * startActivity(intent);
 * 
 * Intent：
 * String GroupNumKey = "gnum" ;
 * String typeKey = "type" ;
 * String titleKey = "title" ;
 */

public class PostIndexListActivity extends SmartListActivity{
	
	/**
	 * Panel holding the all/my buttons; the title click makes it visible every time so it shows
	 * inside the overlay.
	 */
	LinearLayout ll_choose ;

	Button btn_all ,btn_my ;

	Button btn_publish ;

	/**
	 * Overlay layer whose visibility is the open/closed state of the chooser; the title click, the
	 * overlay click, both filter buttons and the back key all read or reset it.
	 */
	View v_root ;
	
	/**
	 * mGnum comes from the "gnum" extra and is sent with every list, pin, search, detail and
	 * publish request; mTitle is read from the "title" extra.
	 */
	String mGnum , mTitle  ; 
	
	/**
	 * Defaults to PostListType.BBS when the extra is absent and is passed on to the search screen
	 * as "type".
	 */
	int mType ;  // 此处该Type指：进入Activity时传入的参数类型

	/**
	 * Null until the first page arrives, so the publish button checks it before reading the role.
	 */
	PostSheetInfo mPostSheetInfo ;
	
	int i = 0 ;
	
	/**
	 * Sent as "type" in request 1122; getList picks My when btn_my is selected and All otherwise.
	 */
	public interface PostType{
		public final int All = 1 ;
		public final int My = 2 ;
	}
	
	/**
	 * 帖子置顶操作
	 */
	public interface PostTopOption{
		/**
		 * Picked from the post's current state: a pinned post gets CancelTop (2), an unpinned one
		 * gets Top (1), sent as "option" in request 1129.
		 */
		public final int Top = 1 ;
		public final int CancelTop = 2 ;
	}
	
		
	/**
	 * 帖子列表类型
	 *
	 */
	public interface PostListType{
		/**
		 * Used as the default for mType when the "type" extra is missing.
		 */
		public static final int BBS = 0 ;
		public static final int Group = 1 ;
	}
	
	@Override
	public int getListType() {
		return GenListType.ListView;
	}
	
	@Override
	public int getEachPageSize() {
		return 100;
	}
	
	@Override
	public boolean canGetMore() {
		return true;
	}
	
	@Override
	public boolean canRefresh() {
		return true;
	}
	
	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.PostItem;
	}
	
	@Override
	public int getListDividerHeightDp() {
		return 1;
	}
	
	@Override
	public boolean isShowImage() {
		return true;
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
	protected View inflateOtherView(LayoutInflater mInflater , View contentView){
		// The overlay starts hidden with "all" selected, so the first getList asks for
		// PostType.All.
		View view = mInflater.inflate(R.layout.bbs_list_other, null) ;
		v_root = view.findViewById(R.id.lay_choose) ;
		ll_choose = (LinearLayout) v_root.findViewById(R.id.ll_choose) ;
		btn_all = (Button) v_root.findViewById(R.id.btn_all) ;
		btn_my = (Button) v_root.findViewById(R.id.btn_my) ;
		
		btn_all.setSelected(true);
		
		v_root.setVisibility(View.GONE);
		
		btn_publish = (Button) view.findViewById(R.id.btn_publish) ;
		
		// These RelativeLayout params place the list content just below the title bar and fill the
		// rest of the screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) ;
		params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar) ; 
		contentView.setLayoutParams(params);
		
		return view ; 
	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object obj) {
		
		UmengHelper.uMengCollection(mContext, "社区-详情", "bbs_btn");
		
		PostInfo tmpInfo = (PostInfo) obj ;
		
		Intent intent = new Intent(mContext, PostDetailListActivity.class) ;
		intent.putExtra("id", tmpInfo.getId()) ;
		intent.putExtra("gnum", mGnum) ;
		// The publish button uses the same request code 2305, so onActivityResult treats returns
		// from both screens the same way.
		startActivityForResult(intent, 2305);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object obj) {
		
		final PostInfo tmpInfo = (PostInfo) obj ;
		
		// Users with both rights get a two-entry menu, users with one right get a confirm dialog,
		// and users with neither get nothing.
		if(tmpInfo.isCanDelItem() && tmpInfo.isCanTopItem()){
			
			List<String> items = new ArrayList<String>() ;
			// Entry order must match the switch below: index 0 is the pin toggle and index 1 is
			// delete.
			items.add(tmpInfo.isTop() ? "取消置顶" : "置顶") ;
			items.add(getString(R.string.delete)) ;
			
			SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext) ;
			
			builder.setBottomVisiable(View.GONE).setTitleVisiable(View.GONE).setMessageVisiable(View.GONE) ;
			
			SmartListDialog dialog = new SmartListDialog(mContext, mHandler, mImagesNotifyer, builder) ;
			
			dialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {
				
				@Override
				public boolean onItemClick(AdapterView<?> parent, View view, int position,
						long id, Object item) {
					
					switch(position){
					case 0 : 
						
						bbsPostOpt(tmpInfo.getId() , mGnum , tmpInfo.isTop() ? PostTopOption.CancelTop : PostTopOption.Top) ;
						
						break ;
					case 1 : 
						bbsDel(tmpInfo.getId()) ;
						break ;
					}
					
					return true ;
				}
			});
			
			dialog.setData(items) ;
			dialog.show() ;
			
		}else if(tmpInfo.isCanDelItem()){
			
			new SmartDialog2.Builder(mContext).setTitle(getString(R.string.alert))
			.setMessage("删除该贴？").setLeftButtonStr(getString(R.string.cancel))
			.setRightButtonStr(getString(R.string.sure))
			.setRightClick(new OnClickListener() {
				
				@Override
				public boolean onClick(View view) {
					
					bbsDel(tmpInfo.getId()) ;
					
					return true;
				}
			}).build().show();
		}else if(tmpInfo.isCanTopItem()){
			new SmartDialog2.Builder(mContext).setTitle(getString(R.string.alert))
			.setMessage(tmpInfo.isTop() ? "取消置顶" : "置顶").setLeftButtonStr(getString(R.string.cancel))
			.setRightButtonStr(getString(R.string.sure))
			.setRightClick(new OnClickListener() {
				
				@Override
				public boolean onClick(View view) {
					
					bbsPostOpt(tmpInfo.getId() , mGnum , tmpInfo.isTop() ? PostTopOption.CancelTop : PostTopOption.Top) ;
					
					return true;
				}
			}).build().show();
		}
		
		// Returning true consumes the long press even when no dialog is shown.
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater mInflater) {
		return null;
	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> mList2) {

		// Assumes the data loaded for request 1122 is a PostSheetInfo; its role is later forwarded
		// to the publish screen.
		mPostSheetInfo = (PostSheetInfo) mList2 ;
		
	}
	
	@Override
	protected void setListener() {
		super.setListener();

		tb_titlebar.setTitleListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				LogUtil.d(TAG, "v_root : " + v_root.getVisibility()) ;
				LogUtil.d(TAG, "ll_choose : " + ll_choose.getVisibility()) ;
				
				Drawable rightDrawable ;
				
				// The arrow shows the state after the toggle below: a visible overlay is about to
				// close, so it gets the down arrow.
				if(v_root.getVisibility() == View.VISIBLE){
					rightDrawable = getResources().getDrawable(R.drawable.btn_arrow_down) ;
					
				}else{
					rightDrawable = getResources().getDrawable(R.drawable.btn_arrow_up) ;
				}
				
				tb_titlebar.setTitleDrawable(null, null, rightDrawable, null, 10);
				
				v_root.setVisibility(v_root.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				
				ll_choose.setVisibility(View.VISIBLE);
				
			}
		});
		
		v_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v_root.setVisibility(View.GONE);
				Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_arrow_down) ;
				tb_titlebar.setTitleDrawable(null, null, rightDrawable, null, 10);
			}
		});
		
		btn_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_all.setSelected(true);
				btn_my.setSelected(false);
				v_root.setVisibility(View.GONE);
				Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_arrow_down) ;
				tb_titlebar.setTitleDrawable(null, null, rightDrawable, null, 10);
				// Selection is set before getList because getList reads btn_my.isSelected();
				// tapping "all" requests page 1 with type 1.
				getList("1");
				
				Map<String, String> map = new HashMap<String, String>() ;
				map.put("type", "全部") ;
				
				MobclickAgent.onEventValue(mContext, "g_bbs", map, 1) ;
			}
		});
		
		btn_my.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_all.setSelected(false);
				btn_my.setSelected(true);
				v_root.setVisibility(View.GONE);
				Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_arrow_down) ;
				tb_titlebar.setTitleDrawable(null, null, rightDrawable, null, 10);
				// Example: after this tap btn_my is selected, so getList sends type PostType.My
				// (2).
				getList("1");
				
				Map<String, String> map = new HashMap<String, String>() ;
				map.put("type", "与我有关") ;
				
				MobclickAgent.onEventValue(mContext, "g_bbs", map, 1) ;
			}
		});
		
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PostSeachListActivity.class) ;
				// The search screen gets the same list type and group number this screen was
				// opened with.
				intent.putExtra("type", mType) ;
				intent.putExtra("gnum", mGnum) ;
				startActivity(intent);
			}
		});
		
		btn_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				UmengHelper.uMengCollection(mContext, "社区-发帖", "bbs_btn");
				
				Intent intent = new Intent(mContext, PostPublishActiviy.class) ;
				intent.putExtra("gnum", mGnum) ;
				// Before the first page loads there is no role to send, and the publish screen
				// then falls back to its default role of 1.
				if(mPostSheetInfo != null){
					intent.putExtra("role", mPostSheetInfo.getRole()) ;
				}
				
				startActivityForResult(intent, 2305);
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		
		// The back key closes the open chooser first; only a press with the chooser hidden leaves
		// the screen.
		if(v_root.getVisibility() == View.VISIBLE){
			v_root.setVisibility(View.GONE);
			Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_arrow_down) ;
			tb_titlebar.setTitleDrawable(null, null, rightDrawable, null, 10);
		}else{
			super.onBackPressed() ;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only successful returns count. A "finish" extra of true passes RESULT_OK on and closes
		// this screen; a false extra or no data reloads page 1. Publishing returns RESULT_OK with
		// no data, so it causes a reload.
		if(2305 == requestCode && Activity.RESULT_OK == resultCode){
			if(data != null){
				boolean isFinish = data.getBooleanExtra("finish", false) ;
				if(isFinish){
					setResult(Activity.RESULT_OK) ;
					finish() ;
				}else{
					getList("1");
				}
			}else{
				getList("1");
			}
		}
		
	}
	
	@Override
	public void onListItemOperate(int what, int arg1, Object obj) {
		
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
		
	}
	
	@Override
	public void getList(String page) {
		int type = btn_my.isSelected() ? PostType.My : PostType.All ;
		bbsIndex(page, mGnum, type) ;
	}
	
	@Override
	protected void init() {
		super.init();
		
		setBackground(R.color.color_activity) ;
		
		tb_titlebar.setTitle(getString(R.string.bbs)) ;
		tb_titlebar.setRightImageRes(R.drawable.icon_group_find) ;
		Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_arrow_down) ;
		tb_titlebar.setTitleDrawable(null, null, rightDrawable, null, 10);
		
	}
	
	@Override
	public boolean canTopViewScroll() {
		return false ;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		mType = intent.getIntExtra("type", PostListType.BBS) ;
		mGnum = intent.getStringExtra("gnum");
		mTitle = intent.getStringExtra("title") ;
	}
	
	@Override
	public View inflateBottomView(LayoutInflater mInflater , View contentView) {
		return null;
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		// For 1122, obj is the key used to look up the PostSheetAgent, and its error flag goes to
		// showContents along with the current page.
		if(1122 == what){
			PostSheetAgent agent = DataProvider.getInstance(mContext).getPostSheetAgent((String)obj) ;
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}else if(1128 == what || 1129 == what){
			BaseInfo info = (BaseInfo) obj ;
			// Delete and pin replies reload page 1 only on code "200", but the toast is shown for
			// every reply.
			if("200".equals(info.getErrCode())){
				getList("1") ;
			}
			HardWare.ToastShort(mContext, info);
		}
	}

	/**
	 * 社区首页
	 * @param pageNum
	 * @param gnum
	 * @param type
	 */
	protected void bbsIndex( String pageNum , String gnum , int type){
		
		MapCache mCache = new MapCache() ;
		// The MapKey joins this screen's mKey with the request code, keeping each request kind
		// apart. The reply comes back asynchronously through mHandler and is matched by DataType
		// in onSearchFinised.
		mCache.put("MapKey", mKey + "@1122") ;
		mCache.put("Callback", mHandler) ;
		mCache.put("DataType", 1122) ;
		mCache.put("page", pageNum) ;
		mCache.put("gnum", gnum) ;
		mCache.put("type", type) ;
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mCache) ;
	}
	
	/**
	 * 删帖
	 * @param id
	 */
	protected void bbsDel(String id){
		MapCache mCache = new MapCache() ;
		// Same request pattern as bbsIndex; code 1128 carries only the post id.
		mCache.put("MapKey", mKey + "@1128") ;
		mCache.put("Callback", mHandler) ;
		mCache.put("DataType", 1128) ;
		mCache.put("id", id) ;
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mCache) ;
	}
	

	/**
	 * 帖子操作（置顶等）
	 * @param id
	 * @param gnum
	 * @param option
	 */
	protected void bbsPostOpt(String id, String gnum , int option){
		MapCache mCache = new MapCache() ;
		// Code 1129 carries the post id, the group number and a PostTopOption value.
		mCache.put("MapKey", mKey + "@1129") ;
		mCache.put("Callback", mHandler) ;
		mCache.put("DataType", 1129) ;
		mCache.put("id", id) ;
		mCache.put("gnum", gnum) ;
		mCache.put("option", option) ;
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mCache) ;
	}
}
