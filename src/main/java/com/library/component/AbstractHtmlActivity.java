/*
 * Hosts a web page in a WebView-based SmartHtmlTextView placed in the general_main frame.
 * Subclasses supply the title, a web type and whether a horizontal progress bar appears. findViews
 * builds and configures the view, init sets the title and loads mUrl, and setListener wires back
 * navigation and the page and chrome clients, so the view must exist before init and setListener
 * run. File picks requested by the page leave through startActivityForResult and come back via
 * onActivityResult using the shared mUploadMessage. Links whose URL contains /goods/buy/ are not
 * loaded; their path pairs are parsed and handed to ConfirmPaymentActivity instead.
 */
package com.library.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.library.util.HardWare;
import com.library.util.Validator;
import com.library.view.SmartHtmlTextView;
import com.cyraren.R;
import com.cyraren.store.ConfirmPaymentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页抽象类
 *
 */
public abstract class AbstractHtmlActivity extends SmartFragmentActivity {
	/**
	 * Address loaded by init; it must be set before init runs, or nothing is loaded.
	 */
	protected String mUrl;
	protected SmartHtmlTextView htv_html;
	FrameLayout fl_main;
	public String mPhone = "";

	@Override
	protected View findViews() {
		((RelativeLayout) findViewById(R.id.general_ll_root)).setBackgroundResource(R.color.color_11);
		
		fl_main = (FrameLayout) findViewById(R.id.general_main);
		fl_main.removeAllViews();
		// The view is reused on later calls, so the progress bar is attached only the first time.
		// The frame is emptied just above so the same view can be added again without already
		// having a parent.
		if (htv_html == null) {
			htv_html = new SmartHtmlTextView(mContext);
			if (willShowProgressBar()) {
				View v_progress = LayoutInflater.from(mContext).inflate(R.layout.library_progressbar_hor, null);
				ProgressBar pro = (ProgressBar) v_progress.findViewById(R.id.genneral_pb_hor);
				htv_html.setProgressBar(pro);
			}
		}
		// Remote inspection of page content is turned on only for debuggable builds on KitKat or
		// newer, where the static switch exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			SmartHtmlTextView.setWebContentsDebuggingEnabled(true);
		}

		WebSettings webSettings = htv_html.getSettings();
		// 启用内置缩放，不显示缩放按钮
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);
		// 支持自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		// Encoding used for pages that declare none.
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 支持js
		webSettings.setJavaScriptEnabled(true);
		// 设置支持缩放
		webSettings.setSupportZoom(true);

		// Honors the page's viewport width and zooms out to fit the content on first display.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(false); // 关闭 Application Caches 功能
		// Gives page script localStorage and sessionStorage.
		webSettings.setDomStorageEnabled(true);
		fl_main.addView(htv_html);
		return null;
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getTitleStr());
		// A tag of 1, read from the launching intent, adds a right-hand close button that finishes
		// the activity whatever the page history.
		if (tag == 1) {// 跳转Activity累加,显示关闭按钮。
			tb_titlebar.setRightImageRes(R.drawable.icon_training_close);
			tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AbstractHtmlActivity.this.finish();

				}
			});
		}
		if (Validator.isEffective(mUrl)) {
			if (!mUrl.startsWith("http")) {
				mUrl = "http://" + mUrl;
			}
			htv_html.loadUrl(mUrl);
			// The loading dialog opened here is closed by the chrome client once progress reaches
			// 100.
			showDialog();
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		// A missing extra leaves tag at 0, so no close button is shown.
		tag = intent.getIntExtra("tag", 0);
	};

	@Override
	protected void onOtherCallback(int arg0, int arg1, int arg2, Object arg3) {
	}

	@Override
	protected void onSearchFinised(int arg0, int arg1, Object arg2) {
	};

	protected abstract String getTitleStr();

	protected abstract int getWebType();

	protected abstract boolean willShowProgressBar();

	protected ValueCallback mUploadMessage;
	/**
	 * Request code that links the chooser launched from the chrome client to the branch in
	 * onActivityResult.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	protected int tag;// 判断是第几次跳转到本Activity界面.

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Without a stored callback there is no pending page request to answer.
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent answers the page with null, so the pending
			// request is still settled. The callback is then cleared so the next chooser starts
			// fresh.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}
	}

	@Override
	protected void setListener() {
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through page history first and leaves the activity only when none
				// remains, as onBackPressed does.
				if (htv_html.canGoBack()) {
					htv_html.goBack();
				} else {
					finish();
				}
			}
		});
		htv_html.setWebViewClient(new MyWebViewClient());
		htv_html.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					closeDialog();
				}
			}

			// Each chooser variant stores the page's callback in mUploadMessage and opens a
			// content picker under FILECHOOSER_RESULTCODE. This one and the three-argument one ask
			// for images only, while the two-argument one allows any type.
			public void openFileChooser(ValueCallback uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public void onGeolocationPermissionsHidePrompt() {
				super.onGeolocationPermissionsHidePrompt();
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				// Asks the user before sharing location. The left, allow button grants access and
				// remembers that for the origin; the right, deny button refuses without
				// remembering.
				new SmartDialog2.Builder(mContext).setTitle("定位").setMessage("允许获取定位信息？").setLeftClick(new com.library.listener.OnClickListener() {
					@Override
					public boolean onClick(View v) {
						callback.invoke(origin, true, true);
						return true;
					}
				}).setRightClick(new com.library.listener.OnClickListener() {
					@Override
					public boolean onClick(View v) {
						callback.invoke(origin, false, false);
						return true;
					}
				}).setRightButtonStr(HardWare.getString(mContext, R.string.deny)).setLeftButtonStr(HardWare.getString(mContext, R.string.allow)).build().show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		});
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("123456", "shouldOverrideUrlLoading: "+url);
			// Purchase links are caught here instead of loaded. Returning true keeps the WebView
			// from navigating, and the parsed path values travel as extras; keys absent from the
			// path arrive as null extras.
			if (url!=null&& url.contains("/goods/buy/")) {
				Map<String, String> map = new HashMap<>();
				map = parseUrl(url);
				Intent intent = new Intent(mContext, ConfirmPaymentActivity.class);
				intent.putExtra("gnum", map.get("gnum"));
				intent.putExtra("pid", map.get("pid"));
				intent.putExtra("number", map.get("number"));
				intent.putExtra("piid", map.get("piid"));
				startActivity(intent);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	/**
	 * Reads the text between the first /goods/buy/ and any later one as alternating key/value
	 * segments. For example, a tail of gnum/3/pid/12/number/2 gives gnum=3, pid=12 and number=2; a
	 * trailing key with no value is dropped by the i + 1 bound, and a repeated key keeps its last
	 * value.
	 */
	private Map<String, String> parseUrl(String url) {
		Map<String, String> map = new HashMap<String, String>();
		// The -1 limit keeps an empty trailing part, so index 1 exists even when the URL ends with
		// the marker; that empty tail yields an empty map.
		String parameterUrl = url.split("/goods/buy/", -1)[1];
		String[] parameterArray = parameterUrl.split("/");
		for (int i = 0; i + 1 < parameterArray.length; i = i + 2) {
			map.put(parameterArray[i], parameterArray[i + 1]);
		}
		return map;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.library_layout;
	}

	@Override
	public void onBackPressed() {
		if (htv_html.canGoBack()) {
			htv_html.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
