/*
 * A support-library Fragment base that gives subclasses three things: a shared status view for
 * loading and failure messages, a registry of banner bars keyed by ad type, and routing of banner
 * taps. The registry map is created in onCreate, filled through putBanner and populated by
 * setAdverts from AdvertisementManager. onResume and onPause start and stop flipping, and
 * onDestroyView hides every banner, removes its ads and empties the map. onDestroy then drops the
 * map. Taps on banners set up by setAdverts reach onBannerBarClick through the callback field,
 * which opens either a screen from MakeAdvActionIntent or a web view.
 */
package com.library.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.banner.AdvertisementManager;
import com.library.banner.SmartBannerBar;
import com.library.banner.info.BannerInfo;
import com.library.banner.info.BannerSheetInfo;
import com.library.listener.OnGetBannerFinished;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.library.view.SmartImageTextView;
import com.cyraren.R;
import com.cyraren.group.GroupIntroduceActivity;
import com.cyraren.group.GroupMainActivity;
import com.cyraren.news.NewsDetailListActivity;
import com.cyraren.news.NewsMainFragmentActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseFragment extends Fragment {
	/**
	 * Static, so all instances share it; onAttach overwrites it with the runtime class name, so it
	 * holds the class of the fragment attached last.
	 */
	protected static String TAG = "BaseFragment";
	protected Context mContext;
	int actTag = 0x899;
	private String mSectionId;
	/**
	 * Keys are the ad type as a decimal string, so type 3 is stored under "3"; the map exists only
	 * between onCreate and onDestroy.
	 */
	private HashMap<String, SmartBannerBar> bannerMap;
	protected OnGetBannerFinished bannerListener;
	SmartImageTextView failview;
	private boolean mIsRequestedData = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		TAG = this.getClass().getName();
		mContext = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bannerMap = new HashMap<String, SmartBannerBar>();
		// Creates the status view hidden and with no click listener, so the show methods have a
		// view to work on from the start.
		makeFailView(null);
		// Stays null when the fragment was created without arguments.
		if(getArguments() != null)
			mSectionId = getArguments().getString("SectionId");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (bannerMap != null) {
			Set<?> bannerEntities = bannerMap.entrySet();
			Iterator<?> it = bannerEntities.iterator();
			SmartBannerBar banner = null;
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, SmartBannerBar> entry = (Map.Entry<String, SmartBannerBar>) it
						.next();
				banner = entry.getValue();
				// Banners that are already flipping are left alone so they are not restarted.
				if (banner != null && !banner.isStartFlipping()) {
					banner.startFlip();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bannerMap != null) {
			Set<?> bannerEntities = bannerMap.entrySet();
			Iterator<?> it = bannerEntities.iterator();
			SmartBannerBar banner = null;
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, SmartBannerBar> entry = (Map.Entry<String, SmartBannerBar>) it
						.next();
				banner = entry.getValue();
				if (banner != null)
					banner.stopFlip();
			}
		}
	}
	
	public void setActTag(int action) {
		this.actTag = action;
	}

	public int getActTag() {
		return this.actTag;
	}

	public void setOnBannerListener(OnGetBannerFinished bannerListener) {
		this.bannerListener = bannerListener;
	}

	/*
	 * =============================== 加载状态信息展示
	 */
	protected SmartImageTextView makeFailView(View.OnClickListener updatecallback) {
		// An existing view is reused; only its listener is replaced, and it is hidden again.
		if (failview == null)
			failview = new SmartImageTextView(getActivity(), true);
		failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}
	
	protected SmartImageTextView setFailView(SmartImageTextView view,
			View.OnClickListener updatecallback){
		// A null view makes a new one, and a null callback keeps whatever listener the view
		// already had.
		failview = view;
		if (failview == null)
			failview = new SmartImageTextView(getActivity(), true);
		if(updatecallback != null){
			failview.setOnClickListener(updatecallback);
		}
		failview.setVisibility(View.GONE);
		return failview;
	}

	/**
	 * These overloads all go to the four-argument variant; only the first two ask for the
	 * no-network toast, and the no-toast overloads without content pass the refresh hint.
	 */
	protected void showFailView(boolean FailLoad) {
		showFailView(true, FailLoad, false, "");
	}

	protected void showFailView(boolean FailLoad, String content) {
		showFailView(true, FailLoad, false, content);
	}

	protected void showFailViewNoToast(boolean FailLoad) {
		showFailView(false, FailLoad, false, HardWare.getString(mContext,
				R.string.click4refresh));
	}

	protected void showFailViewNoToast(boolean FailLoad, String content) {
		showFailView(false, FailLoad, false, content);
	}

	protected void showFailViewNoToast(boolean FailLoad, boolean isClickAble,
			String content) {
		showFailView(false, FailLoad, isClickAble, content);
	}

	protected void showFailViewNoToast(boolean FailLoad, String content,
			int color) {
		// The four-argument variant never sets the text colour, so the colour set here stays.
		if (failview != null)
			failview.setTextColor(color);
		showFailView(false, FailLoad, false, content);
	}
	
	/**
	 * Works like the four-argument variant, but the failure image is drawableId, and the text is
	 * centred in color_7 when FailLoad or isClickAble is set. When isClickAble is true and
	 * FailLoad is false, the clickable state is left as it was.
	 */
	protected void showFailView(boolean toast, boolean FailLoad,
			boolean isClickAble, int drawableId,
			String content) {
		// The toast appears only when it is asked for and no network is available.
		if (toast && !HardWare.isNetworkAvailable(mContext)) {
			HardWare.ToastShort(mContext, HardWare.getString(mContext,
					R.string.netserver_exeception));
		}
		if (failview != null) {
			failview.getImageView().clearAnimation();
			if (FailLoad || isClickAble) {
				TextView failText = failview.getTextView();
				failText.setGravity(Gravity.CENTER);
				failText.setTextColor(getResources().getColor(R.color.color_7));
			} else {
				failview.setClickable(false);
			}
			if (FailLoad) {
				// Content that fails Validator.isEffective is replaced by the refresh hint.
				if (Validator.isEffective(content)) {
					failview.setText(content);
				} else {
					failview.setText(HardWare.getString(mContext,
							R.string.click4refresh));
				}

				// Resets the image to wrap its drawable before the failure image is set.
				failview.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Any exception from setting the image is swallowed, so the text is still shown.
				try {
					failview.setImageResource(drawableId);
				} catch (Exception e) {
				}
				failview.setClickable(true);
			} else {
				if (Validator.isEffective(content)) {
					failview.setText(content);
				} else {
					failview.setText(HardWare.getString(mContext,
							R.string.click4refresh));
				}
				failview.hideImage();
			}
			failview.setVisibility(View.VISIBLE);
		}
	}

	protected void showFailView(boolean toast, boolean FailLoad,
			boolean isClickAble, String content) {
		if (toast && !HardWare.isNetworkAvailable(getActivity())) {
			HardWare.ToastShort(getActivity(), HardWare.getString(mContext,
					R.string.netserver_exeception));
		}
		if (failview != null) {
			failview.getImageView().clearAnimation();
			if (FailLoad) {
				if (Validator.isEffective(content)) {
					failview.setText(content);
				} else {
					failview.setText(HardWare.getString(mContext,
							R.string.click4refresh));
				}
				failview.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				// The failure state here always uses the fixed drawable bg_zanwuxinxi.
				failview.setImageResource(R.drawable.bg_zanwuxinxi);
				failview.setClickable(true);
			} else {
				if (Validator.isEffective(content)) {
					failview.setText(content);
				} else {
					failview.setText(HardWare.getString(mContext,
							R.string.click4refresh));
				}
				failview.hideImage();
				// Without a failure, the view is clickable only when isClickAble is set.
				if (isClickAble) {
					failview.setClickable(true);
				} else {
					failview.setClickable(false);
				}
			}
			failview.setVisibility(View.VISIBLE);
		}
	}

	protected void showWaitingView(Context context, int resId) {
		if (failview != null) {
			failview.setText(HardWare.getString(mContext, R.string.loading_));
			failview.setImageResource(resId);
			failview.getImageView().clearAnimation();
			// clearAnimation only cancels view animations, so a frame-animation drawable has to be
			// started explicitly.
			if (failview.getImageView().getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) failview.getImageView().getDrawable())
						.start();// 播放序列动画
			}
			failview.setClickable(false);
			failview.setVisibility(View.VISIBLE);
		}
	}

	protected void hideFailView() {
		if (failview != null) {
			failview.setVisibility(View.GONE);
		}
	}

	/**
	 * A nested fragment is removed through its parent's child manager, otherwise through the
	 * activity's manager. commitAllowingStateLoss lets the removal go through even after state was
	 * saved. Any exception, such as a null activity after detach, is printed instead of thrown.
	 */
	public void finish() {
		try {
			FragmentTransaction v4ft;
			if (this.getParentFragment() == null) {
				v4ft = this.getActivity().getSupportFragmentManager()
						.beginTransaction();
			} else {
				v4ft = this.getParentFragment().getChildFragmentManager()
						.beginTransaction();
			}
			v4ft.remove(this);
			v4ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroyView() {
		if (bannerMap != null) {
			Set<?> bannerEntities = bannerMap.entrySet();
			Iterator<?> it = bannerEntities.iterator();
			SmartBannerBar banner = null;
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, SmartBannerBar> entry = (Map.Entry<String, SmartBannerBar>) it
						.next();
				banner = entry.getValue();
				if (banner != null)
					banner.hide();
				// Every key was written by putBanner from an int, so Integer.parseInt turns "3"
				// back into 3 to remove that type's ads.
				removeAdvert(Integer.parseInt(entry.getKey()));
			}
			// Once the map is cleared, onDetach and onDestroy find nothing to act on unless
			// banners are registered again.
			bannerMap.clear();
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		if (bannerMap != null) {
			Set<?> bannerEntities = bannerMap.entrySet();
			Iterator<?> it = bannerEntities.iterator();
			SmartBannerBar Mbanner = null;
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, SmartBannerBar> entry = (Map.Entry<String, SmartBannerBar>) it
						.next();
				// Banners stored under type 1 are not stopped here.
				if (1 != DataConverter
						.parseInt(entry.getKey())) {
					Mbanner = entry.getValue();
					if (Mbanner != null)
						Mbanner.stopFlip();
				}
			}
		}
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerMap != null) {
			Set<?> bannerEntities = bannerMap.entrySet();
			Iterator<?> it = bannerEntities.iterator();
			SmartBannerBar banner = null;
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, SmartBannerBar> entry = (Map.Entry<String, SmartBannerBar>) it
						.next();
				// Type 1 is skipped again, but the map is still cleared below.
				if (1 != DataConverter
						.parseInt(entry.getKey())) {
					banner = entry.getValue();
					if (banner != null)
						banner.hide();
					removeAdvert(DataConverter.parseInt(entry.getKey()));
				}
			}
			bannerMap.clear();
			// From here on, putBanner, setAdverts and getBanner would throw NullPointerException.
			bannerMap = null;
		}
	}

	/** 返回是否消费了返回键 */
	public boolean onBackPressed() {
		// Always true here; a subclass overrides this to let the back key through.
		return true;
	}

	/**
	 * 获取该fragment相关的id
	 */
	public String getSectionId(){
		return mSectionId;
	}
	
	/**
	 * 是否请求过后台数据
	 */
	public boolean isRequestedData(){
		return mIsRequestedData;
	}
	
	/**
	 * 开始请求数据
	 */
	public void startGetData(){
		// Only sets the flag read by isRequestedData; nothing here sends a request or clears the
		// flag.
		mIsRequestedData = true;
	}
	
	/*
	 * ================广告============
	 */

	public void putBanner(int type, SmartBannerBar banner) {
		// Registering the same type again replaces the earlier banner; a null banner is still
		// stored, and setAdverts then does nothing for that type.
		if (banner != null) {
			banner.setAdvType(type);
		}
		bannerMap.put(type + "", banner);
	}

	private SmartBannerBar getBanner(int type) {
		return bannerMap.get(type + "");
	}

	/**
	 * The banner is reloaded only when the type is showable, its media list has changed, and the
	 * sheet is non-null with items. For example, a showable type whose media match what the banner
	 * already holds is just made visible, without reloading. A null or empty sheet always hides
	 * the banner.
	 */
	public void setAdverts(int type) {
		SmartBannerBar mbBanner = getBanner(type);
		if (mbBanner != null) {
			boolean showAdv = AdvertisementManager.isShowable(mContext, type);
			BannerSheetInfo advert = AdvertisementManager.getInstance(mContext)
					.getAdverts(type);
			boolean isChanged = false;
			if (advert != null) {
				isChanged = mbBanner.isMediasChanged(advert.getMeidas());
			}
			if (!showAdv || !isChanged || advert == null
					|| advert.getSize() <= 0) {
				if (advert == null || advert.getSize() == 0) {
					mbBanner.hide();
				} else if (showAdv) {
					mbBanner.setVisibility(View.VISIBLE);
				} else {
					mbBanner.hide();
				}
			} else {
				if (mbBanner != null) {
					mbBanner.clear();
					List<BannerInfo> list = advert.getMeidas();
					mbBanner.setMediaList(list);
					// The callback is attached before loadBanner, so the banner has it when
					// loading starts.
					mbBanner.setCallback(callback);
					mbBanner.loadBanner(1);
				}
				mbBanner.setVisibility(View.VISIBLE);
			}
		}
	}

	private void removeAdvert(int type) {
		AdvertisementManager.getInstance(mContext).removeAdverts(type);
	}

	/**
	 * Banners filled by setAdverts use this callback to pass taps and selections to the fragment
	 * and to ask for each image's flip time.
	 */
	protected SmartBannerBar.BannerBarCallback callback = new SmartBannerBar.BannerBarCallback() {

		@Override
		public void onClick(SmartBannerBar bannerBar, View v, int pos) {
			// The BannerInfo comes from the tapped view's tag; any exception, such as a
			// ClassCastException from a different tag, is printed and the tap is ignored.
			if (bannerBar != null)
				try {
					onBannerBarClick(mContext,
							(BannerInfo) v.getTag(),
							bannerBar.getAdvType());
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		@Override
		public void onSelected(SmartBannerBar bannerBar, View v, int index) {
			if (bannerBar != null)
				onBannerBarShow(mContext, (BannerInfo) v.getTag(),
						bannerBar.getAdvType());
		}

		@Override
		public void onFlipEnd(SmartBannerBar bannerBar) {
		}

		@Override
		public int getFlipTime(SmartBannerBar bannerBar, int index) {
			// Defaults to 5; an image's getDurTime is parsed with 5 as fallback, so "8" gives 8,
			// and a null bar gives 0.
			int time = 5;
			if (bannerBar != null) {
				BannerInfo info = (BannerInfo) bannerBar.getImgByIndex(index);
				if (info != null) {
					time = DataConverter.parseInt((info).getDurTime(),
							5);
				}
			} else {
				time = 0;
			}
			return time;
		}
	};

	public void onBannerBarClick(Context context, BannerInfo info,
			int advType) {
		if (info == null || context == null)
			return;
		int type = info.getType();
		// The go code chooses the target screen in MakeAdvActionIntent.
		int go = DataConverter.parseInt(info.getGo());
		String goId = info.getGoId();
		String url = info.getWebUrl();
		// Type 1 opens an in-app screen and type 2 a web page; other types do nothing.
		if (1 == type) {
			Intent intent = MakeAdvActionIntent(context, go, goId, info.getDescription());
			if (intent != null) {
				context.startActivity(intent);
			}
		} else if (2 == type) {// 网页链接
			 if (Validator.isEffective(url)) {
				// Always passes true, so the banner's title is used for the web view.
				startWeb(context, url, info.getTitle(), true);
			}
		}
	}

	public static void onBannerBarShow(Context context, BannerInfo info,
			int advType) {
		if (info == null)
			return;
		info.getId();

	}

	/**
	 * 点击广告区域
	 * 
	 * @param type
	 *            动作
	 * @param goid
	 *            相关资源<br>
	 * 
	 */
	public Intent MakeAdvActionIntent(Context context, int type, String goid,
			String args) {
		// Maps the action code to an Intent: 2 opens the notice list with module 4, 5 a detail
		// list with module 3, 3 the news main screen, and 11 and 12 group screens with goid as
		// "gnum". Code 1 and unknown codes return null, so onBannerBarClick starts nothing.
		Intent intent = new Intent();
		switch (type) {
		case 1:
			intent = null;
			break;
		case 2:// 公告
			intent.setClass(context, NewsDetailListActivity.class);
			intent.putExtra("title",
					HardWare.getString(context, R.string.notice));
			intent.putExtra("id", goid);
			intent.putExtra("module", 4);
			break;
		case 3:// 资讯
			intent.setClass(context, NewsMainFragmentActivity.class);
			break;
		case 5:// 详情
			intent.setClass(context, NewsDetailListActivity.class);
			intent.putExtra("id", goid);
			intent.putExtra("module", 3);
			break;
		case 11:
			intent.setClass(context, GroupMainActivity.class);
			intent.putExtra("gnum", goid);
			break;
		case 12:
			intent.setClass(context, GroupIntroduceActivity.class);
			intent.putExtra("gnum", goid);
			break;
		default:
			intent = null;
			break;
		}
		return intent;
	}

	/**
	 * With useMbWebView false, the web view gets an empty title instead of the given one.
	 */
	private static void startWeb(Context context, String url, String title, boolean useMbWebView) {
		if (useMbWebView) {
			HardWare.startGenWebViewWithShare(context, url, title);
		} else {
			HardWare.startGenWebViewWithShare(context, url, "");
		}
	}

}
