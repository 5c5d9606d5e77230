/*
 * Shows the training home screen. It requests the current training through the application
 * handler, then renders one of three things from the reply: the day's exercise list, a completion
 * panel, or a prompt row. trainingMain posts a request tagged 1115, and onSearchFinised handles
 * task 1115 by storing the reply in mMainInfo, passing it to the host activity and toggling views.
 * mMainInfo is shared state that the day-label click and the list-item callbacks read later to
 * build intents. The prompt row's click either opens target selection or retries, depending on the
 * text tv_tips currently shows.
 */
package com.cyraren.training;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.MainActivity;
import com.library.component.SmartFragment;
import com.library.listener.OnFragmentTagChangeListiener;
import com.library.listener.OnRefreshCallback;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartImageView;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.target.TargetChoosePagerActivity;
import com.cyraren.target.info.TrainingInfo;
import com.cyraren.training.info.TrainingBaseInfo;
import com.cyraren.training.info.TrainingMainInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 训练主页面
 */
public class TrainingMainFragment extends SmartFragment implements
		OnFragmentTagChangeListiener, OnRefreshCallback {

	private TextView tv_day, tv_tips, tv_days, tv_name, tv_lesson;
	private LinearLayout ll_select_lesson, ll_training;
	private SmartListView slv_base;
	private LibListAdapter mAdapter;

	/**
	 * Latest task-1115 reply. It is null until the first reply arrives and is replaced by each
	 * later one, so the click handlers always read the most recent data.
	 */
	TrainingMainInfo mMainInfo;
	private RelativeLayout rl_done;
	private SmartImageView siv_done;
	private TextView tv_done_title, tv_done_content;

	@Override
	protected View findViews(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.training_main, null);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		tv_days = (TextView) view.findViewById(R.id.tv_days);
		tv_name = (TextView) view.findViewById(R.id.tv_name);

		tv_lesson = (TextView) view.findViewById(R.id.tv_lesson);

		ll_training = (LinearLayout) view.findViewById(R.id.ll_training);
		slv_base = (SmartListView) view.findViewById(R.id.slv_base);

		ll_select_lesson = (LinearLayout) view
				.findViewById(R.id.ll_select_lesson);

		rl_done = (RelativeLayout) view.findViewById(R.id.rl_done);
		siv_done = (SmartImageView) view.findViewById(R.id.siv_done);
		tv_done_title = (TextView) view.findViewById(R.id.tv_done_title);
		tv_done_content = (TextView) view.findViewById(R.id.tv_done_content);
		return view;
	}

	@Override
	protected void setListener() {
		tv_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intentWeekTrain();
			}
		});
		ll_select_lesson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The prompt row acts as two buttons. When tv_tips holds the join-lesson
				// invitation text it opens target choice. Otherwise, when it shows the offline or
				// failure text, it re-requests. This check depends on the join_lesson4you string
				// resource containing this substring.
				if (tv_tips.getText().toString().contains("为你量身打造的训练课程")) {
					// 开期目标课程
					Intent intent = new Intent(mContext,
							TargetChoosePagerActivity.class);
					startActivity(intent);
					Map<String, String> map = new HashMap<String, String>();
					// Analytics event records which entry point opened target choice, with a value
					// of 1.
					map.put("by", "首页入口");
					MobclickAgent.onEventValue(mContext, "u_target_entry", map,
							1);

				} else {
					// 重新请求网络
					trainingMain(LibConfigure.getTrainingId(mContext));
				}
			}
		});
	}

	/**
	 * 进入每周课程列表
	 */
	private void intentWeekTrain() {
		// Opens the weekly plan only after a successful reply (error code "200") that includes a
		// training. Taps before the first reply or after a failure do nothing.
		if (mMainInfo != null && "200".equals(mMainInfo.getErrCode())) {
			TrainingInfo info = mMainInfo.getTraining();
			if (info != null) {
				Intent intent = new Intent(mContext,
						WeekTrainingPlanActivity.class);
				intent.putExtra("id", info.getId());
				intent.putExtra("days", info.getDays());
				startActivity(intent);
			}
		}
	}

	@Override
	protected void init() {
		// Without a network, no request is sent and the prompt row shows the offline text. Tapping
		// it later retries through the else branch in setListener.
		if (HardWare.checkNetworkState(mContext)) {
			trainingMain(LibConfigure.getTrainingId(mContext));
		} else {
			tv_tips.setText("暂无网络连接，请连网后查看。");
			ll_select_lesson.setVisibility(View.VISIBLE);
			tv_lesson.setVisibility(View.VISIBLE);
		}
		// The custom typeface, when one is available, is applied only to the two day-counter
		// views.
		Typeface typeFace = HardWare.getInstance(mContext).getTypeFace(mContext);
        if (typeFace != null) {
            tv_day.setTypeface(typeFace);
            tv_days.setTypeface(typeFace);
        }
	}

	@Override
	public void onSelected(int arg0, Fragment arg1, int arg2, Fragment arg3) {
	}

	@Override
	public void onUnSelected(int arg0, Fragment arg1, int arg2, Fragment arg3) {
	}

	@Override
	public void onRefresh() {
		// Refresh reuses the stored training id.
		trainingMain(LibConfigure.getTrainingId(mContext));
	}

	@Override
	protected void onSearchFinised(int task, int arg, Object object) {
		if (1115 == task) {
			// The reply reaches MainActivity before any error check, so the host also sees failed
			// replies. The cast requires this fragment to be attached to a MainActivity.
			mMainInfo = (TrainingMainInfo) object;

			((MainActivity) mContext).onTrainingMain(mMainInfo);

			if ("200".equals(mMainInfo.getErrCode())) {
				TrainingInfo info = mMainInfo.getTraining();

				// Every successful reply hides the prompt row first, and only the no-training
				// branch shows it again.
				ll_select_lesson.setVisibility(View.GONE);
				tv_lesson.setVisibility(View.GONE);

				if (info != null) {

					LibConfigure
							.setTraningName(mContext, info.getTitle());
					tv_name.setText(info.getTitle());

					// For example, days 12 and period 28 display as "DAY 12" and "/28".
					tv_day.setText("DAY " + info.getDays());
					tv_days.setText("/" + info.getPeriod());

					// State 1 shows the list, and states 3 to 6 show the completion panel. Any
					// other state touches neither panel, so whichever was visible before stays as
					// it was.
					int state = info.getState();

					switch (state) {
					case 1:
						rl_done.setVisibility(View.GONE);
						ll_training.setVisibility(View.VISIBLE);

						// A new adapter is built for every state-1 reply and replaces the previous
						// one on the list view.
						mAdapter = new LibListAdapter(
								LayoutInflater.from(mContext), mHandler,
								mImagesNotifyer, ViewHolderFactory.HolderType.TrainingMainItem,
								true, mContext);
						slv_base.setAdapter(mAdapter);
						mAdapter.setData(info.getBaseList());
						mAdapter.notifyDataSetChanged();

						break;

					case 3:
					case 4:
					case 5:
					case 6:

						rl_done.setVisibility(View.VISIBLE);
						ll_training.setVisibility(View.GONE);

						mImagesNotifyer.loadShowImage(mHandler, info,
								siv_done, R.color.color_transparent);
						tv_done_title.setText(info.getTips());
						tv_done_content.setText(info.getSubtips());

						break;

					default:
						break;
					}

				} else {
					// 交换之前的内容，告诉用户参加课程
					ll_select_lesson.setVisibility(View.VISIBLE);
					tv_lesson.setVisibility(View.VISIBLE);
					tv_tips.setText(getString(R.string.join_lesson4you));
				}

			} else {
				// For a non-200 code the prompt row shows a retry message. That text lacks the
				// invitation substring, so tapping it re-requests.
				ll_select_lesson.setVisibility(View.VISIBLE);
				tv_lesson.setVisibility(View.VISIBLE);
				tv_tips.setText("获取信息失败，点击重试");
			}

		}
	}

	@Override
	protected void onOtherCallback(int task, int position, int state,
			Object object) {
		// Refresh after a training is chosen elsewhere, but only when a stored training id passes
		// Validator.isEffective.
		if (MessageConstant.RefreshBySelectedTraining == task) {
			// 重新请求网络
			if (Validator.isEffective(LibConfigure.getTrainingId(mContext))) {
				trainingMain(LibConfigure.getTrainingId(mContext));
			}
		} else if (20 == task) {
			// 基本训练入口
			if (position == 0) {
				// Only position 0 of task 20 is handled, and object is cast to the tapped
				// TrainingBaseInfo.
				TrainingBaseInfo info = (TrainingBaseInfo) object;
				if (TrainingBaseInfo.TrainingBaseType.RunningTraining == info.getType()) {
					// 进入有氧训练
					// The list is only filled in state 1, but a later response may carry no
					// training while the list is still shown. Nothing opens in that case.
					TrainingInfo trainingInfo = mMainInfo.getTraining();
					if (trainingInfo == null) {
						return;
					}
					// Running training is launched with the training's id, while the other types
					// below use the item's own id.
					Intent intent = new Intent(mContext, TrainingActivity.class);
					intent.putExtra("id", trainingInfo.getId());
					intent.putExtra("tips", info.getDescription());
					startActivity(intent);

					Map<String, String> map = new HashMap<String, String>();
					map.put("by", "有氧训练");
					MobclickAgent.onEventValue(mContext, "t_entry", map, 1);
				} else {
					// 进入有跑步课程首页
					Intent intent = new Intent(mContext,
							TrainingAuxListActivity.class);
					TrainingInfo origanInfo = mMainInfo.getTraining();

					intent.putExtra("id", info.getId());
					if (origanInfo != null) {
						// days is sent as a string and left out when the reply carries no
						// training.
						intent.putExtra("days", "" + origanInfo.getDays());
					}
					// The item type is passed as a string category id, for example type 3 becomes
					// "3".
					intent.putExtra("categoryid", "" + info.getType());
					intent.putExtra("title", info.getDescription());
					startActivity(intent);
					// 友盟统计
					Map<String, String> map = new HashMap<String, String>();
					map.put("by", "有跑步课程首页");
					// The event name follows the item type. Types not listed here still open the
					// screen but log no event.
					switch (info.getType()) {

					case TrainingBaseInfo.TrainingBaseType.CoreTraining:
						MobclickAgent.onEventValue(mContext,
								"t_CoreActionList_entry", map, 1);
						break;
					case TrainingBaseInfo.TrainingBaseType.WarmupTraining:
						MobclickAgent.onEventValue(mContext,
								"t_WarmUpList_entry", map, 1);
						break;
					case TrainingBaseInfo.TrainingBaseType.StretchTraining:
						MobclickAgent.onEventValue(mContext,
								"t_StretchList_entry", map, 1);
						break;
					default:
						break;
					}
				}

			}
		} else if (22 == task) {
			// 切换本地的id
			if (2801 == position) {
				// Task 22 with position 2801 requests with an empty id instead of the stored one.
				trainingMain("");
			}
		}
	}

	/**
	 * 基础训练 核心动作 热身活动 拉伸
	 * 
	 * @param cid
	 */
	protected void trainingMain(String cid) {

		MapCache cache = new MapCache();
		// MapKey joins this fragment's mKey with 1115. Callback is mHandler, and onSearchFinised
		// receives the result as task 1115.
		cache.put("MapKey", mKey + "@" + 1115);
		cache.put("Callback", mHandler);
		cache.put("id", cid);
		cache.put("DataType", 1115);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);

	}

	public void hindHelp() {
	}

	@Override
	protected void getIntentData() {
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
