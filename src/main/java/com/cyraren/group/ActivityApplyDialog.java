/*
 * Shows a dialog with a grid of this week's activities that the user can select before confirming.
 * The constructor inflates the layout and adapter, attaches the grid click handler, then builds
 * the dialog. setData fills the grid. Each click on an enabled item toggles its selection and
 * label, and the confirm button hands the current list to the registered callback.
 */
package com.cyraren.group;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.component.SmartDialog;
import com.library.component.SmartDialog2;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.view.SmartGridView;
import com.cyraren.R;
import com.cyraren.group.holder.GroupMainApplyDialogHoldier;

import java.util.List;
import com.library.util.ViewHolderFactory;

public class ActivityApplyDialog {

	private static final String TAG = "SmartEditDialog";
	Context mContext;
	View v_view;
	SmartDialog.OnGenDialogCallback mCallback;
	SmartDialog2 mDialog;
	Handler mHandler;
	ImagesNotifyer mImagesNotifyer;
	List<?> mInfo;
	LibListAdapter mAdapter;
	
	SmartGridView sgv_grid;
	
	public void setOnDialogCallback(SmartDialog.OnGenDialogCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * Order matters here. setListener needs the grid and adapter created by findViews, and init
	 * embeds the view that findViews inflated.
	 */
	public ActivityApplyDialog(Context context,Handler handler,ImagesNotifyer imagesNotifyer) {
		this.mContext = context;
		this.mHandler = handler;
		this.mImagesNotifyer = imagesNotifyer;
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		findViews(mInflater);
		setListener();
		init();
	}

	protected void findViews(LayoutInflater inflater) {
		v_view = inflater.inflate(R.layout.group_main_apply_dialog, null);
		sgv_grid = (SmartGridView)v_view.findViewById(R.id.sgv_grid);
		mAdapter = new LibListAdapter(inflater, mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.GroupMainApplyDialogItem, true,mContext);
		sgv_grid.setAdapter(mAdapter);
	}
	protected void setListener() {
		sgv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CategoryInfo cinfo = (CategoryInfo) mAdapter.getItem(position);
				// A click on a disabled item does nothing: no toggle and no toast.
				if(!cinfo.isEnable()){
					return;
				}
				cinfo.setSel(!cinfo.isSel());

				TextView tv= (TextView) view.findViewById(R.id.tv_week);
				// A temporary holder is built on the clicked row only so changeText can be called
				// on it.
				GroupMainApplyDialogHoldier holder = new GroupMainApplyDialogHoldier(view, false, mContext);
				// The current label decides which way the row switches. When it reads 取消,
				// changeText gets false and the background becomes shape_ov_c3; otherwise it gets
				// true and shape_ov_c1.
				if(tv.getText().toString().equals("取消")){
					holder.changeText(position, false);
					tv.setBackgroundResource(R.drawable.shape_ov_c3);
				}else{
					holder.changeText(position, true);
					tv.setBackgroundResource(R.drawable.shape_ov_c1);
				}
				
				
				// The toast shows the label as it stands after changeText has run.
				Toast.makeText(mContext, tv.getText().toString(), Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	protected void init() {
		SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
		builder.setTitle("可预约本周活动").setMessageVisiable(View.GONE).setLeftButtonStr(HardWare.getString(mContext, R.string.cancel)).setRightButtonStr(HardWare.getString(mContext, R.string.sure)).setMessageVisiable(View.GONE)
		.setMainView(v_view).setRightClick(new OnClickListener(){

			@Override
			public boolean onClick(View v) {
				// The callback receives true and the list last passed to setData. That list is
				// null if setData was never called. Nothing is sent when no callback is set.
				if(null != mCallback){
					mCallback.onDialogCallback(true,mInfo);
				}
				return true;
			}

		});

		mDialog = builder.build();
	}

	public void show() {
		// Shows the dialog only when it has been built and is not already showing, so repeated
		// calls while it is open have no effect.
		if (null != mDialog && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	public void setData(Object obj){
		// obj must be a List. Anything else throws ClassCastException to the caller.
		mInfo = (List<?>) obj;
		mAdapter.setData(mInfo);
		mAdapter.notifyDataSetChanged();
	}

}
