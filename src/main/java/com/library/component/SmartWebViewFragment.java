/*
 * Hosts a web page in a fragment, under a title bar with back, close and share buttons. onCreate
 * registers a message handler with the application's hardware object and reads the fragment
 * arguments into fields. onCreateView then inflates the layout, binds views, attaches listeners
 * and starts loading the URL, so the arguments are in place before any view uses them. The handler
 * turns message 24 into a back press, and message 1001 carrying the finish string into a close.
 * Every close path goes through finishActivity, which finishes only when showClose is true.
 */
package com.library.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.info.ShareInfo;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.library.view.SmartImageView;
import com.library.view.SmartWebView;
import com.cyraren.R;

public class SmartWebViewFragment extends Fragment {
	private String TAG = "MbWebViewFragment";

	private ProgressBar mPb;
	private Button close, quit,share;

	private Activity activity;
	private Context context;

	private TextView head;
	private SmartImageView headlogo;
	private RelativeLayout rl_title;
	private Handler handler;
	private SmartWebView web;

	/** URL */
	private String url;
	private String strTitle;

	/** 是否显示窗口 关闭按钮 */
	private boolean showClose = true;

	private boolean showBack = true;

	/** 分享内容 **/
	private String str_share_content = "";
	/** 微博平台 **/
	private String str_weibo_platform = "";

	private boolean isScreenShot = false;

	private boolean isShowTitle = true;

	private String imgPath;

	private boolean isshareurl = false;

	/**
	 * Built in findViews only when isshareurl is true; stays null otherwise.
	 */
	ShareInfo shareinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields hold the same host activity, which the handler setup, the web view and
		// finishActivity use later.
		context = getActivity();
		activity = getActivity();
		// init runs first so activity is set and the handler is registered before
		// getArgumentsData, which may call finishActivity.
		init();
		getArgumentsData();
	}

	/** 初始化参数 */
	private void init() {
		((BaseApplication) activity.getApplication()).globalInit();
		// Created without a looper argument on the thread running onCreate, so messages are
		// handled on that thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case 24: {
						// Acts like the back button: steps back in web history if possible,
						// otherwise asks to close.
						quit.performClick();
						break;
					}
					case 1001: {
						String result = (String) msg.obj;
						if ("Mbwebview_finish".equals(result)) {
							finishActivity();
						}
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
				}
			}

		};
		((BaseApplication) activity.getApplication()).getHardware()
				.RegisterHandler(handler, hashCode());
	}

	private void getArgumentsData() {
		Bundle intent = getArguments();
		if (intent != null) {
			url = intent.getString("webview_url");
			strTitle = intent.getString("webview_title");
			showClose = intent.getBoolean("showClose", true);
			showBack = intent.getBoolean("showBack", true);
			str_share_content = intent.getString("share_content");
			str_weibo_platform = intent.getString("weibo_platform");
			isScreenShot = intent.getBoolean("isScreenShot", false);
			isShowTitle = intent.getBoolean("show_title", true);
			imgPath = intent.getString("imgPath");
			isshareurl = intent.getBoolean("isshareurl", false);
			// An empty or invalid URL asks to close at once, but nothing closes unless showClose
			// is true; in that case the view still calls startLoadUrl with it.
			if (!Validator.isEffective(url)) {
				finishActivity();
				return;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container the fragment shows no view, so nothing is bound and no page is loaded.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.library_activity_webview,
				container, false);

		// findViews must run first, because the listeners and startLoadUrl use the button and web
		// view fields it assigns.
		findViews(view);
		setListeners();

		web.startLoadUrl(url);

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void findViews(View v) {
		rl_title = (RelativeLayout) v.findViewById(R.id.mainTitle);
		quit = (Button) v.findViewById(R.id.webview_quit);
		close = (Button) v.findViewById(R.id.webview_close);
		share = (Button) v.findViewById(R.id.webview_share);
		if (showClose) {
			close.setVisibility(View.VISIBLE);
		} else {
			close.setVisibility(View.INVISIBLE);
		}

		if (showBack) {
			quit.setVisibility(View.VISIBLE);
		} else {
			quit.setVisibility(View.INVISIBLE);
		}
		
		
		// Share mode hides the close button whatever showClose says and builds share data from the
		// title and URL; for a URL u the content is the app name in brackets, then u.
		if(isshareurl){
			close.setVisibility(View.INVISIBLE);
			share.setVisibility(View.VISIBLE);
			shareinfo  =new ShareInfo();
			shareinfo.setTitle(strTitle);
			shareinfo.setImageUrl("http://www.demo-app.example/img/smllogo.png", 2002, false);
			shareinfo.setLink(url);
			String content="【"+HardWare.getString(context,R.string.app_name)+"】"+"点击 "+url+" 查看详情";
			shareinfo.setContent(content);
		}else{
			share.setVisibility(View.GONE);
		}

		head = (TextView) v.findViewById(R.id.webviewTitle);
		headlogo = (SmartImageView) v.findViewById(R.id.imgLogo);
		mPb = (ProgressBar) v.findViewById(R.id.ProgressBar);
		mPb.setProgress(0);
		web = (SmartWebView) v.findViewById(R.id.webview);
		// Called only after web and mPb are assigned, since it hands the progress bar and the
		// argument values to the web view.
		initMbWebView();

		// A usable title replaces the logo; without one the logo stays visible.
		if (Validator.isEffective(strTitle)) {
			head.setText(strTitle);
			headlogo.setVisibility(View.GONE);
		}

		if (isShowTitle) {
			rl_title.setVisibility(View.VISIBLE);
		} else {
			rl_title.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finishActivity();
				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initMbWebView() {
		web.setActivity(activity);
		web.setContext(context);
		web.setShareContent(str_share_content);
		web.setPlatform(str_weibo_platform);
		web.setIsScreenShot(isScreenShot);
		web.setImgPath(imgPath);
		web.setProgressBar(mPb);
	}

	public Handler getHandler() {
		return handler;
	}

	/** 关闭当前界面 */
	private void finishActivity() {
		// Close and back requests do nothing when the arguments turned the close button off.
		if (showClose)
			activity.finish();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (web != null)
				web.stopLoading();
			// Uses the same hashCode key that init registered the handler under.
			HardWare.getInstance(context).UnRegisterHandler(hashCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
