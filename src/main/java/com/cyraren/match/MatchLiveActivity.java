/*
 * Shows a match's live page as a pager of one to three tabs, and fetches the set of tabs when the
 * page starts. init sends a tab request with the matchid from the launching intent.
 * onSearchFinised takes the reply, labels and shows the tab buttons, and builds one fragment per
 * tab: a web page fragment for type 1 and a ranking list fragment otherwise. The tab buttons
 * switch pages and restyle all three buttons. While the first page is showing, the back key goes
 * to a callback that a fragment registers.
 */
package com.cyraren.match;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.view.NoScrollViewPager;
import com.cyraren.R;
import com.cyraren.match.info.MatchTabInfo;
import com.cyraren.training.holder.MainFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MatchLiveActivity extends SmartFragmentActivity {

	private NoScrollViewPager vp_match;
	private Button btn_tab1, btn_tab2, btn_tab3;
	private TextView tv_line;
	private LinearLayout ll_tab;

	private String matchid;

	/**
	 * A page fragment sets this so the back key can be handled inside that page. The field is
	 * simply overwritten, so when several fragments register, the last call to setBackCallBack
	 * wins.
	 */
	private BackCallBack backCallBack;// 返回回调接口
	
	public void setBackCallBack(BackCallBack backCallBack) {
		this.backCallBack = backCallBack;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// This is read under the key "matchid". It is null when the extra is absent, and it is
		// passed unchanged to the tab request and to every ranking fragment.
		matchid = intent.getStringExtra("matchid");
	}

	@Override
	protected View findViews() {
		vp_match = (NoScrollViewPager) findViewById(R.id.vp_match);
		btn_tab1 = (Button) findViewById(R.id.btn_tab1);
		btn_tab2 = (Button) findViewById(R.id.btn_tab2);
		btn_tab3 = (Button) findViewById(R.id.btn_tab3);
		tv_line = (TextView) findViewById(R.id.tv_line);
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		return null;
	}

	@Override
	protected void setListener() {
		// All three listeners follow the same pattern. Each selects its page by index and restyles
		// all three buttons: the chosen one gets color_11 text on the shape_re_r30_c3 drawable,
		// and the other two get color_5 text on a color_11 background.
		btn_tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_match.setCurrentItem(0);
				btn_tab1.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_11));
				btn_tab1.setBackground(ContextCompat.getDrawable(mContext,
						R.drawable.shape_re_r30_c3));
				btn_tab2.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_5));
				btn_tab2.setBackground(ContextCompat.getDrawable(mContext,
						R.color.color_11));
				btn_tab3.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_5));
				btn_tab3.setBackground(ContextCompat.getDrawable(mContext,
						R.color.color_11));
			}
		});

		btn_tab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_match.setCurrentItem(1);
				btn_tab1.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_5));
				btn_tab1.setBackground(ContextCompat.getDrawable(mContext,
						R.color.color_11));
				btn_tab2.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_11));
				btn_tab2.setBackground(ContextCompat.getDrawable(mContext,
						R.drawable.shape_re_r30_c3));
				btn_tab3.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_5));
				btn_tab3.setBackground(ContextCompat.getDrawable(mContext,
						R.color.color_11));
			}
		});
		
		btn_tab3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_match.setCurrentItem(2);
				btn_tab1.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_5));
				btn_tab1.setBackground(ContextCompat.getDrawable(mContext,
						R.color.color_11));
				btn_tab2.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_5));
				btn_tab2.setBackground(ContextCompat.getDrawable(mContext,
						R.color.color_11));
				btn_tab3.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_11));
				btn_tab3.setBackground(ContextCompat.getDrawable(mContext,
						R.drawable.shape_re_r30_c3));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The callback only gets the key while page 0 is shown. On any other page, or when no
		// fragment has registered, the superclass handles it. For example, a photo page at index 1
		// still registers itself, but never receives the key.
		if (backCallBack!=null && vp_match.getCurrentItem() == 0) {
			backCallBack.back();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void onOtherCallback(int dataType, int key, int errCode,
			Object obj) {

	}

	@Override
	protected void onSearchFinised(int dataType, int key, Object obj) {
		// Only replies of data type 1389 are handled, which is the value matchLiveTab puts in its
		// request. The error code must be the string "200". An empty tab list falls through both
		// branches and leaves the pager without an adapter.
		if (1389 == dataType) {
			MatchTabInfo matchInfo = (MatchTabInfo) obj;
			if (matchInfo.getErrCode().equals("200")) {
				List<MatchTabInfo> listTab = matchInfo.getListTab();
				// Two or more tabs show the tab bar. The switch shows two or three buttons. With
				// more than three tabs, button visibility stays as the layout sets it, but the
				// loop below still builds a page for every entry.
				if (listTab.size() > 1) {
					ll_tab.setVisibility(View.VISIBLE);
					switch (listTab.size()) {
					case 2:
						btn_tab1.setVisibility(View.VISIBLE);
						btn_tab2.setVisibility(View.VISIBLE);
						btn_tab3.setVisibility(View.GONE);
						break;
					case 3:
						btn_tab1.setVisibility(View.VISIBLE);
						btn_tab2.setVisibility(View.VISIBLE);
						btn_tab3.setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}
					List<Fragment> fragmentList = new ArrayList<Fragment>();
					// Index i drives both the button label and the page position, so button k
					// selects the fragment built from entry k. For example, entries [type 1, type
					// 3] give tab 1 a photo page and tab 2 a ranking page, and btn_tab3 is hidden.
					for (int i = 0; i < listTab.size(); i++) {
						MatchTabInfo info = listTab.get(i);
						switch (i) {
						case 0:
							btn_tab1.setText(info.getName());
							break;
						case 1:
							btn_tab2.setText(info.getName());
							break;
						case 2:
							btn_tab3.setText(info.getName());
							break;
						default:
							break;
						}
						// 1:赛事摄影 其他:实况成绩
						if (info.getType() == 1) {
							MatchPhotoFragment matchPhotoFragment = new MatchPhotoFragment();
							// The photo page gets the entry's value as its address. The ranking
							// page is bound to this activity's matchid, not to anything in the
							// entry.
							matchPhotoFragment.setUrl(info.getValue());
							fragmentList.add(matchPhotoFragment);
						}else {
							MatchOnlineGradeFragment matchOnLineGradeFragment = new MatchOnlineGradeFragment();
							matchOnLineGradeFragment.setMatchid(matchid);
							fragmentList.add(matchOnLineGradeFragment);
						}
					}
					// Each reply builds a new adapter that replaces any earlier pages, and page 0
					// is selected.
					vp_match.setAdapter(new MainFragmentPagerAdapter(
							getSupportFragmentManager(), fragmentList));
					vp_match.setCurrentItem(0);
				} else if(listTab.size()==1){
					tb_titlebar.setTitle(listTab.get(0).getName());
					tv_line.setVisibility(View.GONE);
					List<Fragment> fragmentList = new ArrayList<Fragment>();
					if (listTab.get(0).getType() == 1) {
						MatchPhotoFragment matchPhotoFragment = new MatchPhotoFragment();
						matchPhotoFragment.setUrl(listTab.get(0).getValue());
						fragmentList.add(matchPhotoFragment);
					} else {
						MatchOnlineGradeFragment matchOnLineGradeFragment = new MatchOnlineGradeFragment();
						matchOnLineGradeFragment.setMatchid(matchid);
						fragmentList.add(matchOnLineGradeFragment);
					}
					vp_match.setAdapter(new MainFragmentPagerAdapter(
							getSupportFragmentManager(), fragmentList));
					vp_match.setCurrentItem(0);
				}
			}
		}

	}

	@Override
	protected int getLayoutResID() {
		return R.layout.match_live_activity;
	}

	@Override
	protected void init() {
		// This is the default title; it is replaced by the tab name when only one tab comes back.
		tb_titlebar.setTitle("赛事实况");
		matchLiveTab();
	}
	
	/**
	 * 获取赛事实况tab
	 */
	protected void matchLiveTab() {
		// The request is posted to the application handler as a RequireData message. MapKey joins
		// mKey with the data type, Callback names mHandler, and DataType 1389 is the value
		// onSearchFinised checks for.
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1389");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1389);
		cache.put("matchid", matchid);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}
}
