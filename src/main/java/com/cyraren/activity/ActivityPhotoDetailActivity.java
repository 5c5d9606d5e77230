/*
 * Shows an album's photos one per page in a swipeable pager and keeps the author, caption, date,
 * comment count and "n/total" title in step with the selected page. On start, init requests page 1
 * of the album (data type 1280) through the application handler, and onSearchFinised appends the
 * returned photos to the pager's list, rebuilds the adapter and re-selects mIndex. Selecting a
 * page requests the next page while the album total exceeds the loaded count, and mLoadingPage
 * keeps a second request from starting before the first returns. A delete request (data type 1277)
 * removes the current photo from the local list, or finishes with RESULT_OK when it was the only
 * one left.
 */
package com.cyraren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONObject;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.info.UserInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibPagerAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartViewPager;
import com.cyraren.R;
import com.cyraren.activity.info.AlbumInfo;
import com.cyraren.activity.info.PhotoInfo;
import com.cyraren.group.SmartShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityPhotoDetailActivity extends SmartFragmentActivity{

	private TextView tv_title, tv_name,tv_content,tv_date,tv_delete,tv_commentnum;
	private ImageView iv_fanhui, iv_download, iv_share, iv_comment;
	private SmartViewPager svp_photo;

	/**
	 * Page number of the last album request; it starts at 1 and is incremented before each further
	 * request.
	 */
	private int mPage = 1;
	private LibPagerAdapter mAdapterPhoto;
	/**
	 * Position of the photo on screen; it comes from the "select" extra, follows each page
	 * selection and moves back one when the last photo in the list is deleted.
	 */
	protected int mIndex;
	/**
	 * mPicid is the id of the shown photo, set by showPhotoDetail and passed to the comment list
	 * as "aid".
	 */
	private String mAid, mGnum, mPicid;

	private AlbumInfo mAlbumInfo;
	/**
	 * True from the moment a next-page request is sent until an album result arrives.
	 */
	private boolean mLoadingPage;
	
	private RelativeLayout re_title,re_bottom;
	private LinearLayout ll_image;
	private SmartImageCircleView sicv_avatar;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_photo_detail;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		mAid = intent.getStringExtra("aid");
		mGnum = intent.getStringExtra("gnum");
		mIndex = intent.getIntExtra("select", 0);
	}

	@Override
	protected View findViews() {
		RelativeLayout rl_statusbar=(RelativeLayout) findViewById(R.id.rl_statusbar);
		// On API 19 and later without a navigation bar, the window draws under translucent status
		// and navigation bars.
		if(android.os.Build.VERSION.SDK_INT >= 19 && !HardWare.checkDeviceHasNavigationBar(mContext)) {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //透明导航栏
        }
		// rl_statusbar is visible only in that same case, API 19 or later with no navigation bar,
		// and gone otherwise.
		if(android.os.Build.VERSION.SDK_INT >= 19) {		
			if(HardWare.checkDeviceHasNavigationBar(mContext)) {
				rl_statusbar.setVisibility(View.GONE);
			} else {
				rl_statusbar.setVisibility(View.VISIBLE);
			}
		}else{
			rl_statusbar.setVisibility(View.GONE);
		}
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_commentnum=(TextView) findViewById(R.id.tv_commentnum);
		
		iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		iv_download = (ImageView) findViewById(R.id.iv_download);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		sicv_avatar =(SmartImageCircleView) findViewById(R.id.sicv_avatar);
		
		svp_photo = (SmartViewPager) findViewById(R.id.svp_photo);
		// The pager keeps three pages on each side of the current one alive.
		svp_photo.setOffscreenPageLimit(3);
		
		re_title = (RelativeLayout) findViewById(R.id.re_title);
		re_bottom = (RelativeLayout) findViewById(R.id.re_bottom);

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
	protected void setListener() {
		iv_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		iv_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter stays null until the first album result arrives, so a tap before
				// then does nothing.
				if (mAdapterPhoto == null) {
					return;
				}
				PhotoInfo photo = (PhotoInfo) mAdapterPhoto.getItem(mIndex);
				HardWare.saveImage2Album(mContext, mHandler, photo);
			}
		});
		
		iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JSONObject object=new JSONObject();
				final SmartShareDialog dialog = new SmartShareDialog(mContext, mHandler, mImagesNotifyer,object);
				dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
					@Override
					public void onShareCommit(int type, CategoryInfo category) {
						// The chosen category's id is passed as the platform name, and ll_image is
						// the view that gets shared.
						showShare(category.getId(), false,ll_image);
						dialog.dismiss();
					}
				});
				dialog.show();
				// Each time the share dialog opens, an "s_btn" analytics event with value 1 is
				// recorded.
				Map<String, String> map = new HashMap<String, String>();
				map.put("where", "活动");
				MobclickAgent.onEventValue(mContext, "s_btn", map, 1);
			}
		});
		
		tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the right button deletes the photo, and it deletes the one at mIndex when
				// the dialog's button is pressed.
				SmartDialog2 dialog = new SmartDialog2.Builder(mContext)
				.setTitle(getString(R.string.alert))
				.setMessage(getString(R.string.delete_photo))
				.setRightButtonStr("确定").setLeftButtonStr("取消")
				.setRightClick(new OnClickListener() {
					@Override
					public boolean onClick(View view) {
						if (mAdapterPhoto != null) {
							PhotoInfo photo = (PhotoInfo) mAdapterPhoto.getItem(mIndex);
							// The server's answer comes back to onSearchFinised as type 1277.
							deletePhoto(photo.getId() + "");
						}
						
						return true;
					}
				}).build();
			dialog.show();
			}
		});

		iv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ActivityCommentList.class);
				intent.putExtra("aid", mPicid);
				intent.putExtra("type", "2");
				// The returned comment total is applied in onActivityResult under
				// requestPhotoComment.
				startActivityForResult(intent, requestPhotoComment);
			}
		});
		
		sicv_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoInfo pi = (PhotoInfo) mAdapterPhoto.getItem(mIndex);
				// 6: open the user's page
				HardWare.sendMessage(mHandler, MessageConstant.ClickUserHead, mIndex, -1, pi.getUserinfo());
			}
		});
		svp_photo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// mIndex must be set before showPhotoDetail, which reads the photo at mIndex.
				mIndex = position;
				if (mAdapterPhoto != null) {
					showPhotoDetail(mAdapterPhoto.getData());
					// A page selection requests the next page while none is loading and the album
					// total is larger than the number of photos already loaded.
					if (!mLoadingPage && mAlbumInfo != null && mAlbumInfo.getTotal() > mAdapterPhoto.getCount()) {
						mLoadingPage = true;
						// With 20 photos per page and an album total of 45, the first selection
						// after page 1 loads requests page 2. When 40 are loaded, the next
						// selection requests page 3. At 45 loaded, no further request is made.
						mPage++;
						getAlbum(mPage + "");
					}
				}
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	
	/**
	 * Fills the author, caption, date, comment count and delete label from the photo at mIndex and
	 * loads its user's avatar. It sets the title to the 1-based position over the loaded count, so
	 * index 2 of 20 loaded shows "3/20".
	 */
	public void showPhotoDetail(List<Object> data){
		if (mAdapterPhoto!=null) {
			PhotoInfo mPhotoDetil=(PhotoInfo) mAdapterPhoto.getItem(mIndex);
			mPicid=mPhotoDetil.getId()+"";
			UserInfo userinfo=mPhotoDetil.getUserinfo();
			if (userinfo!=null) {
				tv_name.setText(userinfo.getName()+"");
			}
			// An empty caption shows the default text instead, and getContent must not return null
			// here.
			if (mPhotoDetil.getContent().equals("")) {
				tv_content.setText("分享照片");
			}else{
				tv_content.setText(mPhotoDetil.getContent());
			}
			tv_date.setText(mPhotoDetil.getTime());
			tv_commentnum.setText(mPhotoDetil.getCommentcount()+"");
			// The delete label appears only for photos flagged isDelitem; otherwise its text is
			// cleared and its padding set to zero.
			if(mPhotoDetil.isDelitem()){
				tv_delete.setText(getString(R.string.delete));
				tv_delete.setPadding(0, 0, 12, 0);
			}else{
				tv_delete.setText("");
				tv_delete.setPadding(0, 0, 0, 0);
			}
			mImagesNotifyer.loadShowImage(mHandler, userinfo, sicv_avatar, R.drawable.icon_touxiang);
		}
		tv_title.setText((mIndex + 1)+"/"+mAdapterPhoto.getCount());
	
	}

	@Override
	protected void init() {
		getAlbum(mPage + "");
	}
	
	@Override
	protected void onSearchFinised(int type, int result, Object obj) {
		// 1280 is the album page result requested by getAlbum.
		if (type == 1280) {
			mAlbumInfo = (AlbumInfo) obj;
			List<Object> data = new ArrayList<Object>();
			// The new page is appended to the list taken from the old adapter, so results from
			// every page accumulate.
			if (mAdapterPhoto != null) {
				 data = mAdapterPhoto.getData();
			}
			List<String> images = new ArrayList<String>();
			List<PhotoInfo> photos = mAlbumInfo.getListPhoto();
			for (int i = 0; i < photos.size(); i++) {
				PhotoInfo photo = new PhotoInfo();
				photo = photos.get(i);
				if (Validator.isEffective(photo.getImageUrl())) {
					// load the full-size image instead of the thumbnail
					photo.setImageUrl(photo.getImageUrl().replace("_thumb", ""),2005, true);
				}
				data.add(photo);
			}
			// Replacing the adapter returns the pager to its first page, so setCurrentItem(mIndex)
			// restores the photo that was on screen.
			mAdapterPhoto = new LibPagerAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, 123, true, mContext);
			svp_photo.setAdapter(mAdapterPhoto);
			mAdapterPhoto.setData(data);
			mAdapterPhoto.notifyDataSetChanged();
			svp_photo.setCurrentItem(mIndex);
			showPhotoDetail(data);
			// Clearing the flag lets the next page selection request another page.
			mLoadingPage = false;
		} else if (type == 1277) {
			BaseInfo base = (BaseInfo)obj; 
			HardWare.ToastShort(mContext, base);
			// When the deleted photo was the only one, the activity closes with RESULT_OK instead
			// of showing an empty pager.
			if(mAdapterPhoto.getCount() == 1){
				setResult(RESULT_OK);
				finish();
			}else{
				List<Object> photos=mAdapterPhoto.getData();
				photos.remove(mIndex);
				// With 5 photos, deleting index 4 leaves 4 and mIndex becomes 3. Deleting index 2
				// keeps mIndex at 2, which now shows the photo that followed.
				if(mIndex==photos.size()){
					mIndex--;
				}
				mAdapterPhoto = new LibPagerAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, 123, true, mContext);
				svp_photo.setAdapter(mAdapterPhoto);
				mAdapterPhoto.setData(photos);
				mAdapterPhoto.notifyDataSetChanged();
				svp_photo.setCurrentItem(mIndex);
				showPhotoDetail(photos);
			}
		}
	}
	/**
	 * Request code for the comment list, matched in onActivityResult.
	 */
	private static final int requestPhotoComment = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestPhotoComment == requestCode) {
			// The comment list is expected to return a "total" extra holding an integer string,
			// which Integer.parseInt converts. Both the stored PhotoInfo and the label are
			// updated, so swiping back to this photo still shows the new count.
			String total = data.getStringExtra("total");
			PhotoInfo photos=(PhotoInfo) mAdapterPhoto.getItem(mIndex);
			photos.setCommentcount(Integer.parseInt(total));
			tv_commentnum.setText((total));
		}
	}
	
	/**
	 * 分享
	 * 
	 * @param platform
	 *            平台名称
	 * @param silent
	 *            是否显示编辑界面
	 * @param currentActivity
	 *            要分享的视图
	 */
	private void showShare(String platform, boolean silent,View currentActivity) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		// setSilent receives the inverse of the silent argument.
		oks.setSilent(!silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		// The rendered view is shared rather than an image URL.
		oks.setViewToShare(currentActivity);
		oks.show(ActivityPhotoDetailActivity.this);

	};
	@Override
	protected void onOtherCallback(int what, int whichCalback, int extra, Object obj) {
		// a tap on the photo toggles the title and bottom bars
		if(what==MessageConstant.ListItemOperate&&whichCalback==0){
			// Both bars switch together, based on whether the title bar is currently gone.
			if(re_title.getVisibility()==View.GONE){
				re_title.setVisibility(View.VISIBLE);
				re_bottom.setVisibility(View.VISIBLE);
			}else{
				re_title.setVisibility(View.GONE);
				re_bottom.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends a delete request for photo abid in album mAid, keyed mKey@1277, to the application
	 * handler. The result returns through mHandler to onSearchFinised.
	 */
	private void deletePhoto(String abid) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1277");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1277);
		mapCache.put("abid", abid);
		mapCache.put("aid", mAid); 
		// 发送Task
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);

	}
	/**
	 * Requests one page of up to 20 photos for album mAid and group mGnum, keyed mKey@1280. The
	 * result returns through mHandler to onSearchFinised.
	 */
	private void getAlbum(String page) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1280");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1280);
		mapCache.put("gnum", mGnum);
		mapCache.put("aid", mAid);
		mapCache.put("page", page);
		mapCache.put("limit", "20");
		// 发送Task
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);

	}

}
