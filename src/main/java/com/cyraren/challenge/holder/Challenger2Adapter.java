/*
 * Adapts one ChallengerInfo into a list of participant rows, each with avatar, nickname, a
 * progress bar and a percentage toward the challenge's target distance, plus either an action
 * button or a status text. getView reuses rows through a ViewHolder that finds each child view on
 * first use, then picks the button and text layout from the participant's accept and reward flags
 * and whether the row belongs to the current user. Taps on the avatar and on the button go to the
 * listener given to setOnItemClickListener, passing the row position and, for the button, the type
 * field that getView sets.
 */
package com.cyraren.challenge.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.util.GlideUtil;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.Validator;
import com.library.view.RoundImageView;
import com.cyraren.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Challenger2Adapter extends BaseAdapter
{

	private Context context;
	/**
	 * Whole challenge record; its participant list supplies the rows and its target distance is
	 * the 100 % mark.
	 */
	private com.cyraren.challenge.info.ChallengerInfo datas;
	private LayoutInflater inflater;
	private Typeface typeFace;
	private OnItemClickListener onItemClickListener;
	/**
	 * Set while binding, 0 for a claim-reward button and 1 for an accept button; the button's
	 * click handler reads the field at click time.
	 */
	private int type;

	public Challenger2Adapter(Context context,
			com.cyraren.challenge.info.ChallengerInfo datas)
	{
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Looked up once; null leaves the percentage text in the default font.
		typeFace = HardWare.getInstance(context).getTypeFace(context);
	}

	public void setData(
			com.cyraren.challenge.info.ChallengerInfo datas)
	{
		this.datas = datas;
		// Replaces the whole record and redraws all rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null record yields an empty list; getItem and getView read the record without a null
		// check.
		return datas == null ? 0 : datas.getListChallenger().size();

	}

	@Override
	public Object getItem(int position)
	{
		return datas.getListChallenger().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View view;
		// A new row is inflated and tagged with its holder only when no old row is offered;
		// otherwise the tagged holder is reused.
		if (convertView == null)
		{
			view = inflater.inflate(R.layout.challenger_item2, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else
		{
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden only above the first row.
		if (position == 0)
		{
			holder.getV_line().setVisibility(View.GONE);
		}else{
			holder.getV_line().setVisibility(View.VISIBLE);
		}
		com.cyraren.challenge.info.Userinfo info = datas.getListChallenger().get(
				position);
		if (info.getAvatar() != null)
		{
			GlideUtil.loadImageView(context,
					info.getAvatar().getImageUrl(), holder.getRiv_head());
		} else
		{
			GlideUtil.loadImageView(context, "", holder.getRiv_head());
		}
		// Without a sex value the ring background is left unchanged.
		if (Validator.isEffective(info.getSex()))
		{
			if (Integer.parseInt(info.getSex()) == 1)
			{
				holder.getRl_avater().setBackgroundResource(R.drawable.shape_ov_c23);
			} else
			{
				holder.getRl_avater().setBackgroundResource(R.drawable.shape_ov_c21);
			}
		}
		if (Validator.isEffective(info.getNickname()))
		{
			holder.getTv_nickname().setText(info.getNickname());
		} else
		{
			holder.getTv_nickname().setText("");
		}
		if (info.getAccept() == 1)//已接受应战
		{
			double percent=0;
			double maxdistance=0;
			double userdistance=0;
			// Progress needs both the participant's distance and the target; otherwise the row
			// shows 0.0 % with the color_44 text colour.
			if (Validator.isEffective(info.getCurdistance()) && Validator.isEffective(datas.getChallengedistance()))
			{
				userdistance = Double.valueOf(info.getCurdistance());
				maxdistance = Double.valueOf(datas.getChallengedistance());
				// percent feeds the bar, cut to an int, while the text uses BigDecimal to one
				// decimal place rounded up: distance 1 of target 3 gives 33.333..., so the bar
				// shows 33 and the text "33.4 %".
				percent = (userdistance / maxdistance) * 100;
				// Reaching or passing the target caps both text and bar at 100; a target of 0 also
				// lands here for any distance of 0 or more.
				if (userdistance >= maxdistance)
				{
					holder.getTv_chanllenger_percent().setText("100 %");
					holder.getProgressBar().setProgress(100);
				} else
				{
					BigDecimal b = BigDecimal.valueOf(userdistance).multiply(BigDecimal.valueOf(100))
							.divide(BigDecimal.valueOf(maxdistance), 1, RoundingMode.UP);
					holder.getTv_chanllenger_percent().setText(b + " %");
					holder.getProgressBar().setProgress((int) percent);
				}
				holder.getTv_chanllenger_percent().setTextColor(context.getResources()
						.getColor(R.color.color_36));

			}else//里程数据不存在时显示0%
			{
				holder.getTv_chanllenger_percent().setTextColor(context.getResources()
						.getColor(R.color.color_44));
				holder.getTv_chanllenger_percent().setText("0.0 %");
				holder.getProgressBar().setProgress(0);
			}
			// An action button appears only on the current user's own row: getreward 1 shows a
			// claim-reward button, 2 shows a claimed label, and any other case shows the progress
			// tip.
			if (info.getGetreward() == 1 && info.getUrid().equals(LibConfigure.getUserId(context)))
			{
				holder.getBt_accept().setVisibility(View.VISIBLE);
				holder.getTv_unaccept().setVisibility(View.GONE);
				holder.getBt_accept().setText("领奖");
				type=0;
			}else if (info.getGetreward() == 2 && info.getUrid().equals(LibConfigure.getUserId(context)))
			{
				holder.getBt_accept().setVisibility(View.GONE);
				holder.getTv_unaccept().setVisibility(View.VISIBLE);
				holder.getTv_unaccept().setText("已领奖");
				holder.getTv_chanllenger_percent().setTextColor(context.getResources()
						.getColor(R.color.color_36));
			}else{
				holder.getBt_accept().setVisibility(View.GONE);
				holder.getTv_unaccept().setVisibility(View.VISIBLE);
				if (Validator.isEffective(info.getProcesstips()))
				{
					holder.getTv_unaccept().setText(info.getProcesstips());
				} else
				{
					holder.getTv_unaccept().setText("");
				}
				// userdistance stays 0 when distance data was missing, so those rows also get the
				// color_44 colour.
				if (userdistance > 0)
				{
					holder.getTv_chanllenger_percent().setTextColor(context.getResources()
							.getColor(R.color.color_36));
				} else
				{
					holder.getTv_chanllenger_percent().setTextColor(context.getResources()
							.getColor(R.color.color_44));
				}
			}


		} else if (info.getAccept() == 2 && info.getUrid().equals(LibConfigure.getUserId(context)))//未接受应战
		{
			type= 1;
			holder.getBt_accept().setVisibility(View.VISIBLE);
			holder.getTv_unaccept().setVisibility(View.GONE);
			holder.getBt_accept().setText("应战");
			holder.getTv_chanllenger_percent().setText("0.0 %");
			holder.getProgressBar().setProgress(0);
			holder.getTv_chanllenger_percent().setTextColor(context.getResources()
					.getColor(R.color.color_44));
		} else
		{
			holder.getTv_unaccept().setVisibility(View.VISIBLE);
			holder.getBt_accept().setVisibility(View.GONE);
			holder.getTv_unaccept().setText("未应战");
			holder.getTv_chanllenger_percent().setText("0.0 %");
			holder.getProgressBar().setProgress(0);
			holder.getTv_chanllenger_percent().setTextColor(context.getResources()
					.getColor(R.color.color_44));
		}
		// 设置字体
		if (typeFace != null)
		{
			holder.getTv_chanllenger_percent().setTypeface(typeFace);
		}
		// Listeners are set again on each bind so a recycled row reports its new position.
		holder.getRl_avater().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (onItemClickListener != null)
				{
					onItemClickListener.onAvaClickListener(position);
				}
			}
		});
		holder.getBt_accept().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (onItemClickListener != null)
				{
					onItemClickListener.onItemClickListener(position,type);
				}
			}
		});
		return view;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Callbacks for the avatar tap and the action button; the second receives the position and the
	 * type field.
	 */
	public interface OnItemClickListener
	{
		public void onAvaClickListener(int position);
		public void onItemClickListener(int position,int type);
	}

	/**
	 * Keeps the row root and finds each child the first time its getter is called, caching it
	 * afterwards; with a null root every getter returns null.
	 */
	public class ViewHolder
	{
		private View root;
		private RoundImageView riv_head;
		private TextView tv_nickname;
		private RelativeLayout rl_avater;
		private ProgressBar progressBar;
		private TextView tv_chanllenger_percent;
		private TextView tv_unaccept;
		
		private View v_line;
		
		public View getV_line()
		{
			if (v_line == null && root != null)
			{
				v_line = root.findViewById(R.id.v_line);
			}
			return v_line;
		}

		public ViewHolder(View root)
		{
			this.root = root;
		}

		public TextView getTv_unaccept()
		{
			if (tv_unaccept == null && root != null)
			{
				tv_unaccept = (TextView) root
						.findViewById(R.id.tv_unaccept);
			}
			return tv_unaccept;
		}

		public TextView getTv_chanllenger_percent()
		{
			if (tv_chanllenger_percent == null && root != null)
			{
				tv_chanllenger_percent = (TextView) root
						.findViewById(R.id.tv_chanllenger_percent);
			}
			return tv_chanllenger_percent;
		}

		public ProgressBar getProgressBar()
		{
			if (progressBar == null && root != null)
			{
				progressBar = (ProgressBar) root
						.findViewById(R.id.pb_done_challenge2);
			}
			return progressBar;
		}

		public RelativeLayout getRl_avater()
		{
			if (rl_avater == null && root != null)
			{
				rl_avater = (RelativeLayout) root
						.findViewById(R.id.rl_avater_challenger2);
			}
			return rl_avater;
		}

		public TextView getTv_nickname()
		{
			if (tv_nickname == null && root != null)
			{
				tv_nickname = (TextView) root
						.findViewById(R.id.tv_nickname_challenger2);
			}
			return tv_nickname;
		}

		public RoundImageView getRiv_head()
		{
			if (riv_head == null && root != null)
			{
				riv_head = (RoundImageView) root.findViewById(R.id.iv_circle);
			}
			return riv_head;
		}

		public Button getBt_accept()
		{
			if (bt_accept == null && root != null)
			{
				bt_accept = (Button) root
						.findViewById(R.id.btn_accive_challenge2);
			}
			return bt_accept;
		}

		private Button bt_accept;

	}
}
