/*
 * Search screen for running groups. A list of tabs is requested first, and each tab's type picks
 * what the list shows; type "3" lists competition entries, other types list groups. Both requests
 * go to the application handler as a MapCache that names a data type (1218 for the list, 1353 for
 * the tabs), and replies come back through onSearchFinised under the same type. mType, set from
 * the checked tab, drives the list request, the row holder and the click target. Typing turns the
 * title bar's right button into a search that opens GroupResultListActivity. Child screens started
 * with codes 2305 and 2317 hand "gnum" back as RESULT_OK.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.library.BaseApplication;
import com.library.component.SmartSearchActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.GroupSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.Validator;
import com.library.view.SmartGridView;
import com.cyraren.GroupAddComRunActivity;
import com.cyraren.GroupComIndexActivity;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;
import com.cyraren.group.info.GroupSearchTabInfo;
import com.cyraren.group.info.GroupSheetInfo;
import com.cyraren.group.info.TabInfo;

import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * <pre>
 * 搜索界面
 * </pre>
 */
public class GroupSearchActivity extends SmartSearchActivity
{
	/**
	 * Create button in the bottom view; its handler is attached in setListener.
	 */
	private Button btn_create_group;
	private RadioGroup rg_search_tab;
	/**
	 * Bottom view holding the create button; it is hidden while the tab with id 3 is checked.
	 */
	private View view;
	/**
	 * Tabs from the 1353 reply; entry i matches radio child i and supplies mType when that child
	 * is checked.
	 */
	private List<TabInfo> tabInfoList;
	/**
	 * Always "" in this class; it is sent with both the keyword search and the list request.
	 */
	private String labelid = "";
	/**
	 * List type sent as "type" with each list request; it starts as "1" and is replaced by the
	 * checked tab's type.
	 */
	private String mType = "1";
	/**
	 * Latest list sheet from showBeyondListContent; it stays null until the first list reply, so
	 * the create button does nothing before then.
	 */
	GroupSheetInfo mGroupSheetInfo;
	
	

	SmartGridView sgv_sort;

	@Override
	protected String getHint()
	{
		return getString(R.string.input_run_name_account_please);
	}

	@Override
	protected void onSearchStart(View editText, String content)
	{
		// Opens the result list with the typed keyword under request 2305, so a group picked there
		// can be passed back through onActivityResult.
		Intent intent = new Intent(mContext, GroupResultListActivity.class);
		intent.putExtra("keyword", content);
		intent.putExtra("labelid", labelid);
		this.startActivityForResult(intent, 2305);
	}

	@Override
	protected void onSearchTextChange(View view, CharSequence text)
	{
		// Text accepted by Validator.isEffective hides the left button and labels the right one
		// with the search string that init's click handler checks for; otherwise the label is
		// cleared, so tapping it does nothing.
		if (Validator.isEffective(text + ""))
		{
			tb_titlebar.setLeftOperationVisible(View.GONE);
			tb_titlebar.setRightOperation(getString(R.string.search));
			tb_titlebar.setRightImageRes(-1);
		}
		else
		{
			tb_titlebar.setLeftOperationVisible(View.VISIBLE);
			tb_titlebar.setRightOperation("");
			tb_titlebar.setRightImageRes(-1);
		}
	}

	@Override
	protected void getIntentData(Intent intent)
	{

	}
	
	@Override
	protected void setListener()
	{
		super.setListener();
		
		btn_create_group.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				UmengHelper.uMengCollection(mContext, "跑团搜索-创建跑团", "group_search");
				
				// An answer with code "200" is obeyed: creation opens only if isCanCreateNew
				// allows it, otherwise its createtips text is shown. Any other code still opens
				// GroupCreateActivity.
				if (mGroupSheetInfo != null)
				{
					if ("200".equals(mGroupSheetInfo.getErrCode()))
					{
						if (mGroupSheetInfo.isCanCreateNew())
						{
							Intent intent = new Intent(mContext, GroupCreateActivity.class);
							startActivityForResult(intent, 2317);
						}
						else
						{
							HardWare.ToastShort(mContext, mGroupSheetInfo.getCreatetips());
						}
					}
					else
					{
						Intent intent = new Intent(mContext, GroupCreateActivity.class);
						startActivityForResult(intent, 2317);
					}
				}
			}
		});
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		tb_titlebar.setRightOperation("");
		// Stores search type 1, which matches mType's starting "1" and the first tab that inittab
		// draws as selected.
		LibConfigure.setGroupSearchType(mContext, 1);

		tb_titlebar.setRightOperationClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				String right = tb_titlebar.getRightString();

				// Acts only when the right label is the search string that onSearchTextChange sets
				// for non-empty text.
				if (getString(R.string.search).equals(right))
				{
					onSearchStart(tb_titlebar.getEditTextView(), tb_titlebar.getEditTextView().getText().toString());
				}

			}
		});

		// Requests the tabs; the radio buttons are built only when the 1353 reply reaches
		// onSearchFinised.
		getTab();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtil.e(TAG, "onActivityResult arg0 : " + requestCode + " arg1 : " + resultCode);
		
		// 2305 comes back from the result list or from a group or competition screen: "gnum" is
		// passed on and the list reloads from page 1 while this screen stays open. 2317 comes from
		// creation and closes this screen.
		if (2305 == requestCode)
		{
			if (Activity.RESULT_OK == resultCode)
			{
				Intent intent = new Intent();
				
				if (data != null)
				{
					intent.putExtra("gnum", data.getStringExtra("gnum"));
				}
				
				setResult(Activity.RESULT_OK, intent);
				getList("1");
			}
		}
		else if (2317 == requestCode)
		{
			if (Activity.RESULT_OK == resultCode)
			{
				Intent intent = new Intent();
				
				if (data != null)
				{
					intent.putExtra("gnum", data.getStringExtra("gnum"));
				}
				
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	public int getHolderType()
	{
		// Type "3" lists competition entries. All other types list groups.
		if (!mType.equals("3"))
		{
			return ViewHolderFactory.HolderType.GroupSearchItem;
		}
		else
		{
			return ViewHolderFactory.HolderType.GroupSearchComItem;
		}
	}

	@Override
	public View inflateTopView(LayoutInflater inflater)
	{
		View topView = inflater.inflate(R.layout.group_classify_search_top, null);
		// The check listener is attached here, before inittab adds any buttons to the group.
		rg_search_tab = (RadioGroup) topView.findViewById(R.id.rg_search_tab);
		initRadioButtonListener();
		return topView;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View convertView)
	{
		view = inflater.inflate(R.layout.group_search_bottom, null);
		btn_create_group = (Button) view.findViewById(R.id.btn_create_group);
		HardWare.setViewLayoutParams(btn_create_group, 0.6666666666666666);
		return view;
	}

	@Override
	public boolean canTopViewScroll()
	{
		return false;
	}


	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object object)
	{
		GroupInfo groupInfo = (GroupInfo) object;
		// Group rows open GroupMainActivity when the state is 1 and GroupIntroduceActivity
		// otherwise. Competition rows (type "3") open GroupComIndexActivity for comtype "1"; other
		// comtypes start GroupAddComRunActivity without waiting for a result.
		if (!mType.equals("3"))
		{
			if (1 == groupInfo.getState())
			{
				Intent intent = new Intent(mContext, GroupMainActivity.class);
				intent.putExtra("gnum", groupInfo.getGnum());
				intent.putExtra("title", groupInfo.getName());
				((Activity) mContext).startActivityForResult(intent, 2305);
			}
			else
			{
				Intent intent = new Intent(mContext, GroupIntroduceActivity.class);
				intent.putExtra("gnum", groupInfo.getGnum());
				((Activity) mContext).startActivityForResult(intent, 2305);
			}
		}
		else
		{
			if (groupInfo.getComtype().equals("1"))
			{
				Intent intent = new Intent(mContext, GroupComIndexActivity.class);
				intent.putExtra("comtitle", groupInfo.getComtitle());
				intent.putExtra("comtype", groupInfo.getComtype());
				intent.putExtra("comid", groupInfo.getComid());
				((Activity) mContext).startActivityForResult(intent, 2305);
			}
			else
			{
				Intent intent = new Intent(mContext,GroupAddComRunActivity.class);
				intent.putExtra("title", groupInfo.getComtitle());
				intent.putExtra("comid", groupInfo.getComid());
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object object)
	{
		return false;
	}

	@Override
	public void onListItemOperate(int tag, int position, Object object)
	{
	}

	@Override
	public void onListOtherCallback(int tag, int arg1, int arg2, Object object)
	{
	}

	@Override
	public boolean canRefresh()
	{
		return true;
	}

	@Override
	public boolean canGetMore()
	{
		return true;
	}

	@Override
	public void getList(String page)
	{
		// Each load, whether refresh or more, uses the current tab's mType and labelid.
		rungroupIndex(page, labelid);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPageAble)
	{
		// Keeps the sheet so the create button can read its error code and create permission.
		mGroupSheetInfo = (GroupSheetInfo)listPageAble;
	}

	@Override
	protected boolean closeDialog(Message message)
	{
		return true;
	}

	@Override
	protected boolean showDialog(Message message)
	{
		return true;
	}

	@Override
	protected void onSearchFinised(int dataType, int errorCode, Object param)
	{
		if (1218 == dataType)
		{
			// param is used as the key that looks up the group sheet agent; its current data and
			// error flag are shown together.
			GroupSheetAgent groupSheetAgent = DataProvider.getInstance(mContext).getGroupSheetAgent((String) param);

			showContents(groupSheetAgent.getCurData(), groupSheetAgent.hasError());
			
		}
		else if (1353 == dataType)
		{
			// For the tab request, param carries the tab list itself.
			GroupSearchTabInfo groupSearchTab = (GroupSearchTabInfo) param;
			tabInfoList = groupSearchTab.getListTab();
			inittab();
		}
	}

	@Override
	public boolean isShowImage()
	{
		return true;
	}

	@Override
	public int getListDividerHeightDp()
	{
		return 0;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View convertView)
	{
		return null;
	}

	@Override
	public int getEachPageSize()
	{
		return 200;
	}

	protected void rungroupIndex(String page, String labelid)
	{
		MapCache mapCache = new MapCache();
		// MapKey joins mKey with the data type, and mHandler travels along as the callback for the
		// reply.
		mapCache.put("MapKey", mKey + "@1218");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1218);
		mapCache.put("labelid", labelid);
		mapCache.put("page", page);
		mapCache.put("type", mType);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	protected void getTab()
	{
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1353");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1353);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	private void inittab()
	{
		if (tabInfoList != null)
		{
			// 创建定义按钮布局参数
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Worked case for a 1080-pixel screen: with 3 tabs, width 1020 and button 340 give
			// margins of 0 + 10 = 10; with 2 tabs, button 510 gives 1 * 510 / 4 + 10 = 137. Fewer
			// tabs therefore get wider side margins, and one layoutParams object is shared by
			// every button.
			int screenWidth = metrics.widthPixels-60;
			int buttonWidth = screenWidth / tabInfoList.size();
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT, 1.0F);
			layoutParams.leftMargin = (3 - tabInfoList.size()) * buttonWidth / (tabInfoList.size() * 2)+10;
			layoutParams.rightMargin = (3 - tabInfoList.size()) * buttonWidth / (tabInfoList.size() * 2)+10;
			
			// 添加按钮
			for (int i = 0; i < tabInfoList.size(); i++)
			{
				// 创建按钮
				RadioButton radioButton = new RadioButton(this);
				radioButton.setText(tabInfoList.get(i).getTabname());

				// 设置按钮样式
				radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
				radioButton.setGravity(Gravity.CENTER);
				radioButton.setTextSize(16);
				if (i == 0)
				{
					// The first button is only marked selected and given the highlight colour; it
					// is not checked, so the check listener does not run for it.
					radioButton.setSelected(true);
					radioButton.setTextColor(getResources().getColor(R.color.color_11));
				}
				else
				{
					radioButton.setTextColor(getResources().getColor(R.color.color_1));
				}
				radioButton.setBackground(getResources().getDrawable(R.drawable.selector_category_background));
				radioButton.setPadding(14, 14, 14, 14);
				// 设置按钮布局参数
				radioButton.setLayoutParams(layoutParams);
				// The button id is the tab's type parsed as an int; a non-numeric type throws
				// here. The check listener maps id − 1 to the child index, so types are expected
				// to run 1, 2, 3 in tab order.
				radioButton.setId(Integer.parseInt(tabInfoList.get(i).getType()));
				// 添加按钮到RadioGroup里面
				rg_search_tab.addView(radioButton);
			}
		}
	}

	private void initRadioButtonListener()
	{
		rg_search_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				for (int i = 0; i < rg_search_tab.getChildCount(); i++)
				{
					// Worked case: checking the button with id 2 matches child index 1. That child
					// is highlighted, search type 2 is stored, mType becomes the second tab's type
					// and page 1 reloads; every other child is un-highlighted.
					if ((checkedId - 1) == i)
					{
						// Records an analytics event for indices 0 to 2 only; other indices log
						// nothing.
						switch (i)
						{
						case 0:
							UmengHelper.uMengCollection(mContext, "跑团搜索-离我最近", "group_search");
							break;
							
						case 1:
							UmengHelper.uMengCollection(mContext, "跑团搜索-影响力最高", "group_search");
							break;
							
						case 2:
							UmengHelper.uMengCollection(mContext, "跑团搜索-行业企业团", "group_search");
							break;
							
						default:
							break;
						}
						
						LibConfigure.setGroupSearchType(mContext, i + 1);
						((RadioButton) rg_search_tab.getChildAt(i)).setSelected(true);
						((RadioButton) rg_search_tab.getChildAt(i)).setTextColor(getResources()
								.getColor(R.color.color_11));
						mType = tabInfoList.get(i).getType();
						getList("1");
						// The create area is hidden while tab id 3, the competition type, is
						// checked.
						view.setVisibility(checkedId == 3 ? View.GONE : View.VISIBLE);
					}
					else
					{
						((RadioButton) rg_search_tab.getChildAt(i)).setSelected(false);
						((RadioButton) rg_search_tab.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_1));
					}
				}
			}
		});
	}
}
