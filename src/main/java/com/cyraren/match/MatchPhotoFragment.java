/*
 * Shows a match's photo page in a web view and takes over the back key of the hosting
 * MatchLiveActivity. init configures the view and loads the address set through setUrl, or a fixed
 * fallback address when that one fails Validator.isEffective. It then registers this fragment as
 * the activity's back callback, so back() steps back through the web history before closing the
 * activity.
 */
package com.cyraren.match;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.library.component.SmartFragment;
import com.library.util.Validator;
import com.library.view.SmartHtmlTextView;
import com.cyraren.R;

/**
 * 图片显示fragment
 *
 */
public class MatchPhotoFragment extends SmartFragment implements BackCallBack{

	private SmartHtmlTextView wv_photo;
	private String url;
	
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		View v=inflater.inflate(R.layout.match_photo_fragment, null);
		wv_photo=(SmartHtmlTextView)v.findViewById(R.id.wv_photo);
		return v;
	}

	@Override
	protected void init() {
		WebSettings settings = wv_photo.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);// 使用localStorage则必须打开
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!Validator.isEffective(url)) {
        	wv_photo.loadUrl("https://www.baidu.com");
		}else {
			wv_photo.loadUrl(url);
		}
        // Returning false makes the web view load every followed link itself instead of passing it
        // elsewhere.
        wv_photo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 return false;
            }
            
        });
        ((MatchLiveActivity)getActivity()).setBackCallBack(this);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void getIntentData() {
		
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
	protected void onOtherCallback(int dataType, int key, int errCode,
			Object obj) {
		
	}

	@Override
	protected void onSearchFinised(int dataType, int key, Object obj) {
		
	}

	@Override
	public void back() {
		// The activity is finished only once the web view has no earlier page to return to.
		if (wv_photo.canGoBack()) {
            wv_photo.goBack();
         } else {
        	 getActivity().finish();
         }
	}

}
