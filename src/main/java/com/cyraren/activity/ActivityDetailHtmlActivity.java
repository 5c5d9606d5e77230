/*
 * Shows an activity's web page in the inherited HTML view, and turns the title bar's right button
 * into a share button or an add-picture button. The choice comes from an actdetail_type query
 * parameter found in any resource the page loads from the app's server. getIntentData reads the
 * id, the URL and optional JSON share info. findViews attaches the picture fragment, and
 * setListener wires its callback: a picked picture opens ActivityAddPictureActivity, and an OK
 * result from it reloads the page. Sharing goes through SmartShareDialog and then showShare, which
 * builds a OnekeyShare request from the parsed share info or, without it, from a cached launcher
 * icon.
 */
package com.cyraren.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONObject;
import com.library.component.AbstractHtmlActivity;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.image.ImageAble;
import com.library.info.CategoryInfo;
import com.library.info.ShareInfo;
import com.library.manager.FileManager;
import com.library.util.DataConverter;
import com.library.util.LibConstant;
import com.library.util.LogUtil;
import com.library.util.Validator;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;
import com.cyraren.group.info.ActivityInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityDetailHtmlActivity extends AbstractHtmlActivity {

	/**
	 * Query-parameter key whose value sets mType; it is compared with each key parsed from a
	 * loaded resource URL.
	 */
	private final static String Type = "actdetail_type";

	String mId;

	/**
	 * Set only in onLoadResource; it stays 0 until some resource URL carries actdetail_type, and
	 * while it is 0 the right button does nothing.
	 */
	int mType;

	/**
	 * Stays null when the intent has no usable json extra; showShare then falls back to default
	 * texts and the launcher icon.
	 */
	ActivityInfo mActivityInfo;

	SmartAddPictureFragment mAddpicFragment;

	/**
	 * Accepted values of actdetail_type; any other value leaves the right button without an
	 * action.
	 */
	public interface ActDetailType {
		final int Share = 1;
		final int Photo = 2;
	}

	@Override
	protected void getIntentData(Intent it) {
		super.getIntentData(it);
		this.mId = it.getStringExtra("aid");
		// mUrl is inherited; showShare also uses it as the base of the shared link when no share
		// info was parsed.
		this.mUrl = it.getStringExtra("url");
		String json = it.getStringExtra("json");
		if (Validator.isEffective(json)) {
			mActivityInfo = new ActivityInfo();
			ActivityInfo.parser(json,mActivityInfo);
		}
	}

	@Override
	protected boolean willShowProgressBar() {
		return false;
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
	public void onBackPressed() {
		// Goes back through the web view's history first; only with no history left does it
		// finish, returning RESULT_OK like the title bar's left button.
		if (htv_html.canGoBack()) {
			htv_html.goBack();
		} else {
			this.setResult(RESULT_OK);
			this.finish();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityDetailHtmlActivity.this.setResult(RESULT_OK);
				ActivityDetailHtmlActivity.this.finish();
			}
		});
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mType holds whatever the last matching resource URL set, so the button follows
				// the most recently loaded page.
				switch (mType) {
				case ActDetailType.Share:
					JSONObject sharejson = new JSONObject();
					// An empty JSON object is passed here; the shared title, text and link are
					// built later in showShare.
					final SmartShareDialog dialog = new SmartShareDialog(mContext,mHandler,mImagesNotifyer,sharejson);
					dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
						@Override
						public void onShareCommit(int pos, CategoryInfo info) {
							// pos is zero-based, so the first entry shares with type 1; the type
							// becomes the /type/N suffix of the shared link.
							showShare(info.getId(),false,pos+1);
							dialog.dismiss();
						}
					});
					dialog.show();
					
					Map<String, String> value = new HashMap<String, String>();
					value.put("where", "活动");
					MobclickAgent.onEventValue(mContext, "s_btn", value, 1);
					break;
				case ActDetailType.Photo:
					mAddpicFragment.showSelecetedDialog();
					break;
				default:
					break;

				}

			}
		});
		this.mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {
			@Override
			public boolean onAddPicture(ImageAble image, int addpicflag) {

				Intent itadd = new Intent(mContext, ActivityAddPictureActivity.class);
				itadd.putExtra("aid", mId);
				itadd.putExtra("image", image);
				// Request code 2305 is matched in onActivityResult so the page reloads after a
				// picture was added.
				ActivityDetailHtmlActivity.this.startActivityForResult(itadd, 2305);

				return false;
			}
		});

		this.htv_html.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				LogUtil.d(TAG, "load url : " + url);
				// This runs for every resource the page loads, not just page navigations. Only
				// URLs on the app's server are read.
				if (Validator.isEffective(url) && url.contains(LibConstant.LIB_URL)) {
					LogUtil.d(TAG, "contains ? : " + url.contains("?"));
					if (url.contains("?")) {
						try {
							// The first "?" is swapped for a marker and split on. Example:
							// .../page?actdetail_type=2&x=1 gives strs[1] = actdetail_type=2&x=1,
							// then pairs actdetail_type=2 and x=1, so mType becomes 2 and the
							// add-picture icon shows. A URL ending in "?" yields one element,
							// because split drops trailing empty strings, so nothing changes.
							String[] strs = url.replace("?", "ju1shi2shuai").split("ju1shi2shuai");
							if (strs.length >= 2) {
								LogUtil.d(TAG, "strs[1] : " + strs[1]);
								if (Validator.isEffective(strs[1])) {
									String[] datas = strs[1].split("&");
									Map<String, String> nmap = new HashMap<String, String>();
									for (int i = 0; i < datas.length; i++) {
										LogUtil.d(TAG, "datas[" + i + "] : " + datas[i]);
										if (datas[i].contains("=")) {
											// A pair like k= splits to one element, so values[1]
											// throws and the catch skips that pair; a=b=c stores
											// only a to b.
											String[] values = datas[i].split("=");
											try {
												LogUtil.d(TAG, "key : " + values[0]);
												LogUtil.d(TAG, "Value : " + values[1]);
												nmap.put(values[0], values[1]);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
									Iterator<String> it = nmap.keySet().iterator();
									while (it.hasNext()) {
										String key = it.next();
										// The loop stops at the matching key; when no key matches,
										// mType and the icon keep their previous state.
										if (Type.equals(key)) {
											mType = DataConverter.parseInt(nmap.get(key));

											switch (mType) {
											case ActDetailType.Share:
												tb_titlebar.setRightImageRes(R.drawable.icon_training_share);
												break;
											case ActDetailType.Photo:
												tb_titlebar.setRightImageRes(R.drawable.icon_activity_addpic);
												break;
											default:
												break;
											}

											break;
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the add-picture screen started with 2305 returns OK, so the page can
		// show the new picture.
		if (2305 == requestCode && RESULT_OK == resultCode) {
			this.htv_html.reload();
		}
	}

	@Override
	protected String getTitleStr() {
		return "";
	}

	@Override
	protected int getWebType() {
		return 0;
	}

	@Override
	protected View findViews() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		// mAddpicFragment is created only here, and setListener registers its callback, so
		// findViews has to run before setListener.
		this.mAddpicFragment = new SmartAddPictureFragment();
		Bundle b = new Bundle();
		b.putInt("MaxImgWidth", 896);
		b.putInt("maxnum", 1);
		this.mAddpicFragment.setArguments(b);
		ft.add(R.id.general_other, mAddpicFragment);
		try {
			// If commit throws, the error is only printed and the view is still built.
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.findViews();
	}

	@Override
	protected void init() {
		super.init();

	}

	private void showShare(String site, boolean silent, int type) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!silent);
		if (site != null) {
			oks.setPlatform(site);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		String title = "每步活动";
		String content = "每步活动";

		// Without share info, the link is mUrl plus /type/N; e.g. mUrl .../a/5 with type 2 gives
		// .../a/5/type/2.
		String url = mUrl+"/type/"+type;
		// Share info parsed from the intent JSON supplies the title, text, image URL and link, and
		// the link still gets the /type/N suffix.
		if (mActivityInfo!=null && mActivityInfo.getShare()!=null) {
			ShareInfo info = mActivityInfo.getShare();
			title = info.getTitle();
			content = info.getContent();
			oks.setImageUrl(info.getImageUrl());
			url = info.getLink()+"/type/"+type;
		} else {
			// The launcher icon is written as logo.png only when that file is missing, then reused
			// on later shares; if writing fails, the path is still passed on.
			String fp = FileManager.getInImagesPath()+"logo.png";
			File fl = new File(fp);
			if (!fl.exists()) {
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher);
				try {
					FileOutputStream fos = new FileOutputStream(fl);
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
					try {
						fos.flush();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			oks.setImagePath(fp);
		}
		oks.setTitle(title);// 分享标题
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setUrl(url);
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(mContext);
	}

}
