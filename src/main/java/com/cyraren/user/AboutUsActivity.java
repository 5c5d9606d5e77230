/*
 * Shows an about page made of a logo image, a title and a list of contact entries. init sends a
 * 1006 request through the application handler. When onSearchFinised receives the result, it reads
 * the sheet from DataProvider and fills the views and the adapter. Tapping a list item reaches
 * onOtherCallback, which acts on the entry's type: it dials, shows an image, composes mail, opens
 * a web page or shows the text in a dialog.
 */
package com.cyraren.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.component.SmartImageDialog;
import com.library.datacenter.DataProvider;
import com.library.image.ImageAble;
import com.library.info.AboutInfo;
import com.library.info.AboutSheetInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartImageView;
import com.library.view.SmartListView;
import com.cyraren.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends SmartFragmentActivity {

	RelativeLayout rl_image;
	SmartImageView siv_image;
	TextView tv_title;
	SmartListView slv_content;
	LibListAdapter mAdapter;

	// allview
	@Override
	protected View findViews() {
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		siv_image = (SmartImageView) findViewById(R.id.siv_image);
		tv_title = (TextView) findViewById(R.id.tv_title);
		slv_content = (SmartListView) findViewById(R.id.slv_content);

		// adapter
		mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
				ViewHolderFactory.HolderType.SmartCellSimpleItem, false, mContext);

		slv_content.setAdapter(mAdapter);

		// The image area takes half of the screen below the status bar; with a 1920 px screen and
		// a 72 px status bar it is (1920 - 72) / 2 = 924 px tall.
		int screenHeight = HardWare.getScreenHeight(mContext) - HardWare.getStatusBarHeight(mContext);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				screenHeight / 2);

		rl_image.setLayoutParams(lParams);
		return null;
	}

	@Override
	protected void setListener() {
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
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.about_us));
		aboutUs();
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_aboutus;
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		switch (what) {
		case 1006:
			// The callback object is the agent key under which DataProvider keeps the fetched
			// about sheet.
			String key = (String) obj;
			DataProvider dp = DataProvider.getInstance(mContext);
			AboutSheetInfo sheetInfo = (AboutSheetInfo) dp.getAboutSheetAgent(key).getCurData();
			// load logo
			mImagesNotifyer.loadShowImage(mHandler, sheetInfo.getLogo(), siv_image, R.drawable.ic_launcher);
			tv_title.setText(sheetInfo.getTitle());
			mAdapter.setData(sheetInfo.getDatas());
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case MessageConstant.ListItemOperate:
			// Only arg1 == 0 is handled. Depending on type, the entry's typeContent carries the
			// phone number, image URL, mail address, page URL or text.
			if (arg1 == 0) {
				AboutInfo aInfo = (AboutInfo) obj;
				switch (aInfo.getType()) {
				case 1:
					// 拨打电话
					try {
						// A failure to start the dialler is swallowed without any feedback to the
						// user.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + aInfo.getTypeContent()));
						startActivity(intent);
					} catch (Exception e) {
					}
					break;
				case 2:
					// 图片
					ImageAble imageInfo = new ImageAble();
					// The entry URL is wrapped in an ImageAble so SmartImageDialog can load it
					// through mImagesNotifyer.
					imageInfo.setImageUrl(aInfo.getTypeContent(), 2001, true);
					// use image dialog
					SmartDialog2.Builder imgDialogBuilder = new SmartDialog2.Builder(mContext);
					imgDialogBuilder.setTitle(aInfo.getTitle()).setMessageVisiable(View.GONE)
							.setLeftButtonVisiable(View.GONE);
					SmartImageDialog imgDialog = new SmartImageDialog(mContext, mHandler, mImagesNotifyer,
							imgDialogBuilder, imageInfo);
					imgDialog.show();
					break;
				case 3:
					// 邮箱
					try {
						// If no mail activity can be started, the exception path shows an alert
						// whose OK button only closes it.
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + aInfo.getTypeContent()));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("请先创建电子邮件帐户！");
						builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();
					}
					break;
				case 4:
					// 网址
					// 一个详情页面
					Intent intent = new Intent(mContext, SmartHtmlActivity.class);
					intent.putExtra("url", aInfo.getTypeContent());
					intent.putExtra("title", aInfo.getTitle());
					startActivity(intent);
					break;
				default:
					// TEXT
					SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
					builder.setLeftButtonVisiable(View.GONE).setTitle(aInfo.getTitle())
							.setMessage(aInfo.getTypeContent()).setRightButtonStr(getString(R.string.sure)).build()
							.show();
					break;
				}
			}
		default:
			break;
		}
	}

	/**
	 * 获取关于我们信息
	 */
	protected void aboutUs() {
		// MapKey joins this activity's mKey with the request type, DataType selects the request,
		// and Callback is the handler whose 1006 result is handled in onSearchFinised.
		MapCache dataMap = new MapCache();
		dataMap.put("MapKey", mKey + "@1006");
		dataMap.put("Callback", mHandler);
		dataMap.put("DataType", 1006);
		// send
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, dataMap);
	}
}
