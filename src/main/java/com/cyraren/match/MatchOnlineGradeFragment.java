/*
 * Shows a match's ranking as a paged list, with a header card for the current user's own rank and
 * reward state. Each resume requests page 1 for the matchid set by the creating activity. Replies
 * of data type 1382 are turned into list data through the data provider's agent.
 * showBeyondListContent fills the header from that same page object. The reward button opens a
 * reward submission screen, passing the matchid and the last reward state seen.
 */
package com.cyraren.match;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.match.info.MatchRankSheetAgent;
import com.cyraren.match.info.MatchRankSheetInfo;
import com.cyraren.match.info.MyRankInfo;

/**
 * 赛事实况列表fragment
 *
 */
public class MatchOnlineGradeFragment extends SmartListFragment{
	
	private String matchid;
	private SmartImageCircleView avater;
	private TextView tv_name,tv_rank,tv_distance,tv_time;
	private RelativeLayout re_sex,re_self;
	private Button btn_reward;
	
	/**
	 * This is copied from the latest header data in showBeyondListContent and read when the reward
	 * button is clicked. It stays 0 until header data arrives.
	 */
	private int rewardState;
	
	/**
	 * This must be called before the fragment requests data, because every request reads the
	 * field. MatchLiveActivity sets it right after construction.
	 */
	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The list reloads from page 1 on every resume, so coming back from the reward screen
		// refreshes the rank and the reward state.
		getList("1");
	}
	
	
	@Override
	public void onListItemClick(AdapterView<?> listView, View v, int position,
			long id, Object obj) {
		
	}

	@Override
	public void onListItemOperate(int operateType, int curType, Object obj) {
		
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> listView, View v,
			int position, long id, Object obj) {
		return false;
	}

	@Override
	public int getEachPageSize() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View view) {
		// The header is inflated without a parent. Its views are kept in fields so that
		// showBeyondListContent and init can fill them in later, which means both depend on this
		// method having run first.
		View topview=inflater.inflate(R.layout.match_grade_topfragment, null);
		avater=(SmartImageCircleView)topview.findViewById(R.id.sicv_avatar);
		tv_name = (TextView) topview.findViewById(R.id.tv_name);
		tv_rank = (TextView) topview.findViewById(R.id.tv_rank);
		tv_distance = (TextView) topview.findViewById(R.id.tv_distance);
		tv_time = (TextView) topview.findViewById(R.id.tv_time);
		re_sex = (RelativeLayout) topview.findViewById(R.id.re_sex);
		re_self = (RelativeLayout) topview.findViewById(R.id.re_self);
		btn_reward = (Button) topview.findViewById(R.id.btn_reward);
		return topview;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View v) {
		return null;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.MatchRankItem;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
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
	public boolean canGetMore() {
		return true;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPageAble) {
		// The page object is cast to MatchRankSheetInfo, so the list data must be of that type.
		// When there is no own-rank entry, the header keeps whatever it showed before.
		MyRankInfo info=((MatchRankSheetInfo)listPageAble).getMyrank();
		if (info==null) {
			return;
		}
		tv_rank.setText("个人排名:"+info.getRank());
		tv_name.setText(info.getNickname());
		if (Validator.isEffective(info.getDistance())) {
			// The distance string is parsed as an integer and divided by 1000.0. For example,
			// "12345" gives 12.345 and the text 距离：12.345km. A non-integer value makes parseInt
			// throw.
			tv_distance.setText("距离："+Integer.parseInt(info.getDistance())/1000.0+"km");
		}
		if (Validator.isEffective(info.getTimes())) {
			tv_time.setText("完成时间:"+info.getTimes());
		}
		mImagesNotifyer.loadShowImage(mHandler, info, avater, R.drawable.icon_touxiang);
		// Sex "1" picks shape_ov_c23; any other value, null included, picks shape_ov_c21.
		if ("1".equals(info.getSex())) {
			re_sex.setBackgroundResource(R.drawable.shape_ov_c23);
		}else {
			re_sex.setBackgroundResource(R.drawable.shape_ov_c21);
		}
		rewardState=info.getRewardstate();
		// State 1 shows the button as 领奖 and state 2 as 已领奖; any other state hides it. In both
		// visible states, a click opens the reward screen.
		if (info.getRewardstate()==1) {
			btn_reward.setVisibility(View.VISIBLE);
			btn_reward.setText("领奖");
		}else if(info.getRewardstate()==2){
			btn_reward.setVisibility(View.VISIBLE);
			btn_reward.setText("已领奖");
		}else {
			btn_reward.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	public void onListOtherCallback(int dataType, int key, int errCode,
			Object obj) {
		
	}

	@Override
	protected void onSearchFinised(int dataType, int key, Object obj) {
		super.onSearchFinised(dataType, key, obj);
		// Data type 1382 is handled only after the superclass has seen the reply, and matches the
		// value used in matchRankIndex. obj serves as the key for the agent lookup. re_self is
		// shown once a page with error code "200" arrives, and nothing here hides it again.
		if (1382 == dataType) {
			MatchRankSheetAgent agent = DataProvider.getInstance(mContext)
					.getMatchRankSheetAgent((String) obj);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
			if (((ListPageAble) agent.getCurData()).getErrCode().equals("200")) {
				re_self.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean isShowImage() {
		return true;
	}
	
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setVisibility(View.GONE);
		// The listener reads rewardState at click time, so the reward screen gets the most recent
		// state from the header.
		btn_reward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, MatchSubmitRewardActivity.class);
				intent.putExtra("matchid", matchid);
				intent.putExtra("rewardState",rewardState);
				mContext.startActivity(intent);
			}
		});
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View v) {
		return null;
	}

	@Override
	protected void getIntentData() {

	}
	
	@Override
	public void getList(String page) {
		matchRankIndex(page,matchid);
	}
	
	/**
	 * 获取赛事排行榜
	 */
	protected void matchRankIndex(String page,String matchid) {
		// This uses the same message shape as the activity's tab request plus the page string,
		// which is "1" for the first page. DataType 1382 is the value onSearchFinised checks for.
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1382");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1382);
		cache.put("page", page);
		cache.put("matchid", matchid);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}
}
