/*
 * Lets the user create or edit a group running goal, which is made of a cycle (week or month), a
 * target distance in km and a member list, and then saves it. Each server call goes out through
 * HardWare.sendMessage with a data type, and the answer comes back in onSearchFinised under that
 * tag. Tag 1297 loads the goals already set so a duplicate distance can be refused, 1295 loads
 * members, and 1296 saves. The isEdit flag decides how the first 1295 answer is applied and is
 * cleared after it, so later member answers are merged. listUser, listUrid and list are shared
 * between the click handlers and these callbacks.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.BaseApplication;
import com.library.component.SmartDialog;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartListDialog;
import com.library.component.SmartWheelDialog;
import com.library.datacenter.DataProvider;
import com.library.info.BaseInfo;
import com.library.info.ClockSheetInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.listener.OnClickListener;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.group.info.ClockInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupAddRunSetActivity extends SmartFragmentActivity {

	private SmartCellSimpleView scsv_target_run, scsv_run_cycle;
	private SmartListView slv_member;
	LinearLayout ll_addmember;
	TextView tv_num;

	/**
	 * Members shown in the list and sent on save; it is created in init before any request is
	 * sent.
	 */
	private List<UserInfo> listUser;
	/**
	 * Member ids: filled with plain ids from the picker result, then rebuilt as quoted ids when
	 * saving.
	 */
	private List<String> listUrid;
	/**
	 * Goals already set for the group, taken from the 1297 answer; checkRunIsExist scans it.
	 */
	private List<ClockInfo> list;
	private LibListAdapter mAdapter;
	/**
	 * mRunCirclre and mRunNum are read from the intent only in edit mode; mRunCirclre "1" is shown
	 * as week and any other value as month.
	 */
	private String mGnum,mRunCirclre,mRunNum;
	/**
	 * Goal id sent with every member and save request; it stays empty when a new goal is added.
	 */
	private String mRcid = "";
	private boolean isEdit = false;
	private int mGroupSize;
	boolean isFromGroup = false;

	@Override
	protected void getIntentData(Intent intent) {
		mGnum = intent.getStringExtra("gnum");
		isEdit = intent.getBooleanExtra("isedit", false);
		mGroupSize = intent.getIntExtra("groupsize", 0);
		isFromGroup = intent.getBooleanExtra("isfromgroup", false);
		if (isEdit) {
			mRunCirclre = intent.getStringExtra("runCircle");
			mRunNum = intent.getStringExtra("runNum");
			mRcid = intent.getStringExtra("rcid");
		}
	}

	@Override
	protected View findViews() {
		scsv_target_run = (SmartCellSimpleView) findViewById(R.id.scsv_target_run);
		scsv_run_cycle = (SmartCellSimpleView) findViewById(R.id.scsv_run_cycle);
		slv_member = (SmartListView) findViewById(R.id.slv_member);
		ll_addmember = (LinearLayout) findViewById(R.id.ll_addmember);
		tv_num = (TextView) findViewById(R.id.tv_num);
		// Both placeholders contain "请选择", which the save handler tests to find out whether a
		// field is still unset.
		scsv_target_run.setTextValue("请选择");
		scsv_run_cycle.setTextValue("请选择周或月");
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in the order cycle, target, members, so only the first missing
				// item is reported.
				if (scsv_run_cycle.getTextValue().contains("请选择")) {
					Toast.makeText(mContext, "请设置跑量周期", Toast.LENGTH_SHORT).show();
				}else if (scsv_target_run.getTextValue().contains("请选择")) {
					Toast.makeText(mContext, "请设置目标跑量", Toast.LENGTH_SHORT).show();
				} else if (listUser.size() == 0) {
					Toast.makeText(mContext, "请添加成员", Toast.LENGTH_SHORT).show();
				} else {
					listUrid = new ArrayList<String>();
					for (int i = 0; i < listUser.size(); i++) {
						listUrid.add("\"" + listUser.get(i).getId() + "\"");
					}
					// ArrayList.toString joins the quoted ids in brackets, so ids 3 and 7 give
					// ["3", "7"].
					String uridList = listUrid.toString();
					String rcArm = scsv_target_run.getTextValue().replace("km", "");
					// The int cast applies to the parsed number before the multiplication, so
					// "10km" becomes "10" and then "10000", the distance in metres.
					rcArm = (int)Double.parseDouble(rcArm)*1000+"";
					// Any cycle other than 周 is sent as "2".
					String rcType = scsv_run_cycle.getTextValue().equals("周")?"1":"2";
					runGroupClockEdit(rcType, rcArm, uridList);
				}
			}
		});

		scsv_target_run.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured before the dialog opens so the wheel can start at the current target.
				final String distance = scsv_target_run.getTextValue();
				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitle(getString(R.string.target_run) + "（km）");
				final SmartWheelDialog mSmartWheelDialog = new SmartWheelDialog(mContext, builder);
				mSmartWheelDialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean isPostive, Object result) {
							String distance = result + "";
							// A distance already used by another goal of this group is refused,
							// and the field keeps its old value.
							if (!checkRunIsExist(distance)) {
								scsv_target_run.setTextValue(distance + "km");
							}else{
								new SmartDialog2.Builder(mContext).setTitle(getString(R.string.sure))
								.setMessage("已设置过此目标，请重新输入")
								.setRightButtonStr(getString(R.string.sure))
								.setRightClick(new OnClickListener() {

									@Override
									public boolean onClick(View view) {
										return true;
									}
								}).build().show();
									
							}
					}
				});
				mSmartWheelDialog.show();
				// The wheel starts at 100 when no target is set yet, otherwise at the whole-km
				// value shown, within the range 0 to 500.
				int initValue = 100;
				if (!distance.equals("请选择")) {
					LogUtil.d(TAG, "distance : " + distance);
					initValue = DataConverter.parseInt(distance.replace("km", ""));
				}
				mSmartWheelDialog.initSimple(new int[] { 0, 500 }, initValue, "");
			}
		});

		scsv_run_cycle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> list = new ArrayList<String>();
				list.add("周");
				list.add("月");
				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setBottomVisiable(View.GONE).setGravity(Gravity.BOTTOM).setTitleVisiable(View.GONE)
						.setMessageVisiable(View.GONE);
				SmartListDialog mDialog = new SmartListDialog(mContext, mHandler, mImagesNotifyer, builder);
				mDialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {

					@Override
					public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, Object item) {

						// Positions follow the order of list: 0 is 周 and 1 is 月.
						switch (position) {
						case 0:
							try {
								scsv_run_cycle.setTextValue("周");
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1:
							try {
								scsv_run_cycle.setTextValue("月");
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}

						return true;
					}
				});

				mDialog.setData(list);
				mDialog.setDividerHeight(0);
				mDialog.show();
			}
		});
		ll_addmember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupSelectMemberListActivity.class);
				intent.putExtra("gnum", mGnum);
				intent.putExtra("rcid", mRcid);
				intent.putExtra("groupsize", mGroupSize);
				// Request code 2305 is matched in onActivityResult; gnum, rcid and groupsize go to
				// the picker.
				startActivityForResult(intent, 2305);
			}
		});
		slv_member.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new com.library.component.SmartDialog2.Builder(mContext).setTitle(getString(R.string.sure))
						.setMessage("确认删除该成员？")
						.setLeftButtonStr(getString(R.string.cancel))
						.setRightButtonStr(getString(R.string.sure))
						.setRightClick(new OnClickListener() {

							@Override
							public boolean onClick(View view) {
								// The position captured at the long click picks the row to remove,
								// and then the adapter and the count label are refreshed.
								listUser.remove(position);
								mAdapter.setData(listUser);
								mAdapter.notifyDataSetChanged();
								tv_num.setText(" (" + listUser.size() + ")");
								return true;
							}
						}).build().show();
				return true;
			}
		});
	}

	/**
	 * Returns true when distance plus "km" equals the target of any loaded goal, and false when
	 * list is null or empty.
	 */
	private boolean checkRunIsExist(String distance) {
		boolean isExist = false;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Matches the stored target, such as "10km", by equality.
				if ((distance + "km").equals(list.get(i).getRcarm())) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful picker result is used; the returned ids are resolved to users by a
		// type "2" member request and merged in onSearchFinised.
		if (2305 == requestCode && Activity.RESULT_OK == resultCode) {
			listUrid = new ArrayList<String>();
			listUrid = data.getStringArrayListExtra("urid");
			getMemberList("2");
		}
	}

	@Override
	protected void init() {
		tb_titlebar.setRightOperation(getString(R.string.save));
		// Both lists are created before any request, so the save check and checkRunIsExist find
		// lists rather than null.
		listUser = new ArrayList<UserInfo>();
		list = new ArrayList<ClockInfo>();
		if (isEdit) {
			getMemberList("1");
			tb_titlebar.setTitle(getString(R.string.edit_run));
			// In edit mode the cycle and the target are locked, so only the members can change.
			scsv_run_cycle.setEnabled(false);
			scsv_target_run.setEnabled(false);
		} else {
			tb_titlebar.setTitle(getString(R.string.add_run));
		}
		// Loads the goals already set, in both modes, for the duplicate-distance check.
		groupClockGroupList("1");
	}

	@Override
	protected void onSearchFinised(int tag, int flag, Object obj) {
		if (1295 == tag) {
			UserSheetInfo data = (UserSheetInfo) obj;
			if ("200".equals(data.getErrCode())) {
				List<UserInfo> listCon = new ArrayList<UserInfo>();
				listCon = data.getDatas();
				// In edit mode the first answer replaces listUser, and both fields are filled from
				// the intent values.
				if (isEdit) {
					listUser = listCon;
					scsv_target_run.setTextValue(mRunNum);
					scsv_run_cycle.setTextValue(mRunCirclre.equals("1")?"周":"月");//1:周2:月
					if (mAdapter == null) {
						mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.GroupAddRunnerItem,
								true, mContext);
						mAdapter.setCheckFalseItem(true);
						slv_member.setAdapter(mAdapter);
					}
				} else {
					// Adds each returned user whose id is in listUrid and not already in listUser.
					// For example, if listUser holds id 3, the answer has 3 and 7 and listUrid is
					// ["3","7"], only 7 is added.
					for (int i = 0; i < listCon.size(); i++) {
						UserInfo user = listCon.get(i);
						for (int j = 0; j < listUrid.size(); j++) {
							if (listUrid.get(j).equals("" + user.getId())) {
								if (listUser.size() == 0) {
									listUser.add(user);
								} else {
									int count = 0;
									for (int k = 0; k < listUser.size(); k++) {
										if (listUrid.get(j).equals("" + listUser.get(k).getId())) {
											count++;
										}
									}
									if (count == 0) {
										listUser.add(user);
									}
								}
							}
						}
					}
					
					// The adapter is created on the first answer only and reused for later ones.
					if (mAdapter == null) {
						mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.GroupAddRunnerItem,
								true, mContext);
						mAdapter.setCheckFalseItem(true);
						slv_member.setAdapter(mAdapter);
					}
				}
				
				mAdapter.setData(listUser);
				mAdapter.notifyDataSetChanged();
				tv_num.setText(" (" + listUser.size() + ")");

			}else{
				// Even when loading fails, edit mode still shows the cycle and target from the
				// intent.
				if (isEdit) {
					scsv_target_run.setTextValue(mRunNum);
					scsv_run_cycle.setTextValue(mRunCirclre.equals("1")?"周":"月");//1:周2:月
				}
			}
			// Cleared after the first answer, so every later member answer goes through the merge
			// branch.
			isEdit = false;
		} else if (1296 == tag) {
			BaseInfo info = (BaseInfo) obj;
			if ("200".equals(info.getErrCode())) {
				
				// After a successful save the screen closes. From a group it first opens
				// GroupTargetRunActivity, and otherwise it reports RESULT_OK to its caller.
				if (isFromGroup) {
					Intent intent = new Intent(mContext, GroupTargetRunActivity.class);
					intent.putExtra("gnum", mGnum);
					startActivityForResult(intent, 2305);
				} else {
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
			// The toast is shown for success and failure alike.
			HardWare.ToastShort(mContext, info);
		} else if (1297 == tag) {
			String result = (String) obj;
			// The raw result string is parsed by the clock sheet agent, and its items replace
			// list.
			ClockSheetInfo sheetInfo = (ClockSheetInfo) DataProvider.getInstance(mContext).getClockSheetAgent(result).getCurData(); 
			list = sheetInfo.getDatas();
		}
	}

	/**
	 * Type "1" is sent when entering edit mode and "2" after members are picked; page is fixed at
	 * "1".
	 */
	private void getMemberList(String type) {
		MapCache data = new MapCache();
		// The "@1295" key and DataType 1295 match the tag handled in onSearchFinised.
		data.put("MapKey", mKey + "@1295");
		data.put("Callback", mHandler);
		data.put("DataType", 1295);
		data.put("gnum", mGnum);
		data.put("type", type);
		data.put("rcid", mRcid);
		data.put("page", "1");

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, data);
	}

	/**
	 * Sends the save: rctype "1" or "2", rcarm as km times 1000, and list as the quoted id array.
	 */
	private void runGroupClockEdit(String rcType, String rcArm, String uridList) {
		MapCache data = new MapCache();
		data.put("MapKey", mKey + "@1296");
		data.put("Callback", mHandler);
		data.put("DataType", 1296);
		data.put("gnum", mGnum);
		data.put("rctype", rcType);
		data.put("rcarm", rcArm);
		data.put("rcid", mRcid);
		data.put("list", uridList);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, data);
	}

	/**
	 * Only page "1" is requested, from init.
	 */
	private void groupClockGroupList(String page) {
		MapCache data = new MapCache();
		data.put("MapKey", mKey + "@1297");
		data.put("Callback", mHandler);
		data.put("DataType", 1297);
		data.put("gnum", mGnum);
		data.put("page", page);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, data);
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.group_add_run;
	}

	@Override
	protected void onOtherCallback(int dataType, int subType, int tag, Object obj) {

	}
}
