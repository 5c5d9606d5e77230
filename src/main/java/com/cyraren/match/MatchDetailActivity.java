/*
 * Shows one match's details and drives sign-up for it. getIntentData reads the match id and type.
 * init sends request 1381 for the details and, for any type other than 1, request 1388 for the
 * sign-up link. Replies arrive in onSearchFinised, which stores the detail object, the online and
 * offline state codes, and the link in fields. The apply button reads those fields when clicked:
 * online sign-up sends request 1383, offline sign-up opens the link in SmartHtmlActivity, and type
 * 3 offers both in a bottom list. A successful 1383 reply requests 1381 again so the states
 * refresh.
 */
package com.cyraren.match;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.component.SmartListDialog;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartHtmlTextView;
import com.cyraren.R;
import com.cyraren.match.info.MatchDetailInfo;

import java.util.ArrayList;

/**
 * 赛事详情页
 */
public class MatchDetailActivity extends SmartFragmentActivity {
    private SmartHtmlTextView wv_content;
    private Button btn_apply;
    private Button btn_live;
    //网络数据
    private MatchDetailInfo match;
    //本地记录数据
    private String onlineState = "2"; //线上报名状态（2 立即报名待开放 11报名中 1 已报名 12 报名结束）
    private String matchState = "2";//线下报名状态（2 立即报名待开放 11报名中 1 已报名 12 报名结束）
    //外部数据
    private String matchid;//	赛事ID
    private int type;//赛事类型 (1线上 2线下 3线上线下混合 )
    /**
     * Filled only by a successful 1388 reply, which init requests only when type is not 1. Until
     * then, offline sign-up cannot open a page.
     */
    private String registerLink;//报名链接

    /**
     * 接收Intent数据
     */
    @Override
    protected void getIntentData(Intent intent) {
        matchid = intent.getStringExtra("matchid");
        // A missing type extra defaults to 1, the online-only case.
        type = intent.getIntExtra("type", 1);
    }

    /**
     * 获取控件
     */
    @Override
    protected View findViews() {
        wv_content = (SmartHtmlTextView) findViewById(R.id.wv_content);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_live = (Button) findViewById(R.id.btn_live);
        return null;
    }

    /**
     * 绑定监听
     */
    @Override
    protected void setListener() {
        // Opens the live screen for this match, passing only the match id.
        btn_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MatchLiveActivity.class);
                intent.putExtra("matchid", matchid);
                mContext.startActivity(intent);
            }
        });
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 follows onlineState. "11" applies, "1" and "12" show a toast, and any
                // other code, such as the initial "2", is ignored.
                if (type == 1) {
                    if ("11".equals(onlineState)) {
                        matchApply();
                    } else if ("1".equals(onlineState)) {
                        HardWare.ToastShort(mContext, "您已报名成功");
                    } else if ("12".equals(onlineState)) {
                        HardWare.ToastShort(mContext, "报名已结束");
                    }
                } else if (type == 2) {
                    // Type 2 opens the link whenever one is known, whatever matchState says. The
                    // already-registered toast shows only when no link is stored.
                    if (Validator.isEffective(registerLink)) {
                        Intent intent = new Intent(mContext, SmartHtmlActivity.class);
                        intent.putExtra("title", "报名");
                        intent.putExtra("url", registerLink);
                        intent.putExtra("tag", 1);
                        mContext.startActivity(intent);
                    } else if ("1".equals(matchState)) {
                        HardWare.ToastShort(mContext, "您已报名成功");
                    }
                } else if (type == 3) {
                    // Mixed matches show both paths in a bottom list. Row 0 is online and row 1
                    // offline, and the switch below depends on that order.
                    ArrayList listData = new ArrayList<>();
                    // Falls back to fixed labels before the 1381 response, or when a state object
                    // is absent.
                    String online = match != null && match.getOnlineState() != null ? match.getOnlineState().getStatetips() + "（线上）" : "立即报名（线上）";
                    String miss = match != null && match.getMatchState() != null ? match.getMatchState().getStatetips() + "（线下）" : "进入报名（线下）";
                    listData.add(online);
                    listData.add(miss);
                    // Hiding the bottom buttons, title and message leaves only the two rows, shown
                    // at the bottom of the screen.
                    SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
                    builder.setBottomVisiable(View.GONE).
                            setGravity(Gravity.BOTTOM).setTitleVisiable(View.GONE).
                            setMessageVisiable(View.GONE);
                    SmartListDialog dialog = new SmartListDialog(mContext, mHandler, mImagesNotifyer, builder);
                    dialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {
                        @Override
                        public boolean onItemClick(AdapterView<?> parent, View view, int s, long id, Object obj) {
                            // s is the tapped row index, 0 or 1, given the two rows added above.
                            switch (s) {
                                case 0:
                                    try {
                                        if ("11".equals(onlineState)) {
                                            matchApply();
                                        } else if ("1".equals(onlineState)) {
                                            HardWare.ToastShort(mContext, "您已报名成功");
                                        } else if ("12".equals(onlineState)) {
                                            HardWare.ToastShort(mContext, "报名已结束");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    try {
                                        // Unlike the offline-only branch, this row opens the link
                                        // only while matchState is "2" or "11".
                                        if (("2".equals(matchState) || "11".equals(matchState)) && Validator.isEffective(registerLink)) {
                                            Intent intent = new Intent(mContext, SmartHtmlActivity.class);
                                            intent.putExtra("title", "报名");
                                            intent.putExtra("url", registerLink);
                                            intent.putExtra("tag", 1);
                                            mContext.startActivity(intent);
                                        } else if ("1".equals(matchState)) {
                                            HardWare.ToastShort(mContext, "您已报名成功");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                    dialog.setData(listData);
                    dialog.setDividerHeight(0);
                    dialog.show();
                }
            }
        });
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.math_information));
        // The link is used only by offline sign-up, so an online-only match skips request 1388.
        if (type != 1)
            matchLink();
        matchDetail();
    }

    /**
     * Runs a script in the loaded page that caps every img at the view width and keeps its aspect
     * ratio. It depends on JavaScript being enabled in the 1381 branch.
     */
    private void imgReset() {
        wv_content.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];   " +
                "    img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history. Only when there is none does it close the
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
            wv_content.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onOtherCallback(int what, int errCode, int fromWhat, Object obj) {

    }

    @Override
    protected void onSearchFinised(int what, int errCode, Object obj) {

        if (1381 == what) {
            match = (MatchDetailInfo) obj;
            // Only errCode "200" updates the page. Any other reply keeps the earlier content,
            // states and button text, even though match has already been replaced.
            if (match.getErrCode().equals("200")) {
                WebSettings webSettings = wv_content.getSettings();
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setJavaScriptEnabled(true);
                //进行缩放   默认不支持
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(false);
                //支持DOM存储
                webSettings.setDomStorageEnabled(true);
                //缓存模式
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                // The match intro is loaded as an HTML string with no base URL.
                wv_content.loadDataWithBaseURL(null, match.getMatchInfo().getMatchintro(), "text/html", "utf-8", null);
                wv_content.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        imgReset();
                    }

                    // Returning false lets links load inside the WebView, which builds the history
                    // that onKeyDown walks back through.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                // When both state objects are present, the button ends up with the offline tips,
                // because that text is set second. Each code is still stored in its own field.
                if (match.getOnlineState() != null) {
                    btn_apply.setText(match.getOnlineState().getStatetips());
                    onlineState = match.getOnlineState().getState();
                }
                if (match.getMatchState() != null) {
                    btn_apply.setText(match.getMatchState().getStatetips());
                    matchState = match.getMatchState().getState();

                }
                // State "99" overrides either tips text and disables the button, so no sign-up
                // path can run.
                if (match.getMatchInfo().getState().equals("99")) {//赛事状态99结束
                    btn_apply.setText("赛事已结束");
                    btn_apply.setEnabled(false);
                }
            }
        } else if (1383 == what) {//赛事报名
            BaseInfo bean = (BaseInfo) obj;
            // A successful sign-up shows the reply as a toast and fetches the details again, so
            // the button and onlineState reflect the new status. A failed one does nothing
            // visible.
            if (bean.getErrCode().equals("200")) {
                HardWare.ToastShort(mContext, bean);
                matchDetail();
            }
        } else if (1388 == what) {//获取报名地址

            BaseInfo infoData = (BaseInfo) obj;
            if (infoData.getErrCode().equals("200")) {
                registerLink = infoData.getRegisterurl();
            }
        }
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.match_detail_activity;
    }

    /**
     * 网络请求
     */
    protected void matchDetail() {
        // The MapKey joins mKey and the request number, so an mKey of "abc" gives "abc@1381". The
        // map goes to the application handler with mHandler as the callback, and the reply is
        // handled in onSearchFinised's 1381 branch.
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@" + 1381);
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1381);// 接口号
        mapCache.put("matchid", matchid);//	赛事ID
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    protected void matchApply() {
        // Same message shape as matchDetail, with number 1383. It is only called when onlineState
        // is "11".
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@" + 1383);
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1383);// 接口号
        mapCache.put("matchid", matchid);//	赛事ID
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    protected void matchLink() {
        // Same message shape with number 1388; its reply sets registerLink.
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@" + 1388);
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1388);// 接口号
        mapCache.put("matchid", matchid);//	赛事ID
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }
}
