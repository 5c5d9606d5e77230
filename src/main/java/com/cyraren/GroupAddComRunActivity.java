/*
 * Form for joining a group under the comid passed in the Intent. On init it requests that comid's
 * sections (DataType 1355) and fills parallel lists of section objects and trimmed titles. Tapping
 * the section label opens a bottom list dialog, and the chosen row sets the label text and the
 * section id. The add button checks name, invitation code and section in that order, then sends
 * DataType 1356 with those values plus the optional remark. A "200" reply opens GroupMainActivity
 * and closes this screen.
 */
package com.cyraren;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartListDialog;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartEditText;
import com.library.view.SmartTitleBar;
import com.cyraren.group.GroupMainActivity;
import com.cyraren.group.info.GroupComSectionInfo;
import com.cyraren.group.info.SectionInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupAddComRunActivity extends SmartFragmentActivity{

	private SmartTitleBar mTitleBar;
	private Button mBtnAdd;
	private EditText etName;
	private EditText etInvitioncode;
	SmartEditText etRemark;
	private TextView tv_section;
	private String title;
	private String comid;
	/**
	 * Only this first page of sections is ever requested.
	 */
	private String mPage = "1";
	/**
	 * listSection and data_list share indexes: entry i of data_list is the trimmed title of entry
	 * i of listSection.
	 */
	List<SectionInfo> listSection;
	private ArrayAdapter<String> arr_adapter;
	private List<String> data_list;
	private String name_add;
	/**
	 * Null until a section is picked in the dialog, so the section check blocks submission until
	 * then.
	 */
	private String section_add;
	private String invitationcode_add;
	private String remark_add;

	@Override
	protected void getIntentData(Intent intent) {
		// GroupComIndexActivity supplies both extras when it opens this screen.
		title = intent.getStringExtra("title");
		comid = intent.getStringExtra("comid");
	}

	@Override
	protected View findViews() 
	{
		mTitleBar = (SmartTitleBar) findViewById(R.id.tb_titlebar);
		mBtnAdd = (Button) findViewById(R.id.btn_create_group);
		etName = (EditText) findViewById(R.id.et_name);
		etInvitioncode = (EditText) findViewById(R.id.et_invitationcode);
		etRemark = (SmartEditText) findViewById(R.id.et_remark);
		tv_section = (TextView) findViewById(R.id.tv_section);
		// Uses title, so it depends on getIntentData having already run.
		mTitleBar.setTitle(title);
		return null;
	}

	@Override
	protected void setListener() 
	{
		mTitleBar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupAddComRunActivity.this.finish();
			}
		});

		mBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name_add = etName.getText().toString();
				invitationcode_add = etInvitioncode.getText().toString();
				remark_add = etRemark.getText().toString();
				// Only the first empty field gets its toast. The remark is sent as typed and is
				// never checked.
				if (Validator.isEffective(name_add)) {
					if (Validator.isEffective(invitationcode_add)) {
						if (Validator.isEffective(section_add)) {
							//在这里调用接口
							addRunGroupCom(name_add,section_add,invitationcode_add,remark_add);
						} else {
							Toast.makeText(mContext,
									getResources().getString(R.string.section_add),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext,
								getResources().getString(R.string.invitationcode_add),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext,
							getResources().getString(R.string.name_add),
							Toast.LENGTH_SHORT).show();

				}

			}
		});

		tv_section.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) 
			{
				// Before the section reply arrives, or if it held no sections, tapping the label
				// does nothing.
				if (data_list != null && data_list.size() > 0) {
					SmartDialog2.Builder builder2 = new SmartDialog2.Builder(mContext);
					builder2.setBottomVisiable(View.GONE).setGravity(Gravity.BOTTOM)
					.setTitleVisiable(View.GONE).setMessageVisiable(View.GONE);

					SmartListDialog dialog = new SmartListDialog(mContext, mHandler, mImagesNotifyer,
							builder2);
					dialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {

						@Override
						public boolean onItemClick(AdapterView<?> parent, View itemView, int position,long id, Object item)
						{
							// position indexes both lists, because they were filled in the same
							// order.
							tv_section.setText(data_list.get(position));
							// The id of the chosen section, not its title, is what the add request
							// sends as divid.
							section_add = listSection.get(position).getDivid();
							return true;
						}
					});

					dialog.setData(data_list);
					dialog.setDividerHeight(0);
					dialog.show();
				}

			}
		});

	}
	@Override
	protected void init() {
		// The list must exist before getSection so that the 1355 reply can append to it.
		data_list = new ArrayList<String>();
		getSection();
	}
	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		if (1355 == what) {
			GroupComSectionInfo listData = (GroupComSectionInfo) obj;
			listSection = listData.getListSection();
			// Titles are appended to data_list without clearing it first, in listSection order.
			for (int i = 0; i < listSection.size(); i++) {
				data_list.add(listSection.get(i).getDivtitle().trim());
			}
		}
		if (1356 == what) {
			BaseInfo baseInfo = (BaseInfo) obj;
			// The server message is toasted whenever it is present, whether or not the request
			// succeeded.
			if (Validator.isEffective(baseInfo.getMsg())) {
				Toast toast = Toast.makeText(mContext, baseInfo.getMsg(), Toast.LENGTH_SHORT);
				toast.show();
			}
			// getErrCode is called directly, so a reply with no code would throw here.
			if (baseInfo.getErrCode().equals("200")) {
				Intent intent = new Intent(mContext,GroupMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
				finish();
			}
		}
	}

	@Override
	protected void onOtherCallback(int mark, int arg1, int arg2, Object obj) {

	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_group_add_com_run;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	//创建润跑组织
	private void addRunGroupCom(String name, String divid, String invitecode, String message) 
	{
		// The remark travels under the key "message", and the selected section id under "divid".
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1356);
		map.put("Callback", mHandler);
		map.put("DataType", 1356);
		map.put("comid", comid);
		map.put("name", name);
		map.put("divid", divid);
		map.put("invitecode", invitecode);
		map.put("message", message);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	private void getSection() {
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@" + 1355);
		map.put("Callback", mHandler);
		map.put("DataType", 1355);
		map.put("page", mPage);
		// Sections are looked up with the comid from the Intent as the parent id.
		map.put("pid", comid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);

	}

}
