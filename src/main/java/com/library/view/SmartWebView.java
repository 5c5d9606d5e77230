/*
 * Loads pages in a WebView, sometimes by POST, and sends downloads and most https links to an
 * external browser. It turns tel, mailto and sms links into system intents and shows page alerts
 * as native dialogs. A long-pressed image or link can be saved to the Download folder by an
 * AsyncTask. Callers wire it up through the setters: the activity given to setActivity is finished
 * after an external hand-off or a stored token, and the progress bar follows load progress. A
 * main-thread Handler parses token replies by message code and writes their fields to
 * SharedPreferences. onTouchEvent keeps the finger-down point that places the long-press popup.
 */
package com.library.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.cyraren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Locale;

public class SmartWebView extends WebView {

	/**
	 * Log tag used by the second token flow's debug output.
	 */
	private String TAG = "MbWebView";

	private ProgressBar pBar;
	private Context context;
	private Activity activity;
	/**
	 * Extra of the last long-pressed image or link hit; SaveImage downloads from this value, so it
	 * must be set before the task runs.
	 */
	protected String imgurl;

	/**
	 * Body for startLoadUrl; when Validator.isEffective accepts it, the page is fetched with
	 * postUrl instead of loadUrl.
	 */
	private String strPostdata = "";

	/** 手指按下时的坐标. */
	protected int downX, downY;

	/**
	 * Targets for the token fields written by the Handler; each service's keys carry their own
	 * prefix.
	 */
	private SharedPreferences spTencent;
	private SharedPreferences spSina;
	private String shareContent = "";
	private String weiboPlatform = "";
	private Handler handler;

	private boolean isScreenShot = false;
	private String imgPath;

	/**
	 * Message codes for the Handler; the second pair is offset by 100, so the two flows use
	 * 101/102 and 201/202 and never collide.
	 */
	private final int GetTencentWeiboTokenSuccess = 101;
	private final int GetTencentWeiboTokenFail = 102;
	private final int GetSinaWeiboTokenSuccess = 101 + 100;
	private final int GetSinaWeiboTokenFail = 102 + 100;

	public SmartWebView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
		// init stores context before the listeners are attached, and those listeners read it when
		// they fire.
		init(context);
		setListeners();
	}


	public SmartWebView(Context context) {
		super(context);
		init(context);
		setListeners();
	}


	// 初使化
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		this.context = context;
		requestFocus();// 获得焦点
		getSettings().setDefaultTextEncodingName("utf-8");//设置编码
		getSettings().setJavaScriptEnabled(true);//设置支持javaScript脚本
		getSettings().setSupportZoom(true); // 设置支持缩放效果
		getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染优先级
		// Routes link clicks through MbWebViewClient so special schemes are handled before any
		// load.
		setWebViewClient(new MbWebViewClient());
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		setHorizontalScrollBarEnabled(true);
		setVerticalScrollBarEnabled(true);
		// 获取授权信息
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// msg.what picks the flow and msg.obj holds the raw reply text; the outer
					// catch swallows any exception so a bad reply cannot crash the UI thread.
					switch (msg.what) {
						case GetTencentWeiboTokenSuccess:  //微博授权成功
							String result = (String) msg.obj;
							if (Validator.isEffective(result)) {
								try {
									// Success
									final String[] array = result.split("&");
									// This flow's reply is form-encoded:
									// "access_token=abc&expires_in=3600" splits into two pairs,
									// each stored under its prefixed key, and unknown names are
									// ignored.
									for (String string : array) {
										 
										// A piece with no '=' ends parsing through the catch
										// below; pairs already stored stay.
										String[] arrayStr = string.split("=");
										if ("access_token".equals(arrayStr[0])) {
											spTencent.edit().putString("tencent_access_token", arrayStr[1]).commit();
										} else if ("expires_in".equals(arrayStr[0])) {
											spTencent.edit().putString("tencent_expires_in", arrayStr[1]).commit();
										} else if ("refresh_token".equals(arrayStr[0])) {
											spTencent.edit().putString("tencent_refresh_token", arrayStr[1]).commit();
										} else if ("name".equals(arrayStr[0])) {
											spTencent.edit().putString("tencent_name", arrayStr[1]).commit();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The save time is written even if parsing stopped early, then the
								// host activity is closed.
								spTencent.edit().putLong("tencent_time_old", System.currentTimeMillis()).commit();
								finishActivity();
							} else {
								// Failed
								HardWare.ToastShort(SmartWebView.this.context, "微博授权失败,请重试!");
							}
							break;
						case GetTencentWeiboTokenFail:
							// Failed
							HardWare.ToastShort(SmartWebView.this.context, "微博授权失败,请重试!");
							break;
							
						case GetSinaWeiboTokenSuccess:
							// Success
							String sinaResult = (String) msg.obj;
							if (Validator.isEffective(sinaResult)) {
								// Success
								try {
									// This flow's reply is JSON, and each of the four fields is
									// stored only if present: {"access_token":"x","uid":"7"}
									// writes two keys.
									JSONObject jsonObject_user = JSONObject.parseObject(sinaResult);
									if (jsonObject_user.containsKey("access_token")) {
										Log.d(TAG , "sina_access_token received");
										spSina.edit().putString("sina_access_token", jsonObject_user.getString("access_token")).commit();
									}
									if (jsonObject_user.containsKey("remind_in")) {
										spSina.edit().putString("sina_remind_in",  jsonObject_user.getString("remind_in")).commit();
									}
																
									if (jsonObject_user.containsKey("expires_in")) {
										Log.d(TAG , "expires_in:"+jsonObject_user.getString("expires_in"));
										spSina.edit().putString("sina_expires_in", jsonObject_user.getString("expires_in")).commit();
									}
									if (jsonObject_user.containsKey("uid")) {
										spSina.edit().putString("sina_uid", jsonObject_user.getString("uid")).commit();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								spSina.edit().putLong("sina_time_old", System.currentTimeMillis()).commit();
								finishActivity();
							} else {
								// Failed
								HardWare.ToastShort(SmartWebView.this.context, "微博授权失败,请重试!");
							}
							break;
						case GetSinaWeiboTokenFail:
							// Failed
							HardWare.ToastShort(SmartWebView.this.context, "微博授权失败,请重试!");
							break;
					}
				} catch (Exception e) {
				}
			};
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is recorded, so downX and downY hold the latest press point, which
		// anchors the long-press popup.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) event.getX();
			downY = (int) event.getY();
		}

		return super.onTouchEvent(event);
	}

	private GestureDetector gestureDetector;
	private OnGestureListener mOnGestureListener;

	// 设置监听器
	private void setListeners() {
		setOnLongClickListener(new OnLongClickListener() {// 长按监听器
					@Override
					public boolean onLongClick(View v) {
						WebView webView = (WebView) v;
						// getHitTestResult describes what lies under the pressed point;
						// UNKNOWN_TYPE means nothing actionable, so the press is not consumed.
						WebView.HitTestResult hitTestResult = webView.getHitTestResult();

						if (hitTestResult == null) {
							return false;
						}
						if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
							return false;
						}
						// The popup is sized 120 by 40 dp, converted to pixels for this screen.
						final ItemLongClickedPopWindow itemLongClickedPopWindow = new ItemLongClickedPopWindow(
								context, 5, HardWare.dip2px(context, 120),
								HardWare.dip2px(context, 40));
						switch (hitTestResult.getType()) {
						// Images and plain links both keep the hit's extra URL in imgurl and show
						// the popup 10 px below the finger.
						case WebView.HitTestResult.IMAGE_TYPE:
							// 处理长按事件 
							imgurl = hitTestResult.getExtra();
							itemLongClickedPopWindow.showAtLocation(v,
									Gravity.TOP | Gravity.LEFT, downX, downY + 10);
								break;
						case WebView.HitTestResult.SRC_ANCHOR_TYPE:
							imgurl = hitTestResult.getExtra();
							itemLongClickedPopWindow.showAtLocation(v,
									Gravity.TOP | Gravity.LEFT, downX, downY + 10); 
							break;
						default:
							break;
						}
						// Each click makes a new SaveImage because an AsyncTask instance can be
						// executed only once.
						itemLongClickedPopWindow.getView(
								R.id.item_longclicked_saveImage).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										itemLongClickedPopWindow.dismiss();
										SaveImage saveImageTask = new SaveImage();
										saveImageTask.execute();
									}
								});
						// Returning true consumes the long press.
						return true;
					}
				});

		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					startBrowser(url);
					finishActivity();
					HardWare.ToastShort(context, "启动第三方浏览器进行下载, 请稍候!");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 处理javascript中的alert
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				try {
					// A finishing activity cannot host a dialog, so the alert is cancelled to let
					// the page's script go on.
					if (activity.isFinishing()) {
						result.cancel();
						return true;
					}
					AlertDialog.Builder confirmDialog = new AlertDialog.Builder(
							context);
					confirmDialog.setTitle("提示对话框");
					confirmDialog.setMessage(message);
					confirmDialog.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
					// With cancel disabled, OK is the only way out, and it confirms the JsResult;
					// returning true tells WebView this client shows the alert.
					confirmDialog.setCancelable(false);
					confirmDialog.create();
					confirmDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (pBar != null) {
					// At 100 the bar is hidden; any lower value shows it and sets the level, so
					// each new load makes it reappear.
					if (newProgress == 100) {
						pBar.setVisibility(View.GONE);
					} else {
						pBar.setVisibility(View.VISIBLE);
						pBar.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});
	}

	/*****************************************************
	 * set方法，获取传进来的参数
	 *******************************************************/
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * onJsAlert calls activity.isFinishing(); with no activity set, that call throws, the catch
	 * cancels the alert, and no dialog appears.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPostData(String data) {
		strPostdata = data;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.pBar = progressBar;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setPlatform(String platform) {
		weiboPlatform = platform;
	}

	public void setIsScreenShot(boolean isScreenShot) {
		this.isScreenShot = isScreenShot;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
	/*****************************************************
	 * 跟activity的关联的方法
	 *******************************************************/
	private void startActivity(Intent intent) {
		if (context != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Does nothing when no activity was set, so the page then stays open after a hand-off.
	 */
	private void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	/*****************************************************
	 * webView相关处理的方法
	 *******************************************************/
	// 返回初始界面
	public void backToHomePage() {
		// getCurrentIndex counts entries back to the first one: at index 3, goBackOrForward(-3)
		// lands on entry 0, the first page loaded.
		if (canGoBack()) {
			WebBackForwardList currentList = copyBackForwardList();// 获得当前weiView中的后台和前台队列
			int currentIndex = currentList.getCurrentIndex();// 当前界面是队列中的第几项
			if (currentIndex > 0) {
				goBackOrForward(-currentIndex); // 回到历史的第一项，也就是主页界面
			}
		}
	}
	
	// 打开网页
	public void startLoadUrl(final String url) {
		if (url != null) {
			// https地址（微博授权除外）交给第三方浏览器打开
			if ((url.contains("https://") && (!url.contains("api.weibo.com/oauth2/authorize?client_id")) && !url.contains("open.t.qq.com/cgi-bin/oauth2/"))) {
				startBrowser(url);
				finishActivity();
			} else {
				// Posting the load puts it on the UI thread's queue, so startLoadUrl may be called
				// from any thread.
				post(new Runnable() {
					@Override
					public void run() {
						try {
							if (Validator.isEffective(strPostdata)) {
								postUrl(url, strPostdata.getBytes());
							} else {
								if (!url.contains("://")) { // 如果url地址前面没加http://，则加上
									loadUrl("http://" + url);
								} else {
									loadUrl(url);
								}
							}
						} catch (Exception e) {
						}
					}
				});
			}
		}
	}
	
	
	private class MbWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.contains("wtai://wp/mc;")) { // 跳转到拨打号码界面
				url = url.replace("wtai://wp/mc;", "tel:");
			}
			
			// This exact URL is a signal, not a page: it goes to the listener set through
			// setOnGestureListener and is never loaded.
			if ("http://PassOnClickEvent/".equals(url)) {
				mOnGestureListener.onSingleTapUp();
				return true;
			}
			
			// The scheme is the lowercased text before the first colon, so "Tel:123" gives "tel";
			// a URL with no colon gives "".
			int position = url.indexOf(":");
			String scheme = "";
			if (position != -1) {
				scheme = url.substring(0, position).toLowerCase(Locale.ENGLISH);
			}
			if (scheme.equals("tel")) {
				// 直接跳转到拨号界面
				try {
					// Only the dialer is opened; the number is shown for the user to call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.toLowerCase(Locale.ENGLISH)));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (scheme.equals("mailto")) {
				// 跳转到邮件发送界面
				try {
					// 新建一个邮件界面
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (scheme.equals("sms") || scheme.equals("smsto")) {
				// 跳转到短信发送界面
				try {
					// Only the value of the body parameter is used, e.g. "sms:123?body=hi%20there"
					// gives the body "hi there".
					String[] urlString = url.split("[?&]body=", 2);
					Intent intent;
					if (urlString.length > 1) {
						// The body is the text up to the next '&', URL-decoded; the whole url,
						// query included, is still the SENDTO target.
						String smsTo = URLDecoder.decode(urlString[1].split("&")[0]);
						intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						intent.putExtra("sms_body", smsTo);
					} else {
						intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						intent.putExtra("sms_body", "");
					}
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// If building or starting the SENDTO intent throws, the generic messaging
					// screen opens instead, with no recipient or body.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
				}
			} else if (scheme.equals("")) {
				return super.shouldOverrideUrlLoading(view, "http://" + url);
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
			// Reached only by tel, mailto and sms links; true tells WebView they were handled
			// outside the page.
			return true;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();// 证书无效时不继续加载
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	/**
	 * 跳转到第三方的浏览器中去打开地址
	 * 
	 * @param strURL
	 *            : 要打开链接的地址
	 */
	private void startBrowser(String strURL) {
		// A null URL is ignored; if parsing or starting the intent throws, the error is logged and
		// the link dropped.
		if (strURL == null) {
			return;
		}
		try {
			Uri uri = Uri.parse(strURL);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点击监听器接口
	public interface OnGestureListener {
		public void onSingleTapUp();
	}

	// 设置点击监听事件
	public void setOnGestureListener(OnGestureListener onOnGestureListener) {
		mOnGestureListener = onOnGestureListener;
	}
	
	// 保存图片
	public class SaveImage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread and returns the toast text: the saved path on success, the
			// error message on failure.
			String result = "";
			try {
				// 保存图片到本地
				String rootDir = Environment.getExternalStorageDirectory()
						.toString();
				File sdCard = new File(rootDir + "/Download");
				if (!sdCard.exists()) {
					sdCard.mkdirs();
				}

				// 用系统时间作为文件名
				String imgPathName = new URL(imgurl).getPath();
				// Only the extension comes from the URL's last path segment: "/a/b/pic.jpg" gives
				// ".jpg", and the name is the current millisecond count, giving a file like
				// 1712345678901.jpg.
				imgPathName = imgPathName.substring(imgPathName.lastIndexOf("/") + 1);
				int position = imgPathName.lastIndexOf(".");
				String fileTypeName = position != -1 ? imgPathName.substring(position) : "";// 得到图片的后缀名

				File file = new File(rootDir + "/Download/"
						+ new Date().getTime() + fileTypeName);

				// 开始下载图片
				HttpURLConnection conn = (HttpURLConnection) new URL(imgurl)
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(20000); // 设置超时间为20秒
				conn.setReadTimeout(20000);
				InputStream inStream = null;
				FileOutputStream fos = null;
				try {
					// The response stream is opened only for a 200 response.
					if (conn.getResponseCode() == 200) {
						inStream = conn.getInputStream();
					}
					// 缓冲数据
					byte[] buffer = new byte[4096];
					int len;
					fos = new FileOutputStream(file);
					// Copies in 4 KB chunks until read returns -1 at the end of the stream.
					while ((len = inStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} finally {
					// Nested finally blocks close the file, then the input stream, then
					// disconnect, each step running even if the one before throws.
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						try {
							if (inStream != null) {
								inStream.close();
							}
						} catch (Exception e) {
						}
						conn.disconnect();
					}
				}

				result = "图片已保存至：" + file.getAbsolutePath();
			} catch (Exception e) {
				// Any failure, including a malformed imgurl, becomes the toast text instead of
				// ending the task with an exception.
				result = "保存失败！" + e.getLocalizedMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so the toast can be shown here.
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}

	}
 
}
