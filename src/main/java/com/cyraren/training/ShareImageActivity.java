/*
 * Builds a shareable picture from a photo path and a text passed in the intent. The photo goes to
 * a timestamped temp .png, is shown in siv_image, and is deleted in onDestroy. A sticker or
 * watermark is laid over it in siv_content, with the text in tv_distance. Entries 0 to 2 of list
 * stand for three bundled stickers, and watermarks returned by the 1313 data request are appended
 * after them. Tapping an entry or the switch button redraws through switchType in a black or white
 * variant. Sharing hands the whole rl_image layout to OnekeyShare. init relies on mImagePath from
 * getIntentData and on the views from findViews.
 */
package com.cyraren.training;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.info.CategoryInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.SmartHorizontalScrollListView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;
import com.cyraren.training.info.WaterMarkInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

@SuppressLint("NewApi")
public class ShareImageActivity extends SmartFragmentActivity {
	Button btn_back, btn_switch, btn_commit;
	SmartImageView siv_image, siv_content;
	RelativeLayout rl_image;
	TextView tv_distance;
	String mContent, mImagePath;
	private boolean mSwitch;
	private LibListAdapter mAdapterImage;
	SmartHorizontalScrollListView shslv_image;
	private int mIndex = 0;
	private List<WaterMarkInfo> list;

	@Override
	protected void getIntentData(Intent intent) {
		mImagePath = intent.getStringExtra("imagePath");
		mContent = intent.getStringExtra("content");
		// After the move, mImagePath names the temp file, which onDestroy deletes; the incoming
		// path is not kept.
		if (Validator.isEffective(mImagePath)) {
			String tmpImage = FileManager.getExTmpDirPath()
					+ VeDate.getCurDateTime() + ".png";
			FileManager.moveFile(mImagePath, tmpImage);
			mImagePath = tmpImage;
		}
	};

	@Override
	protected View findViews() {
		RelativeLayout rl_statusBar = (RelativeLayout) findViewById(R.id.rl_statusbar);
		// The status bar spacer shows only on KitKat and later, and only when the device has no
		// navigation bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (HardWare.checkDeviceHasNavigationBar(mContext)) {
				rl_statusBar.setVisibility(View.GONE);
			} else {
				rl_statusBar.setVisibility(View.VISIBLE);
			}
		} else {
			rl_statusBar.setVisibility(View.GONE);
		}
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_switch = (Button) findViewById(R.id.btn_switch);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		siv_image = (SmartImageView) findViewById(R.id.siv_image);
		siv_content = (SmartImageView) findViewById(R.id.siv_content);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		shslv_image = (SmartHorizontalScrollListView) findViewById(R.id.shslv_image);
		HardWare.setViewLayoutParams(rl_image, 1.0, 1.0);
		Typeface tf = HardWare.getInstance(mContext).getTypeFace(mContext);
		if (tf != null) {
			tv_distance.setTypeface(tf);
		}
		HardWare.setViewLayoutParams(rl_image, 1.0, 1.0);
		return null;
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
		btn_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mSwitch true selects the black variants and false the white ones; each tap flips
				// it.
				mSwitch = !mSwitch;
				switchType();
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SmartShareDialog dlg = new SmartShareDialog(mContext, mHandler,
						mImagesNotifyer, "");
				dlg.setOnShareCallback(new SmartShareDialog.OnShareCallback() {

					@Override
					public void onShareCommit(int index,
							CategoryInfo mCategoryInfo) {
						// Shares the whole rl_image container, so photo, overlay and text go out
						// together, to the platform given by the chosen category id.
						showShare(mCategoryInfo.getId(), false, rl_image);
					}
				});
				dlg.show();
			}
		});
		shslv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adapter positions map directly onto list indices, so positions 0 to 2 select the
				// bundled stickers.
				mIndex = position;
				switchType();
			}
		});
	}

	public static Bitmap convertViewToBitmap(View view, int bitmapWidth,
			int bitmapHeight) {
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		// Draws the view at the bitmap's origin; anything beyond bitmapWidth by bitmapHeight is
		// clipped.
		view.draw(new Canvas(bitmap));

		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Validator.isEffective(mImagePath)) {
			FileManager.deleteFile(mImagePath);
		}
	}

	private void switchType() {
		// Indices 0 to 2 use bundled drawables; any other index reads its URL from list, which
		// must hold that entry.
		if (mIndex == 0 || mIndex == 1 || mIndex == 2) {
			switch (mIndex) {
			case 0:
				siv_content.setImageResource(mSwitch ? R.drawable.img_stickerb_1
						: R.drawable.img_stickerw_1);
				break;
			case 1:
				siv_content.setImageResource(mSwitch ? R.drawable.img_stickerb_2
						: R.drawable.img_stickerw_2);
				break;
			case 2:
				siv_content.setImageResource(mSwitch ? R.drawable.img_stickerb_3
						: R.drawable.img_stickerw_3);
				break;
			default:
				break;
			}
		} else {
			ImageAble mImage = new ImageAble();
			mImage.setImageUrl(mSwitch ? list.get(mIndex).getBlackwmurl()
					: list.get(mIndex).getWhitewmurl());
			mImage.setScaleType(2000);
			mImagesNotifyer.loadShowImage(mHandler, mImage, siv_content,
					R.color.color_transparent);
		}
		Resources res = mContext.getResources();
		// Text colour and button rotation follow mSwitch: the black variant gives color_12 and
		// rotation 0, the white variant gives color_11 and 180.
		tv_distance.setTextColor(mSwitch ? res.getColor(R.color.color_12) : res
				.getColor(R.color.color_11));
		btn_switch.setRotation(mSwitch ? 0 : 180);
	}

	@Override
	protected void init() {
		ImageAble mImageAble = new ImageAble();
		mImageAble
				.setLocalImagePath(mImagePath, 2012, true);
		mImagesNotifyer.loadShowImage(mHandler, mImageAble, siv_image,
				R.drawable.icon_touxiang);
		tv_distance.setText(mContent);
		// Three empty placeholders occupy indices 0 to 2, so server watermarks start at 3 and line
		// up with switchType's else branch.
		list = new ArrayList<WaterMarkInfo>();
		list.add(new WaterMarkInfo());
		list.add(new WaterMarkInfo());
		list.add(new WaterMarkInfo());
		// With mIndex 0 and mSwitch false, the first white sticker shows before any watermark
		// arrives.
		switchType();
		// The result comes back through onSearchFinised with dataType 1313.
		waterMark();
	}

	private void showShare(String platform, boolean silent, View imageView) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		// The flag is inverted: the commit button passes false, so OnekeyShare receives true.
		oks.setSilent(!silent);
		// 公共分享设置
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		// Shares the given view rather than a file path.
		oks.setViewToShare(imageView);
		oks.show(this);
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.training_share;
	}

	@Override
	protected void onOtherCallback(int msgType, int what, int code,
			Object obj) {

	}

	@Override
	protected void onSearchFinised(int dataType, int code, Object obj) {
		switch (dataType) {
		case 1313:
			WaterMarkInfo mWaterMarkInfo = (WaterMarkInfo) obj;
			String errCode = mWaterMarkInfo.getErrCode();
			// Items are appended only when errCode is "200", but the adapter is built either way,
			// so a failed request still lists the three placeholders.
			if ("200".equals(errCode)) {
				list.addAll(mWaterMarkInfo.getList());
			}
			mAdapterImage = new LibListAdapter(LayoutInflater.from(mContext),
					mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.WaterMarkItem, true,
					mContext);
			shslv_image.setAdapter(mAdapterImage);
			mAdapterImage.setData(list);
			mAdapterImage.notifyDataSetChanged();
			break;

		default:
			break;
		}
	};

	protected void waterMark() {
		MapCache mMapCache = new MapCache();
		// The key joins mKey and 1313, and DataType 1313 routes the answer to the matching case in
		// onSearchFinised.
		mMapCache.put("MapKey", mKey + "@" + 1313);
		mMapCache.put("Callback", mHandler);
		mMapCache.put("DataType", 1313);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mMapCache);
	}

	@Override
	protected boolean showDialog(android.os.Message msg) {
		return true;
	};
}
