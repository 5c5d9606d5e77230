/*
 * Builds one row of an offline-map city list around an OfflineMapCity and a shared
 * OfflineMapManager. setOffLineCity binds the city, and every later action reads its state and
 * completion percentage from mMapCity. Status updates go through notifyViewDisplay, which writes
 * them into the city and posts a Message. The Handler then switches on the status to show or hide
 * the download button, pause button and status text, and fills the size label. The two buttons
 * share buttonClick, which pauses or starts a download depending on the current state. A long
 * press opens a delete dialog, or a delete-and-update dialog for finished cities.
 */
package com.library.map;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.library.component.SmartDialog2;
import com.library.listener.OnClickListener;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.cyraren.R;

public class OfflineChild {
	private Context mContext;
	private View v_child;
	private TextView tv_name;
	private TextView tv_size;
	private Button btn_download;
	private Button btn_pause;
	private TextView tv_download;
	private OfflineMapManager amapManager;
	private boolean mIsDownloading = false;
	private OfflineMapCity mMapCity;
	/**
	 * Chooses between downloading by province name and by city name in startDownload.
	 */
	private boolean isProvince = false;
	Dialog dialog;

	public OfflineChild(Context context, OfflineMapManager amapManager) {
		mContext = context;
		initView();
		this.amapManager = amapManager;
	}

	public boolean isProvince() {
		return isProvince;
	}

	public void setProvince(boolean isProvince) {
		this.isProvince = isProvince;
	}

	/**
	 * Returns null until setOffLineCity has been given a non-null city.
	 */
	public String getCityName() {
		if (mMapCity != null) {
			return mMapCity.getCity();
		}
		return null;
	}

	public View getOffLineChildView() {
		return v_child;
	}

	/**
	 * Inflates with no parent, so the caller must add getOffLineChildView() to its own list
	 * container.
	 */
	private void initView() {
		LayoutInflater llInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v_child = llInflater.inflate(R.layout.map_city_list_child_item, null);
		tv_name = (TextView) v_child.findViewById(R.id.tv_name);
		tv_size = (TextView) v_child.findViewById(R.id.tv_size);
		btn_download = (Button) v_child.findViewById(R.id.btn_download);
		btn_pause = (Button) v_child.findViewById(R.id.btn_pause);
		tv_download = (TextView) v_child.findViewById(R.id.tv_downloaded);
		v_child.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Reads mMapCity directly, so it expects setOffLineCity to have run first. State 4
				// (finished) offers delete or update, state 6 (default) offers nothing, and any
				// other state offers delete.
				if (mMapCity.getState() == 4) {
					showDeleteUpdateDialog(mMapCity.getCity());
				} else if (mMapCity.getState() != 6) {
					showDeleteDialog(mMapCity.getCity());
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		// Both buttons go to buttonClick, which picks the action from the city's current state,
		// not from which button was tapped.
		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonClick();
			}
		});
		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonClick();
			}
		});
	}

	/**
	 * A null city is ignored and the previous binding stays. Otherwise the row is redrawn from the
	 * city's own state and percentage.
	 */
	public void setOffLineCity(OfflineMapCity city) {
		if (city != null) {
			mMapCity = city;
			tv_name.setText(city.getCity());
			notifyViewDisplay(mMapCity.getState(), mMapCity.getcompleteCode(), mIsDownloading);
		}
	}

	/**
	 * Stores the new status and percentage in mMapCity first, so buttonClick and
	 * displayExceptionStatus read the updated values. The views are then changed only inside the
	 * handler.
	 */
	private void notifyViewDisplay(int status, int completeCode, boolean isDownloading) {
		if (mMapCity != null) {
			mMapCity.setState(status);
			mMapCity.setCompleteCode(completeCode);
		}
		Message message = new Message();
		message.what = status;
		message.obj = completeCode;
		handler.sendMessage(message);
	}

	/**
	 * A Handler built without an explicit Looper binds to the constructing thread's Looper, so
	 * this object must be created on a thread that has one, such as the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Safe to unbox because notifyViewDisplay always puts an int percentage in obj.
			int completeCode = (Integer) msg.obj;
			switch (msg.what) {

			case 0: // 正在下载
				displyaLoadingStatus(completeCode);
				break;
			case 1: // 正在解压
				displayUnZIPStatus(completeCode);
				break;
			case 4: // 下载成功
				displaySuccessStatus();
				break;
			case -1: // 下载错误
				displayExceptionStatus();
				break;
			case 3: // 暂停
				displayPauseStatus(completeCode);
				break;
			case 2: // 等待
				displayWaitingStatus(completeCode);
				break;
			case 6: // 默认状态
				displayDefault();
				break;
			case 7:// 有更新
				displayHasNewVersion();
				break;
			case 101:
			case 102:
			case 103: // 下载异常
				displayExceptionStatus();
				break;
			// Any status not listed only refreshes the size label.
			default:
				if (mMapCity != null) {
					// 非下载进行中时显示总大小
					double cityCode = mMapCity.getSize();
					// Converts bytes to megabytes and truncates to two decimals. For example,
					// 2,000,000 bytes gives 1.9073…, times 100 is 190.73, the int cast makes that
					// 190, and dividing gives 1.9.
					double size = (int) (cityCode / 1024.0 / 1024.0 * 100) / 100.0;
					// A percentage between 1 and 99 leaves the label unchanged.
					if (completeCode > 0 && completeCode < 100)
						return;
					tv_size.setText(DataConverter.GetDouble2(size) + " M");
				}
				break;
			}
		}

	};

	/**
	 * Only the download button is visible, and the label shows the total size.
	 */
	private void displayDefault() {
		tv_download.setVisibility(View.GONE);
		btn_pause.setVisibility(View.GONE);
		btn_download.setVisibility(View.VISIBLE);
		if (mMapCity != null) {
			double cityCode = mMapCity.getSize();
			double size = (int) (cityCode / 1024.0 / 1024.0 * 100) / 100.0;
			tv_size.setText(String.valueOf(size) + " M");
		}
	}

	private void displayHasNewVersion() {
		btn_pause.setVisibility(View.GONE);
		tv_download.setVisibility(View.GONE);
		btn_download.setVisibility(View.VISIBLE);
		// Replaces the size text with a notice instead of a number.
		tv_size.setText("已下载-有更新");
	}

	/** 等待 */
	private void displayWaitingStatus(int completeCode) {
		// Both buttons are hidden, so a waiting row cannot be tapped into another action.
		btn_download.setVisibility(View.GONE);
		btn_pause.setVisibility(View.GONE);
		tv_download.setVisibility(View.VISIBLE);
		tv_download.setText("等待中");
		if (mMapCity != null) {
			double cityCode = mMapCity.getSize();
			double size = (int) (cityCode / 1024.0 / 1024.0 * 100) / 100.0;
			// Shows the downloaded part as completeCode percent of the total. For example, 40 and
			// 1.9 M give GetDouble2(0.76) "M/1.9 M".
			tv_size.setText(DataConverter.GetDouble2(completeCode * size / 100.0) + "M/" + String.valueOf(size) + " M");
		}
	}

	/** 下载异常 */
	private void displayExceptionStatus() {
		btn_pause.setVisibility(View.GONE);
		tv_download.setVisibility(View.GONE);
		btn_download.setVisibility(View.VISIBLE);
		if (mMapCity != null) {
			double cityCode = mMapCity.getSize();
			double size = (int) (cityCode / 1024.0 / 1024.0 * 100) / 100.0;
			// Uses the percentage stored in mMapCity, because this path gets no completeCode
			// argument.
			double currentSize = mMapCity.getcompleteCode() * size / 100.0;
			tv_size.setText(DataConverter.GetDouble2(currentSize) + "M/" + String.valueOf(size) + " M下载出现异常");
		}
	}

	/** 暂停 */
	private void displayPauseStatus(int completeCode) {
		btn_pause.setVisibility(View.GONE);
		tv_download.setVisibility(View.GONE);
		btn_download.setVisibility(View.VISIBLE);
		if (mMapCity != null) {
			double cityCode = mMapCity.getSize();
			double size = (int) (cityCode / 1024.0 / 1024.0 * 100) / 100.0;
			// Same progress arithmetic as the waiting state, with a paused prefix on the label.
			double currentSize = completeCode * size / 100.0;
			tv_size.setText("暂停中:" + DataConverter.GetDouble2(currentSize) + "M/" + String.valueOf(size) + " M");
		}
	}

	/** 下载成功 */
	private void displaySuccessStatus() {
		btn_download.setVisibility(View.GONE);
		btn_pause.setVisibility(View.GONE);
		tv_download.setVisibility(View.VISIBLE);
		tv_download.setText("安装成功");
		if (mMapCity != null) {
			double cityCode = mMapCity.getSize();
			double size = (int) (cityCode / 1024.0 / 1024.0 * 100) / 100.0;
			// Both sides of the label are the full size, because a finished download is 100
			// percent.
			tv_size.setText(DataConverter.GetDouble2(size) + "M/" + String.valueOf(size) + " M");
		}
	}

	/** 解压中 */
	private void displayUnZIPStatus(int completeCode) {
		btn_download.setVisibility(View.GONE);
		btn_pause.setVisibility(View.GONE);
		tv_download.setVisibility(View.VISIBLE);
		// The size label keeps whatever it last showed.
		tv_download.setText("正在解压: " + completeCode + "%");
	}

	/** 下载中,显示下载进度和图标 */
	private void displyaLoadingStatus(int completeCode) {
		// Without a bound city nothing is shown, and the previous button state remains.
		if (mMapCity == null) {
			return;
		}
		btn_download.setVisibility(View.GONE);
		tv_download.setVisibility(View.GONE);
		btn_pause.setVisibility(View.VISIBLE);
		double cityCode = mMapCity.getSize();
		double size = (int) (cityCode / 1024.0 / 1024.0 * 100) / 100.0;
		double currentSize = completeCode * size / 100.0;
		tv_size.setText(DataConverter.GetDouble2(currentSize) + "M/" + String.valueOf(size) + " M");
	}

	/**
	 * Synchronized on this row, like startDownload and showDeleteDialog. It calls pause and then
	 * restart on the shared manager.
	 */
	private synchronized void pauseDownload() {
		amapManager.pause();
		amapManager.restart();
	}

	private synchronized boolean startDownload() {
		try {
			// A province row downloads the whole province under its name. Any other row downloads
			// a single city.
			if (isProvince) {
				amapManager.downloadByProvinceName(mMapCity.getCity());
			} else {
				amapManager.downloadByCityName(mMapCity.getCity());
			}
		} catch (AMapException e) {
			e.printStackTrace();
			Toast.makeText(mContext, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** 处理数据下载状态 */
	private void buttonClick() {
		if (mMapCity == null) {
			return;
		}
		// Reads the state once, so one tap acts on a single snapshot. completeCode is final
		// because the dialog listener below captures it.
		int status = mMapCity.getState();
		final int completeCode = mMapCity.getcompleteCode();
		switch (status) {
		// No action while finished (4) or unzipping (1).
		case 4:
			break;
		// While downloading (0), a tap pauses and the row switches to paused right away with the
		// current percentage.
		case 0:
			pauseDownload();
			displayPauseStatus(completeCode);
			break;
		case 1:
			break;

		default:
			// On Wi-Fi the download starts immediately. Otherwise a confirmation dialog warns
			// about mobile data first.
			if (HardWare.isWifiAvailable(mContext)) {
				if (startDownload()) {
					displayWaitingStatus(completeCode);
				} else {
					displayExceptionStatus();
				}
				return;
			}
			new SmartDialog2.Builder(mContext).setTitle(HardWare.getString(mContext, R.string.alert))
					.setMessage("当前未在 wifi 状态下，下载视频需消耗流量，确定下载吗")
					.setLeftButtonStr(HardWare.getString(mContext, R.string.cancel))
					.setRightButtonStr(HardWare.getString(mContext, R.string.sure))
					.setRightClick(new OnClickListener() {
						@Override
						public boolean onClick(View view) {
							// Runs only when the user confirms the mobile-data dialog, and takes
							// the same start-or-exception path as the Wi-Fi branch.
							if (startDownload()) {
								displayWaitingStatus(completeCode);
							} else {
								displayExceptionStatus();
							}
							return true;
						}
					}).build().show();
			break;
		}
	}

	/** 处理已下载的数据更新，删除，取消跟新 */
	public void showDeleteUpdateDialog(final String name) {
		// Three choices: cancel, delete by name, or check for an update. 0 is the value of
		// View.VISIBLE for the extra button.
		new SmartDialog2.Builder(mContext).setTitle(name)
				.setLeftButtonStr(HardWare.getString(mContext, R.string.cancel))
				.setRightButtonStr(HardWare.getString(mContext, R.string.delete))
				.setOtherButtonStr(HardWare.getString(mContext, R.string.check_update)).setOtherButtonVisiable(0)
				.setRightClick(new OnClickListener() {
					// Removes the city's offline data by name, and does nothing if no manager was
					// given.
					public boolean onClick(View view) {
						if (amapManager != null) {
							amapManager.remove(name);
						}
						return true;
					};
				}).setOtherClick(new OnClickListener() {
					public boolean onClick(View view) {
						if (amapManager != null) {
							// A failed update request is only printed, and the dialog still
							// reports it handled the click.
							try {
								amapManager.updateOfflineCityByName(name);
							} catch (AMapException e) {
								e.printStackTrace();
							}
						}
						return true;
					};
				}).build().show();
	}

	/** 删除 */
	public synchronized void showDeleteDialog(final String name) {
		// Asks for confirmation and then removes the named city's offline data through the
		// manager.
		new SmartDialog2.Builder(mContext).setTitle(name)
				.setLeftButtonStr(HardWare.getString(mContext, R.string.cancel))
				.setRightButtonStr(HardWare.getString(mContext, R.string.delete)).setRightClick(new OnClickListener() {
					public boolean onClick(View view) {
						if (amapManager != null) {
							amapManager.remove(name);
						}
						return true;
					};
				}).build().show();
	}
}
