/*
 * Runs a keyword search over either forum posts or groups, as chosen by the integer "type" extra,
 * and shows the results in the list that SmartSearchActivity provides. Each search, page or join
 * request is packed into a MapCache with a DataType code and this screen's handler, then sent to
 * the application handler as RequireData. The reply comes back through onSearchFinised carrying
 * the same code. For post and group results the reply carries a key, and the rows are read from a
 * DataProvider sheet agent under that key; a group join reply carries a BaseInfo instead.
 * getIntentData must set mType and mGnum before getList or getHolderType run.
 */
package com.cyraren.bbs;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartSearchActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.GroupSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PostSheetAgent;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;
import com.cyraren.bbs.info.PostInfo;
import com.cyraren.group.GroupIntroduceActivity;
import com.cyraren.group.GroupMainActivity;
import com.cyraren.group.info.GroupInfo;
import com.library.util.ViewHolderFactory;

public class PostSeachListActivity extends SmartSearchActivity {
	String mGnum;
	String mKeyword;
	int mType;// 0 post 1 group

	@Override
	protected String getHint() {
		// Type 1 asks for a group name or account and type 0 for a keyword; any other type falls
		// back to the plain search label.
		if (1 == mType) {
			return getString(R.string.input_run_name_account_please);
		} else if (mType == 0) {
			return getString(R.string.input_keywork_please);
		}
		return getString(R.string.search);
	}

	@Override
	protected void onSearchStart(View view, String text) {
		// The query is kept in mKeyword so later page loads from the list reuse it, and each new
		// search restarts at page "1".
		mKeyword = text;
		getList("1");
	}

	@Override
	protected void onSearchTextChange(View view, CharSequence s) {
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateTopView(LayoutInflater mInflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater mInflater, View view) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater mInflater, View view) {
		return null;
	}

	@Override
	public int getEachPageSize() {
		// Each request asks for pages of 100 items.
		return 100;
	}

	@Override
	public void getList(String page) {
		// Nothing is sent while Validator does not accept the keyword, and nothing is sent for a
		// type other than 0 or 1; page is passed on as the list's page string.
		if (Validator.isEffective(mKeyword)) {
			if (mType == 0) {
				bbsSearch(page, mGnum, mKeyword);
			} else if (1 == mType) {
				rungroupSearch(page, mKeyword);
			}
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> bean) {
	}

	@Override
	public int getHolderType() {
		if (mType == 0) {
			return ViewHolderFactory.HolderType.PostItem;
		} else if (1 == mType) {
			return ViewHolderFactory.HolderType.GroupItem;
		}
		// Types other than 0 and 1 get holder type 0.
		return 0;
	}

	@Override
	public int getListDividerHeightDp() {
		return 5;
	}

	@Override
	protected void getIntentData(Intent data) {
		// A missing "type" extra gives 0, so the screen searches posts; "gnum" may be null and is
		// sent unchanged with post searches.
		mType = data.getIntExtra("type", 0);
		mGnum = data.getStringExtra("gnum");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg, Object obj) {
		// These codes match the DataType that each request method puts in its MapCache. For 1123
		// and 1142, obj is the agent key, and the agent's current page goes to showContents
		// together with its error flag.
		if (1123 == dataType) {
			PostSheetAgent agent = DataProvider.getInstance(mContext).getPostSheetAgent((String) obj);
			showContents((ListPageAble<?>)agent.getCurData(), agent.hasError());
		} else if (1142 == dataType) {
			GroupSheetAgent groupSheetAgent = DataProvider.getInstance(mContext).getGroupSheetAgent((String) obj);
			showContents((ListPageAble<?>) groupSheetAgent.getCurData(), groupSheetAgent.hasError());
		} else if (1145 == dataType) {
			BaseInfo baseinfo = (BaseInfo) obj;
			// Only errCode "200" counts as a successful join, which reloads the list from page "1"
			// and reports RESULT_OK to the caller. The toast built from baseinfo is shown either
			// way.
			if ("200".equals(baseinfo.getErrCode())){
				getList("1");
				setResult(RESULT_OK);
			}
			HardWare.ToastShort(mContext, baseinfo);
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, final Object data) {
		if (mType == 0) {
			PostInfo postinfo = (PostInfo) data;
			Intent intent = new Intent(mContext, PostDetailListActivity.class);
			intent.putExtra("id", postinfo.getId());
			intent.putExtra("gnum", mGnum);
			startActivity(intent);
		} else if (1 == mType) {
			GroupInfo info = (GroupInfo) data;
			LogUtil.d(TAG, "state : " + info.getState());
			// Only state 1 opens the group's main screen, using the group name as its title; every
			// other state opens the introduction screen.
			if (1 == info.getState()) {
				Intent intent = new Intent(mContext, GroupMainActivity.class);
				intent.putExtra("gnum", info.getGnum());
				intent.putExtra("title", info.getName());
				// Both group screens use request 2305 so that onActivityResult can pass their
				// RESULT_OK on.
				startActivityForResult(intent, 2305);
			} else {
				Intent intent = new Intent(mContext, GroupIntroduceActivity.class);
				intent.putExtra("gnum", info.getGnum());
				startActivityForResult(intent, 2305);
			}
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object data) {
		return false;
	}

	@Override
	public void onListItemOperate(int thing, int arg, Object data) {
		// 5: join the run group
		if (5 == thing) {
			GroupInfo info = (GroupInfo) data;
			// Operation 5 from a group row joins that group with action 1; the answer arrives as
			// DataType 1145.
			rungroupJoin(info.getGnum(), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a group screen is forwarded to whoever started this search.
		if (2305 == requestCode && RESULT_OK == resultCode) {
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onListOtherCallback(int whichListView, int position, int mess, Object obj) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	protected void bbsSearch(String page, String gnum, String keyword) {
		MapCache mapCache = new MapCache();
		// MapKey joins mKey with the request code, so each request type of this screen gets its
		// own key, and the reply goes to mHandler tagged with this DataType.
		mapCache.put("MapKey", mKey + "@1123");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1123);

		mapCache.put("page", page);
		mapCache.put("gnum", gnum);
		mapCache.put("keyword", keyword);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	protected void rungroupSearch(String page, String keyword) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1142");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1142);

		mapCache.put("page", page);
		mapCache.put("keyword", keyword);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	protected void rungroupJoin(String gnum, int action) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1145");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1145);

		mapCache.put("gnum", gnum);
		mapCache.put("action", action);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
}
