/*
 * Dialog that lists the items of the List passed as the constructor object and reports which one
 * was tapped. inflaterMainView has to run before setListener and init, because both use the list
 * view and cancel button it finds. init binds an adapter that reads mList directly. Tapping an
 * item dismisses the dialog and then calls mCallback with true and the position; the cancel button
 * only dismisses.
 */
package com.library.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.library.view.SmartListView;
import com.cyraren.R;

import java.util.List;

public class SmartIOSDialog extends SmartDialog {
	SmartListView slv_list;
	List<?> mList;
	IOSDialogAdapter mAdapter;
	Button btn_cancel;
	public SmartIOSDialog(Context context, int themeResId, Object object) {
		super(context, themeResId, object);
		// A non-List object throws ClassCastException here; null is accepted and shows as an empty
		// list.
		mList = (List<?>) object;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.library.component.SmartDialog#inflaterMainView()
	 */
	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.smart_dialog_ios, null);
		slv_list = (SmartListView) view.findViewById(R.id.dialog_slv_listview);
		btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		return view;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.library.component.SmartDialog#inflaterBottomView()
	 */
	@Override
	protected View inflaterBottomView(LayoutInflater inflater) {
		// Returns null, so the dialog has no bottom view.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.library.component.SmartDialog#setListener()
	 */
	@Override
	protected void setListener() {
		btn_cancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		slv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// Dismissed before the callback runs; a null mCallback just closes the dialog.
				dismiss();
				if (mCallback != null) {
					mCallback.onDialogCallback(true, position);
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.library.component.SmartDialog#init()
	 */
	@Override
	protected void init() {
		setDialogBackground(R.color.color_transparent);
		setLineVisibility(View.GONE);

		mAdapter = new IOSDialogAdapter();
		slv_list.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adapter over mList; a null list counts as empty.
	 */
	private class IOSDialogAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			if(mList != null){
				return mList.size();
			}else{
				return 0;
			}
		}
		@Override
		public Object getItem(int position) {
			if(mList != null){
				return mList.get(position);
			}else{
				return null;
			}
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mList == null) {
				return null;
			}
			int size = mList.size();
			// An out-of-range position gives a null view instead of throwing.
			if (position < 0 || position >= size) {
				return null;
			}
			IOSHolder mIOSHolder = null;
			// Rows are recycled: a new row stores its holder as its tag, and a reused convertView
			// gets its holder back from that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.smart_dialog_ios_textview, null);
				mIOSHolder = new IOSHolder();
				if (convertView != null) {
					convertView.setTag(mIOSHolder);
				}
				mIOSHolder.tv_name = (TextView) convertView.findViewById(R.id.dialog_tv_textview);
			} else {
				mIOSHolder = (IOSHolder) convertView.getTag();
			}
				if (mIOSHolder != null) {
					try {
						// Each item shows its string form, so a null item reads "null"; any
						// failure is printed, and the row keeps its old text.
						mIOSHolder.tv_name.setText(mList.get(position)+"");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			return convertView;
		}
		
		class IOSHolder{
			TextView tv_name;
		}
	}
}
