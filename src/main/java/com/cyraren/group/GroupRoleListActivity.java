/*
 * Shows a one-choice list of activity roles handed in by the caller and returns the chosen role's
 * id. getIntentData stores the "actroles" list and the "bind" flag, and init shows that list as it
 * is, so nothing is fetched (getList is empty, refresh and paging are off). Tapping a row marks
 * only that role selected. The title bar's right button checks that a role is chosen and, when
 * binding is required but the phone is not bound, routes through BindPhoneActivity first. The id
 * goes back under "actroleid" with RESULT_OK.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.ListPageAble;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.cyraren.R;
import com.cyraren.user.BindPhoneActivity;

import java.util.List;
import com.library.util.ViewHolderFactory;

/**
 * <pre>
 * 活动角色列表界面
 * </pre>
 */
public class GroupRoleListActivity extends SmartListActivity
{

	/**
	 * Read from the "bind" extra, defaulting to true; when true, confirming needs
	 * LibConfigure.isBindPhone to report a bound phone.
	 */
	boolean mBind;
	
	/**
	 * Roles passed in by the caller; the selection lives on the items themselves through
	 * setSel/isSel rather than in a separate index.
	 */
	List<CategoryInfo> mActroles;
	
	@Override
	public int getHolderType()
	{
		return ViewHolderFactory.HolderType.GroupRoleItem;
	}

	@Override
	public boolean canRefresh()
	{
		return false;
	}

	@Override
	public boolean canGetMore()
	{
		return false;
	}

	@Override
	public void getList(String page)
	{

	}

	@Override
	public View inflateTopView(LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.library_layout_line_hor_c2_h30, null);
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View convertView)
	{
		return null;
	}

	@Override
	public boolean canTopViewScroll()
	{
		return true;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object object)
	{
		// Clears every role except the one at position, so at most one item is ever selected;
		// position is used directly as an index into mActroles.
		for (int i = 0; i < mActroles.size(); i++)
		{
			CategoryInfo categoryInfo = mActroles.get(i);
			
			categoryInfo.setSel(i == position);
		}
		
		// Redraws the rows so the holders pick up the new selection flags.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object object)
	{
		return false;
	}

	@Override
	public void onListItemOperate(int flag, int position, Object object)
	{

	}

	@Override
	public void onListOtherCallback(int flag, int arg1, int arg2, Object object)
	{

	}

	@Override
	protected boolean closeDialog(Message message)
	{
		return false;
	}

	@Override
	protected boolean showDialog(Message message)
	{
		return false;
	}

	@Override
	protected void onSearchFinised(int dataType, int errorCode, Object param)
	{

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPageAble)
	{

	}

	@Override
	public boolean isShowImage()
	{
		return false;
	}

	@Override
	public int getListType()
	{
		return GenListType.ListView;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View convertView)
	{
		return null;
	}

	@Override
	protected void setListener()
	{
		super.setListener();
		
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// With no roles there is nothing to confirm, so the tap is ignored.
				if (mActroles == null || mActroles.size() <= 0)
				{
					return;
				}
				
				CategoryInfo sel = null;
				
				// Takes the first selected role; because item clicks keep a single selection, this
				// is the role the user tapped last.
				for (int i = 0; i < mActroles.size(); i++)
				{
					CategoryInfo categoryInfo = mActroles.get(i);
					
					if (categoryInfo.isSel())
					{
						sel = categoryInfo;
						break;
					}
				}
				
				if (sel == null)
				{
					HardWare.ToastShort(mContext, "请选择活动角色");
					return;
				}
				
				// Binding is needed but missing: the dialog's confirm button opens
				// BindPhoneActivity under request 2306, and onActivityResult finishes the
				// selection when that screen reports success.
				if (mBind && !LibConfigure.isBindPhone(mContext))
				{
					new SmartDialog2.Builder(mContext)
					.setTitle(getString(R.string.alert))
					.setMessage("您必须绑定手机号才能选择活动角色哦")
					.setLeftButtonStr(getString(R.string.cancel))
					.setRightButtonStr(getString(R.string.to_bind))
					.setRightClick(new OnClickListener()
					{
						@Override
						public boolean onClick(View view)
						{
							Intent intent = new Intent(mContext, BindPhoneActivity.class);
							
							startActivityForResult(intent, 2306);
							return true;
						}
					}).build().show();
					
					return;
				}
				
				Intent intent = new Intent();
				intent.putExtra("actroleid", sel.getId());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Runs after a successful bind and returns the selected role's id without checking the
		// binding again; if no role is selected, sel stays "" and that empty id is returned.
		if (2306 == requestCode && Activity.RESULT_OK == resultCode)
		{
			Intent intent = new Intent();
			String sel = "";
			
			for (int i = 0; i < mActroles.size(); i++)
			{
				CategoryInfo categoryInfo = mActroles.get(i);
				
				if (categoryInfo.isSel())
				{
					sel = categoryInfo.getId();
					break;
				}
			}
			
			intent.putExtra("actroleid", sel);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		tb_titlebar.setTitle(getString(R.string.choose_activity_role));
		tb_titlebar.setRightOperation(getString(R.string.sure));
		
		// Wraps the passed-in list in a sheet with code "200", and the false argument marks it as
		// not an error, so the list is shown without a request.
		CategorySheetInfo categorySheetInfo = new CategorySheetInfo();
		categorySheetInfo.setErrCode("200");
		categorySheetInfo.setObjects(mActroles);
		
		showContents(categorySheetInfo, false);
	}

	@Override
	protected void getIntentData(Intent intent)
	{
		mBind = intent.getBooleanExtra("bind", true);
		mActroles = intent.getParcelableArrayListExtra("actroles");
	}

	@Override
	public int getEachPageSize()
	{
		// Page size 200, although paging is turned off for this screen.
		return 200;
	}

	@Override
	public int getGridColumnNum()
	{
		return 0;
	}

	@Override
	public int getListDividerHeightDp()
	{
		return 1;
	}

	@Override
	public int getGridHorizontalSpacingDp()
	{
		return 0;
	}

}
