/*
 * A form for entering a private cross-country race target. findViews binds the inputs. setListener
 * attaches bottom list pickers for health and race experience, where choosing "yes" for experience
 * reveals the best-result field, and a commit button. The commit button checks that the race name
 * is filled and then builds one labelled text of all the answers.
 */
package com.cyraren.target;

import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.library.component.SmartFragment;
import com.library.component.SmartListDialog;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;

public class PrivateCrossFragment extends SmartFragment {

	EditText et_name;
	EditText et_address;
	EditText et_distance;
	SmartCellSimpleView scsv_health;
	SmartCellSimpleView scsv_experienced;
	EditText et_best;
	EditText et_remark;
	Button btn_commit;
	View v_line;

	/**
	 * These constants match the id key stored by the health picker, which is the list position
	 * plus one.
	 */
	public interface HealthStatus {
		public int Good = 1;
		public int Tired = 2;
		public int Bad = 3;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.training_publish_cross,
				null);
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_address = (EditText) view.findViewById(R.id.et_address);
		et_distance = (EditText) view.findViewById(R.id.et_distance);
		scsv_health = (SmartCellSimpleView) view.findViewById(R.id.scsv_health);
		scsv_experienced = (SmartCellSimpleView) view
				.findViewById(R.id.scsv_experienced);
		et_best = (EditText) view.findViewById(R.id.et_best);
		v_line = view.findViewById(R.id.lay_line);
		et_remark = (EditText) view.findViewById(R.id.et_remark);
		btn_commit = (Button) view.findViewById(R.id.btn_commit);
		return view;
	}

	@Override
	protected void setListener() {
		scsv_health.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The order of these entries fixes the keys: health is 1, tired is 2 and bad is 3,
				// matching HealthStatus.
				final List<String> healthList = new ArrayList<String>();
				healthList.add(getString(R.string.health));
				healthList.add(getString(R.string.tired));
				healthList.add(getString(R.string.bad));
				SmartListDialog dialog = new SmartListDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.BOTTOM, healthList) {

					@Override
					public boolean onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// The key is position + 1 as a string, so tapping "tired" at position 1
						// stores "2" while the cell text shows the label.
						scsv_health.setIdKey((position + 1) + "");
						scsv_health.setTextValue(healthList.get(position));
						// Returning true reports the click as handled.
						return true;
					}

				};
				dialog.show();
			}
		});

		scsv_experienced.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final List<String> list = new ArrayList<String>();
				list.add(getString(R.string.yes));
				list.add(getString(R.string.no));
				SmartListDialog dialog = new SmartListDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.BOTTOM, list) {

					@Override
					public boolean onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						scsv_experienced.setTextValue(list.get(position));
						// Position 0 is "yes": it shows the best-result field and its divider
						// line, and "no" hides both. Choosing again toggles them back.
						et_best.setVisibility(position == 0 ? View.VISIBLE
								: View.GONE);
						v_line.setVisibility(position == 0 ? View.VISIBLE
								: View.GONE);
						return true;
					}

				};
				dialog.show();
			}
		});

		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String name = et_name.getText().toString();
				// When the name fails Validator.isEffective, a long toast is shown and none of the
				// other fields are read.
				if (!Validator.isEffective(name)) {
					HardWare.ToastLong(mContext,
							R.string.input_math_name_please);
					return;
				}

				String address = et_address.getText().toString();
				String distance = et_distance.getText().toString();
				// Health and experience are read as the picker labels, not the numeric key.
				// Unpicked cells give whatever getTextValue returns by default.
				String health = scsv_health.getTextValue();
				String experienced = scsv_experienced.getTextValue();
				String best = et_best.getText().toString();
				String remark = et_remark.getText().toString();
				// Each answer follows its label, and the answers are separated by semicolons. The
				// best result is included even when its field is hidden.
				String content = "赛事名称：" + name + ";赛事地点：" + address + "；赛事距离："
						+ distance + "；是否有参赛经验：" + experienced + "；身体状况："
						+ health + "；最好参赛成绩：" + best + "；更多信息：" + remark;
			}
		});
	}

	@Override
	protected void init() {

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
