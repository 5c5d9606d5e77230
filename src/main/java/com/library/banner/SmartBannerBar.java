/*
 * Shows a horizontally swipeable banner of image, text or web items inside a ViewFlipper, with an
 * optional page indicator, close button and timed auto-flip. A caller first builds the view, which
 * inflates the layout and binds the flipper and indicator, then calls one of the boolean init
 * overloads to set modes and create the UI handler, and then loads content from an ImageAble list
 * or a BannerInfo list. Items whose bitmaps are not yet cached are loaded asynchronously; an
 * ImageListener posts ImageChanged to the handler, which either inserts the finished item or
 * refreshes its placeholder. Swipes, auto-flip timer ticks and programmatic selection all converge
 * on the handler or setSelectedChild, which move the flipper, refresh the indicator and re-arm the
 * timer. The overridden addView keeps indexList sorted by source position so late-arriving items
 * land in list order.
 */
package com.library.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.library.banner.info.BannerInfo;
import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImageCache.RecyclingBitmapDrawable;
import com.library.image.ImagesManager;
import com.library.image.ImagesNotifyer;
import com.library.image.OnImageUpdateListener;
import com.library.util.HardWare;
import com.library.util.LibSpanUtil;
import com.library.util.Validator;
import com.library.view.SmartImageView;
import com.library.view.SmartIndicatorBar;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmartBannerBar extends FrameLayout implements OnGestureListener {
	/**
	 * Layout kinds understood by getItemView; WebView builds a bare WebView, OnlyTextView skips
	 * the image, and the rest inflate the image item layout and differ only in which text block
	 * they fill.
	 */
	public interface BannerViewType {
		public int OnlyImageView = 1;// 只有一个图片
		public int OnlyTextView = 2;// 只有文字
		public int ImageViewAndTopTextView = 3;// 有图片和上面文字
		public int ImageViewAndBottomTextView = 4;// 有图片和下面文字
		public int ImageViewAndBottomTextViewOverlying = 5;// 有图片和下面文字层叠在一起
		public int WebView = 6;// WebView
		public int BrandPromosImageViewAndTextView = 7;
	}

	String TAG = "SmartBannerBar";
	/**
	 * Compared against the raw horizontal travel of a fling, so it is in screen pixels; doubled on
	 * the first item when firstItemNeedSpecialCheck is set.
	 */
	private static final int MIN_DISTANCE = 100;
	/**
	 * Compared against GestureDetector fling velocity, which is in pixels per second; doubled
	 * together with MIN_DISTANCE.
	 */
	private static final int MIN_VELOCITY = 250;
	/**
	 * Cycle mode lets next and previous wrap around; non-cycle mode makes the handler ignore next
	 * on the last child and previous on the first.
	 */
	private static final int kCycleMode = 0;
	private static final int kNonCycleMode = 1;
	private boolean isTopHasArrow;// 是否顶部文字右侧显示箭头
	private boolean isBottomLeftVisible;// 是否底部左边VIEW可见
	private String bottomRightContent1;// 底部右边的内容1
	private String bottomRightContent2;// 底部右边的内容2

	public interface BannerBarCallback {
		/**
		 * 点击了某个位置
		 */
		public void onClick(SmartBannerBar banner, View target, int pos);

		/**
		 * 选中了某个位置
		 */
		public void onSelected(SmartBannerBar banner, View target, int pos);

		/**
		 * 某个位置的翻滚时间
		 * 
		 * @param banner
		 * @param pos
		 * @return
		 */
		public int getFlipTime(SmartBannerBar banner, int pos);

		/**
		 * 滚动到头了
		 */
		public void onFlipEnd(SmartBannerBar banner);
	};

	private BannerBarCallback callback = null;
	private Handler callbackHandler = null;

	public interface BannerBarMessage {
		int Banner_FLIP_Stop = 1;
	};

	/**
	 * Source list for loadBanner and the show(int, List) path; when mediaList is null, addView
	 * reads the tag object from here instead.
	 */
	private List<ImageAble> imageList = null;
	private ScaleType mScaleType = ScaleType.FIT_XY;
	/**
	 * Source list for loadBanner(int) and the one searched by the ImageChanged handler to find
	 * where a finished item belongs; addView prefers it over imageList when picking a child's tag.
	 */
	private List<BannerInfo> mediaList = null;// 图片
	/**
	 * Parallel to the flipper's children: entry i holds the source position requested for flipper
	 * child i, kept ascending so getLocation can find insertion points.
	 */
	private List<Integer> indexList = null;
	/**
	 * Fed every touch event from dispatchTouchEvent, so swipe detection runs before children see
	 * the event.
	 */
	public GestureDetector detector = null;// 作用是处理图片滚动过程，防止ScrollView与ViewFlipper的滑动冲突

	private Context context;
	private ImagesNotifyer imagesnotifyer = null;
	public boolean ready = false;

	/**
	 * Value 2 makes getItemView size the image to the full screen height with CENTER_CROP.
	 */
	int advType = 0;// 广告类型

	public void setAdvType(int advType) {
		this.advType = advType;
	}

	public int getAdvType() {
		return advType;
	}

	/**
	 * Created in the boolean init overloads and set to null by close; every flip, timer tick and
	 * image update is routed through it.
	 */
	private Handler mHandler = null;

	public void setCallback(BannerBarCallback callback) {
		this.callback = callback;
	}

	public void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	public SmartBannerBar(Context context, boolean fillparent) {
		super(context);
		init(context, fillparent);
	}

	/**
	 * Used when inflated from XML; the indicator spacing and dot drawables are set only on this
	 * path.
	 */
	public SmartBannerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A missing layout_height counts as MATCH_PARENT; otherwise the attribute is read as an
		// int with WRAP_CONTENT as default, so only an int value equal to -1 selects the
		// fill-parent layout.
		int height = (attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "layout_height") == null) ? ViewGroup.LayoutParams.MATCH_PARENT
				: attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "layout_height",
				ViewGroup.LayoutParams.WRAP_CONTENT);
		boolean fillparent = (ViewGroup.LayoutParams.FILL_PARENT == height) ? true
				: false;
		init(context, fillparent);
		holder.indicator.setSpace(HardWare.dip2px(getContext(), 10.0F));
		holder.indicator.setDrawableResource(R.drawable.shape_ov_d6_c3,
				R.drawable.shape_ov_d6_c5);
	}

	/**
	 * Must run before any other method, because it creates the holder that almost every method
	 * dereferences and binds its flipper and indicator.
	 */
	void init(Context context, boolean fillparent) {
		this.context = context;

		holder = new FlipperHolder();
		imagesnotifyer = new ImagesNotifyer();
		detector = new GestureDetector(this);
		View child = null;

		// Both branches bind the same ids, so the rest of the class works the same whichever
		// layout was inflated.
		if (fillparent) {
			child = LayoutInflater.from(context).inflate(
					R.layout.smart_bannerbar_fillparent, this, true);
			holder.indicator = (SmartIndicatorBar) child
					.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) child
					.findViewById(R.id.banner_flipper);

		} else {
			child = LayoutInflater.from(context).inflate(
					R.layout.smart_bannerbar, this, true);
			holder.indicator = (SmartIndicatorBar) child
					.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) child
					.findViewById(R.id.banner_flipper);

		}

		isExit = false;

	}

	public void setGestureDetector(GestureDetector detector) {
		this.detector = detector;
	}

	public boolean firstItemNeedSpecialCheck = false;// 第一张图需要特别对待，单独处理

	public void setFirstItemSpecialCheck(boolean firstItemSpecialCheck) {
		firstItemNeedSpecialCheck = firstItemSpecialCheck;
	}

	private boolean haveDefaultImage = false;

	/**
	 * Sets haveDefaultImage before delegating; with it true, media items with no bitmap are built
	 * at once with a fallback drawable instead of waiting for a download.
	 */
	public void init(boolean isClickable, boolean isCycle, boolean needClose,
			boolean needIndicator, boolean autoflip, boolean haveDefault) {
		haveDefaultImage = haveDefault;
		init(isClickable, isCycle, needClose, needIndicator, autoflip);
	}

	/**
	 * Resets counters and indexList, so calling it again on a populated banner leaves flipper
	 * children whose bookkeeping is gone; it also replaces mHandler, which is why it must precede
	 * any loading.
	 */
	public void init(boolean isClickable, boolean isCycle, boolean needClose,
			boolean needIndicator, boolean autoflip) {
		// The flipper is made clickable whatever isClickable says; isClickable only gates the
		// click callback and the cancel sent after a fling.
		holder.flipper.setClickable(true);
		holder.imgs = new ArrayList<ImageAble>();
		holder.index = 0;
		holder.MAX = 0;
		indexList = new ArrayList<Integer>();
		if (isCycle) {
			holder.mode = kCycleMode;

		} else {
			holder.mode = kNonCycleMode;

		}
		holder.isClickable = isClickable;
		holder.needClose = needClose;
		holder.needIndicator = needIndicator;
		holder.autoflip = autoflip;

		if (needFlipperAnimation) {
			left_in = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_in_from_left);
			left_out = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_out_to_left);
			right_in = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_in_from_right);
			right_out = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_out_to_right);
		}

		// The Handler binds to the Looper of the thread that calls this method, so flips and view
		// insertions run on that thread even when triggered from the timer thread or an image
		// loader.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MsgShowNext: {
						// A single item never flips, and this also keeps the auto-flip chain from
						// re-arming.
						if (holder.MAX == 1) {
							break;
						}
						if (holder.mode == kNonCycleMode
								&& holder.flipper.getDisplayedChild() == holder.MAX - 1) {
							break;
						}
						if (needFlipperAnimation) {
							holder.flipper.setInAnimation(left_in);
							holder.flipper.setOutAnimation(left_out);
						}
						// After moving, the indicator and callback are refreshed and
						// updateFilptime schedules the next tick, which is what keeps auto-flip
						// going item after item.
						holder.flipper.showNext();
						updateIndicator(holder,
								holder.flipper.getDisplayedChild());
						updateFilptime();
					}
						break;
					case MsgShowPrevious: {
						if (holder.MAX == 1) {
							break;
						}
						if (holder.mode == kNonCycleMode
								&& holder.flipper.getDisplayedChild() == 0) {
							break;
						}
						if (needFlipperAnimation) {
							holder.flipper.setInAnimation(right_in);
							holder.flipper.setOutAnimation(right_out);
						}
						holder.flipper.showPrevious();
						updateIndicator(holder,
								holder.flipper.getDisplayedChild());
						updateFilptime();
					}

						break;
					// arg1 is 1 when the listener was created with add set, meaning the item has
					// no view yet and must be built; any other value means a placeholder exists
					// and only needs its image swapped.
					case MessageConstant.ImageChanged: {
						// Late image callbacks after close are dropped here.
						if (isExit) {
							break;
						}
						ImageAble newinfo = (ImageAble) msg.obj;

						if (msg.arg1 == 1 && newinfo != null) {
							if (BannerViewType.WebView == newinfo
									.getImageType()) {
								int len = mediaList.size();
								int index = -1;

								// Items are matched by toString, so the position found is the
								// first mediaList entry whose toString equals the loaded object's.
								for (int i = 0; i < len; i++) {
									BannerInfo info = mediaList.get(i);
									if (newinfo.toString().equals(
											info.toString())) {
										index = i;
										break;
									}
								}
								if (index != -1) {
									String title = ((BannerInfo) newinfo)
											.getTitle();
									View itemView = getItemView(
											BannerViewType.WebView, title,
											newinfo);
									// The mediaList position is passed as the source position;
									// addView turns it into the right flipper slot, then show(0)
									// jumps back to the first item and re-arms auto-flip.
									addView(itemView, index);
									show(0);
									updateItemBottom();
								}
							} else {
								RecyclingBitmapDrawable bmpDrawable = newinfo
										.LoadBitmap();
								if (bmpDrawable != null
										&& !bmpDrawable.getBitmap()
												.isRecycled()
										&& mediaList != null) {

									int len = mediaList.size();
									int index = -1;
									for (int i = 0; i < len; i++) {
										BannerInfo info = mediaList.get(i);

										// 更新的Media是当前Banner列表的一张图
										if (newinfo.toString().equals(
												info.toString())) {
											index = i;
											break;
										}
									}
									if (index != -1) {
										String title = ((BannerInfo) newinfo)
												.getTitle();
										View itemView = getItemView(
												viewType, title, newinfo);
										addView(itemView, index);
										show(0);
										updateItemBottom();
									}
								} else {
									// The bitmap was missing or recycled, so no item is added;
									// only the bottom overlay texts of existing items are
									// refreshed.
									updateItemBottom();
								}
							}
						} else {
							// Refreshes the placeholder that loadBanner registered under the same
							// toString key.
							imagesnotifyer.UpdateView(((ImageAble) msg.obj)
									.toString());
						}
					}
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				super.handleMessage(msg);
			}
		};

	}

	public List<ImageAble> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageAble> imageList) {
		this.imageList = imageList;
	}

	/**
	 * Notifies onSelected first, then hides the indicator when it is disabled or there is at most
	 * one item; otherwise it resizes the indicator to MAX and marks index as current.
	 */
	private void updateIndicator(final FlipperHolder holder, final int index) {
		if (callback != null) {
			callback.onSelected(this, holder.flipper.getCurrentView(), index);
		}

		do {
			if (holder == null)
				break;
			if (holder.indicator == null)
				break;
			if (holder.needIndicator == false || holder.MAX <= 1) {
				holder.indicator.setVisibility(GONE);
				break;
			}

			holder.indicator.setSize(holder.MAX);
			holder.indicator.updateViews(index);

			if (firstItemNeedSpecialCheck) {
				showOrhideIndicator(holder);
			} else {
				holder.indicator.setVisibility(VISIBLE);
			}
		} while (false);
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		this.mScaleType = scaleType;
	}

	private FlipperHolder holder = null;
	private boolean stopFlip = false;

	/**
	 * The add flag becomes arg1 of ImageChanged and picks insertion or in-place refresh.
	 */
	private class ImageListener implements OnImageUpdateListener {
		/**
		 * Picks the arg1 value: 1 asks the handler to insert a new item, 0 to refresh a
		 * placeholder.
		 */
		boolean add = false;
		ImageAble info;

		ImageListener(ImageAble _info, boolean _add) {
			info = _info;
			add = _add;
		}

		@Override
		public void OnImageUpdate() {
			// Posts instead of touching views, since the image loader may call back off the UI
			// thread.
			if (info != null) {
				if (add) {
					HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, 1, 0, info);
				} else {
					HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, 0, 0, info);
				}
			}
		}
	}

	/**
	 * MAX counts children added through addView and removed through removeChildView; imgs holds
	 * the tag objects of those children in flipper order, skipping children that had none.
	 */
	public class FlipperHolder {
		public ViewFlipper flipper;
		public int MAX;
		public int index;
		public int mode;// cycle mode or non cycle mode
		public boolean isClickable;
		public boolean needClose;
		public boolean needIndicator;
		public boolean autoflip;
		public SmartIndicatorBar indicator;
		public List<ImageAble> imgs;
	}

	private Timer timer = null;
	/**
	 * Seconds until the next auto-flip; callback.getFlipTime overwrites it on every re-arm, and
	 * zero or less stops auto-flip for that item.
	 */
	private int times = 5;

	public void setTimes(int times) {
		this.times = times;
	}

	private boolean needFlipperAnimation = true;

	private boolean isExit = false;

	private Animation left_in = null;
	private Animation left_out = null;
	private Animation right_in = null;
	private Animation right_out = null;

	/**
	 * -1 means no override; getItemView then falls back to the built-in text colours.
	 */
	private int textViewColorRes = -1;

	public void setTextViewColorRes(int resId) {
		textViewColorRes = resId;

	}

	public void setItemTopHasArrow(boolean isHasArrow) {
		isTopHasArrow = isHasArrow;
	}

	public void setItemBottomLeftVisible(boolean isBottomLeftVisible) {
		this.isBottomLeftVisible = isBottomLeftVisible;
	}

	public void setItemBottomRight1Content(String content) {
		bottomRightContent1 = content;
	}

	public void setItemBottomRight2Content(String content) {
		bottomRightContent2 = content;
	}

	public List<BannerInfo> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<BannerInfo> mediaList) {
		this.mediaList = mediaList;
	}

	private final int MsgShowNext = 1;
	private final int MsgShowPrevious = 2;

	/**
	 * Returns false for the same list object and true when exactly one list is null or sizes
	 * differ; otherwise items are compared pairwise on five fields.
	 */
	public boolean isMediasChanged(List<BannerInfo> medias) {
		do {
			if (mediaList == medias)
				return false;
			if (medias == null)
				return true;
			if (mediaList == null)
				return true;
			if (mediaList.size() != medias.size())
				return true;

			int size = mediaList.size();

			for (int i = 0; i < size; i++) {
				BannerInfo info_current = mediaList.get(i);
				BannerInfo info_new = medias.get(i);

				// Each field is compared only when the current value is non-null, so a field
				// changing from null to a value is not reported as a change.
				if (info_current.getImageUrl() != null
						&& !info_current.getImageUrl().equals(
								info_new.getImageUrl()))
					return true;

				if (info_current.getTitle() != null
						&& !info_current.getTitle().equals(info_new.getTitle()))
					return true;

				if (info_current.getWebUrl() != null
						&& !info_current.getWebUrl().equals(
								info_new.getWebUrl()))
					return true;

				if (info_current.getDurTime() != null
						&& !info_current.getDurTime().equals(
								info_new.getDurTime()))
					return true;

				if (info_current.getGo() != null
						&& !info_current.getGo().equals(info_new.getGo()))
					return true;

			}
		} while (false);
		return false;
	}

	/**
	 * Returns the first flipper slot whose stored source position is larger than index, or -1 to
	 * append; with indexList [0, 2, 5] and index 3 it returns 2, so the new child goes between the
	 * items for positions 2 and 5.
	 */
	private int getLocation(int index) {
		int len = indexList.size();
		for (int i = 0; i < len; i++) {
			int value = indexList.get(i);
			if (index < value) {
				return i;
			}
		}

		return -1;
	}

	public int getBannerChildCount() {

		if (holder == null)
			return 0;

		return holder.MAX;
	}

	public View getBannerChild(int index) {
		if (holder == null)
			return null;

		if (holder.flipper == null) {
			return null;
		}

		return holder.flipper.getChildAt(index);
	}

	/**
	 * Keeps the flipper, imgs, indexList, MAX and index consistent; index must be a valid child
	 * position or removeViewAt throws.
	 */
	public void removeChildView(int index) {
		if (holder == null)
			return;
		if (holder.flipper == null) {
			return;
		}

		View removed = holder.flipper.getChildAt(index);
		holder.flipper.removeViewAt(index);
		if (removed != null && removed.getTag() != null)
			holder.imgs.remove(removed.getTag());
		// index is an int, so this is List.remove(int) and drops the slot, not a matching value.
		indexList.remove(index);
		holder.MAX--;
		if (holder.index >= index)
			holder.index--;

	}

	/**
	 * Children go into the flipper, never into this FrameLayout; the single-argument addView of
	 * ViewGroup arrives here with pos -1, which appends.
	 */
	@Override
	public void addView(View child, int pos) {
		if (child == null)
			return;

		ImageAble im = null;// 带这个图片的信息对象
		// For pos -1 or a position past the list end the get throws and is ignored, leaving the
		// child without a tag.
		try {
			if (mediaList != null)
				im = mediaList.get(pos);
			else if (imageList != null)
				im = imageList.get(pos);
		} catch (Exception e) {

		}

		if (im != null) {
			child.setTag(im);
		}

		// A negative pos always appends, and -1 is then stored in indexList.
		int position = pos < 0 ? -1 : getLocation(pos);
		if (position == -1) {
			holder.flipper.addView(child);
			if (im != null) {
				holder.imgs.add(im);
			}

			// Appending keeps indexList in the order of calls, so mixing appends with sorted
			// inserts only stays ordered when positions are added ascending.
			indexList.add(pos);
			position = indexList.size() - 1;
		} else {
			holder.flipper.addView(child, position);
			if (im != null) {
				holder.imgs.add(position, im);
			}

			indexList.add(position, pos);
			holder.index++;

		}
		// The click callback reports the slot this child holds at click time, so a later insertion
		// in front of it is taken into account.
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				do {
					if (!holder.isClickable)
						break;
					if (callback == null)
						break;
					// indexOfChild gives the current flipper slot, not the source position the
					// child was added with.
					callback.onClick(SmartBannerBar.this, v, holder.flipper.indexOfChild(v));
				} while (false);

			}
		});

		// Counted even when no tag was found, so MAX tracks flipper children added here rather
		// than imgs size.
		holder.MAX++;
	}

	/**
	 * 设置加载的Drawable
	 * 
	 * @param resid
	 */
	public void addViewByDrawableId(int resid) {
		// Goes through addView with pos -1, so the drawable item is appended after existing ones.
		addView(wrapWithFrameLayout(makeGenImageView(resid, mScaleType)));
	}

	/**
	 * Indexes imgs, which skips untagged children, so the index may not match the flipper slot;
	 * any out-of-range index returns null.
	 */
	public ImageAble getImgByIndex(int index) {

		try {
			ImageAble imageAble = holder.imgs.get(index);
			return imageAble;
		} catch (Exception ex) {
			return null;
		}
	}

	public Drawable getDrawableByIndex(int index) {
		SmartImageView genImageView = getGenImageViewByIndex(index);
		if (genImageView == null)
			return null;
		return genImageView.getDrawable();
	}

	/**
	 * Handles both a bare SmartImageView child and the FrameLayout produced by
	 * wrapWithFrameLayout, whose image is its first child; any other child yields null.
	 */
	public SmartImageView getGenImageViewByIndex(int index) {
		try {
			View v = holder.flipper.getChildAt(index);

			if (v == null)
				return null;

			if (v instanceof SmartImageView) {
				return (SmartImageView) v;
			} else if (v instanceof FrameLayout) {

				View child = ((FrameLayout) v).getChildAt(0);

				if (child == null)
					return null;

				if (child instanceof SmartImageView) {
					return (SmartImageView) child;
				} else
					return null;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only mutates the existing LayoutParams and does not request a layout itself, so it must be
	 * called after inflation and takes effect on the next layout pass.
	 */
	public void setFlipperHeight(int height) {
		holder.flipper.getLayoutParams().height = height;
	}

	public int getFlipperHeight() {
		try {
			return holder.flipper.getLayoutParams().height;
		} catch (Exception ex) {
			return 0;
		}

	}

	public void setFlipperWidth(int width) {
		holder.flipper.getLayoutParams().width = width;
	}

	public void hide() {
		this.setVisibility(View.GONE);
		stopFlip();
	}

	/**
	 * A null list leaves current content untouched; otherwise everything is cleared, scale type
	 * forced to CENTER_CROP, and each element cast to ImageAble, so elements of another type
	 * throw.
	 */
	public void show(int defaultResId, List<?> banners) {
		do {

			if (banners == null)
				break;

			clear();

			setScaleType(ScaleType.CENTER_CROP);// 默认都为这个类型

			List<ImageAble> bs = new ArrayList<ImageAble>();
			for (int i = 0; i < banners.size(); i++)
				bs.add((ImageAble) banners.get(i));
			setImageList(bs);
			loadBannerWithDefaultResId(defaultResId);
		} while (false);
	}

	public void show() {
		show(0);
	}

	/**
	 * Re-enables auto-flip and selects item v, which also restarts the flip timer.
	 */
	private void show(int v) {
		if (mediaList != null) {
			stopFlip = false;
		} else {
			stopFlip = false;
		}
		setSelectedChild(v);
	}

	public void setSelectedChild(final int index) {
		do {
			if (null == holder) {
				break;
			}
			if (null == holder.flipper) {
				break;
			}
			// Out-of-range indexes are ignored, so with no items nothing happens, including no
			// timer start.
			if (index < 0 || index >= holder.MAX)// 越界
			{
				break;
			}

			holder.flipper.setDisplayedChild(index);
			updateIndicator(holder, index);
			updateFilptime();
		} while (false);

	}

	public int getCurDisplayedPos() {
		if (null == holder) {
			return 0;
		}
		if (null == holder.flipper) {
			return 0;
		}
		int displayIndex = holder.flipper.getDisplayedChild();
		return displayIndex;
	}

	/**
	 * Drops both source lists and all bookkeeping and hides the indicator; the auto-flip flag and
	 * any scheduled timer are left as they are.
	 */
	public void clear() {
		do {
			if (null != holder.flipper) {
				holder.flipper.removeAllViews();
			}
			if (null != holder.imgs) {
				holder.imgs.clear();
			}
			holder.MAX = 0;
			holder.index = 0;

			if (null != indexList) {
				indexList.clear();
			}

			imageList = null;
			mediaList = null;
			holder.indicator.setVisibility(GONE);
		} while (false);
	}

	/**
	 * Walks imageList in order, passing i as the source position so items added now and items
	 * added later by the handler stay in list order.
	 */
	private void loadBanner(boolean appendImg, int defaultResid) {
		do {
			if (imageList == null)
				break;

			int size = imageList.size();

			for (int i = 0; i < size; i++) {
				ImageAble info = imageList.get(i);
				RecyclingBitmapDrawable bmpDrawable = info.getBitmap();

				// A cached bitmap is shown immediately inside a FrameLayout; -1 is passed as
				// resource id because the fallback is not used on this branch.
				if (bmpDrawable != null && !bmpDrawable.getBitmap().isRecycled()) {
					SmartImageView view = makeGenImageView(bmpDrawable, -1);

					addView(wrapWithFrameLayout(view), i);
				} else {
					if (appendImg) {// 需要加载进来（否则自动加载）
						// No view is added now; the finished load posts ImageChanged with arg1 1
						// and the handler decides whether to insert it.
						info.LoadBitmap(new ImageListener(info, true));

					}

					else {
						// Placeholder branch: a view with the default resource is shown at once
						// and registered under the item's toString so the later refresh can find
						// it.
						SmartImageView view = makeGenImageView((RecyclingBitmapDrawable) null, defaultResid);

						imagesnotifyer.putTag(info.toString(), info, view);

						info.ForceLoadBitmap(new ImageListener(info, false));

						addView(wrapWithFrameLayout(view), i);
					}
				}
			}

			show();
		} while (false);
	}

	private void loadBannerForMediaInfo(int type) {
		do {
			if (mediaList == null)
				break;

			int size = mediaList.size();

			for (int i = 0; i < size; i++) {
				BannerInfo im_media = mediaList.get(i);
				String title = im_media.getTitle();
				RecyclingBitmapDrawable bmpDrawable = im_media.getBitmap();

				// Text-only items are always built immediately; other items wait for their bitmap
				// unless a default image is allowed.
				if (BannerViewType.OnlyTextView != type && (bmpDrawable == null || bmpDrawable.getBitmap().isRecycled()) && !haveDefaultImage) {
					im_media.LoadBitmap(new ImageListener(im_media, true));
				} else {
					addView(getItemView(type, title, im_media), i);
				}
			}
			show();
		} while (false);
	}

	/**
	 * Remembered by loadBanner(int) so that items inserted later by the handler use the same
	 * layout kind.
	 */
	private int viewType = BannerViewType.OnlyImageView;

	public void loadBannerWithDefaultResId(int defaultResid) {
		loadBanner(false, defaultResid);
	}

	public void loadBanner(int type) {
		viewType = type;
		loadBannerForMediaInfo(type);
	}

	/**
	 * Falls back to the resource image when the drawable is null or its bitmap has been recycled.
	 */
	public SmartImageView makeGenImageView(RecyclingBitmapDrawable bmpDrawable, int defaultResId) {
		SmartImageView view = new SmartImageView(getContext());

		if (bmpDrawable == null || bmpDrawable.getBitmap().isRecycled()) {
			view.setImageDrawable(getCacheBitmapByResId(defaultResId));
		} else {
			view.setImageDrawable(bmpDrawable);
		}
		view.setClickable(false);
		view.setScaleType(mScaleType);

		return view;
	}

	private RecyclingBitmapDrawable getCacheBitmapByResId(final int resid) {
		final String cacheKey = "decodeResource@" + resid;

		return ImagesManager.decodeResource(this.getContext(), resid);

	}

	// 删除缓存图片
	public void freeCacheBitmapByResId(final int resid) {
		// Frees whatever ImagesManager holds under the key built from the resource id.
		final String cacheKey = "decodeResource@" + resid;
		ImagesManager.getInstance().freeBitmap(cacheKey);
	}

	/**
	 * 需要滚动的View
	 * 
	 * @param resid
	 * @return
	 */
	public SmartImageView makeGenImageView(final int resid, ScaleType scaleType) {
		SmartImageView root = new SmartImageView(getContext());
		final RecyclingBitmapDrawable bitmapDrawable = getCacheBitmapByResId(resid);
		root.setImageDrawable(bitmapDrawable);
		root.setClickable(false);
		root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.setScaleType(scaleType);

		return root;
	}

	/**
	 * Wraps the image so getGenImageViewByIndex can find it at child 0; when needClose is set a
	 * top-right button is added that hides the whole banner.
	 */
	public View wrapWithFrameLayout(final SmartImageView view) {
		FrameLayout fl = new FrameLayout(getContext());
		fl.addView(view);
		if (holder.needClose) {
			SmartImageView btnClose = new SmartImageView(getContext());
			btnClose.setBackgroundResource(R.drawable.icon_touxiang);
			FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lps.gravity = Gravity.RIGHT | Gravity.TOP;
			btnClose.setLayoutParams(lps);
			btnClose.setClickable(true);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
			fl.addView(btnClose);
		}

		return fl;
	}

	// 判断滑动方向并切换上一张或下一张
	private boolean checkBannerBarFling(FlipperHolder holder, float rawX, float velocityX) {
		boolean fling = false;
		int disPly = 0;// 最后一项的序号
		int curDisPly = 0;// 当前显示项目的序号
		int min_distance = MIN_DISTANCE;
		int min_velocity = MIN_VELOCITY;
		// On the first item the thresholds double to 200 px and 500 px/s, so a fling of -150 px at
		// -100 px/s flips elsewhere but not there.
		if (firstItemNeedSpecialCheck && getCurDisplayedPos() == 0) {
			min_distance = MIN_DISTANCE * 2;
			min_velocity = MIN_VELOCITY * 2;
		}
		// Either speed or distance alone is enough: a 120 px drag to the left at any speed flips
		// to the next item.
		boolean toLeft = (velocityX < -min_velocity) || (rawX < -min_distance);
		boolean toRight = (velocityX > min_velocity) || (rawX > min_distance);
		disPly = holder.MAX - 1;
		curDisPly = getCurDisplayedPos();
		// On the last item a left swipe reports onFlipEnd; in non-cycle mode with a callback the
		// swipe ends here without queueing a flip.
		if (disPly <= curDisPly) {
			if (toLeft) {
				if (callback != null) {
					callback.onFlipEnd(this);
					if (this.holder.mode == kNonCycleMode)
						return true;
				}
			}
		}
		if (toLeft) {
			HardWare.sendMessage(mHandler, MsgShowNext);
			if (callbackHandler != null) {
				HardWare.sendMessage(callbackHandler, 1, getCurDisplayedPos());
			}
			fling = true;
		} else if (toRight) {
			HardWare.sendMessage(mHandler, MsgShowPrevious);
			if (callbackHandler != null) {
				HardWare.sendMessage(callbackHandler, 1, getCurDisplayedPos());
			}
			fling = true;
		}
		return fling;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// 图片滚动时
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		try {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 分发屏幕触摸事件。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			detector.onTouchEvent(ev);
		} catch (Exception ex) {

		}
		boolean consume = super.dispatchTouchEvent(ev);
		return consume;
	}

	/**
	 * 滑动手势处理
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean fling = false;
		// Travel is measured in raw screen coordinates from the down event to the current event.
		float rawX = e2.getRawX() - e1.getRawX();
		float rawY = e2.getRawY() - e1.getRawY();

		// Float division by a zero rawY gives Infinity and passes the test, while 0/0 gives NaN
		// and fails it; for dx 120 and dy 150 the ratio is 0.8, which counts as horizontal.
		float offset = Math.abs(rawX / rawY);
		float suck = Math.abs(velocityX / velocityY);

		if (offset >= 0.67 || suck >= 1) {
			fling = checkBannerBarFling(holder, rawX, velocityX);
		}

		if (fling && holder.isClickable) {
			// A copy turned into ACTION_CANCEL is dispatched so a child that saw the down event
			// does not treat the swipe as a click.
			final MotionEvent e = MotionEvent.obtainNoHistory(e2);
			e.setAction(MotionEvent.ACTION_CANCEL);
			dispatchTouchEvent(e);
			return true;
		}

		return false;
	}

	/**
	 * Arms one single-shot timer for the currently shown item, cancelling the previous one first,
	 * so at most one tick is pending at a time.
	 */
	private void updateFilptime() {

		try {
			do {
				if (!holder.autoflip)
					break;
				if (stopFlip)
					break;
				if (holder.MAX < 2)
					break;
				// The callback's value replaces times permanently, so it also becomes the delay
				// for later calls without a callback.
				if (callback != null)
					times = callback.getFlipTime(this, holder.flipper.getDisplayedChild());
				if (null != timer) {
					timer.cancel();
					timer.purge();
				}
				if (times > 0) {
					timer = new Timer();
					// Runs on the Timer's own thread, so it only posts MsgShowNext; the handler
					// moves the flipper and re-arms this timer, forming the auto-flip chain.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							do {
								if (stopFlip)
									break;

								HardWare.sendMessage(mHandler, MsgShowNext);

							} while (false);

						}
					}, times * 1000);
				}
			} while (false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startFlip() {
		stopFlip = false;
		updateFilptime();
	}

	/**
	 * Only sets the flag; a pending tick still fires but sees the flag and posts nothing.
	 */
	public void stopFlip() {
		stopFlip = true;

	}

	public boolean isStartFlipping() {
		return !stopFlip;
	}

	/**
	 * Marks the banner closed so late image callbacks are ignored, stops the timer, clears
	 * placeholders, destroys WebView children that sit directly in the flipper, then clears all
	 * items.
	 */
	public void close() {
		do {
			isExit = true;
			mHandler = null;
			if (null != timer) {
				timer.cancel();
				timer.purge();
			}
			if (null != imagesnotifyer) {
				imagesnotifyer.Clear();
			}

			FlipperHolder holder = this.holder;
			if (null != holder.flipper) {
				// Iterates backwards because children are removed during the loop.
				for (int i = holder.flipper.getChildCount() - 1; i >= 0; i--) {
					View v = holder.flipper.getChildAt(i);
					if (null != v && v instanceof WebView) {
						WebView webView = (WebView) v;
						webView.stopLoading();
						holder.flipper.removeView(webView);
						webView.destroy();
					}
				}
			}
			this.clear();
		} while (false);
	}

	public View getItemView(int bannerType, String title, ImageAble info) {
		// Read before the branch, so info must be non-null even for the WebView kind.
		double heightScale = ImagesManager.getScaleRatio(info.getScaleType());

		RecyclingBitmapDrawable bmp = null;
		if (BannerViewType.WebView == bannerType) {
			// Returns an empty WebView; nothing is loaded into it here.
			WebView webView = new WebView(context);
			return webView;
		}
		LayoutInflater itemFolder = LayoutInflater.from(context);
		View itemView = itemFolder.inflate(R.layout.smart_bannerbar_item, null);

		bmp = info.LoadBitmap();
		if (BannerViewType.OnlyTextView == bannerType) {
			// 只有文字
			TextView tx_top = (TextView) itemView.findViewById(R.id.banner_item_text_top);
			tx_top.setVisibility(View.VISIBLE);
			tx_top.setText(LibSpanUtil.fromHtml(title));
			if (textViewColorRes != -1)
				tx_top.setTextColor(getResources().getColor(textViewColorRes));
			else
				tx_top.setTextColor(getResources().getColor(R.color.color_12));
			tx_top.setTextSize(16);

			View bottomLine = itemView.findViewById(R.id.banner_lay_divide_line_bottom);
			bottomLine.setVisibility(View.VISIBLE);
		} else {

			// 有图片
			SmartImageView iv_net_img = (SmartImageView) itemView.findViewById(R.id.banner_image);

			// 广告类型为2时图片高度为屏幕高度
			if (2 == advType) {
				iv_net_img.getLayoutParams().height = HardWare.getScreenHeight(context);
				iv_net_img.setScaleType(ScaleType.CENTER_CROP);
			} else if (heightScale != -1) {
				// 按图片比例计算高度
				int height = (int) (HardWare.getScreenWidth(context) * heightScale);
				iv_net_img.getLayoutParams().height = height;
			} else {
				// 高比例为3/16
				int nh = HardWare.getScreenWidth(context);
				int height1 = nh * 3 / 16;
				iv_net_img.getLayoutParams().height = height1;
			}
			// With no usable bitmap and no default image allowed, the image view keeps whatever
			// the layout gives it.
			if (bmp != null && !bmp.getBitmap().isRecycled()) {
				iv_net_img.setImageBitmap(bmp.getBitmap());
			} else {
				if (haveDefaultImage) {
					iv_net_img.setImageResource(R.drawable.icon_touxiang);
				}
			}

			if (holder.needClose) {
				SmartImageView btnClose = (SmartImageView) itemView.findViewById(R.id.banner_image_close);
				btnClose.setClickable(true);
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hide();
					}
				});
				btnClose.setVisibility(View.VISIBLE);
			}

			switch (bannerType) {
			case BannerViewType.ImageViewAndTopTextView: {
				// 加载顶部文字
				TextView tx_top = (TextView) itemView.findViewById(R.id.banner_item_text_top);
				tx_top.setVisibility(View.VISIBLE);
				tx_top.setText(title);
				if (textViewColorRes != -1)
					tx_top.setTextColor(getResources().getColor(textViewColorRes));
				else
					tx_top.setTextColor(getResources().getColor(R.color.color_12));
				tx_top.setTextSize(14);
			}
				break;
			case BannerViewType.BrandPromosImageViewAndTextView:
			case BannerViewType.ImageViewAndBottomTextViewOverlying: {
				// 加载底部层叠在一起的文字
				LinearLayout ll_text_bg = (LinearLayout) itemView.findViewById(R.id.banner_linear_bottomoverlying);
				TextView tx_bottom = (TextView) itemView.findViewById(R.id.banner_text_bottomoverlying);

				// Text and its background are shown only for an effective title; the second block
				// hides the background when the title is not, so an empty title leaves no bar.
				do {
					if (!Validator.isEffective(title))
						break;
					tx_bottom.setText(title);
					if (textViewColorRes != -1)
						tx_bottom.setTextColor(getResources().getColor(textViewColorRes));
					else
						tx_bottom.setTextColor(getResources().getColor(R.color.color_11));
					tx_bottom.setVisibility(View.VISIBLE);
					ll_text_bg.setVisibility(View.VISIBLE);
				} while (false);

				do {
					if (!Validator.isEffective(title))
						ll_text_bg.setVisibility(View.GONE);
				} while (false);
			}
				break;
			case BannerViewType.ImageViewAndBottomTextView: {
				// 加载底部文字
				TextView tx_bottom = (TextView) itemView.findViewById(R.id.banner_text_bottom);
				tx_bottom.setVisibility(View.VISIBLE);
				tx_bottom.setText(title);
				if (textViewColorRes != -1)
					tx_bottom.setTextColor(getResources().getColor(textViewColorRes));
				else
					tx_bottom.setTextColor(getResources().getColor(R.color.color_12));
				tx_bottom.setTextSize(14);
			}
				break;
			}
		}
		return itemView;
	}

	/**
	 * 显示或隐藏导航栏
	 * 
	 * @param flipperHolder
	 */
	private void showOrhideIndicator(final FlipperHolder flipperHolder) {
		if (flipperHolder == null || !flipperHolder.needIndicator) {
			return;
		}
		if (flipperHolder.flipper == null)
			return;

		if (flipperHolder.flipper.getDisplayedChild() > 0) {
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						flipperHolder.indicator.setVisibility(VISIBLE);
					}
				}, 300);
			} else
				flipperHolder.indicator.setVisibility(VISIBLE);

		} else
			flipperHolder.indicator.setVisibility(GONE);
	}

	/**
	 * Only RelativeLayout and FrameLayout parameters get margins; any other type is left
	 * unchanged, and no layout is requested here.
	 */
	public void setIndicatorMargin(int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = holder.indicator.getLayoutParams();
		if (lp instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
		} else if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
		}
	}

	/**
	 * Applies the bottom overlay settings to every flipper child that contains those views;
	 * children from other layouts are skipped by the null checks.
	 */
	public void updateItemBottom() {
		int count = holder.flipper.getChildCount();
		for (int i = 0; i < count; i++) {
			View itemView = holder.flipper.getChildAt(i);
			View bottomLeftView = itemView.findViewById(R.id.banner_view_bottomoverlying_left);
			TextView bottomRight1Tx = (TextView) itemView.findViewById(R.id.banner_text_bottomoverlying_right1);
			TextView bottomRight2Tx = (TextView) itemView.findViewById(R.id.banner_text_bottomoverlying_right2);
			if (bottomLeftView != null) {
				// INVISIBLE keeps the left view's space while hiding it; GONE removes it from the
				// row.
				if (isBottomLeftVisible)
					bottomLeftView.setVisibility(View.INVISIBLE);
				else
					bottomLeftView.setVisibility(View.GONE);
			}

			if (bottomRight1Tx != null) {
				do {
					// Each right-hand text is shown only when its content is effective, otherwise
					// hidden.
					if (!Validator.isEffective(bottomRightContent1)) {
						bottomRight1Tx.setVisibility(View.GONE);
						break;
					}
					bottomRight1Tx.setText(bottomRightContent1);
					bottomRight1Tx.setVisibility(View.VISIBLE);
				} while (false);
			}

			if (bottomRight2Tx != null) {
				do {
					if (!Validator.isEffective(bottomRightContent2)) {
						bottomRight2Tx.setVisibility(View.GONE);
						break;
					}
					bottomRight2Tx.setText(bottomRightContent2);
					bottomRight2Tx.setVisibility(View.VISIBLE);
				} while (false);
			}
		}
	}

	/**
	 * Adds or removes a right-hand arrow on every child that has a top text view.
	 */
	public void updateItemTop() {
		int count = holder.flipper.getChildCount();
		for (int i = 0; i < count; i++) {
			View itemView = holder.flipper.getChildAt(i);
			TextView topRightTx = (TextView) itemView.findViewById(R.id.banner_item_text_top);
			if (topRightTx != null) {
				if (isTopHasArrow) {
					Drawable img = context.getResources().getDrawable(R.drawable.icon_touxiang);
					// Bounds are set explicitly because setCompoundDrawables draws a drawable only
					// within bounds it already has.
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					topRightTx.setCompoundDrawables(null, null, img, null);
				} else
					topRightTx.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

}
