/*
 * Shows the member list of one group, picked by the gnum intent extra, using SmartListActivity's
 * list machinery. getList builds a 1148 request in a MapCache and posts it to the application
 * handler. The reply comes back through mHandler to onSearchFinised, which passes the matching
 * UserSheetAgent's data to showContents, and showBeyondListContent fills the header from the sheet
 * it is given. The header's modify button opens an edit dialog, and its text is sent as a 1252
 * request; a "200" reply reloads the list from page "1".
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartEditDialog;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupMemberListActivity extends SmartListActivity{
	
	/**
	 * Last sheet given to showBeyondListContent. It stays null until then, which is why the avatar
	 * click checks it.
	 */
	UserSheetInfo mSheet;
	/**
	 * Taken from the isMember extra and true when that extra is absent. init uses it to decide
	 * whether the header is shown.
	 */
	boolean mIsMember;
	/**
	 * Group key sent with both the list request and the nickname request; it is null if the extra
	 * is missing.
	 */
	String mGnum;
	
	View v_top;
	private SmartImageCircleView sicv_avatar;
	private SmartImageView siv_vip;
	private TextView tv_name;
	private TextView tv_role;
	private Button btn_modify;
	
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		v_top = inflater.inflate(R.layout.group_member_list_top, null);
		sicv_avatar=(SmartImageCircleView) v_top.findViewById(R.id.sicv_avatar);
		siv_vip=(SmartImageView) v_top.findViewById(R.id.siv_vip);
		tv_name=(TextView) v_top.findViewById(R.id.tv_name);
		tv_role=(TextView) v_top.findViewById(R.id.tv_role);
		btn_modify=(Button) v_top.findViewById(R.id.btn_modify);
		return v_top;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object data) {
		// Row taps and the header avatar both post ClickUserHead to mHandler. Rows pass their
		// position, and the avatar passes -1 with the sheet's user.
		HardWare.sendMessage(mHandler,MessageConstant.ClickUserHead,position,-1,data);
	}

	@Override
	protected void setListener() {
		super.setListener();
		sicv_avatar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mSheet!=null){
					// Before the first sheet arrives there is no owner to report, so the click
					// does nothing.
					HardWare.sendMessage(mHandler,MessageConstant.ClickUserHead,-1,-1,mSheet.getUserInfo());
				}
			}
		});
		btn_modify.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SmartDialog2.Builder builder=new SmartDialog2.Builder(mContext);
				builder.setTitleVisiable(View.GONE).setMessage("设置群昵称后，此昵称只会在此群内显示");
				SmartEditDialog dialog=new SmartEditDialog(mContext,builder);
				dialog.setHint("30字以内");
				dialog.setOnEditCallback(new SmartEditDialog.OnEditCallback(){
					@Override
					public void onEditFinished(String content) {
						// The typed text is sent unchanged for mGnum. The reply arrives in
						// onSearchFinised as action 1252.
						rungroupEditnickname(mGnum,content);
						
					}});
				dialog.show();
				HashMap<String,String> eventMapModifyNickname=new HashMap<String,String>();
				MobclickAgent.onEventValue(mContext,"g_join", eventMapModifyNickname, 1);
			}
		});
	}

	@Override
	public void getList(String startTime) {
		// The base class's startTime is sent as the page parameter, and type is always 1. After a
		// nickname change this is called with "1".
		rungroupMemberList(mGnum,1,startTime);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPageAble) {
		// The cast expects the loaded page to be a UserSheetInfo. If the sheet carries no user,
		// every header view keeps its previous content.
		mSheet=(UserSheetInfo)listPageAble;
		UserInfo userInfo=mSheet.getUserInfo();
		if(userInfo!=null){
			mImagesNotifyer.loadShowImage(mHandler,userInfo,sicv_avatar,R.drawable.icon_touxiang);
			tv_name.setText(userInfo.getName());
			// Only usertype 1 shows siv_vip.
			siv_vip.setVisibility(1==userInfo.getUsertype()?View.VISIBLE:View.GONE);
			int role=userInfo.getRole();
			// Role 2 gets the admin label and role 3 the commander label, each with its own
			// background. Any other role hides the label, so a redrawn header never keeps an
			// earlier one.
			if(role==2){
				tv_role.setText(HardWare.getString(mContext,R.string.admin));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
				tv_role.setVisibility(View.VISIBLE);
			}else if(role==3){
				tv_role.setText(HardWare.getString(mContext,R.string.commander));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
				tv_role.setVisibility(View.VISIBLE);
			}else{
				tv_role.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onListItemOperate(int operate, int position, Object data) {}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object data) {
		return false;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater,View parent) {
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
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		// Asks for up to 200 members per page.
		return 200;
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
		return ViewHolderFactory.HolderType.MemberItem;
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
	protected boolean showDialog(Message msg) {
		// Only messages whose arg1 is 1252, the nickname request, return true here and in
		// closeDialog. List loads (1148) return false.
		return 1252==msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1252==msg.arg1;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mGnum=intent.getStringExtra("gnum");
		mIsMember=intent.getBooleanExtra("isMember",true);
	}
	
	@Override
	protected void init() {
		super.init();
		// v_top is read here, so inflateTopView must already have run. Non-members see no header
		// at all.
		v_top.setVisibility(mIsMember?View.VISIBLE:View.GONE);
	}

	@Override
	protected void onSearchFinised(int action, int tag, Object data) {
		if(1148==action){
			// For 1148 the data is the string key of the UserSheetAgent. That agent's current data
			// and error flag go to showContents.
			UserSheetAgent sheetAgent=DataProvider.getInstance(mContext).getUserSheetAgent((String) data);
			showContents(sheetAgent.getCurData(),sheetAgent.hasError());
		}else if(1252==action){
			BaseInfo baseInfo=(BaseInfo)data;
			// Only errCode "200" reloads the list from page "1". The toast shows for success and
			// failure alike.
			if("200".equals(baseInfo.getErrCode())){
				getList("1");
			}
			HardWare.ToastShort(mContext, baseInfo);
		}
	}

	protected void rungroupMemberList(String gnum,int type,String page){
		MapCache map=new MapCache();
		// MapKey joins mKey with the data type, so the list and nickname requests use different
		// keys. DataType 1148 is the action that onSearchFinised matches when the reply returns.
		map.put("MapKey",mKey+"@1148");
		map.put("Callback", mHandler);
		map.put("DataType", 1148);
		map.put("gnum", gnum);
		map.put("type", type);
		map.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,map);
	}
	
	protected void rungroupEditnickname(String gnum,String nickname){
		MapCache map=new MapCache();
		// Same request shape as the list load, but DataType 1252 carries the nickname instead of
		// type and page.
		map.put("MapKey",mKey+"@1252");
		map.put("Callback", mHandler);
		map.put("DataType", 1252);
		map.put("gnum", gnum);
		map.put("nickname", nickname);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,map);
	}
}
