/*
 * Keeps a RatingBar at whole stars of at least 1: every rating change, from the user or from code,
 * is floored to an integer and written back through setRating.
 */
package com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SmartRatingBar extends RatingBar {
	public SmartRatingBar(Context context) {
        super(context);
        setOnRatingBarChangeListener(changeListener);
    }

    public SmartRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRatingBarChangeListener(changeListener);
    }
    
    OnRatingBarChangeListener changeListener = new OnRatingBarChangeListener(){

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
				
				if(rating<1){
					rating = 1;
				}
				
				int start = (int)rating;
				ratingBar.setRating(start);
		}
    	
    };
}
