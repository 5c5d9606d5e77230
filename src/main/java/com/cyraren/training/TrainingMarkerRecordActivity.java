/*
 * Lists marker records passed in as a serialized string and opens a detail screen for the tapped
 * record. getIntentData parses the "listStr" extra into list, init binds that list to an adapter,
 * and the click listener picks the detail activity from each record's input type. The title bar
 * text comes from the "title" extra.
 */
package com.cyraren.training;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.component.SmartFragmentActivity;
import com.library.util.LibListAdapter;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.user.info.MarkerInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.util.ViewHolderFactory;

/**
 * 训练的标记记录页面
 */
public class TrainingMarkerRecordActivity extends SmartFragmentActivity {
    private SmartListView slv_record;
    private LibListAdapter mAdapter;
    /**
     * Starts empty and is then replaced by the parsed list. The click listener indexes into
     * whichever list is current.
     */
    private List<MarkerInfo> list = new ArrayList<>();
    private String mTitle;

    @Override
    protected void getIntentData(Intent intent) {
	mTitle = intent.getStringExtra("title");
	String listStr = intent.getStringExtra("listStr");
	MarkerInfo markerInfo = new MarkerInfo();
	// parser fills markerInfo, and its getList result becomes list. The adapter and the click
	// handler therefore share the same list object.
	MarkerInfo.parser(listStr, markerInfo);
	list = markerInfo.getList();
    }

    @Override
    protected int getLayoutResID() {
	return R.layout.traning_markerrecord_activity;
    }

    @Override
    protected View findViews() {
	slv_record = (SmartListView) findViewById(R.id.slv_record);
	// Returns null; slv_record is looked up in the layout from getLayoutResID.
	return null;
    }

    @Override
    protected void setListener() {
	slv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Records with no input type do nothing when tapped. Input type 1 opens the column view,
		// and any other number opens the image view, both keyed by the record's rid. A non-numeric
		// value makes parseInt throw NumberFormatException.
		if (list.get(position).getInputtype() != null) {
		    if (Integer.parseInt(list.get(position).getInputtype()) == 1) {
			Intent intent = new Intent(mContext, TrainingDoneColumnActivity.class);
			intent.putExtra("id", list.get(position).getRid());
			startActivity(intent);
		    } else {
			Intent intent = new Intent(mContext, TrainingDoneImageActivity.class);
			intent.putExtra("id", list.get(position).getRid());
			startActivity(intent);
		    }
		}
	    }
	});
    }

    @Override
    protected void init() {
	tb_titlebar.setTitle(mTitle);

	// The adapter is created only once, so any repeated init call just resets its data.
	if (mAdapter == null) {
	    mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.TrainingMarkerRecord, true, mContext);
	    slv_record.setAdapter(mAdapter);

	}

	mAdapter.setData(list);
	mAdapter.notifyDataSetChanged();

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
    protected void onOtherCallback(int task, int position, int state, Object object) {

    }

    @Override
    protected void onSearchFinised(int task, int arg, Object object) {

    }

}
