package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.component.SmartListDialog;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.user.UserOtherActivity;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * Member and applicant lists of group mGnum. The caller's role decides whether tabs and management
 * actions appear.
 */
public class GroupMemberManageListActivity extends SmartListActivity{
	
	String mGnum;
	int mRole;
	
	LinearLayout ll_member,ll_applyer;
	UserSheetInfo mSheet;
	View v_top;
	
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		v_top = inflater.inflate(R.layout.group_membermanage_list_top, null);
		ll_member=(LinearLayout) v_top.findViewById(R.id.ll_member);
		ll_applyer=(LinearLayout) v_top.findViewById(R.id.ll_applyer);
		// The member tab starts selected, so the first load asks for members.
		ll_member.setSelected(true);
		return v_top;
	}
	
	private void setTitle(){
		// Roles 0 and 1, including the default when no extra is given, only see the plain member
		// list without tabs. Other roles get the management title.
		if(1!=mRole&&mRole!=0){
			tb_titlebar.setTitle(this.getString(R.string.member_manager));
			// The set-number action is offered only on the member tab; an empty string clears it
			// on the applicant tab.
			if(ll_applyer.isSelected()){
				tb_titlebar.setRightOperation("");
			}else{
				tb_titlebar.setRightOperation(this.getString(R.string.setnum));
			}
		}else{
			v_top.setVisibility(View.GONE);
			tb_titlebar.setTitle(this.getString(R.string.group_menber));
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		mGnum=intent.getStringExtra("gnum");
		mRole=intent.getIntExtra("role", 1);
	}

	@Override
	protected void setListener() {
		super.setListener();
		ll_member.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A tap on the tab already selected does nothing.
				if(ll_member.isSelected()) return;
				ll_member.setSelected(true);
				ll_applyer.setSelected(false);
				// The other tab stays disabled until onSearchFinised re-enables both, so the type
				// cannot switch again while this load runs.
				ll_applyer.setEnabled(false);
				setTitle();
				getList("1");
			}});
		ll_applyer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(ll_applyer.isSelected()) return;
				ll_member.setSelected(false);
				ll_applyer.setSelected(true);
				ll_member.setEnabled(false);
				setTitle();
				getList("1");
			}});
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i=new Intent(mContext,GroupSetNumActivity.class);
				i.putExtra("gnum", mGnum);
				// RESULT_OK from this screen reloads the first page in onActivityResult.
				startActivityForResult(i, 2305);
			}});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==2305&&Activity.RESULT_OK==resultCode){
			getList("1");
		}
	}
	
	@Override
	protected void onSearchFinised(int action, int tag, Object data) {
		if(1148==action){
			UserSheetAgent userSheetAgent=DataProvider.getInstance(mContext).getUserSheetAgent((String) data);
			showContents(userSheetAgent.getCurData(),userSheetAgent.hasError());
		}else if(1149==action){
			BaseInfo baseInfo=(BaseInfo)data;
			if("200".equals(baseInfo.getErrCode())){
				// Tells the caller that membership changed.
				setResult(Activity.RESULT_OK);
				getList("1");
			}
			HardWare.ToastShort(mContext, baseInfo);
		}
		// Runs after every reply, list or action, and ends the lock set by the tab clicks.
		ll_member.setEnabled(true);
		ll_applyer.setEnabled(true);
	}

	@Override
	protected void init() {
		setNoDataDrawableId(R.drawable.icon_none_person);
		super.init();
		setTitle();
	}

	private interface MemberType{
		int Member=1;
		int Applyer=2;
	}
	
	@Override
	public void getList(String startTime) {
		// The selected tab decides the type: 2 for applicants, 1 for members.
		int type=ll_applyer.isSelected()?MemberType.Applyer:MemberType.Member;
		rungroupMemberList(mGnum,type,startTime);
	}
	
	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	public interface GMLListItemOperater extends GenListItemOperater{
		int SetAdmin=11;
		int CancelAdmin=12;
		int SkipOut=13;
		int Accept=14;
		int Refuse=15;
	}
	
	@Override
	public void onListItemOperate(int operate, int position, Object data) {
		UserInfo userInfo=(UserInfo)data;
		String userid=userInfo.getId();
		// Accept sends action 1 at once. Refuse asks for confirmation first, then sends action 5.
		if(GMLListItemOperater.Accept==operate){
			rungroupMemberOpt(mGnum,userid,1);
		}else if(GMLListItemOperater.Refuse==operate){
			new SmartDialog2.Builder(mContext).setTitleVisiable(View.GONE).setMessage("确认拒绝此人？").setLeftButtonStr(this.getString(R.string.cancel)).setRightButtonStr(this.getString(R.string.sure)).setRightClick(new OnClickListener(){
				@Override
				public boolean onClick(View v) {
					rungroupMemberOpt(mGnum,userid,5);
					return true;
				}}).build().show();
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPageAble) {
		mSheet=(UserSheetInfo)listPageAble;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object data) {
		final UserInfo user=(UserInfo)data;
		// Tapping one's own row opens no profile.
		if(LibConfigure.getUserId(mContext).equals(user.getId())) return;
		Intent i=new Intent(mContext,UserOtherActivity.class);
		i.putExtra("id", user.getId());
		startActivity(i);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object data) {
		int userRole=mSheet.getUserRole();
		final UserInfo user=(UserInfo)data;
		// The viewer's own row gets no menu.
		if(user.getId().equals(LibConfigure.getUserId(mContext))) return true;
		int role=user.getRole();
		if(ll_member.isSelected()){
			final List<String> optList=new ArrayList<String>();
			// Role 3 can toggle admin on anyone and skip them out. Role 2 may only skip out
			// members who are neither role 2 nor 3. Other roles get no menu.
			if(3==userRole){
				if(2==role){
					optList.add(this.getString(R.string.cancel_admin));
				}else{
					optList.add(this.getString(R.string.set_admin));
				}
			}else if(2==userRole){
				if(3==role||2==role) return false;
			}else{
				return false;
			}
			optList.add(this.getString(R.string.skip_out));
			SmartDialog2.Builder builder=new SmartDialog2.Builder(mContext).setBottomVisiable(View.GONE).setTitleVisiable(View.GONE).setMessageVisiable(View.GONE);
			final SmartListDialog listDialog=new SmartListDialog(mContext,mHandler,mImagesNotifyer,builder);
			listDialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener(){
				@Override
				public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, Object data) {
					// Position 0 is told apart by its text: the set-admin label sends action 3 and
					// anything else sends 4. Position 1 sends action 2.
					switch(position){
					case 0:
						if(GroupMemberManageListActivity.this.getString(R.string.set_admin).equals(optList.get(position))){
							rungroupMemberOpt(mGnum,user.getId(),3);
						}else{
							rungroupMemberOpt(mGnum,user.getId(),4);
						}
						break;
					case 1:
						rungroupMemberOpt(mGnum,user.getId(),2);
						break;
					}
					return true;
				}});
			listDialog.setData(optList);
			listDialog.show();
		}
		return true;
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		// The progress dialog appears only for member actions (1149), not for list loads.
		return 1149==msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1149==msg.arg1;
	}

	protected void rungroupMemberList(String gnum,int type,String page){
		MapCache map=new MapCache();
		map.put("MapKey",mKey+"@1148");
		map.put("Callback", mHandler);
		map.put("DataType", 1148);
		map.put("gnum", gnum);
		map.put("type", type);
		map.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,map);
	}
	
	protected void rungroupMemberOpt(String gnum,String userid,int type){
		MapCache map=new MapCache();
		map.put("MapKey",mKey+"@1149");
		map.put("Callback", mHandler);
		map.put("DataType", 1149);
		map.put("gnum", gnum);
		// The codes sent by the callers are 1 accept, 2 skip out, 3 set admin, 4 cancel admin and
		// 5 refuse.
		map.put("action", type);
		map.put("memberid",userid);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,map);
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 100;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.MemberManageItem;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public void onListOtherCallback(int action, int type, int tag, Object data) {}

}
