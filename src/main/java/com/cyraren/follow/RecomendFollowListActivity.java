/*
 * Shows a list of recommended runners to follow, with a text input and a button above it that open
 * a runner search. Typing stores the text in keyword and shows the button only while the text is
 * non-empty. The button starts RunnerSearchActivity with that keyword. Each page is requested by
 * followMyindex, which posts a parameter map (data type 1214, type 3, page) to the application
 * handler with mHandler as callback. Results that arrive in onSearchFinised with data type 1214
 * are read from DataProvider's FollowSheetAgent and handed to showContents.
 */
package com.cyraren.follow;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.FollowSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;

/**
 * 关注推荐跑者列表
 *
 */
public class RecomendFollowListActivity extends SmartListActivity {

    /**
     * Set by inflateTopView; setListener uses both views, so they must already be set when it
     * runs.
     */
    private AutoCompleteTextView actv_input;
    private Button btn_cancel;
    /**
     * Last text seen in the input. It is null until the first text change, and it is passed to the
     * search screen as the "keyword" extra.
     */
    protected String keyword;

    @Override
    public View inflateTopView(LayoutInflater inflater) {
	// The layout is inflated with no parent, so the returned view is attached by the caller.
	View view = inflater.inflate(R.layout.recommend_follow_top, null);
	actv_input = (AutoCompleteTextView) view.findViewById(R.id.actv_input);
	btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
	return view;
    }

    @Override
    protected void getIntentData(Intent data) {
    }

    @Override
    protected void setListener() {
	// The base listeners are registered first, then the search widgets are wired up.
	super.setListener();
	actv_input.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Updated on every edit, so the button always sends the current text, for example "Tom"
		// after typing three letters.
		keyword = text.toString();
		// Empty text hides the button with GONE, so it takes no space; any other text, even a
		// single space, shows it.
		if (!keyword.equals("")) {
		    btn_cancel.setVisibility(View.VISIBLE);
		}else{
		    btn_cancel.setVisibility(View.GONE);
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	});
	btn_cancel.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The button opens the search screen rather than clearing the input.
		Intent intent = new Intent(mContext, RunnerSearchActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	    }
	});
    }

    @Override
    protected void init() {
	super.init();
	tb_titlebar.setTitle(getString(R.string.runner_add));
    }

    @Override
    public void onListItemClick(AdapterView<?> adapterView, View view, int position, long id, Object object) {
	UserInfo info = (UserInfo)object;
	// A tap is passed to mHandler as ClickUserHead, with the row position in arg1, -1 in arg2 and the
	// UserInfo in obj.
	HardWare.sendMessage(mHandler, MessageConstant.ClickUserHead,
	        position, -1, info);
    }

    @Override
    public int getListType() {
        // Plain list, so the three grid values below are returned as 0.
        return GenListType.ListView;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View v) {
	return null;
    }

    @Override
    public boolean canRefresh() {
	return true;
    }

    @Override
    public boolean canGetMore() {
	return true;
    }

    @Override
    public int getGridHorizontalSpacingDp() {
	return 0;
    }

    @Override
    public int getGridColumnNum() {
	return 0;
    }

    @Override
    public int getListDividerHeightDp() {
	return 0;
    }

    @Override
    public int getEachPageSize() {
        // Up to 200 recommended runners per page.
        return 200;
    }

    @Override
    public void getList(String page) {
	// The type is fixed at 3 here; the page string comes from the list base unchanged.
	followMyindex(3, page);
    }

    @Override
    protected boolean showDialog(Message msg) {
        // Returning false from both dialog hooks means this screen shows no loading dialog itself.
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.MyFollowItem;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflate, View parent) {
	return null;
    }

    @Override
    public void onListItemOperate(int position, int type, Object object) {
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> adapterView, View view, int position, long id, Object object) {
	return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only RESULT_OK with request code 2305 is acted on; it is passed on as this screen's own
	// RESULT_OK. Every other combination is ignored.
	switch (resultCode) {
	case RESULT_OK:
	    switch (requestCode) {
	    case 2305:
		setResult(RESULT_OK);
		break;
	    }
	    break;
	}
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> data) {
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public boolean isShowImage() {
        return true;
    }
    
    @Override
    protected void onSearchFinised(int dataType, int errorType, Object dataKey) {
        // Only results of data type 1214, the type followMyindex asks for, are shown; any other
        // type is dropped.
        switch (dataType) {
            case 1214:
                FollowSheetAgent agent = DataProvider.getInstance(mContext).getFollowSheetAgent(
                        (String) dataKey);
                // The agent for this key holds the current sheet, and its error flag tells
                // showContents whether the load failed.
                ListPageAble<?> sheet = (ListPageAble<?>) agent.getCurData();
                showContents(sheet, agent.hasError());
                break;

            default:
                break;
        }
    }
    
    protected void followMyindex(int type, String page) {
        MapCache inMap = new MapCache();
        // The key combines this activity's mKey with the data type, so requests from different
        // screens stay apart.
        inMap.put("MapKey", mKey + "@1214");
        inMap.put("Callback", mHandler);
        inMap.put("DataType", 1214);
        inMap.put("type", type);
        inMap.put("page", page);

        // The request goes to the application-wide handler rather than mHandler; the reply is
        // expected back through the "Callback" entry.
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, inMap);
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }
}
