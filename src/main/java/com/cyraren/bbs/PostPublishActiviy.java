/*
 * Collects a title, text and up to MAXPIC pictures, then sends them as a forum post or, when the
 * "type" extra is 1, as a group notice with only the first picture. Pictures come from the
 * embedded add-picture fragment or from a cropped-image result and are kept in mList. Every change
 * rebuilds the grid from a copy of mList plus a trailing add placeholder while there is room.
 * Submitting validates the input, sends request 1124 or 1151 through the application handler, and
 * a "200" reply closes the screen with RESULT_OK. Picture files in mList are deleted and released
 * in onDestroy.
 */
package com.cyraren.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.component.SmartListActivity;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartEditText;
import com.library.view.SmartGridView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;

public class PostPublishActiviy extends SmartFragmentActivity {

	EditText et_title ;
	
	SmartEditText set_content ;
	
	RelativeLayout rl_add ;
	
	SmartGridView sgv_pics ;
	
	/**
	 * Holds a copy of mList followed by the placeholder, so grid positions match mList indexes for
	 * pictures; the delete callback relies on this.
	 */
	LibListAdapter mPicsAdapter ;
	
	/**
	 * Placeholder item, recognised in grid clicks by its positive drawable resource id.
	 */
	ImageAble mAddImage ;
	
	LinearLayout ll_more ;
	
	TextView tv_top ;
	
	TextView tv_push ;
	
	/**
	 * Created when the first picture arrives; null is treated as no pictures in the submit and
	 * grid checks.
	 */
	List<ImageAble> mList ;
	
	SmartAddPictureFragment mAddpicFragment ;
	
	private static final int MAXPIC = 9 ;
	
	String mGnum ;
	
	/**
	 * Defaults to 1; only roles 2 and 3 keep the pin/push options visible.
	 */
	int mRole ;
	
	int mType ;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.bbs_publish;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		mGnum = intent.getStringExtra("gnum") ;
		mRole = intent.getIntExtra("role", 1) ;
		// 1: 跑团公告
		mType = intent.getIntExtra("type", 0) ;
	}
	
	@Override
	protected View findViews() {
		
		et_title = (EditText) findViewById(R.id.et_title) ;
		set_content = (SmartEditText) findViewById(R.id.set_content) ;
		rl_add = (RelativeLayout) findViewById(R.id.rl_add) ;
		sgv_pics = (SmartGridView) findViewById(R.id.sgv_pics) ;
		mPicsAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.AddPicPublishItem, true, mContext);
		mPicsAdapter.setCheckFalseItem(true) ; 
		sgv_pics.setAdapter(mPicsAdapter);
		
		// The grid starts with only the placeholder.
		mAddImage = new ImageAble() ;  
		mAddImage.setDrawableResid(R.drawable.btn_addpic) ; 
		List<ImageAble> addList = new ArrayList<ImageAble>() ;
		addList.add(mAddImage) ;
		mPicsAdapter.setData(addList);
		mPicsAdapter.notifyDataSetChanged() ;
		
		ll_more = (LinearLayout) findViewById(R.id.ll_more) ;
		tv_top = (TextView) findViewById(R.id.tv_top) ;
		tv_push = (TextView) findViewById(R.id.tv_push) ;
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction() ;
		mAddpicFragment = new SmartAddPictureFragment() ;
		Bundle bundle = new Bundle() ;
		// The fragment is told the maximum image width and the picture limit; the limit is
		// tightened before each picker launch.
		bundle.putInt("MaxImgWidth", 896) ;
		bundle.putInt("maxnum", MAXPIC) ;
		mAddpicFragment.setArguments(bundle);
		transaction.add(R.id.fl_add, mAddpicFragment) ;
		// A failed commit is only printed, and setup carries on.
		try{
			transaction.commit() ;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null ;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = et_title.getText().toString() ;
				String content = set_content.getText().toString() ;
				// Title comes first, then text or at least one picture. Example: empty text with
				// one picture passes; empty text with no pictures shows the combined hint.
				if(!Validator.isEffective(title)){
					HardWare.ToastShort(mContext, et_title.getHint().toString());
				}else if(!Validator.isEffective(content) && (mList == null || mList.size() <= 0)){
					HardWare.ToastShort(mContext, set_content.getHint()+getString(R.string.or)+getString(R.string.add_picture));
				}else{
					boolean isTop = tv_top.isSelected() ;
					boolean isPush = tv_push.isSelected() ;
					
					// The notice path sends only the first picture, or null, and ignores the pin
					// and push toggles.
					if(1 == mType){
						rungroupNoticePublish(mGnum, title, content, mList == null || mList.isEmpty() ? null : mList.get(0)) ;
					}else{
						bbsPublish(mGnum, title, content, mList, isTop, isPush) ;
					}
					
				}
			}
		});
		
		sgv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageAble tmpImg = (ImageAble) mPicsAdapter.getItem(position) ; 
				if(tmpImg.getDrawableResid() > 0){
					int picNum = mList != null ? mList.size() : 0 ;
					
					// Passes the remaining room: with 4 pictures the picker may add 5 more.
					mAddpicFragment.setMaxNum(MAXPIC - picNum);
					
					mAddpicFragment.showSelecetedDialog() ;
				}
			}
		});
		
		mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {
			
			@Override
			public boolean onAddPicture(ImageAble tmpimg, int mAddCode) {
				// A null picture changes nothing and returns true; a real one is appended and
				// returns false.
				if(tmpimg == null){
					return true ;
				}else{
					
					if(mList == null){
						mList = new ArrayList<ImageAble>() ;
					}
					
					mList.add(tmpimg) ;
					
					List<ImageAble> addList = new ArrayList<ImageAble>() ;
					addList.addAll(mList) ;
					// The placeholder is added only while below MAXPIC, so with 9 pictures the
					// grid shows pictures only.
					if(mList.size() < MAXPIC){
						addList.add(mAddImage) ;
					}
					
					mPicsAdapter.setData(addList);
					mPicsAdapter.notifyDataSetChanged() ;
					
					return false ;
				}
			}
		});
		
		tv_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_top.setSelected(!tv_top.isSelected());
			}
		});
		
		tv_push.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_push.setSelected(!tv_push.isSelected());
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cropped image (request 2304) is moved to a temp file named from the current date-time
		// and replaces every existing picture, whose files are deleted and released first; the
		// fragment then gets the new list.
		if(2304 == requestCode && Activity.RESULT_OK == resultCode){
			if(data != null){
				String path = data.getStringExtra("cropImagePath") ;
				if(Validator.isEffective(path)){
					if(mList == null){
						mList = new ArrayList<ImageAble>() ;
					}
					String topath = FileManager.getExTmpDirPath()+VeDate.getCurDateTime()+"tmp.jpg" ;
					
					FileManager.moveFile(path, topath) ;
					for(int i = 0 ; i < mList.size() ; i++){
						ImageAble img = mList.get(i) ;
						FileManager.deleteFile(img.getImageFilePath()) ;
						img.Release() ;
					}
					mList.clear() ;
					
					ImageAble tmpimg = new ImageAble() ;
					tmpimg.setLocalImagePath(topath, 2002, true) ;
					mList.add(tmpimg) ;
					mAddpicFragment.setData(mList);
					List<ImageAble> addList = new ArrayList<ImageAble>() ;
					addList.addAll(mList) ;
					if(mList.size() < MAXPIC){
						addList.add(mAddImage) ;
					}
					mPicsAdapter.setData(addList);
					mPicsAdapter.notifyDataSetChanged() ;
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mList != null){
			for(int i = 0 ; i < mList.size() ; i++){
				ImageAble img = mList.get(i) ;
				FileManager.deleteFile(img.getImageFilePath()) ;
				img.Release() ;
			}
		}
		
	}
	
	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.publish_post)) ;
		
		tb_titlebar.setRightImageRes(R.drawable.icon_group_submit) ;
		
		// The pin/push row stays visible only for roles 2 and 3.
		if(2 != mRole && 3 != mRole){
			ll_more.setVisibility(View.GONE) ;
		}
		// Deletes the shared temp image file before any picture is picked.
		FileManager.deleteFile(FileManager.getTempImgPath()) ;
	}

	@Override
	protected void onOtherCallback(int what, int otherId, int arg2, Object obj) {
		if(MessageConstant.ListItemOperate == what){
			if(SmartListActivity.GenListItemOperater.ClickDelete == otherId){
				// arg2 is the grid position, which is the mList index because pictures come before
				// the placeholder.
				mList.remove(arg2) ;
				List<ImageAble> addList = new ArrayList<ImageAble>() ;
				addList.addAll(mList) ;
				if(mList.size() < MAXPIC){
					addList.add(mAddImage) ;
				}
				mPicsAdapter.setData(addList);
				mPicsAdapter.notifyDataSetChanged() ;
			}
		}
	}
	
	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		// Handles replies to both publish kinds. RESULT_OK with no data makes the list screen
		// reload page 1, and the toast is shown either way.
		if(1124 == what || 1151 == what){
			BaseInfo baseinfo = (BaseInfo) obj ;
			if("200".equals(baseinfo.getErrCode())){
				setResult(Activity.RESULT_OK) ;
				finish() ;
			}
			HardWare.ToastShort(mContext, baseinfo);
		}
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	/**
	 * 帖子发布
	 * @param gnum
	 * @param title
	 * @param content
	 * @param list
	 * @param istop
	 * @param ispush
	 */
	protected void bbsPublish(String gnum , String title , String content ,List<ImageAble> list ,boolean istop , boolean ispush){
		
		MapCache mCache = new MapCache() ;
		mCache.put("MapKey", mKey + "@1124") ;
		mCache.put("Callback", mHandler) ;
		mCache.put("DataType", 1124) ;
		mCache.put("gnum", gnum) ;
		mCache.put("title", title) ;
		mCache.put("content", content) ;
		// The list itself is sent, so it is null when no picture was added.
		mCache.put("list", list) ;
		mCache.put("istop", istop) ;
		mCache.put("ispush", ispush) ;
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mCache) ;
	}
	
	/**
	 * 小组公告发布
	 * @param gnum
	 * @param title
	 * @param content
	 * @param imgImageAble
	 */
	protected void rungroupNoticePublish(String gnum , String title , String content ,ImageAble imgImageAble){
		
		MapCache mCache = new MapCache() ;
		mCache.put("MapKey", mKey + "@1151") ;
		mCache.put("Callback", mHandler) ;
		mCache.put("DataType", 1151) ;
		mCache.put("gnum", gnum) ;
		mCache.put("title", title) ;
		mCache.put("content", content) ;
		// The single notice image goes under "imgkey" and may be null.
		mCache.put("imgkey", imgImageAble) ;
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mCache) ;
	}

}
