/*
 * A compound view with a button on the right and a horizontal list that slides in and out when the
 * button is pressed, built from the smart_extensiblelistviewhor layout. Clicking a list item marks
 * that CategoryInfo as selected and every other one as not, shows its name and image on the
 * button, and hides the list when the caller's callback returns true. setAdapter does the same
 * display for the first item already marked selected. The adapter must be a LibListAdapter holding
 * only CategoryInfo items. setHandler and setImageNotifyer must be called before setAdapter or any
 * item click, because both paths use mImageNotifyer directly.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.cyraren.R;

import java.util.List;

/**
 * 可展开的横向list
 */
public class SmartExtensibleHorListView extends LinearLayout{
	/**
	 * Root of the inflated layout; ll_button, giv_button, tv_button and ghslv_list are its
	 * children and are filled in by findViews.
	 */
	RelativeLayout rl_root;
	LinearLayout ll_button;
	SmartImageView giv_button;
	TextView tv_button;
	SmartHorizontalScrollListView ghslv_list;
	
	/**
	 * Passed through to mImageNotifyer.loadShowImage when the selected item's image is shown on
	 * giv_button; set through setHandler.
	 */
	Handler mhandler;
	ImagesNotifyer mImageNotifyer;
	Context mContext;
	
    /**
     * Only the XML constructor exists. The layout is inflated before the attributes are read,
     * because every styled attribute is applied to an inflated child.
     */
    public SmartExtensibleHorListView(Context context, AttributeSet attrs) {  
         super(context, attrs);  
         this.mContext = context;
         findViews(context); 
         setListener(context);
        if(attrs != null){
 		   // Nothing below runs when attrs is null, so the inflated layout keeps its own defaults.
 		   TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartExtensibleHorListView);
 		   Drawable buttonbgDrawable = ta.getDrawable(R.styleable.SmartExtensibleHorListView_buttonbg);
 		   ll_button.setBackgroundDrawable(buttonbgDrawable);
 		   int buttonTextColor = ta.getColor(R.styleable.SmartExtensibleHorListView_buttonTextColor, mContext.getResources().getColor(R.color.color_11));
 		   tv_button.setTextColor(buttonTextColor);
 		   // getDimension returns pixels (the 12f default is also treated as pixels). The value
 		   // goes through HardWare.px2dip before setTextSize(float), which reads its argument as
 		   // sp.
 		   float buttonTextSize = ta.getDimension(R.styleable.SmartExtensibleHorListView_buttonTextSize, 12f);
 		   tv_button.setTextSize(HardWare.px2dip(mContext, buttonTextSize));
 		   
 		   // WRAP_CONTENT (-2) is used as a float default and cast back to int, so a missing
 		   // attribute still gives wrap_content. The button is pinned to the right edge of the
 		   // RelativeLayout.
 		   float buttonwidth = ta.getDimension(R.styleable.SmartExtensibleHorListView_buttonwidth, LayoutParams.WRAP_CONTENT);
 		   float buttonheight = ta.getDimension(R.styleable.SmartExtensibleHorListView_buttonheight, LayoutParams.WRAP_CONTENT);
 		   RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)buttonwidth, (int)buttonheight);
 		   lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
 		   ll_button.setLayoutParams(lp);
 		   
 		   Drawable listbgDrawable = ta.getDrawable(R.styleable.SmartExtensibleHorListView_listbg);
 		   ghslv_list.setBackgroundDrawable(listbgDrawable);
 		   Drawable listDividerDrawable = ta.getDrawable(R.styleable.SmartExtensibleHorListView_listdivider);
 		   ghslv_list.setDivider(listDividerDrawable);
 		   // A missing divider width defaults to 1 pixel.
 		   float dividerwidth = ta.getDimension(R.styleable.SmartExtensibleHorListView_listdividerwidth, 1f);
 		   ghslv_list.setDividerWidth((int)dividerwidth);
 		   
 		   
		    // A missing list height defaults to 40dp converted to pixels. The cast on the next
		    // line assumes the list's parent in the layout is a RelativeLayout.
		    float listheight = ta.getDimension(R.styleable.SmartExtensibleHorListView_listheight, HardWare.dip2px(mContext, 40));
		    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) ghslv_list.getLayoutParams();
		    lp1.width = LayoutParams.MATCH_PARENT;
		    lp1.height = (int)listheight;
		    ghslv_list.setLayoutParams(lp1);
 		   
 		   // Recycling returns the TypedArray to the framework, so it is done only after every
 		   // attribute has been read.
 		   ta.recycle();
 	    }
     }  
	
	private void findViews(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's views become children of this LinearLayout and the
		// returned view is this object.
		View extensiblelistview = inflater.inflate(R.layout.smart_extensiblelistviewhor, this, true);
		
		rl_root = (RelativeLayout) extensiblelistview.findViewById(R.id.extensiblehorlist_rl_root);
		ll_button = (LinearLayout) extensiblelistview.findViewById(R.id.extensiblehorlist_ll_button);
		giv_button = (SmartImageView) extensiblelistview.findViewById(R.id.extensiblehorlist_giv_button);
		tv_button = (TextView) extensiblelistview.findViewById(R.id.extensiblehorlist_tv_button);
		ghslv_list = (SmartHorizontalScrollListView) extensiblelistview.findViewById(R.id.extensiblehorlist_ghslv_list);
	}
	
	private void setListener(final Context context){
		ll_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Animation myAnimation = null;
				// The animation is chosen from the visibility before the toggle below. A visible
				// list slides out to the right; a hidden one slides in from the right.
				if(ghslv_list.getVisibility() == View.VISIBLE){
					myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);
				}else{
					myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_right);
				}
				// The animation starts before the visibility flips, so a list being hidden still
				// plays its slide-out.
				ghslv_list.startAnimation(myAnimation);
				ghslv_list.setVisibility(ghslv_list.getVisibility() == View.VISIBLE? View.GONE: View.VISIBLE);
			}
		});
	}
	
	public void setHandler(Handler handler){
		this.mhandler = handler;
	}
	
	public void setImageNotifyer(ImagesNotifyer imageNotifyer){
		this.mImageNotifyer = imageNotifyer;
	}
	
	/**
	 * Replaces any earlier item listener on the list. The callback is called after the selection
	 * has been updated; a true return slides the list out and hides it.
	 */
	public void setOnExtensibleItemClickListener(final OnExtensibleItemClickListener onExtensibleItemClickListener){
		ghslv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Object clickItem = null;
				LibListAdapter adapter = (LibListAdapter) ghslv_list.getAdapter();
				List<Object> datas = adapter.getData();
				// All items are visited so that exactly the clicked position ends up with sel
				// true. For example, a click at position 2 in a list of 4 leaves items 0, 1 and 3
				// unselected.
				for(int pos = 0; pos < datas.size();pos++){
					CategoryInfo item = (CategoryInfo) datas.get(pos);
					if(pos == position){
						clickItem = item;
						tv_button.setText(item.getName());
						mImageNotifyer.loadShowImage(mhandler, item, giv_button, R.drawable.icon_touxiang);
						item.setSel(true);
					}else{
						item.setSel(false);
					}
				}
				// Redraws the list so the new sel flags show.
				adapter.notifyDataSetChanged();
				
				if(onExtensibleItemClickListener.onExtensibleItemClickListener(parent, view, position, id, clickItem)){
					Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);
					ghslv_list.startAnimation(myAnimation);
					ghslv_list.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * The list receives the adapter even when it is null. Only the first item with isSel true sets
	 * the button's text and image; if no item is selected, the button keeps what it had.
	 */
	public void setAdapter(LibListAdapter adapter){
		ghslv_list.setAdapter(adapter);
		
		
		if(adapter != null){
			for(int pos = 0; pos < adapter.getCount();pos++){
				CategoryInfo item = (CategoryInfo) adapter.getItem(pos);
				if(item.isSel()){
					tv_button.setText(item.getName());
					mImageNotifyer.loadShowImage(mhandler, item, giv_button, R.drawable.icon_touxiang);
					break;
				}
			}
		}
	}
	
	/**
	 * Does nothing until an adapter has been set.
	 */
	public void notifyDataSetChanged(){
		LibListAdapter adapter = (LibListAdapter) ghslv_list.getAdapter();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Return true to have the list slide out and hide after a click. item is the clicked
	 * CategoryInfo, or null if position was outside the adapter's data.
	 */
	public interface OnExtensibleItemClickListener{
		public abstract boolean onExtensibleItemClickListener(AdapterView<?> parent, View view, int position,long id,Object item);
	}
}
