/*
 * Shows page dots for a pager, capped at 11 dots when there are more pages. setSize rebuilds the
 * dots and must come before updateViews, which picks a dot from the page index and the direction
 * of travel, after which HighLightIndicator resets the other dots and selects the chosen one.
 * Beyond 11 pages the middle dot stays unselected and the highlight sits on a neighbour of it, so
 * the row reads as scrolling.
 */
package com.library.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyraren.R;

/**
 * 
 * 分页指示器
 * 
 */
public class SmartIndicatorBar extends LinearLayout {
	private Context mContext;
	private Drawable mSelected;
	private Drawable mUnselected;

	private boolean mOrientationToRight = true;// 判断滚动方向
	private int mMaxSize = 11;// 最大显示个数
	private int mEachSideSize = 5;// 末端开始显示位置(size-1-n)
	private int mMidPos = 5;// 中间位置
	private int mMaxLeftPos = 4;// 中间高亮的最左边位置
	private int mActualSize;// 实际个数
	private int mIndicatorSize;// 实际显示个数
	private int mLastSelectPos = 0;
	/**
	 * Dot padding in pixels, where -1 means none; it only reaches dots built by a later setSize
	 * with 11 pages or fewer.
	 */
	private int mSpace = -1;

	public SmartIndicatorBar(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		mSelected = getResources().getDrawable(R.drawable.shape_ov_d4_c3);
		mUnselected = getResources().getDrawable(R.drawable.shape_ov_d4_c9);
	}

	public void setDrawableResource(int selectedResource, int unselectedResource) {
		mSelected = getResources().getDrawable(selectedResource);
		mUnselected = getResources().getDrawable(unselectedResource);
	}

	/**
	 * 设置个数
	 * 
	 * @param size
	 */
	public void setSize(int size) {
		// Rebuilds all dots. For 20 pages, mIndicatorSize is 11 and 11 dots are added.
		// For 3 pages, 3 dots are added.
		this.removeAllViews();
		mActualSize = size;
		size = (size > mMaxSize) ? mMaxSize : size;
		mIndicatorSize = size;
		// With more than 11 pages both loops add unselected dots, 11 in total, without the spacing
		// padding.
		if (mMaxSize < mActualSize) {
			for (int i = 0; i < mMidPos; i++) {
				SmartImageView view = new SmartImageView(mContext);
				view.setImageDrawable(mUnselected);
				this.addView(view);
			}
			for (int i = mMidPos; i < mMaxSize; i++) {
				SmartImageView view = new SmartImageView(mContext);
				view.setImageDrawable(mUnselected);

				this.addView(view);
			}
		} else {
			for (int i = 0; i < mIndicatorSize; i++) {
				SmartImageView view = new SmartImageView(mContext);
				view.setImageDrawable(mUnselected);
				if (mSpace != -1) {
					view.setPadding(mSpace / 2, 0, mSpace / 2, 0);
				}

				this.addView(view);
			}
		}
		// With one page or none the bar is hidden.
		if (size <= 1) {
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新指示器
	 * 
	 * @param selectPos
	 *            （从0开始）
	 */
	public void updateViews(int selectPos) {
		if (mActualSize <= 0) {
			return;
		}
		if (mLastSelectPos > selectPos) {
			mOrientationToRight = false;
		} else {
			mOrientationToRight = true;
		}
		mLastSelectPos = selectPos;
		// passPage counts the current page and those after it. Within the last 5 pages the dot is
		// counted from the end: with 20 pages, page 17 gives passPage 3 and dot 8, and with 3
		// pages, page 0 gives dot 0. Earlier pages up to 4 map straight to their dot, and later
		// ones aim at the middle dot.
		int passPage = mActualSize - selectPos;// 未滚动到的页数
		if (passPage <= mEachSideSize) {// 中间位置 最末位置,小于指定个数不做滚动
			// 更新高亮
			int refPos = mIndicatorSize - passPage;// 当前位置
			HighLightIndicator(refPos, selectPos);
		} else {
			if (selectPos <= mMaxLeftPos) {// 小于最左边位置，只更新位置
				HighLightIndicator(selectPos, selectPos);
			} else {
				HighLightIndicator(mMidPos, selectPos);
			}
		}

	}

	/**
	 * 高亮显示指示器
	 * 
	 * @param highlightPos
	 *            高亮位置
	 */
	private void HighLightIndicator(int highlightPos, int selectPos) {
		// If resetting throws, for example on a null child past the last dot, the method returns
		// without selecting; a failure while selecting the dot is ignored.
		try {
			for (int i = 0; i < mMidPos && i < mIndicatorSize; i++) {
				SmartImageView view = (SmartImageView) this.getChildAt(i);
				view.setImageDrawable(mUnselected);
			}
			for (int i = mMidPos + 1; i < mIndicatorSize; i++) {
				SmartImageView view = (SmartImageView) this.getChildAt(i);
				view.setImageDrawable(mUnselected);
			}
			// Without overflow the middle dot is cleared here, because the two loops above skip
			// it.
			if (mMaxSize >= mActualSize && mMidPos < mIndicatorSize) {// 未中间滚动，更新中间未选中状态
				SmartImageView view = (SmartImageView) this.getChildAt(mMidPos);
				view.setImageDrawable(mUnselected);
			}
			// Past 11 pages a highlight aimed at the middle moves beside it: moving forward
			// selects dot 4, moving back selects dot 6.
			if (mMaxSize < mActualSize && highlightPos == mMidPos) {
				if (mOrientationToRight) {// 向右滚动
					highlightPos = mMidPos - 1;
				} else {// 向左滚动
					highlightPos = mMidPos + 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			SmartImageView view = (SmartImageView) this
					.getChildAt(highlightPos);
			view.setImageDrawable(mSelected);
		} catch (Exception e) {

		}
	}

	/**
	 * 设置间隔
	 * 
	 * @param space
	 */
	public void setSpace(int space) {
		this.mSpace = space;
	}
}
