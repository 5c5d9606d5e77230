/*
 * A form for setting private marathon target times for full, half and 10 km races. Each time cell
 * opens a wheel dialog for hours and minutes and keeps the chosen Date as its data. The commit
 * button turns each stored Date into a total of minutes. The id and coach id come from fragment
 * arguments, and init hides the full-marathon cell when the host column's section is 2.
 */
package com.cyraren.target;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.library.component.SmartDialog;
import com.library.component.SmartFragment;
import com.library.component.SmartWheelDialog;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.view.SmartCellSimpleView;
import com.cyraren.R;

import java.util.Date;

public class PrivateMarathonFragment extends SmartFragment {

	private String mId;
	private String mCoachid;

	SmartCellSimpleView scsv_all;
	SmartCellSimpleView scsv_half;
	SmartCellSimpleView scsv_10km;
	EditText et_information;
	Button btn_commit;

	@Override
	protected void getIntentData() {
		// getArguments() must return a Bundle; PublishPrivateTrainingColumnActivity.createFragment
		// supplies one with "id" and "coachid".
		mId = getArguments().getString("id");
		mCoachid = getArguments().getString("coachid");
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.training_publish_marathon,
				null);
		scsv_all = (SmartCellSimpleView) view.findViewById(R.id.scsv_all);
		scsv_half = (SmartCellSimpleView) view.findViewById(R.id.scsv_half);
		scsv_10km = (SmartCellSimpleView) view.findViewById(R.id.scsv_10);
		et_information = (EditText) view.findViewById(R.id.et_information);
		btn_commit = (Button) view.findViewById(R.id.btn_commit);
		return view;
	}

	/**
	 * The chosen time is stored on the cell itself through setData/getData, so each of the three
	 * cells keeps its own value.
	 */
	private void showTimeDialog(final SmartCellSimpleView view) {
		Date time = (Date) view.getData();
		if (null == time) {
			// The deprecated Date constructor gives a time of 00:00, so a cell with no saved time
			// opens the picker at zero hours and zero minutes.
			time = new Date(0, 0, 0, 0, 0, 0);
		}
		SmartWheelDialog dialog = new SmartWheelDialog(mContext,
				R.style.Dialog_Fullscreen, null);
		dialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
				Date mydate = (Date) object;
				view.setData(mydate);
				int hours = mydate.getHours();
				int minutes = mydate.getMinutes();
				// The cell text is the hours, the hour unit, a comma, the minutes, then the minute
				// unit. For example, 3 and 45 give "3" + hour2 + ",45" + minute.
				view.setTextValue(hours + HardWare.getString(mContext, R.string.hour2) + "," + minutes
						+ HardWare.getString(mContext, R.string.minute));
			}
		});
		dialog.show();
		// The dialog's title is taken from the cell's key text, so each picker is labelled for its
		// race.
		dialog.setTitleStr(view.getTextKey());
		// Only the hour and minute parts matter; the date parts are passed as zero.
		dialog.initDateTimePicker(0, 0, 0, time.getHours(), time.getMinutes());
	}

	@Override
	protected void setListener() {
		scsv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTimeDialog(scsv_all);
			}
		});

		scsv_half.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTimeDialog(scsv_half);
			}
		});

		scsv_10km.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTimeDialog(scsv_10km);
			}
		});

		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Date time_all = (Date) scsv_all.getData();
				String all = "";
				if (null != time_all) {
					// Total minutes is hours × 60 + minutes, so 3:45 becomes "225". An unpicked
					// cell gives the empty string.
					all = time_all.getHours() * 60 + time_all.getMinutes() + "";
				}
				Date time_half = (Date) scsv_half.getData();
				String half = "";
				if (null != time_half) {
					half = time_half.getHours() * 60 + time_half.getMinutes()
							+ "";
				}
				Date time_10 = (Date) scsv_10km.getData();
				String km10 = "";
				if (null != time_10) {
					km10 = time_10.getHours() * 60 + time_10.getMinutes()
							+ "";
				}
				String remark = et_information.getText().toString();
			}
		});
	}

	@Override
	protected void init() {
		// The check only runs when the host is the training column activity. If the section id
		// parses to 2, the full-marathon cell is hidden.
		if (mContext instanceof PublishPrivateTrainingColumnActivity) {
			int type = DataConverter.parseInt(getSectionId());
			if (2 == type) {
				scsv_all.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {

	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

}
