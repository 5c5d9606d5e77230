/*
 * Shows one category's training videos in a list and manages their downloads as a batch. getList
 * sends a request tagged 1271 with the id and category id through the application handler.
 * onSearchFinised reads the returned sheet from DataProvider and shows it, and
 * showBeyondListContent keeps the sheet in mSheet and sets the title bar's right action from the
 * download states. That action starts or stops every item's download, asking first when Wi-Fi is
 * unavailable, and the back key asks before leaving while any item is downloading. Tapping an item
 * opens TrainingAuxPagerActivity with the sheet's JSON and the tapped position; long-pressing a
 * finished download offers to delete its file.
 */
package com.cyraren.training;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.MediaSheetAgent;
import com.library.download.DownloadJobInfo;
import com.library.listener.OnClickListener;
import com.library.manager.FileManager;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.training.info.MediaInfo;
import com.cyraren.training.info.MediaSheetInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class TrainingAuxListActivity extends SmartListActivity {
	/**
	 * Filled from the launching intent in getIntentData: mId and mCategoryId become request
	 * parameters, mDays is passed on to the pager and mTitle is the title bar text.
	 */
	String mId, mDays, mCategoryId, mTitle;
	
	/**
	 * Last loaded sheet, set in showBeyondListContent; its JSON is handed to the pager on item
	 * click, so a click needs a completed load.
	 */
	MediaSheetInfo mSheet;
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override
	public void onListOtherCallback(int WHAT, int arg1, int arg2, Object obj) {};

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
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
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.TrainingAuxItem;
	}

	@Override
	public int getEachPageSize() {
		return 200;
	}

	@Override
	protected void onSearchFinised(int WHAT, int arg1, Object obj) {
		switch (WHAT) {
		// obj is the DataProvider key for the reply to the request that trainingAuxiliarylist
		// tagged with 1271.
		case 1271:
			MediaSheetAgent agent = DataProvider.getInstance(mContext).getMediaSheetAgent((String) obj);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
			// Runs after showContents, so the title bar action is computed from the adapter as
			// showContents left it.
			showBeyondListContent((ListPageAble) agent.getCurData());
			break;
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View v, int position, long id, Object obj) {
		Intent intent = new Intent(mContext, TrainingAuxPagerActivity.class);
		// The pager parses this JSON itself and shows the same items without a new request; pos
		// chooses its starting page.
		intent.putExtra("json", mSheet.getJson());
		intent.putExtra("categoryid", mCategoryId);
		// The concatenation turns a missing days extra into the string "null" instead of a null
		// extra.
		intent.putExtra("days", "" + mDays);
		intent.putExtra("pos", position);
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View v, int position, long id, Object obj) {
		// obj is the pressed row's MediaInfo.
		final MediaInfo data = (MediaInfo) obj;
		final DownloadJobInfo download = data.getDownloadFile();
		// status 4: download finished
		if (download != null && (download.getStatus() == DownloadJobInfo.JobStatus.Finish)) {
			new SmartDialog2.Builder(mContext)
			.setTitle(getString(R.string.alert))
			.setMessage("删除该视频？")
			.setLeftButtonStr(getString(R.string.cancel))
			.setRightButtonStr(getString(R.string.sure))
			.setRightClick(new OnClickListener() {
				
				@Override
				public boolean onClick(View v) {
					// After the file is removed the list is reloaded so the row's download state
					// is read again; getList ignores the "1" mode.
					FileManager.deleteFile(download.getFilePath());
					getList("1");
					return true;
				}
			}).build().show();
		}
		return true;
	}

	@Override
	public void onListItemOperate(int WHAT, int arg1, Object obj) {
		switch (WHAT) {
		case 9:
			// Redraws the rows, then recomputes the title bar action from the new download states,
			// the same way showBeyondListContent does.
			mListAdapter.notifyDataSetChanged();
			boolean isDownload = isDownload();
			boolean isAllFinised = isAllFinisedDownload();
			// The label reads cancel while any item is loading and download otherwise; the action
			// is hidden once no job remains unfinished.
			tb_titlebar.setRightOperation(getString(isDownload ? R.string.cancel : R.string.download));
			tb_titlebar.setRightOperationVisibility(isAllFinised ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}
	};

	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("id");
		mDays = intent.getStringExtra("days");
		mCategoryId = intent.getStringExtra("categoryid");
		mTitle = intent.getStringExtra("title");
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listData) {
		mSheet = (MediaSheetInfo)listData;
		boolean isDownload = isDownload();
		boolean isAllFinised = isAllFinisedDownload();
		tb_titlebar.setRightOperation(getString(isDownload ? R.string.cancel : R.string.download));
		tb_titlebar.setRightOperationVisibility(isAllFinised ? View.GONE : View.VISIBLE);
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
	protected void setListener() {
		super.setListener();
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same button toggles: it stops all jobs while any is loading, otherwise it
				// starts them.
				boolean isDownload = isDownload();
				if (isDownload) {
					stopDownload();
				} else {
					boolean wifi = HardWare.isWifiAvailable(mContext);
					if(wifi) {
						startDownload();
					} else {
						// Off Wi-Fi the remaining size is shown in the confirmation, and
						// downloading starts only from the right (confirm) button.
						float size = checkUndownLoadSize();
						new SmartDialog2.Builder(mContext)
						.setTitle(getString(R.string.alert))
						.setMessage("当前未在 wifi 状态下，下载视频需消耗流量" + DataConverter.getFileSize(size) + "，确定下载吗")
						.setLeftButtonStr(getString(R.string.cancel))
						.setRightButtonStr(getString(R.string.sure))
						.setRightClick(new OnClickListener() {
							
							@Override
							public boolean onClick(View v) {
								startDownload();
								return true;
							}
						}).build().show();
					}
				}
			}
		});
	}
	
	// status 3: downloading
	private boolean isDownload() {
		// Becomes true at the first item whose job is Loading; items without a job are skipped, so
		// an empty list gives false.
		boolean should = false;
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			MediaInfo info = (MediaInfo)mListAdapter.getItem(i);
			DownloadJobInfo download = info.getDownloadFile();
			if (download != null) {
				if (DownloadJobInfo.JobStatus.Loading == download.getStatus()) {
					should = true;
					break;
				}
			}
		}
		LogUtil.d(TAG, "downloading : " + should);
		return should;
	}
	
	private boolean isAllFinisedDownload() {
		// Starts true and turns false at the first job that is not Finish; items without a job are
		// ignored, so an empty list, or one with no jobs, counts as all finished and hides the
		// download action.
		boolean should = true;;
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			MediaInfo info = (MediaInfo)mListAdapter.getItem(i);
			DownloadJobInfo download = info.getDownloadFile();
			if (download != null) {
				if (DownloadJobInfo.JobStatus.Finish != download.getStatus()) {
					should = false;
					break;
				}
			}
		}
		LogUtil.d(TAG, "isAllFinisedDownload : " + should);
		return should;
	}
	
	private float checkUndownLoadSize() {
		// Remaining size is the sum of every item's getFileSizes minus the bytes already fetched
		// by existing jobs; for example, files of 100 and 50 with 30 fetched on the first give
		// 120.
		float totalSize = 0;
		float curSize = 0;
		float size = 0;
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			MediaInfo info = (MediaInfo)mListAdapter.getItem(i);
			totalSize += info.getFileSizes();
			DownloadJobInfo download = info.getDownloadFile();
			if (download != null) {
				curSize += download.getCurSize();
			}
		}
		size = totalSize - curSize;
		LogUtil.d(TAG, "totalSize : " + totalSize + " curSize : " + curSize + " lastSize : " + size);
		return size;
	}
	
	private void startDownload() {
		LogUtil.d(TAG, "startDownload : " + mListAdapter.getCount());
		// Jobs already Loading are skipped so they are not restarted; jobs in every other status,
		// finished ones included, get startDownload.
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			MediaInfo info = (MediaInfo)mListAdapter.getItem(i);
			DownloadJobInfo download = info.getDownloadFile();
			if (download != null) {
				if (DownloadJobInfo.JobStatus.Loading != download.getStatus()) {
					download.startDownload();
				}
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	private void stopDownload() {
		LogUtil.d(TAG, "stopDownload : " + mListAdapter.getCount());
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			MediaInfo info = (MediaInfo)mListAdapter.getItem(i);
			DownloadJobInfo download = info.getDownloadFile();
			if (download != null) {
				// Every existing job is stopped, whatever its status.
				download.stopDownload();
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Here the left button is the confirm, so the stop-and-finish handler goes on setLeftClick
		// and the right button gets no handler.
		if (isDownload()) {
			new SmartDialog2.Builder(mContext)
			.setTitle(getString(R.string.alert))
			.setMessage("视频正在下载中，退出将终止下载，确定终止？")
			.setLeftButtonStr(getString(R.string.sure))
			.setRightButtonStr(getString(R.string.cancel))
			.setLeftClick(new OnClickListener() {
				
				@Override
				public boolean onClick(View v) {
					// All jobs are stopped before the screen is finished.
					stopDownload();
					finish();
					return true;
				}
			}).build().show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(mTitle);
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public void getList(String mode) {
		// mode is ignored: refresh and get-more both re-request the full list for the same id and
		// category.
		trainingAuxiliarylist(mId, mCategoryId);
	}
	
	protected void trainingAuxiliarylist(String id, String categoryId) {
		// The request is a MapCache posted to the application handler; MapKey joins this screen's
		// mKey with 1271, and Callback carries mHandler for the reply, which onSearchFinised
		// handles under 1271.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1271");
		map.put("Callback", mHandler);
		map.put("tbiid", id);
		map.put("categoryid", categoryId);
		map.put("DataType", 1271);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}
}
