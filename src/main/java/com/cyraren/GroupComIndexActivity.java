/*
 * Searchable list of group entries under the parent comid from the Intent. A top bar holds an
 * input box and a search button that appears only while the box has text. Each load, whether from
 * paging, refresh or the button, sends DataType 1354 with the page, the parent id and the current
 * keyword. A reply key leads to a GroupComAgent whose data is shown. Item operation 0 opens
 * GroupAddComRunActivity for that entry.
 */
package com.cyraren;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.GroupComAgent;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.group.info.GroupComInfo;

public class GroupComIndexActivity extends SmartListActivity {
	private String comtitle;
	private String comid;
	/**
	 * Null until the first text change, so a load made before any typing puts a null keyword into
	 * the request.
	 */
	protected String keyword;
	private AutoCompleteTextView actv_input;
	private Button btn_search;

	@Override
	public boolean canGetMore() {

		return true;
	}

	@Override
	public boolean canRefresh() {

		return true;
	}

	@Override
	public boolean canTopViewScroll() {

		return false;
	}

	@Override
	public int getEachPageSize() {

		return 200;
	}

	@Override
	protected void getIntentData(Intent intent) {
		comtitle = intent.getStringExtra("comtitle");
		comid = intent.getStringExtra("comid");
	}

	@Override
	public View inflateBottomView(LayoutInflater layoutinflater, View mRootView) 
	{
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater layoutinflater, View mRootView) 
	{
		return null;
	}

	@Override
	public View inflateTopView(LayoutInflater layoutInflater) {

		// The input view is found in this layout, so setListener depends on inflateTopView having
		// run first. The view found as btn_cancel is used as the search button, and the runner
		// text is hidden.
		View view = layoutInflater.inflate(R.layout.recommend_follow_top, null);
		actv_input = (AutoCompleteTextView) view.findViewById(R.id.actv_input);
		actv_input.setHint(R.string.input_comtitle_please);
		btn_search = (Button) view.findViewById(R.id.btn_cancel);
		TextView tvRunnerGroom = (TextView) view.findViewById(R.id.tv_runner_groom);

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		tvRunnerGroom.setVisibility(View.GONE);
		return view;
	}

	@Override
	protected void setListener() 
	{
		super.setListener();
		actv_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				keyword = s.toString();
				// Once cleared, the keyword becomes "" rather than null, and the button is hidden.
				if (!keyword.equals("")) {
					btn_search.setVisibility(View.VISIBLE);
				} else {
					btn_search.setVisibility(View.GONE);
				}
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A search always restarts from page 1 with whatever keyword is current.
				getList("1");
			}
		});
	}

	@Override
	public void getList(String page) {
		getComIndexByPid(page, comid, keyword);

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> list) {

	}

	@Override
	protected void onSearchFinised(int mark, int arg1, Object obj) 
	{
		if (1354 == mark) {
			String key = (String) obj;
			GroupComAgent agent = DataProvider.getInstance(mContext).getGroupComAgent(key);
			ListPageAble<GroupComInfo> infolist = (ListPageAble<GroupComInfo>) agent.getCurData();
			showContents(infolist, agent.hasError());
		}
	}

	@Override
	protected void init() {
		super.init();
		// Concatenating with "" turns a missing extra into the text "null" rather than throwing.
		tb_titlebar.setTitle("" + comtitle);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes RESULT_OK on to this screen's caller when a screen opened with request code 2305
		// returns OK.
		if (2305 == requestCode && RESULT_OK == resultCode) {
			this.setResult(RESULT_OK);
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> adapter, View view, int position,long id, Object item) 
	{

	}

	@Override
	public void onListItemOperate(int type, int position, Object obj) 
	{
		GroupComInfo info = (GroupComInfo) obj;
		// Only operation type 0 is handled; any other type is ignored.
		if (type == 0) {
			Intent intent = new Intent(mContext, GroupAddComRunActivity.class);
			// These extras become the target screen's title and the parent id for its section
			// request.
			intent.putExtra("title", info.getComtitle());
			intent.putExtra("comid", info.getComid());
			startActivity(intent);
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) 
	{

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> adapter, View view, int position, long id,Object item) {
		// The long press is consumed with no action.
		return true;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		// Returns true for every message, while showDialog returns false for every message.
		return true;
	}

	protected void getComIndexByPid(String page, String pid, String keyword) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1354);
		map.put("Callback", mHandler);
		map.put("DataType", 1354);
		map.put("pid", pid);
		map.put("page", page);
		// The keyword is sent as it stands: null before typing, "" after clearing.
		map.put("keyword", keyword);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);

	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.GroupConIndexItem;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}
}
