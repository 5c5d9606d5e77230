/*
 * Shows one banner image passed in the intent, sized relative to the screen, with three ways out:
 * the close button, the back key, or tapping the banner, which first hands the banner to
 * AdvertisementManager. Each of these exits calls finish with no enter animation and push_top_out
 * as the exit animation.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.library.banner.AdvertisementManager;
import com.library.banner.info.BannerInfo;
import com.library.component.SmartFragmentActivity;
import com.library.util.HardWare;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class GroupBannerActivity extends SmartFragmentActivity {

	private ImageView iv_close;
	private SmartImageView siv_banner;
	private LinearLayout ll_banner;
	/**
	 * Read from the "banner" extra; when it is null, no image is loaded.
	 */
	private BannerInfo bannerinfo;

	@Override
	protected void getIntentData(Intent intent) {
		bannerinfo = intent.getParcelableExtra("banner");
	}

	@Override
	protected View findViews() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		siv_banner = (SmartImageView) findViewById(R.id.siv_banner);
		ll_banner = (LinearLayout) findViewById(R.id.ll_banner);
		//banner图片默认宽高比例1：1.3333，若图片有变更，需修改本行的参数
		HardWare.setViewLayoutParams(ll_banner, 0.8, 4 / 3D);
		return null;
	}

	@Override
	protected void setListener() {
		this.iv_close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				// An enter animation of 0 means none, and the screen leaves with push_top_out.
				overridePendingTransition(0, R.anim.push_top_out);
			}
		});
		this.siv_banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The banner is handed to AdvertisementManager before the screen closes.
				AdvertisementManager.getInstance(mContext).onBannerBarClick(mContext, bannerinfo, -1);
				finish();
				overridePendingTransition(0, R.anim.push_top_out);
			}
		});
	}

	@Override
	protected void onSearchFinised(int tag, int arg1, Object obj) {
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.push_top_out);
		super.onBackPressed();
	}

	@Override
	protected void init() {
		if (bannerinfo != null) {
			// R.drawable.img_group_bg is passed as the default image for loadShowImage.
			mImagesNotifyer.loadShowImage(mHandler, bannerinfo, siv_banner, R.drawable.img_group_bg);
		}
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.banner_activity;
	}

	@Override
	protected void onOtherCallback(int dataType, int subType, int tag, Object obj) {

	}

}
