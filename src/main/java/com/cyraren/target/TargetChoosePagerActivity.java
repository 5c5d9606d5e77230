/*
 * Runs a four-page target chooser in a pager, with one TargetChooseFragment per page. init
 * requests category data of type 1102, and onSearchFinised fills page 0 with it. Each choice goes
 * through the listener set in initFragmentList to a clickStepN method, which builds the next
 * page's list from the static label arrays and moves the pager forward. When the last step of the
 * chosen branch is picked, finishChoose reads every page's selection, packs them into JSON and
 * opens RecommendLessonActivity. An OK result from that screen closes this activity with OK too.
 */
package com.cyraren.target;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.library.BaseApplication;
import com.library.component.SmartViewPagerActivity;
import com.library.datacenter.CategorySheetAgent;
import com.library.datacenter.DataProvider;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.view.SmartImageView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;

public class TargetChoosePagerActivity extends SmartViewPagerActivity {
	
	private SmartImageView siv_back;
	
	/**
	 * Items for page 0 from the category sheet. Their getType value (3, 4 or 5) picks the branch
	 * in clickStep0.
	 */
	List<CategoryInfo> mCategoryList;
	
	/**
	 * Each list below is built on first use and then kept, so selections and enable flags survive
	 * when the user pages back and picks again.
	 */
	List<CategoryInfo> mHealthDistanceList;
	
	List<CategoryInfo> mHealthLevelList;
	
	List<CategoryInfo> mMathDistanceList;
	
	List<CategoryInfo> mMathHalfNowPmList;
	
	List<CategoryInfo> mMathAllNowPmList;
	
	List<CategoryInfo> mMathHalfAimPmList;
	
	List<CategoryInfo> mMathAllAimPmList;
	
	List<CategoryInfo> mReduceWeightList;
	
	List<CategoryInfo> mReduceWeightPeriodList;
	
	/**
	 * Labels for the type 3 amount page. Ids are the position plus one, giving "1"–"4".
	 */
	static String[] ReduceWeight = new String[]{"2 公斤以下","2-5 公斤","5-9 公斤","超过 9 公斤"};
	
	static String[] ReduceWeightPeriod = new String[]{"2-4周", "5-8 周", "9-12 周", "超过 12 周"};
	
	/**
	 * Indices 0–1 fill the type 5 distance page and 3–5 the type 4 page. Ids are index plus one,
	 * so the type 4 ids run "4"–"6".
	 */
	static String[] Distance = new String[]{"半马","全马","越野","5km","5-8km","6-10km"};
	
	static String[] HealthLevel = new String[]{"简单","中等","困难"};
	
	/**
	 * Entries 0–3 are the half-distance scores (ids "1"–"4") and 4–8 the full-distance scores (ids
	 * "5"–"9"). Type 5 uses the same range for both the current and the target score.
	 */
	static String[] PM = new String[]{"1 小时 30 分以内","1 小时 30 分-1 小时 45 分","1 小时 45 分-2 小时","2 小时以上","3 小时以内","3 小时-3 小时 20分","3 小时 21 分-3 小时 40 分","3 小时 41 分-4 小时","4 小时以上"};
	
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.user_title_backbar, null);
		
		TextView tv_statusbar = (TextView)root.findViewById(R.id.tv_statusbar);
		// On API 19 and above with no navigation bar, the window gets translucent status and
		// navigation flags and tv_statusbar is shown. In every other case it is hidden.
		if (Build.VERSION.SDK_INT >= 19 && !(HardWare.checkDeviceHasNavigationBar(mContext))) {
			((Activity) mContext).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			((Activity) mContext).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			if ((HardWare.checkDeviceHasNavigationBar(mContext))) {
				tv_statusbar.setVisibility(View.GONE);
			} else {
				tv_statusbar.setVisibility(View.VISIBLE);
			}
		} else {
			tv_statusbar.setVisibility(View.GONE);
		}
		
		siv_back = (SmartImageView)root.findViewById(R.id.siv_back);
		return root;
	}

	@Override
	protected void setListener() {
		super.setListener();
		siv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}
	
	/**
	 * Both back and the back icon step the pager back one page. Only on page 0 do they close the
	 * activity.
	 */
	private void exit() {
		if(mCurIndex > 0) {
			mCurIndex--;
			svp_pager.setCurrentItem(mCurIndex);
		} else {
			finish();
		}
	}

	@Override
	public void onSelected(int index, Fragment fragment) {
		
	}

	@Override
	public void onUnSelected(int index, Fragment fragment) {
		
	}

	@Override
	protected void onSearchFinised(int what, int code, Object obj) {
		// This is the reply to the request sent by trainingCategory; obj is the key used to fetch
		// the parsed sheet from DataProvider. If the agent reports an error, page 0 is left
		// without data.
		if(1102 == what) {
			CategorySheetAgent agent = DataProvider.getInstance(mContext).getCategorySheetAgent((String)obj);
			if(!agent.hasError()) {
				CategorySheetInfo info = (CategorySheetInfo)agent.getCurData();
				mCategoryList = info.getDatas();
				TargetChooseFragment fragment = (TargetChooseFragment)mFragmentList.get(0);
				// Type 0 marks the first page. Level 4 only affects tv_step4 here, because page 0
				// hides the progress row.
				fragment.setData(0, getString(R.string.choose_training_target), 4, mCategoryList);
			}
		}
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected void init() {
		super.init();
		hintTitleBar();
		rl_root.setBackgroundResource(R.drawable.img_chooseplan_bg);
		svp_pager.setIntercepted(false);
		// setData writes straight into each fragment's views, so a page's views must exist before
		// a choice fills it.
		svp_pager.setOffscreenPageLimit(4);
		trainingCategory();
	}

	@Override
	protected void onOtherCallback(int what, int code, int position, Object obj) {
		
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	public List<Fragment> initFragmentList() {
		List<Fragment> fragmentList = new ArrayList<>();
		// The page index i travels in the arguments and comes back as step in onChoose, which
		// routes the tap to the handler for that page.
		for(int i = 0 ; i < 4 ; i++) {
			TargetChooseFragment fragment = new TargetChooseFragment();
			Bundle bd = new Bundle();
			bd.putInt("index", i);
			fragment.setArguments(bd);
			fragment.setOnChooseListener(new TargetChooseFragment.OnChooseListener() {

				@Override
				public void onChoose(int type, int step,int position, CategoryInfo item) {
					if(step == 0) {
						//选择 第一步的时候 才会构造第 进入到第2步的数据并显示
						clickStep0(item);
					} else if(1 == step) {
						//选择第2步的时候，会直接构造第3步需要的数据，并显示
						clickStep1(type,position, item);
					} else if(2 == step) {
						//选择第3步的时候，可能进入到recommendlesson界面
						clickStep2(type,position, item);
					} else if(3 == step) {
						// Only type 5 ever fills page 3, so a tap there ends that branch.
						finishChoose(type,position,item);
					}
				}
			});
			fragmentList.add(fragment);
		}
		return fragmentList;
	}
	
	/**
	 * Fills page 1 according to the type of the page-0 item and shows it. A type other than 3, 4
	 * or 5 leaves the pager where it is.
	 */
	private void clickStep0(CategoryInfo item) {//点击第一步进入第一步
		if(item == null) {
			return;
		}
		TargetChooseFragment fragment = (TargetChooseFragment)mFragmentList.get(1);
		int id = item.getType();
		if(id == 4) {
			if(mHealthDistanceList == null) {
				mHealthDistanceList = new ArrayList<CategoryInfo>();
				for(int i = 3 ; i < 6 ; i++) {
					CategoryInfo info = new CategoryInfo();
					info.setId((i + 1) + "");
					info.setName(Distance[i]);
					mHealthDistanceList.add(info);
				}
			}
			fragment.setData(id,getString(R.string.choose_your_target_distance),3, mHealthDistanceList);
			svp_pager.setCurrentItem(1);
		} else if(id == 3) {
			float weight = DataConverter.parseFloat(LibConfigure.getUserWeight(mContext));
			float height = DataConverter.parseFloat(LibConfigure.getUserHeight(mContext)) / 100;
			// The height is stored in centimetres, so weight 70 and height "175" give about 22.9.
			// A height of 0 gives Infinity, or NaN when the weight is also 0.
			float bmi = weight / (height * height);
			LogUtil.d(TAG, "bmi : " + bmi);
			// Only a positive BMI below 24.99 stops the weight branch, for example the 22.9 worked
			// above. NaN and Infinity fail this test, so the list is still shown.
			if(bmi > 0 && bmi < 24.99) {
				HardWare.ToastShort(mContext, "您的 BMI 指数不需减肥，请根据自身情况科学训练");
				return;
			}
			if(mReduceWeightList == null) {
				mReduceWeightList = new ArrayList<CategoryInfo>();
				for(int i = 0 ; i < ReduceWeight.length ; i++) {
					CategoryInfo info = new CategoryInfo();
					info.setId((i + 1) + "");
					info.setName(ReduceWeight[i]);
					mReduceWeightList.add(info);
				}
			}
			fragment.setData(id, getString(R.string.choose_your_weight), 3, mReduceWeightList);
			svp_pager.setCurrentItem(1);
		} else if(id == 5) {
			if(mMathDistanceList == null) {
				mMathDistanceList = new ArrayList<CategoryInfo>();
				int length = 2;
				for(int i = 0 ; i < length ; i++) {
					CategoryInfo info = new CategoryInfo();
					info.setId((i + 1) + "");
					info.setName(Distance[i]);
					mMathDistanceList.add(info);
				}
			}
			// Type 5 passes level 4 to show a fourth step indicator; types 3 and 4 pass 3.
			fragment.setData(id, getString(R.string.choose_your_math), 4, mMathDistanceList);
			svp_pager.setCurrentItem(1);
		}
	}
	
	/**
	 * Fills page 2. The step parameter receives the position tapped on page 1, not a page index.
	 */
	private void clickStep1(int type,int step,CategoryInfo item) {//点击第2步进入第2步
		if(item == null) {
			return;
		}
		TargetChooseFragment fragment = (TargetChooseFragment)mFragmentList.get(2);
		if(4 == type) {
			if(mHealthLevelList == null) {
				mHealthLevelList = new ArrayList<CategoryInfo>();
				int length = HealthLevel.length;
				for(int i = 0 ; i < length ; i++) {
					CategoryInfo info = new CategoryInfo();
					info.setId((i + 1) + "");
					info.setName(HealthLevel[i]);
					mHealthLevelList.add(info);
				}
			}
			fragment.setData(type, getString(R.string.choose_your_training_strange), 3, mHealthLevelList);
			svp_pager.setCurrentItem(2);
		} else if(3 == type) {
			if(mReduceWeightPeriodList == null) {
				mReduceWeightPeriodList = new ArrayList<CategoryInfo>();
				for(int i = 0 ; i < ReduceWeightPeriod.length ; i++) {
					CategoryInfo info = new CategoryInfo();
					info.setId((i + 1) + "");
					info.setName(ReduceWeightPeriod[i]);
					mReduceWeightPeriodList.add(info);
				}
			}
			
			CategoryInfo tmpInfo;
			for(int i = 0 ; i < mReduceWeightPeriodList.size() ; i++) {
				tmpInfo = mReduceWeightPeriodList.get(i);
				// Page-1 position 2 allows only periods 2 and 3, position 3 only period 3, and any
				// other position all four.
				if(step == 2) {
					tmpInfo.setEnable(i == 2 || i == 3);
				} else if(step == 3) {
					tmpInfo.setEnable(i == 3);
				} else {
					tmpInfo.setEnable(true);
				}
				// Dropping a selection that is now disabled keeps a choice from an earlier pass
				// from reaching finishChoose.
				if(tmpInfo.isSel() && !tmpInfo.isEnable()) {
					tmpInfo.setSel(false);
				}
			}
			
			
			
			fragment.setData(type, getString(R.string.how_long_you_done), 3, mReduceWeightPeriodList);
			svp_pager.setCurrentItem(2);
		} else if(5 == type) {
			// Position 0 on page 1 is Distance[0] and gets the half-distance scores. Position 1 is
			// Distance[1] and gets the full-distance scores.
			if(step == 0) {
				if(mMathHalfNowPmList == null) {
					mMathHalfNowPmList = new ArrayList<CategoryInfo>();
					int length = 4;
					for(int i = 0 ; i < length ; i++) {
						CategoryInfo info = new CategoryInfo();
						info.setId((i + 1) + "");
						info.setName(PM[i]);
						mMathHalfNowPmList.add(info);
					}
				}
				fragment.setData(type, getString(R.string.choose_your_cur_score), 4, mMathHalfNowPmList);
				svp_pager.setCurrentItem(2);
			} else if(step == 1) {
				if(mMathAllNowPmList == null) {
					mMathAllNowPmList = new ArrayList<CategoryInfo>();
					for(int i = 4 ; i < 9 ; i++) {
						CategoryInfo info = new CategoryInfo();
						info.setId((i + 1) + "");
						info.setName(PM[i]);
						mMathAllNowPmList.add(info);
					}
				}
				fragment.setData(type, getString(R.string.choose_your_cur_score), 4, mMathAllNowPmList);
				svp_pager.setCurrentItem(2);
			}
		}
	}
	
	/**
	 * Types 4 and 3 end on page 2, while type 5 goes on to page 3. As in clickStep1, step holds
	 * the tapped position.
	 */
	private void clickStep2(int type,int step,CategoryInfo item) {//点击第二步调recommendlesson 可能进入第3步
		if(4 == type) {
			finishChoose(type, step, item);
		} else if(3 == type) {
			finishChoose(type, step, item);
		} else if(5 == type) {//如果是去比赛
			if(item == null) {
				return;
			}
			TargetChooseFragment fragment = (TargetChooseFragment)mFragmentList.get(3);
			
			// The list that holds the current-score item tells which distance was chosen, and the
			// target list uses the same PM range. The target lists are separate objects, so
			// selecting on page 3 leaves page 2's flags untouched.
			if(mMathHalfNowPmList != null && mMathHalfNowPmList.contains(item)) {
				//半马
				if(mMathHalfAimPmList == null) {
					mMathHalfAimPmList = new ArrayList<CategoryInfo>();
					int length = 4;
					for(int i = 0 ; i < length ; i++) {
						CategoryInfo info = new CategoryInfo();
						info.setId((i + 1) + "");
						info.setName(PM[i]);
						mMathHalfAimPmList.add(info);
					}
				}
				fragment.setData(type, getString(R.string.choose_your_target_score), 4, mMathHalfAimPmList);
				svp_pager.setCurrentItem(3);
			} else if(mMathAllNowPmList.contains(item)) {
				if(mMathAllAimPmList == null) {
					mMathAllAimPmList = new ArrayList<CategoryInfo>();
					for(int i = 4 ; i < 9 ; i++) {
						CategoryInfo info = new CategoryInfo();
						info.setId((i + 1) + "");
						info.setName(PM[i]);
						mMathAllAimPmList.add(info);
					}
				}
				fragment.setData(type, getString(R.string.choose_your_target_score), 4, mMathAllAimPmList);
				svp_pager.setCurrentItem(3);
			}
		}
	}
	
	/**
	 * Collects the selected item of each page. For types 3 and 4 this runs inside page 2's tap
	 * callback, where getSelectCategory already returns the tapped item. Page 0's id is sent as
	 * categoryid and the later pages' ids go into JSON; for example, type 4 with the second
	 * distance and the first level gives distance "5" and level "1".
	 */
	private void finishChoose(int type,int step,CategoryInfo item) {
		CategoryInfo choose1 = ((TargetChooseFragment)mFragmentList.get(0)).getSelectCategory();
		CategoryInfo choose2 = ((TargetChooseFragment)mFragmentList.get(1)).getSelectCategory();
		CategoryInfo choose3 = ((TargetChooseFragment)mFragmentList.get(2)).getSelectCategory();
		JSONObject jo = new JSONObject();
		
		if(4 == type) {
			jo.put("distance", choose2.getId());
			jo.put("level", choose3.getId());
		} else if(3 == type) {
			jo.put("reduceweight", choose2.getId());
			jo.put("period", choose3.getId());
			// The toast only warns; the recommendation screen opens either way. Here step is the
			// page-2 position: amount id "2" warns with period position 0, and id "3" with period
			// position 2.
			int reduceWeight = DataConverter.parseInt(choose2.getId());
			if(2 == reduceWeight) {
				if(step == 0) {
					HardWare.ToastShort(mContext, "您的选择有风险，请科学选择");
				}
			} else if(3 == reduceWeight) {
				if(2 == step) {
					HardWare.ToastShort(mContext, "您的选择有风险，请科学选择");
				}
			}
		} else if(5 == type) {
			// Type 5 finishes from page 3, so its target score is read from that page.
			CategoryInfo choose4 = ((TargetChooseFragment)mFragmentList.get(3)).getSelectCategory();
			jo.put("distance", choose2.getId());
			jo.put("nowpb", choose3.getId());
			jo.put("aimpb", choose4.getId());
		}
		LogUtil.d(TAG, "choose cateogryid : " + type + " conditioninfo : " + jo.toJSONString());
		
		Intent intent = new Intent(mContext, RecommendLessonActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("categoryid", choose1.getId());
		intent.putExtra("conditioninfo", jo.toJSONString());
		// The request code 2312 is matched in onActivityResult.
		startActivityForResult(intent, 2312);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the recommendation screen closes the chooser and passes OK on to its
		// caller.
		if(2312 == requestCode && RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

	protected void trainingCategory() {
		MapCache cache = new MapCache();
		// MapKey ties the reply to this activity's key. mHandler receives it, and onSearchFinised
		// handles it under 1102.
		cache.put("MapKey", mKey + "@" + 1102);
		cache.put("Callback", mHandler);
		cache.put("DataType", 1102);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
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
