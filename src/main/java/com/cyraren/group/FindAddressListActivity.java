/*
 * Lets the user pick an address from a stored search history or from map input suggestions, and
 * returns it to the caller as the "address" extra with RESULT_OK. getIntentData creates the AMap
 * Inputtips client and reads the city, and init loads the history into a separate list view. Each
 * keystroke updates mKeyword and requests suggestions. These arrive in onGetInputtips and are
 * shown in the inherited list as CategoryInfo items. Picking a suggestion also stores it in the
 * history; picking a history entry does not.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.database.MarkTestHelper;
import com.library.datacenter.ListPageAble;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.LogUtil;
import com.library.view.SmartImageTextView;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.activity.info.AddressInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.util.ViewHolderFactory;

public class FindAddressListActivity extends SmartListActivity implements
		Inputtips.InputtipsListener {
	private LibListAdapter mAddressAdapter;
	/**
	 * History entries shown in slv_address. A click on row n reads element n, so this list must
	 * stay in step with the adapter data.
	 */
	List<AddressInfo> list;
	private MarkTestHelper markTestHelper;
	private SmartListView slv_address;
	String mKeyword = "";
	Inputtips mInputTips;
	/**
	 * City sent with every suggestion request, read from the keyCity extra. It is null when the
	 * extra is absent.
	 */
	private String mkeyCity;
	Button btn_cancel;
	AutoCompleteTextView actv_input;
	private LinearLayout ll_delete;
	private ImageView iv_delete;

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	/**
	 * Paging and refresh are turned off, so each query shows a single page of suggestions.
	 */
	@Override
	public boolean canGetMore() {
		return false;
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// setListener and init use these views, so they must be bound before either of those runs.
		View view = inflater.inflate(R.layout.group_findaddress_list_top, null);
		slv_address = (SmartListView) view.findViewById(R.id.slv_address);
		actv_input = (AutoCompleteTextView) view.findViewById(R.id.actv_input);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		return view;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected void setListener() {
		super.setListener();
		actv_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// A blank keyword shows the history list and its delete row. Typed text hides
				// both, so only suggestions are shown.
				mKeyword = s.toString();
				if(mKeyword.trim().equals("")){
					slv_address.setVisibility(View.VISIBLE);
					ll_delete.setVisibility(View.VISIBLE);
				}else{
					slv_address.setVisibility(View.GONE);
					ll_delete.setVisibility(View.GONE);
				}
				// Suggestions are requested on every change, including when the text becomes
				// empty. getList ignores the page argument.
				getList("1");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pl_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN hides the soft keyboard. Returning false lets the list handle
				// the touch as usual.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LogUtil.e(TAG, "onFocusChange");
					InputMethodManager inputmgr = (InputMethodManager) FindAddressListActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					if (inputmgr.isActive()) {
						inputmgr.hideSoftInputFromWindow(
								actv_input.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		slv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent result = new Intent();
				// A history pick returns the stored address unchanged and does not write it to the
				// history again.
				AddressInfo address = list.get(position);
				result.putExtra("address",address.getAddress());
				setResult(RESULT_OK, result);
				finish();
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing the history asks for confirmation first, and the dialog's right button
				// runs the delete.
				new SmartDialog2.Builder(mContext).setTitle(getString(R.string.prompt)).
				setMessage("是否确认清空搜索记录？").setRightButtonStr(getString(R.string.sure)).
				setLeftButtonStr(getString(R.string.button_cancel)).setRightClick(new OnClickListener(){
					@Override
					public boolean onClick(View view) {
						// The history views are hidden only when the delete reports success. The
						// in-memory list and the adapter data are cleared as well.
						boolean deleteAddress = markTestHelper.deleteAddressHistory();
						if(deleteAddress){
							list = new ArrayList<AddressInfo>();
							mAddressAdapter.setData(list);
							mAddressAdapter.notifyDataSetChanged();
							slv_address.setVisibility(View.GONE);
							ll_delete.setVisibility(View.GONE);
						}
						return true;
					}
				}).build().show();
			}
		});
	}

	@Override
	public int getListType(){
		return GenListType.ListView;
	}

	@Override
	public int getEachPageSize(){
		// 200 results per page. Because canGetMore is false, no further page is requested.
		return 200;
	}

	@Override
	protected void onSearchFinised(int code, int pageSize, Object obj){
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object obj) {
		CategoryInfo cinfo =(CategoryInfo)obj;
		String address = cinfo.getValue();
		// A picked suggestion is saved to the history with only its address set, then returned.
		// Its value is the district plus the name, as built in onGetInputtips.
		AddressInfo addressinfo = new AddressInfo(address, "", "");
		markTestHelper.addAddress(addressinfo);
		Intent result = new Intent();
		result.putExtra("address",address);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onListItemOperate(int operationID, int position, Object obj) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> PageAble) {
	}

	@Override
	public void onListOtherCallback(int operationID, int code, int position,
			Object obj) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object obj) {
		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.activity_area));
		setNoDataDrawableId(R.drawable.icon_none_search);
		SmartImageTextView tv_fail = getFailView();
		// Places the failure view centred horizontally, 125dp below the title bar, then hides it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		layoutParams.setMargins(0, HardWare.dip2px(mContext, 125), 0, 0);
		tv_fail.setLayoutParams(layoutParams);
		hideFailView();

		list = new ArrayList<AddressInfo>();
		markTestHelper = new MarkTestHelper(mContext);
		// The stored history replaces the empty list created above. The adapter receives data only
		// when the history has entries.
		list = markTestHelper.getAddress();

		// The history adapter is created only once. It uses AddressItem rows, unlike the
		// GroupFindAddressItem rows of the suggestion list.
		if (null == mAddressAdapter) {
			mAddressAdapter = new LibListAdapter(LayoutInflater.from(mContext),
					mHandler, mImagesNotifyer,
					ViewHolderFactory.HolderType.AddressItem, true,mContext);
			mAddressAdapter.setCheckFalseItem(true);
			slv_address.setAdapter(mAddressAdapter);
		}
		if(list.size()>0){
			mAddressAdapter.setData(list);
			mAddressAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void getList(String ps) {
		try {
			// Requires getIntentData to have created mInputTips first. Results arrive through
			// onGetInputtips; an AMapException is only printed and the list is left unchanged.
			mInputTips.requestInputtips(mKeyword, mkeyCity);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		mInputTips = new Inputtips(mContext, FindAddressListActivity.this);
		mkeyCity = intent.getStringExtra("keyCity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// rCode 0 maps to error code 200, with a no-result message when the list is null or empty.
		// Any other code maps to 203.
		CategorySheetInfo sheetInfo = new CategorySheetInfo();
		if (rCode == 0) { // 正确返回
			sheetInfo.setErrCode("200");
			if (tipList == null || tipList.size() <= 0) {
				sheetInfo.setMsg("搜索无结果");
			}
		} else {
			sheetInfo.setErrCode("203");
		}
		final List<CategoryInfo> addresses = new ArrayList<CategoryInfo>();
		// A null tipList gives an empty page. Each value joins the district and the name with no
		// separator, so district Eastside and name Park give EastsidePark.
		for(int i=0;tipList != null && i<tipList.size();i++){
			CategoryInfo nfo = new CategoryInfo();
			Tip tip = tipList.get(i);
			nfo.setName(tip.getName());
			nfo.setValue(tip.getDistrict()+tip.getName());
			addresses.add(nfo);
		}
		sheetInfo.setObjects(addresses);
		showContents(sheetInfo, false);

	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.GroupFindAddressItem;
	}

	@Override
	public int getListDividerHeightDp(){
		// Suggestion rows are separated by a 1dp divider. The grid settings below return 0 because
		// getListType selects a plain list.
		return 1;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp(){
		return 0;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}  

}
