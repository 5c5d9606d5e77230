/*
 * Binds one row of a challenge list from a MyChallengeInfo: a badge coloured by challenge state, a
 * red-dot marker for states 1 and 2, a commitment or challenge label, the content, a line with
 * either the challenger's name or the creation time, and the state text. The constructor finds the
 * row's views once, while setInfo runs on each bind, so the fields it touches are reset or
 * overwritten because the row may be reused for another item. Any exception while binding is
 * printed and ends the bind early, keeping what was set so far.
 */
package com.cyraren.challenge.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.database.RedPointDataHelper;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.RedPointInfo;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.cyraren.R;
import com.cyraren.challenge.info.MyChallengeInfo;

import java.util.ArrayList;
import java.util.List;

public class ChallengeMyHolder extends LibViewHolder
{

	private RelativeLayout rl_type;
	private TextView tv_type;
	private TextView tv_challenge;
	private TextView tv_creattime;
	private TextView tv_state;
	private TextView tv_red_message;
	private ImageView iv_type;
	private Context context;

	/**
	 * Views are only found when a view is given; with a null view every field stays null and
	 * setInfo's first view call lands in its catch block.
	 */
	public ChallengeMyHolder(View v, boolean isEven, Context context)
	{
		super();
		if (v != null)
		{
			this.context=context;
			rl_type = (RelativeLayout) v.findViewById(R.id.rl_type);
			tv_type = (TextView) v.findViewById(R.id.tv_type);
			tv_challenge = (TextView) v.findViewById(R.id.tv_challenge);
			tv_creattime = (TextView) v.findViewById(R.id.tv_creattime);
			tv_state = (TextView) v.findViewById(R.id.tv_state);
			tv_red_message = (TextView) v.findViewById(R.id.tv_red_message);
			iv_type = (ImageView) v.findViewById(R.id.iv_type);
		}
	}

	@Override
	public void setInfo(ImageAble imgInfo, int position, Handler handler,
			ImagesNotifyer imgNotify, boolean isBusy)
	{
		// The base class sees the item first; the cast below assumes a MyChallengeInfo, and any
		// other type is caught like the other errors.
		super.setInfo(imgInfo, position, handler, imgNotify, isBusy);
		try
		{
			MyChallengeInfo info = (MyChallengeInfo) imgInfo;
			if (info == null)
			{
				return;
			}

			// Default badge and hidden red dot are set first, so a reused row drops the previous
			// item's colour and dot when the state is empty or not 1, 2, 5 or 6.
			rl_type.setBackgroundResource(R.drawable.shape_r3_c36);
			tv_red_message.setVisibility(View.GONE);
			if(Validator.isEffective(info.getChallengerInfo().getState())){

				// A non-numeric state throws and is caught, leaving the row as bound so far.
				int state = Integer.parseInt(info.getChallengerInfo().getState());
				if (state== 5)
				{
					rl_type.setBackgroundResource(R.drawable.shape_r3_c44);
				}else if (state== 1)
				{
					rl_type.setBackgroundResource(R.drawable.shape_r3_c33);

				}else if (state== 2)
				{
					rl_type.setBackgroundResource(R.drawable.shape_r3_c36);

				}else if (state== 6)
				{
					rl_type.setBackgroundResource(R.drawable.shape_r3_c57);
				}

				// For states 2 and 1 a red-point record keyed by the challenge id, with the end
				// time as its timestamp and itself as its only sub-entry, goes to the helper; the
				// dot shows when the helper then returns 0 or more for that key.
				if (state== 2|| state == 1)
				{
					RedPointInfo rInfo = new RedPointInfo();
					rInfo.setKey(info.getChallengerInfo().getCid());
					rInfo.setTimestamp(info.getChallengerInfo().getEndtime());
					List<RedPointInfo> list = new ArrayList<RedPointInfo>();
					list.add(rInfo);
					rInfo.setSubList(list);
					RedPointDataHelper.getInstance(context).updateAllRedPoint(rInfo);
					info.setHasRedpoint(RedPointDataHelper
							.getInstance(context).getRedPoint(
									rInfo.getKey()) >= 0);
					tv_red_message.setVisibility(info.isHasRedpoint() ? View.VISIBLE
							: View.GONE);


				} else
				{
					tv_red_message.setVisibility(View.GONE);
				}
			}
			if (Validator.isEffective(info.getChallengerInfo().getPattern()))
			{
				int type = Integer.parseInt(info.getChallengerInfo().getPattern());
				if (type == 1)//1 承诺型，其他为 pk 型
				{
					tv_type.setText("承诺");
					iv_type.setImageResource(R.drawable.img2_target_flag2);	
				}else{
					tv_type.setText("挑战");
					iv_type.setImageResource(R.drawable.img2_target_pk2);	
				}
			}
			// Cleared first so an empty content doesn't leave the previous row's text.
			tv_challenge.setText("");
			if (Validator.isEffective(info.getChallengerInfo().getChallengecontent()))
			{
				tv_challenge.setText(info.getChallengerInfo().getChallengecontent());
			}

			// Type 2 rows name the challenger; every other type shows the creation time.
			if (info.getType()== 2)
			{
				tv_creattime.setText("挑战人： " + info.getChallengeuserinfo().getNickname());

			}else{
				tv_creattime.setText("创建时间：  "+info.getChallengerInfo().getCreattime());
			}
			// Cleared first for the same reason as the content text.
			tv_state.setText("");
			if (Validator.isEffective(info.getChallengerInfo().getStatetips()))
			{
				tv_state.setText("状态：  "+info.getChallengerInfo().getStatetips());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}


	}

}
