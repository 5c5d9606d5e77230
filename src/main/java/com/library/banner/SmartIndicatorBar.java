/*
 * Draws a row of page indicator dots with one selected at a time, capped at eleven dots. setSize
 * rebuilds the row for a page count, and updateViews maps a page index onto a dot and selects it.
 * When pages exceed the cap, the middle dot is disabled and the selection moves around it,
 * following the scroll direction remembered between calls.
 */
package com.library.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.library.view.SmartImageView;
import com.cyraren.R;

public class SmartIndicatorBar extends LinearLayout {

	private Context mContext;
	private Drawable mDrawable;
	
	private boolean orientationToRight = true;
	
	/**
	 * MaxSize is the dot cap. With EachSideSize 5, MidPos is index 5, the middle of eleven dots.
	 */
	private int MaxSize = 11;
	private int IndicatorSize;
	private int ActualSize;
	
	private int EachSideSize = 5;
	private int MidPos = EachSideSize;
	private int MaxLeftPos = MidPos - 1;
	
	private int LastSelectPos = 0;
	
	private int space = -1;
	
	public SmartIndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// default drawable
		mDrawable = mContext.getResources().getDrawable(R.drawable.bg_ov_d6_c6_c4);
	}

	public void setDrawableResource(int res){
		mDrawable = mContext.getResources().getDrawable(res);
	}
	
	public void setSize(int size){
		removeAllViews();
		
		ActualSize = size;
		
		size = size > MaxSize ? MaxSize : size;
		IndicatorSize = size;
		
		if(MaxSize < ActualSize){
			
			SmartImageView siv;

			for(int i=0;i<MidPos;i++){
				siv = new SmartImageView(mContext);
				// Each dot gets a new drawable from the shared constant state, so every dot keeps
				// its own selected state.
				siv.setBackgroundDrawable(mDrawable.getConstantState().newDrawable());
				siv.setSelected(false);
				addView(siv);
			}

			//dot
			siv = new SmartImageView(mContext);
			siv.setBackgroundDrawable(mDrawable.getConstantState().newDrawable());
			// In this mode the middle dot is disabled and never gets selected.
			siv.setEnabled(false);
			addView(siv);
			
			for(int i=MidPos+1;i<MaxSize;i++){
				siv = new SmartImageView(mContext);
				siv.setBackgroundDrawable(mDrawable.getConstantState().newDrawable());
				siv.setSelected(false);
				addView(siv);
			}
			
		}else{
			
			for(int i=0;i<IndicatorSize;i++){
				SmartImageView siv = new SmartImageView(mContext);
				siv.setBackgroundDrawable(mDrawable.getConstantState().newDrawable());
				siv.setSelected(false);
				// Padding from setSpace applies only to dots built after it was called, and only
				// when the count fits under the cap.
				if(space != -1){
					siv.setPadding(space, 0, space, 0);
				}
				addView(siv);
			}
			
		}
		
		if(size <= 1){
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
		}
		
	}
	
	public void updateViews(int selectPos){
		if(ActualSize > 0){
			if(LastSelectPos > selectPos){
				orientationToRight = false;
			}else{
				orientationToRight = true;
			}
			
			LastSelectPos = selectPos;
			
			// RemainNum counts pages from selectPos to the end. With ActualSize 20, selectPos 17
			// gives RemainNum 3, so pos is 11 - 3 = 8; selectPos 2 gives pos 2, and selectPos 9
			// gives MidPos 5.
			int RemainNum = ActualSize - selectPos;
			int pos;
			if(RemainNum <= EachSideSize){
				pos = IndicatorSize - RemainNum;
			}else if(selectPos <= MaxLeftPos){
				pos = selectPos;
			}else{
				pos = MidPos;
			}
			HighLightIndicator(pos, selectPos);
		}
	}
	
	private void HighLightIndicator(int indicatorPos, int selectPos){
		try{
			// 1) clear all
			for(int i=0;i<MidPos && i<IndicatorSize;i++){
				((SmartImageView)getChildAt(i)).setSelected(false);
			}
			for(int i=MidPos+1;i<IndicatorSize;i++){
				((SmartImageView)getChildAt(i)).setSelected(false);
			}
			// The middle dot is cleared only when it is an ordinary dot.
			if(MaxSize >= ActualSize && MidPos < IndicatorSize){
				((SmartImageView)getChildAt(MidPos)).setSelected(false);
			}
			// Over the cap, the middle position moves to its left neighbour when scrolling right
			// and to its right neighbour when scrolling left. For example, selectPos 9 reached
			// from 8 lights dot 4.
			if(MaxSize < ActualSize && indicatorPos == MidPos){
				if(orientationToRight){
					indicatorPos = MidPos - 1;
				}else{
					indicatorPos = MidPos + 1;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		
		// 2) highlight
		try{
			((SmartImageView)getChildAt(indicatorPos)).setSelected(true);
		}catch(Exception e){
		}
	}
	
	public void setSpace(int space){
		this.space = space;
	}
}
