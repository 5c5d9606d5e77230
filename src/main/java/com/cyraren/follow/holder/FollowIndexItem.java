/*
 * Binds one followed runner to a list row. The constructor looks up the avatar, badge, name and
 * four record views once. setInfo first runs the base class binding, then sets the badge, name,
 * latest record and avatar ring from a FollowInfo. It also attaches an avatar click handler that
 * posts the row's position and item to the supplied Handler.
 */
package com.cyraren.follow.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.UmengHelper;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.follow.info.FollowInfo;
import com.cyraren.training.info.PlanInfo;

public class FollowIndexItem extends LibViewHolder{
	private Context context;
	private TextView tv_time,tv_distance,tv_duration,tv_pace;
	private SmartImageView siv_vip;
	private RelativeLayout rl_avatar;
	/**
	 * The isEven flag is not read. With a null view nothing is looked up, and every view field
	 * stays null.
	 */
	public FollowIndexItem(View view, boolean isEven,Context context) {
		super();
		if(view!=null){
			this.context = context;
			imageview=(SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
			siv_vip = (SmartImageView)view.findViewById(R.id.siv_vip);
			nameview = (TextView) view.findViewById(R.id.tv_name);
			
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			tv_duration = (TextView) view.findViewById(R.id.tv_duration);
			tv_pace = (TextView) view.findViewById(R.id.tv_pace);
			rl_avatar = (RelativeLayout)view.findViewById(R.id.rl_avatar);
			// The custom typeface is applied only to the three numeric fields. When none is
			// returned, they keep the layout's font.
			Typeface tf = HardWare.getInstance(this.context).getTypeFace(this.context);
			if(tf!=null){
				tv_distance.setTypeface(tf);
				tv_duration.setTypeface(tf);
				tv_pace.setTypeface(tf);
			}
		}
	}

	@Override
	public void setInfo(ImageAble info, final int position, final Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPlaying) {
		super.setInfo(info, position, Invoker, imagesNotifyer, isPlaying);
		try {
			// An item that is not a FollowInfo throws ClassCastException here. The catch below
			// prints it and ends the binding early.
			final FollowInfo fi = (FollowInfo)info;
			if(fi == null){
				return;
			}
			// Both branches set visibility, so a holder bound to a new item does not keep the
			// badge state of its previous item.
			if(1 == fi.getUsertype()){
				siv_vip.setVisibility(View.VISIBLE);
			}else{
				siv_vip.setVisibility(View.GONE);
			}
			nameview.setText(fi.getName());
			PlanInfo ri = fi.getRecord();
			// Without a record, the four record fields are cleared.
			if(ri != null){
				tv_time.setText(ri.getDate());
				tv_distance.setText(ri.getDistance());
				tv_duration.setText(ri.getDuration());
				tv_pace.setText(ri.getPace());
			}else{
				tv_time.setText("");
				tv_distance.setText("");
				tv_duration.setText("");
				tv_pace.setText("");
			}
			// Each bind attaches a new listener that captures this bind's position and item, so a
			// click reports the entry shown now. The second message argument is -1.
			imageview.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					UmengHelper.uMengCollection(context, "跑友圈-头像", "user_circle");
					HardWare.sendMessage(Invoker, MessageConstant.ClickUserHead, position, -1, fi);
				}
				
			});
			// Sex value 1 picks the shape_ov_c23 ring; every other value picks shape_ov_c21.
			if(fi.getSex() == 1){
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
			}else{
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
