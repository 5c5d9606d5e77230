/*
 * Shows one group's member ranking as a paged list, with a header row that scrolls with the list
 * and shows the sheet's own user record. getList builds a request tagged with data type 1217 and
 * posts it to the application handler. The reply returns to onSearchFinised, which passes the
 * parsed sheet to showContents, and showBeyondListContent fills the header from the sheet's user
 * record. The group number and type come from fragment arguments, and the section id selects which
 * value and unit the header shows.
 */
package com.cyraren.group;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.user.UserOtherActivity;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 跑团排行榜
 */
public class GroupRankListFragmentV1_4 extends SmartListFragment{


	//======================= 数据 =========================
	String mGnum;//跑团编号
	/**
	 * Taken from the type argument, which GroupRankColumnActivityV1_4 fills with the category
	 * type.
	 */
	int mType;
	//========================数据=========================
	//========================View=========================
	SmartImageCircleView sicv_avatar;
	TextView tv_name,tv_role, tv_content ,tv_rank, tv_unit;
	SmartImageView siv_vip;
	//========================View=========================

	//======================= 初始化 获取参数 =========================
	
	@Override
	public int getHolderType()
	{
		return ViewHolderFactory.HolderType.RankItem;
	}
	@Override
	public boolean isShowImage() {
		return true;
	}
	@Override
	public View inflateTopView(LayoutInflater inflater, View rootView)
	{
		View topView = inflater.inflate(R.layout.group_rank_list_top_v1_4, null);
		sicv_avatar = (SmartImageCircleView)topView.findViewById(R.id.sicv_avatar);
		
		siv_vip = (SmartImageView)topView.findViewById(R.id.siv_vip);
		tv_name = (TextView) topView.findViewById(R.id.tv_name);
		tv_role = (TextView) topView.findViewById(R.id.tv_role);
		tv_rank = (TextView) topView.findViewById(R.id.tv_rank);
		tv_content = (TextView) topView.findViewById(R.id.tv_content);
		tv_unit = (TextView) topView.findViewById(R.id.tv_unit);
		// The number text uses the shared custom typeface when HardWare provides one, and a null
		// keeps the layout's default font.
		Typeface face =HardWare.getInstance(mContext).getTypeFace(mContext);
		if(face!=null)
		{
			tv_content.setTypeface(face);
		}
		return topView;
	}
	@Override
	public boolean canTopViewScroll(){
		return true;
	}
	@Override
	public View inflateBottomView(LayoutInflater inflate, View servView)
	{
		return null;
	}
	@Override
	protected View inflateOtherView(LayoutInflater inflate, View servView) 
	{
		return null;
	}
	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	//======================= button listeners =========================
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object result)
    {
		UserInfo info = (UserInfo) result;
		// Opens UserOtherActivity for the tapped user unless the id equals LibConfigure.getUserId,
		// in which case nothing happens; result must be a UserInfo or the cast throws.
		if(!LibConfigure.getUserId(mContext).equals(info.getId()))
			{
				Intent intent = new Intent(mContext, UserOtherActivity.class);
				intent.putExtra("id", info.getId());
				startActivity(intent);
			}
    }
	
	@Override
	public void onListItemOperate(int operateType, int position, Object result)
	{
		
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object result) {
		return false;
	}
	//======================= button listeners =========================
	
	//======================= 网络通信 =========================

	@Override
	public int getEachPageSize()
	{
		// Page size of 200 entries per request.
		return 200;
	}
	@Override
	public void getList(String Page)
	{
		// The page token comes from the base list, mGnum and mType come from getIntentData, and
		// the section id is sent as tabid.
		rungroupMemberRankV1_4(Page,mGnum,mType,getSectionId());
	}
	
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result)
	{
		
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result)
	{
		super.onSearchFinised(dataType, arg2, result);
		//根據结果类型进行操作
		switch (dataType) {
		// Matches the DataType set in rungroupMemberRankV1_4; the String result is handed to
		// DataProvider to get a UserSheetAgent whose current data and error flag feed the list.
		case 1217:
			UserSheetAgent Agent = DataProvider.getInstance(mContext).getUserSheetAgent((String) result);
			showContents(Agent.getCurData(), Agent.hasError());
			break;
		}
	}

	
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet)
	{
		final UserSheetInfo info = (UserSheetInfo) sheet;
		// The header updates only when the sheet's error code is the string "200"; otherwise it
		// keeps its previous content.
		if("200".equals(info.getErrCode()))
		{
			final UserInfo user = info.getUserInfo();
			// The VIP badge shows only for user type 1.
			siv_vip.setVisibility(1==user.getUsertype()?View.VISIBLE:View.GONE);
			tv_rank.setText(""+user.getRank());
			
			// Ranks below 3, such as 1 and 2, use color_3 for rank, value and unit; rank 3 and
			// above use color_1.
			if (user.getRank()<3)
			{
				tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_3));
				tv_content.setTextColor(mContext.getResources().getColor(R.color.color_3));
				tv_unit.setTextColor(mContext.getResources().getColor(R.color.color_3));
			}
			else
			{
				tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_1));
				tv_content.setTextColor(mContext.getResources().getColor(R.color.color_1));
				tv_unit.setTextColor(mContext.getResources().getColor(R.color.color_1));
			}
			
			mImagesNotifyer.loadShowImage(mHandler, user, sicv_avatar, R.drawable.icon_touxiang);
			tv_name.setText(user.getName());
			
			int role = user.getRole();
			// Role 2 shows the admin label and role 3 the commander label, each on its own
			// background, and any other role hides the label.
			if (2 ==role )
			{
				tv_role.setText(HardWare.getString(mContext, R.string.admin));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c3);
				tv_role.setVisibility(View.VISIBLE);
			}
			else if (3 ==role )
			{
				tv_role.setText(HardWare.getString(mContext, R.string.commander));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
				tv_role.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_role.setVisibility(View.GONE);
			}
			// The section id chooses the value: 2 shows the score with the score unit, 1 shows the
			// score with km, and anything else, such as 3, shows the distance with km.
			int type = DataConverter.parseInt(getSectionId());
			if(2 == type)
			{
				tv_unit.setText(HardWare.getString(mContext, R.string.score));
				tv_content.setText(user.getScore());
			}
			else if(1 == type)
			{
				tv_unit.setText("km");
				tv_content.setText(user.getScore());
			}
			else
			{
				tv_unit.setText("km");
				tv_content.setText(user.getDistance());
			}
		}
	}

	//======================= 网络通信 =========================

	
	//======================= 中枢 =========================
	
	@Override
	public boolean canRefresh() {
		return true;
	}
	@Override
	public boolean canGetMore(){
		return true;
	}
	
	@Override
	protected void getIntentData()
	{
		this.mGnum = getArguments().getString("gnum");
		mType = getArguments().getInt("type");
	}
	@Override
	protected void init()
	{
		super.init();
		// Hides the fragment's own title bar, because the host column activity shows the title.
		tb_titlebar.setVisibility(View.GONE);
	}
	@Override
	protected boolean showDialog(Message msg) 
	{
		return false;
	}
	@Override
	protected boolean closeDialog(Message msg)
	{
		return false;
	}
	
	protected void rungroupMemberRankV1_4(String Page,String gnum ,int type, String tabid)
	{
		MapCache mapArgs = new MapCache();
		// The map key joins mKey and the data type, so an mKey of "abc" gives "abc@1217"; mHandler
		// is the callback that receives the reply.
		mapArgs.put("MapKey", mKey + "@" + 1217);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1217);
		//外部需要的参数
		mapArgs.put("gnum", gnum);
		mapArgs.put("page", Page);
		mapArgs.put("type",type);
		mapArgs.put("tabid", tabid);
		// Sent to the application handler as RequireData; the reply comes back through mHandler.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
