/*
 * Builds a dialog that shows a one-row grid of four share targets and reports which one the user
 * taps. The constructor runs findViews, setListener and init in that order. The views and adapter
 * must exist before the click listener is attached, and init fills the adapter and wraps the
 * layout in a SmartDialog2. Each item takes its id from the first four ShareSDK platforms and its
 * value from the passed JSON, keyed by the SharePlatform constants. Callers register an
 * OnShareCallback for taps and a dismiss listener, which show attaches.
 */
package com.cyraren.group;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.library.component.SmartDialog2;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.LibListAdapter;
import com.library.util.LogUtil;
import com.library.util.Validator;
import com.library.view.SmartEditText;
import com.library.view.SmartGridView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import com.library.util.ViewHolderFactory;

/** ClassName: SmartShareDialog
 * @Description: 分享
 */
public class SmartShareDialog {
	private static final String TAG = "SmartShareDialog";
	
	View v_main;
	TextView tv_title;
	TextView tv_message;
	SmartEditText get_edit;
	SmartGridView sgv_list;
	/**
	 * Keys read from the constructor's JSON argument; each key supplies the value of one grid
	 * item, in the same order.
	 */
	public static interface SharePlatform {
		String wxf = "wxf";
		String wxm = "wxm";
		String qq = "qq";
		String sinawb = "sinawb";
	}
	
	/**
	 * Backs sgv_list. Its items are the CategoryInfo objects built in init, which the click
	 * handler casts back.
	 */
	LibListAdapter mAdapterFriend;
	
	Context mContext;
	Handler mHandler;
	SmartDialog2 mDialog;
	ImagesNotifyer mImagesNotifyer;
	DialogInterface.OnDismissListener mDismissListener;
	
	/**
	 * pAry is used only through its string form in init, so it may be a JSON object or JSON text.
	 */
	public SmartShareDialog(Context pContext, Handler pHandler, ImagesNotifyer pImagesNotifyer, Object pAry) {
		mContext = pContext;
		mHandler = pHandler;
		mImagesNotifyer = pImagesNotifyer;
		findViews(LayoutInflater.from(mContext));
		setListener();
		init(pAry);
	}
	
	protected void findViews(LayoutInflater pLayoutInflater) {
		v_main = pLayoutInflater.inflate(R.layout.library_share_dialog, null);
		
		tv_title = (TextView)v_main.findViewById(R.id.tv_title);
		tv_message = (TextView)v_main.findViewById(R.id.tv_message);
		sgv_list = (SmartGridView)v_main.findViewById(R.id.sgv_friend);
		// The adapter draws items with the share holder type; it is attached here before init
		// gives it any data.
		mAdapterFriend = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.ShareItem, true, mContext);
		sgv_list.setAdapter(mAdapterFriend);
	}
	
	protected void setListener() {
		
		sgv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CategoryInfo info = (CategoryInfo) mAdapterFriend.getItem(position);
				// The tapped position and its item go to the callback. With no callback set the
				// tap does nothing, and the dialog is not dismissed here in either case.
				if (mShareCallback != null) mShareCallback.onShareCommit(position, info);
			}
			
		});
		
	}
	
	protected void init(Object pAry) {
		ShareSDK.initSDK(mContext);
		// Item ids are the names of the platforms at indexes 0 to 3 of this list, so the list must
		// hold at least four platforms or the lookups below throw.
		Platform temPlat[] = ShareSDK.getPlatformList();
		List<CategoryInfo> categoryInfos = new ArrayList<CategoryInfo>();
		LogUtil.d(TAG, "json : " + pAry);
		JSONObject pJsonObject = new JSONObject();
		// pAry is converted by string concatenation and parsed only when Validator accepts that
		// text. Otherwise the empty object is kept, every getString below returns null, and the
		// item values stay null.
		if (Validator.isEffective(pAry +"")) {
			pJsonObject = JSONObject.parseObject(pAry + "");
		}
		CategoryInfo categoryInfo = new CategoryInfo();
		categoryInfo.setId(temPlat[0].getName());
		categoryInfo.setName(mContext.getString(R.string.weixinfriend));
		categoryInfo.setDrawableResid(R.drawable.icon_share_wechat);
		categoryInfo.setValue(pJsonObject.getString(SharePlatform.wxf));
		categoryInfos.add(categoryInfo);
		
		categoryInfo = new CategoryInfo();
		categoryInfo.setId(temPlat[1].getName());
		categoryInfo.setName(mContext.getString(R.string.weixinfriendcircle));
		categoryInfo.setDrawableResid(R.drawable.icon_share_pengyouquan);
		categoryInfo.setValue(pJsonObject.getString(SharePlatform.wxm));
		categoryInfos.add(categoryInfo);
		
		categoryInfo = new CategoryInfo();
		categoryInfo.setId(temPlat[2].getName());
		categoryInfo.setName(mContext.getString(R.string.qqfriend));
		categoryInfo.setDrawableResid(R.drawable.icon_share_qq);
		categoryInfo.setValue(pJsonObject.getString(SharePlatform.qq));
		categoryInfos.add(categoryInfo);

		categoryInfo = new CategoryInfo();
		categoryInfo.setId(temPlat[3].getName());
		categoryInfo.setName(mContext.getString(R.string.sinashare));
		categoryInfo.setDrawableResid(R.drawable.icon_share_weibo);
		categoryInfo.setValue(pJsonObject.getString(SharePlatform.sinawb));
		categoryInfos.add(categoryInfo);

		// One column per item puts all four targets on a single row.
		sgv_list.setNumColumns(categoryInfos.size());
		mAdapterFriend.setData(categoryInfos);
		mAdapterFriend.notifyDataSetChanged();
		
		SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
		// The builder's own title, message and bottom areas are hidden, so tv_title and tv_message
		// inside v_main carry the text given to setTitle and setMessage.
		builder.setTitleVisiable(View.GONE).setBottomVisiable(View.GONE).setMessageVisiable(View.GONE).setOtherView(v_main).setMainPaddingBottom(0);
	 	mDialog = builder.build();
	}
	
	public void setTitle(String pTitle) {
		tv_title.setText(pTitle);
	}
	
	public void setMessage(String pMessage) {
		tv_message.setText(pMessage);
	}
	
	public void show() {
		// Shows only when the dialog is not already visible. The dismiss listener is reattached on
		// each call, so setDismissListener must be called before show to apply to the current
		// showing.
		if (mDialog != null && !mDialog.isShowing()) mDialog.show();
		mDialog.setOnDismissListener(mDismissListener);
	}
	public void dismiss() {
		if (mDialog != null) mDialog.dismiss();
	}
	
	public static interface OnShareCallback {
		void onShareCommit(int pPos, CategoryInfo pCategoryInfo);
	}
	/**
	 * Null until setOnShareCallback is called; taps are ignored until then.
	 */
	OnShareCallback mShareCallback; 
	public void setOnShareCallback(OnShareCallback pShareCallback) {
		this.mShareCallback = pShareCallback;
	}


	public void setDismissListener(DialogInterface.OnDismissListener pDismissListener) {
		this.mDismissListener = pDismissListener;
	}
	
}
