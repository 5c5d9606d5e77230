/*
 * Keeps one shared registry that pairs banner sheets (parsed ad lists) with banner bar views, both
 * keyed by the module number as a decimal string. Callers register a bar with putBanner and a
 * sheet with putAdvertises, which also posts an AdvReady message carrying the module number and
 * the sheet. showAdverts then loads the sheet into its bar, or hides the bar when there is nothing
 * to show. Lifecycle hooks start and stop flipping across the registered bars. Clicks come through
 * the shared callback into onBannerBarClick, which turns a banner's type, go and goid into an
 * Intent or a web view.
 */
package com.library.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.library.banner.info.BannerInfo;
import com.library.banner.info.BannerSheetInfo;
import com.library.communication.MessageConstant;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.Validator;
import com.cyraren.R;
import com.cyraren.activity.ActivityDetailActivity;
import com.cyraren.activity.ActivityDetailHtmlActivity;
import com.cyraren.activity.ActivityListActivity;
import com.cyraren.activity.ActivityPhotoViewActivity;
import com.cyraren.bbs.PostDetailListActivity;
import com.cyraren.follow.UserFollowListActivity;
import com.cyraren.group.GroupIntroduceActivity;
import com.cyraren.group.GroupMainActivity;
import com.cyraren.group.GroupMemberManageListActivity;
import com.cyraren.match.MatchDetailActivity;
import com.cyraren.news.NewsDetailListActivity;
import com.cyraren.news.NewsMainFragmentActivity;
import com.cyraren.training.TrainingActivity;
import com.cyraren.user.UserBadgeListActivity;
import com.cyraren.user.UserMainActivity;
import com.cyraren.user.UserOtherActivity;
import com.cyraren.user.UserTrainingRecordActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdvertisementManager {
	public static final String TAG = AdvertisementManager.class.getSimpleName();

	/**
	 * Module numbers used as pool keys; each is turned into its string form, such as "1" for Home,
	 * before any lookup.
	 */
	public interface AdvType {
		// 未知类型
		int Unknown = 0;
		// 首页
		int Home = 1;
		// 启动
		int Start = 2;
		// 培训
		int TrainingMain = 3;
		// 发现 frag
		int PostIndex = 4;
		// 信息
		int Article = 5;
	}

	// ----------------------------------------------------------------------------------------------------
	private HashMap<String, BannerSheetInfo> mBannerSheetPool;
	/**
	 * Both pools use the same key for a module, so removeAdverts(1) drops the Home sheet and the
	 * Home bar together.
	 */
	private HashMap<String, SmartBannerBar> mBannerBarPool;
	private Context mContext;
	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully built
	 * manager.
	 */
	private volatile static AdvertisementManager Instance = null;

	private AdvertisementManager(Context context) {
		mBannerSheetPool = new HashMap<String, BannerSheetInfo>();
		mBannerBarPool = new HashMap<String, SmartBannerBar>();
		if (null != context)
			mContext = context;
	}

	/**
	 * Only the context from the very first call is kept; later callers get the same instance
	 * whatever they pass, and a null first context leaves mContext null.
	 */
	public static AdvertisementManager getInstance(Context context) {
		if (null == Instance) {
			synchronized (AdvertisementManager.class) {
				if (null == Instance) {
					Instance = new AdvertisementManager(context);
				}
			}
		}
		return Instance;
	}

	/**
	 * Restarts flipping on each registered bar that is not already flipping, skipping null entries
	 * that putBanner may have stored.
	 */
	public void onResume() {
		if (mBannerBarPool != null) {
			Iterator<Map.Entry<String, SmartBannerBar>> iter = mBannerBarPool
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SmartBannerBar> entry = iter.next();
				SmartBannerBar val = entry.getValue();
				if (val != null && !val.isStartFlipping()) {
					val.startFlip();
				}
			}
		}
	}

	public void onPause() {
		if (mBannerBarPool != null) {
			Iterator<Map.Entry<String, SmartBannerBar>> iter = mBannerBarPool
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SmartBannerBar> entry = iter.next();
				if (entry.getValue() != null)
					entry.getValue().stopFlip();
			}
		}
	}

	/**
	 * Stops every bar except the Home one, so the home banner keeps rotating when a fragment
	 * detaches; keys are parsed back to ints for the comparison.
	 */
	public void onFragmentDetach() {
		if (mBannerBarPool != null) {
			Iterator<Map.Entry<String, SmartBannerBar>> iter = mBannerBarPool
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SmartBannerBar> entry = iter.next();
				if (AdvertisementManager.AdvType.Home != DataConverter
						.parseInt(entry.getKey()) && entry.getValue() != null) {
					entry.getValue().stopFlip();
				}
			}
		}
	}

	/**
	 * After this both maps are null until putBanner or putAdvertises creates fresh ones, and
	 * getBanner and getAdverts return null meanwhile.
	 */
	public void onDestroy() {
		if (mBannerSheetPool != null) {
			Iterator<BannerSheetInfo> iter = mBannerSheetPool.values()
					.iterator();
			while (iter.hasNext()) {
				BannerSheetInfo val = iter.next();
				val.Release();
			}
			mBannerSheetPool.clear();
			mBannerSheetPool = null;
		}
		// The sheet pool is already null here, so the removeAdverts calls below only remove and
		// hide bars.
		if (mBannerBarPool != null) {
			// iterate over a copy, removeAdverts() removes from the pool
			Iterator<Map.Entry<String, SmartBannerBar>> iter = new HashMap<String, SmartBannerBar>(
					mBannerBarPool).entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SmartBannerBar> entry = iter.next();
				if (entry.getValue() != null)
					entry.getValue().hide();
				// Integer.parseInt relies on every key having the "" + int form that putBanner
				// writes.
				removeAdverts(Integer.parseInt(entry.getKey()));// 清除所有广告
			}
			mBannerBarPool.clear();
			mBannerBarPool = null;
		}
	}

	// ----------------------------------------------------------------------------------------------------
	public void putAndShowAdvertises(Handler handler, int type,
			SmartBannerBar banner, BannerSheetInfo adv) {
		// The bar is put in the pool first, so it is already registered when the AdvReady message
		// for the sheet goes out.
		putBanner(type, banner);
		putAdvertises(handler, type, adv);

	}

	/**
	 * A null banner is still stored and replaces any earlier bar for that module; later getBanner
	 * lookups then return null and showAdverts returns early.
	 */
	public void putBanner(int adv, SmartBannerBar banner) {
		if (banner != null) {
			banner.setAdvType(adv); // 模块号
		}
		if (mBannerBarPool == null) {
			mBannerBarPool = new HashMap<String, SmartBannerBar>();
		}
		mBannerBarPool.put("" + adv, banner);
	}

	public void putAdvertises(int adv, BannerSheetInfo advertises) {
		putAdvertises(null, adv, advertises);
	}

	public void putAdvertises(Handler handler, int adv,
			BannerSheetInfo advertises) {
		// A null sheet is ignored: nothing is stored and no AdvReady message is sent. Otherwise it
		// replaces the module's earlier sheet and is sent with the module number, -1 and the sheet
		// as message values.
		if (advertises != null) {
			if (null == mBannerSheetPool) {
				mBannerSheetPool = new HashMap<String, BannerSheetInfo>();
			}
			mBannerSheetPool.put("" + adv, advertises);
			// Without a handler the message goes out through the HardWare instance built from the
			// stored context.
			if (handler != null) {
				HardWare.sendMessage(handler, MessageConstant.AdvReady, adv, -1, advertises);
			} else {
				HardWare.getInstance(mContext).sendMessage(MessageConstant.AdvReady, adv, -1,
						advertises); // 5 广告
			}
		}
	}

	private SmartBannerBar getBanner(int advertisement) {
		if (mBannerBarPool == null) {
			return null;
		}
		SmartBannerBar advb = mBannerBarPool.get("" + advertisement);
		return advb;
	}

	public BannerSheetInfo getAdverts(int adv) {
		if (mBannerSheetPool != null)
			return mBannerSheetPool.get("" + adv);
		return null;
	}

	public int getSizeOfAdvertisesPool() {
		if (mBannerSheetPool == null)
			return 0;
		return mBannerSheetPool.size();
	}

	/**
	 * The removed sheet is released and the removed bar hidden, so neither is left in a pool.
	 */
	public void removeAdverts(int adv) {
		if (null != mBannerSheetPool) {
			BannerSheetInfo removed = mBannerSheetPool.remove("" + adv);
			if (removed != null) {
				removed.Release();
			}
		}
		if (null != mBannerBarPool) {
			SmartBannerBar removedBar = mBannerBarPool.remove("" + adv);
			if (removedBar != null) {
				removedBar.hide();
			}
		}
	}

	public void showAdverts(int type) {
		BannerSheetInfo advMedias = null;

		SmartBannerBar bar = getBanner(type);
		if (bar == null)
			return;

		// isShowable returns true for every type, so in practice the branches below depend only on
		// the sheet and on whether its media changed.
		boolean isShow = isShowable(mContext, type);// 功能是否开启--即广告是否有效

		// getInstance returns this same object once it exists, so this reads this manager's own
		// sheet pool.
		AdvertisementManager adManager = AdvertisementManager
				.getInstance(mContext);

		advMedias = adManager.getAdverts(type); // 获取当前模块的广告信息

		boolean isChange = false;
		if (advMedias != null)
			isChange = bar.isMediasChanged(advMedias.getMeidas());

		// Three outcomes: a showable, changed, non-empty sheet is cleared into the bar, given the
		// shared callback, loaded and shown; a missing or empty sheet hides the bar; an unchanged
		// non-empty sheet only sets visibility from isShowable.
		if (isShow && isChange && advMedias != null && advMedias.getSize() > 0) {
			if (bar != null) {
				bar.clear();
				bar.setMediaList(advMedias.getMeidas());
				bar.setCallback(mCallback);
				bar.loadBanner(1);
			}
			bar.setVisibility(View.VISIBLE);
		} else if (advMedias == null || advMedias.getSize() == 0) {
			bar.hide();
		} else {
			if (isShow) {
				bar.setVisibility(View.VISIBLE);
			} else {
				bar.hide();
			}
		}
	}

	/**
	 * Shared by every bar loaded in showAdverts; a click reads the BannerInfo stored as the
	 * clicked view's tag and routes it with the bar's module number.
	 */
	protected SmartBannerBar.BannerBarCallback mCallback = new SmartBannerBar.BannerBarCallback() {

		@Override
		public void onSelected(SmartBannerBar sender, View view, int idx) {
			if (null == sender)
				return;
		}

		@Override
		public void onClick(SmartBannerBar sender, View view, int idx) {
			if (null == sender)
				return;
			// Any exception from the tag cast or the routing is printed and swallowed, so a bad
			// tag never crashes the bar.
			try {
				BannerInfo adInfo = (BannerInfo) view.getTag();
				if (null == adInfo)
					return;

				onBannerBarClick(mContext, adInfo, sender.getAdvType());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFlipEnd(SmartBannerBar sender) {

		}

		@Override
		public int getFlipTime(SmartBannerBar sender, int idx) {
			// Flip time per slide: the item's DurTime parsed as an int with 5 as the fallback
			// argument, 5 when no item exists at that index, and 0 for a null bar.
			if (null != sender) {
				BannerInfo item = (BannerInfo) sender.getImgByIndex(idx);
				if (null == item)
					return 5;
				return DataConverter.parseInt(item.getDurTime(), 5);
			}
			return 0;
		}
	};

	// ----------------------------------------------------------------------------------------------------
	public void onBannerBarClick(Context context, BannerInfo adInfo,
			int curModule) {
		if (adInfo == null || context == null)
			return;
		// 类型 0 未知 1栏目 2URL
		int type = adInfo.getType();
		// go holds the jump number as text; goid is the target id, which ActivityDetailWeb passes
		// on as its "url" extra.
		int gotype = DataConverter.parseInt(adInfo.getGo());
		String goId = adInfo.getGoId();

		String url = adInfo.getWebUrl();

		// Undo banners do nothing, Column banners start the Intent from makeAdvActionIntent when
		// one is built, and URL banners open the web view only when the URL passes
		// Validator.isEffective.
		Intent intent = null;
		// 点击事件
		if (type == BannerInfo.BannerType.Undo) {

		} else if (type == BannerInfo.BannerType.Column) {
			intent = makeAdvActionIntent(context, gotype,
					goId, adInfo.getDescription());
			if (intent != null) {
				context.startActivity(intent);
			}
		} else if (type == BannerInfo.BannerType.URL) {
			if (Validator.isEffective(url)) {
				startWeb(context, url, adInfo.getTitle(),true);
			}
		}
	}

	public Intent makeAdvActionIntent(Context context, int type,
			String id, String desc) {
		// Returns null for Home and for any number without a case here, so callers must check
		// before startActivity; each case sets the target screen and the extras that screen reads.
		Intent intent = new Intent();
		switch (type) {
		case BannerInfo.JumpType.ActivityDetailWeb:
			intent.setClass(context, ActivityDetailHtmlActivity.class);
			intent.putExtra("url", id);
			break;

		case BannerInfo.JumpType.PostDetail:
			intent.setClass(context, PostDetailListActivity.class);
			intent.putExtra("id", id);
			break;

		case BannerInfo.JumpType.StartRunning:
			intent.setClass(context, TrainingActivity.class);
			intent.putExtra("id", id);
			break;
		case BannerInfo.JumpType.NotifyDetail:
			intent.setClass(context, NewsDetailListActivity.class);
			intent.putExtra("title", HardWare.getString(context,
					R.string.notice));
			intent.putExtra("id", id);
			intent.putExtra("module", 4);
			break;
		case BannerInfo.JumpType.ActicleColumn:
			intent.setClass(context, NewsMainFragmentActivity.class);
			break;

		case BannerInfo.JumpType.TrainingRecord:
			intent.setClass(context, UserTrainingRecordActivity.class);
			break;

		case BannerInfo.JumpType.MyBadge:
			intent.setClass(context, UserBadgeListActivity.class);
			break;

		// Besides the Intent, this case records an analytics event with a fixed "by" value and a
		// count of 1.
		case BannerInfo.JumpType.GroupMain:
			intent.setClass(context, GroupMainActivity.class);
			intent.putExtra("gnum", id);
			Map<String, String> value = new HashMap<String, String>();
			value.put("by", "点击已加入消息行");
			MobclickAgent.onEventValue(mContext, "g_main_entry", value, 1);
			break;

		case BannerInfo.JumpType.GroupIntro:
			intent.setClass(context, GroupIntroduceActivity.class);
			intent.putExtra("gnum", id);
			break;

		case BannerInfo.JumpType.GroupMemberManage:
			{
				intent.setClass(context, GroupMemberManageListActivity.class);
				intent.putExtra("gnum", id);
				intent.putExtra("role", 2);
			}
			break;

		// Fans and follow lists open the same screen and differ only by the "type" extra: 2 for
		// fans, 1 for follows.
		case BannerInfo.JumpType.FansList:
			intent.setClass(context, UserFollowListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 2);
			break;

		case BannerInfo.JumpType.FollowList:
			intent.setClass(context, UserFollowListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 1);
			break;

		case BannerInfo.JumpType.UserInformation:
			// An id that fails Validator.isEffective, or equals the logged-in user's id, opens
			// UserMainActivity with no extras; any other id opens UserOtherActivity with "id".
			if (!Validator.isEffective(id))
				intent.setClass(context, UserMainActivity.class);
			else {
				if (id.equals(LibConfigure.getUserId(mContext))) {
					intent.setClass(context, UserMainActivity.class);
				} else {
					intent.setClass(context, UserOtherActivity.class);
					intent.putExtra("id", id);
				}
			}
			break;

		case BannerInfo.JumpType.ActivityDetailNative:
			intent.setClass(context, ActivityDetailActivity.class);
			intent.putExtra("aid", id);
			break;

		case BannerInfo.JumpType.ActivityPhotoDetail:
			intent.setClass(context, ActivityPhotoViewActivity.class);
			intent.putExtra("aid", id);
			break;

		case BannerInfo.JumpType.ActivityListOffice:
			intent.setClass(context, ActivityListActivity.class);
			break;

		case BannerInfo.JumpType.MatchDetail:
			intent.setClass(context, MatchDetailActivity.class);
			intent.putExtra("matchid", id);
			break;

		case BannerInfo.JumpType.Home:
		default:
			return null;
		}
		return intent;
	}

	/**
	 * The only call passes withTitle true, so the banner title is used as the page title.
	 */
	private static void startWeb(final Context context, final String url,
			final String title, boolean withTitle) {
		if (withTitle) {
			HardWare.startGenWebViewWithShare(context, url, title);
		} else {
			HardWare.startGenWebViewWithShare(context, url, "");
		}
	}

	public static boolean isShowable(Context context, int type) {
		switch (type) {
		case AdvType.Home:
			return true;
		default:
			return true;
		}
	}
}
