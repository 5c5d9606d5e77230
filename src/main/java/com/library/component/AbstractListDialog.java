/*
 * Builds a button dialog whose main view is a list over the items given to the constructor, and
 * leaves item handling and adapter choice to subclasses. A positive getHolderType selects a
 * LibListAdapter set up with that holder type and isShowImage. Zero or below copies every item
 * into a String array for a plain ArrayAdapter. Item clicks go to the subclass, and a true result
 * from onItemClick dismisses the dialog.
 */
package com.library.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.library.image.ImagesNotifyer;
import com.library.util.LibListAdapter;
import com.library.view.SmartListView;
import com.cyraren.R;

import java.util.List;

public abstract class AbstractListDialog extends SmartButtonDialog {
	protected SmartListView mListView;
	protected BaseAdapter mListAdapter;
	/**
	 * Must not be null, because inflaterMainView reads it to build the adapter.
	 */
	protected List<?> mDatas;

	public AbstractListDialog(Context context, int theme, int gravity,
			List<?> info) {
		super(context, theme, gravity, info);
		this.mDatas = info;
	}

	public AbstractListDialog(Context context, int theme, List<?> info) {
		super(context, theme, info);
		this.mDatas = info;
	}
	
	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		mListView = new SmartListView(this.mContext);
		mListView.setDivider(this.mContext.getResources().getDrawable(R.color.color_5));
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0x0ffffffff);
		mListView.setDividerHeight(1);
		mListView.setInScrollView(true);
		// Full width and a fixed height of 180 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 180);
		mListView.setLayoutParams(params);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog is dismissed only when the subclass returns true.
				if (AbstractListDialog.this.onItemClick(parent, view, position, id))
					AbstractListDialog.this.dismiss();
			}

		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// The subclass's result is returned as is, so true consumes the long press.
				return AbstractListDialog.this.onItemLongClick(parent, view, pos, id);
			}
		});
		int holderType = getHolderType();
		if (holderType > 0) {
			mListAdapter = new LibListAdapter(mListView,
					LayoutInflater.from(this.mContext), mHandler,
					new ImagesNotifyer(), getHolderType(), isShowImage(),
					this.mContext);
			((LibListAdapter) mListAdapter).setData(mDatas);
		} else {
			// Every item must be a String here; toArray into a String array throws
			// ArrayStoreException otherwise.
			String[] array = new String[mDatas.size()];
			mDatas.toArray(array);
			mListAdapter = new ArrayAdapter<String>(this.mContext,
					R.layout.smart_textview, array);
		}
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
		return mListView;
	}

	public abstract boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id);

	public abstract boolean onItemClick(AdapterView<?> parent, View view, int position,
			long id);

	public abstract int getHolderType();

	public abstract boolean isShowImage();

}
