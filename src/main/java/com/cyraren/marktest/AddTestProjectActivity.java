/*
 * Collects a test project's distance and, optionally, a separate timing-point interval, then
 * submits them as a request of type 1300 and closes with RESULT_OK once the reply's error code is
 * "200". getIntentData must run before init, because init fills the cells from the mDistance and
 * mPart values read in edit mode. Two click-to-edit cells open integer-only dialogs. The ll_unit
 * row toggles tv_unit's selected state, which decides whether the interval cell is shown and
 * whether its value or the distance itself is sent as the part.
 */
package com.cyraren.marktest;

import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartEditDialog;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.cyraren.R;
import com.library.communication.MessageConstant;

/**
 * 添加成绩测试项目
 */
public class AddTestProjectActivity extends SmartFragmentActivity {

	private LinearLayout ll_unit;
	private TextView tv_unit;
	private SmartCellSimpleView scsv_crop_distance;
	private SmartCellSimpleView scsv_testproject;

	/**
	 * True when the caller passed isedit; init then uses the edit title and prefills both cells.
	 */
	boolean isEdit = false;

	/**
	 * mDistance holds the test project value and mPart the value sent as part; when no separate
	 * interval is chosen, mPart equals mDistance.
	 */
	private String mGnum, mDistance, mPart;

	@Override
	protected void getIntentData(Intent intent) {
		mGnum=intent.getStringExtra("gnum");
		isEdit=intent.getBooleanExtra("isedit", false);
		if(isEdit){
			// In edit mode the unitdistance extra becomes mPart and distance becomes mDistance;
			// outside edit mode both stay null until save.
			mPart=intent.getStringExtra("unitdistance");
			mDistance=intent.getStringExtra("distance");
		}
	}

	@Override
	protected View findViews() {
		scsv_testproject=(SmartCellSimpleView) findViewById(R.id.scsv_testproject);
		scsv_crop_distance=(SmartCellSimpleView) findViewById(R.id.scsv_crop_distance);
		ll_unit=(LinearLayout) findViewById(R.id.ll_unit);
		tv_unit=(TextView) findViewById(R.id.tv_unit);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save checks run in order: an empty distance is rejected first, and the interval
				// cell is required only while tv_unit is selected.
				if(scsv_testproject.getTextValue().trim().equals("")){
					Toast.makeText(mContext, "请填写测试项目", Toast.LENGTH_SHORT).show();
				}else if(!scsv_crop_distance.getTextValue().trim().equals("")||!tv_unit.isSelected()){
					mDistance=scsv_testproject.getTextValue();
					// With the toggle off, part is the distance itself, e.g. distance 400 sends
					// part 400; with it on and interval 100, part becomes 100.
					if(tv_unit.isSelected()){
						mPart=scsv_crop_distance.getTextValue();
					}else{
						mPart=scsv_testproject.getTextValue();
					}
					createItem();
				}else{
					Toast.makeText(mContext, "请填写计时点间隔距离", Toast.LENGTH_SHORT).show();
				}
			}
		});
		scsv_testproject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitleVisiable(View.GONE).setMessage(scsv_testproject.getTextKey());
				SmartEditDialog cd = new SmartEditDialog(mContext, builder);
				cd.setTextInputType(InputType.TYPE_CLASS_PHONE);
				cd.setOnEditCallback(new SmartEditDialog.OnEditCallback() {

					@Override
					public void onEditFinished(String editResult) {
						if (Validator.isEffective(editResult)) {
							try{
								// Parsing and re-printing normalises the text, e.g. "0400" is
								// stored as "400"; non-numeric or out-of-int-range input throws,
								// shows the integer-only toast and leaves the cell unchanged.
								editResult=Integer.parseInt(editResult)+"";
								scsv_testproject.setTextValue(editResult);
							}catch(Exception e){
								Toast.makeText(mContext, "您只能输入整数", Toast.LENGTH_SHORT).show();
							}
						} else {
							HardWare.ToastShort(mContext, getString(R.string.input_please) + scsv_testproject.getTextKey());
						}
					}
				});
				cd.show();
				cd.setHint(getString(R.string.input_please));
			}
		});
		scsv_crop_distance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitleVisiable(View.GONE).setMessage(scsv_crop_distance.getTextKey());
				SmartEditDialog cd = new SmartEditDialog(mContext, builder);
				cd.setTextInputType(InputType.TYPE_CLASS_PHONE);
				cd.setOnEditCallback(new SmartEditDialog.OnEditCallback() {

					@Override
					public void onEditFinished(String editResult) {
						if (Validator.isEffective(editResult)) {
							try{
								// Same normalisation as the distance dialog, applied to the
								// interval cell.
								editResult=Integer.parseInt(editResult)+"";
								scsv_crop_distance.setTextValue(editResult);
							}catch(Exception e){
								Toast.makeText(mContext, "您只能输入整数", Toast.LENGTH_SHORT).show();
							}
						} else {
							HardWare.ToastShort(mContext, getString(R.string.input_please) + scsv_crop_distance.getTextKey());
						}
					}
				});
				cd.show();
				cd.setHint(getString(R.string.input_please));
			}
		});
		ll_unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the selection also shows or hides the interval cell, so what is visible
				// matches the state the save handler checks.
				tv_unit.setSelected(!tv_unit.isSelected());
				scsv_crop_distance.setVisibility(tv_unit.isSelected()?View.VISIBLE:View.GONE);
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.add_test_project));
		tb_titlebar.setRightOperation(getString(R.string.save));
		if(isEdit){
			tb_titlebar.setTitle(getString(R.string.edit_test_project));
			scsv_testproject.setTextValue(mDistance);
			scsv_crop_distance.setTextValue(mPart);
			// A stored part that differs from the distance means a separate interval was used, so
			// the toggle is restored as selected; a null or equal value leaves it off.
			if(mPart!=null&&!mPart.equals(mDistance)){
				tv_unit.setSelected(true);
				scsv_crop_distance.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.marktest_addtestproject;
	}

	@Override
	protected void onSearchFinised(int taskId, int status, Object ext) {
		if (taskId == 1300) {
			BaseInfo baseInfo=(BaseInfo) ext;
			// Only error code "200" returns RESULT_OK and closes the screen; the toast with the
			// reply is shown in both cases.
			if ("200".equals(baseInfo.getErrCode())) {
				setResult(RESULT_OK);
				finish();
			}
			HardWare.ToastShort(mContext, baseInfo);
		}
	}

	/** 创建测试项目 */
	private void createItem(){
		MapCache map = new MapCache();
		// The request goes to the application handler as RequireData. The reply comes back through
		// mHandler and is identified by DataType.
		map.put("MapKey", mKey + "@1300");
		map.put("Callback", mHandler);
		map.put("DataType", 1300);
		map.put("gnum", mGnum);
		// part and distance are the values the save handler last copied from the cells just before
		// calling this method.
		map.put("part", mPart);
		map.put("distance", mDistance);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	@Override
	protected void onOtherCallback(int arg0, int arg1, int arg2, Object arg3) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
}
