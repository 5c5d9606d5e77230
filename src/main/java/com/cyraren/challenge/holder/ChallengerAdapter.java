/*
 * Backs a list of challenge participants, taken from the listChallenger entries of one
 * ChallengerInfo. Rows are inflated from challenger_item1 and filled through a ViewHolder that
 * looks up and caches each child view on first use. For every row, getView chooses the result
 * text, its colour and the action area from the entry's accept and getreward codes and from
 * whether its urid equals the stored user id. Clicks on the action button and on the avatar frame
 * are passed, with the row position, to the single OnItemClickListener set through
 * setOnItemClickListener; with no listener set, clicks do nothing. setData swaps the whole
 * ChallengerInfo and redraws the list.
 */
package com.cyraren.challenge.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.util.GlideUtil;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.Validator;
import com.library.view.RoundImageView;
import com.cyraren.R;
import com.cyraren.challenge.info.ChallengerInfo;
import com.cyraren.challenge.info.Userinfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ChallengerAdapter extends BaseAdapter {
    private OnItemClickListener onItemClickListener;
    //0: 领奖, 1: 应战
    private int type;
    /**
     * Holds the whole ChallengerInfo, of which only the listChallenger list is read; when it is
     * null, getCount reports zero rows.
     */
    private ChallengerInfo datas;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Loaded once in the constructor from HardWare; when it is null, the result text keeps the
     * layout's own font.
     */
    private Typeface typeFace;

    public ChallengerAdapter(Context context, ChallengerInfo datas) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        typeFace = HardWare.getInstance(context).getTypeFace(context);
    }

    public void setData(ChallengerInfo datas) {
        this.datas = datas;
        // notifyDataSetChanged makes the list view call getCount and getView again against the new
        // data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.getListChallenger().size();
    }

    @Override
    public Object getItem(int position) {
        return datas.getListChallenger().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // challenger.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled convertView already carries its ViewHolder as its tag; only a fresh inflation
        // creates and attaches a new one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.challenger_item1,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first row hides its divider so no line appears above the top entry.
        if (position == 0) {
            holder.getV_line().setVisibility(View.GONE);
        } else {
            holder.getV_line().setVisibility(View.VISIBLE);
        }
        Userinfo userinfo = datas.getListChallenger().get(position);
        if (userinfo.getAvatar() != null) {
            GlideUtil.loadImageView(context, userinfo.getAvatar().getImageUrl(), holder.getRiv_head());
        } else {
            GlideUtil.loadImageView(context, "", holder.getRiv_head());
        }
        if (Validator.isEffective(userinfo.getSex())) {
            // A sex of "1" selects the c23 ring behind the avatar; any other number selects c21.
            if (Integer.parseInt(userinfo.getSex()) == 1) {
                holder.getRl_avater().setBackgroundResource(R.drawable.shape_ov_c23);
            } else {
                holder.getRl_avater().setBackgroundResource(R.drawable.shape_ov_c21);
            }
        }
        if (Validator.isEffective(userinfo.getNickname())) {
            holder.getTv_nickname().setText(userinfo.getNickname());
        } else {
            holder.getTv_nickname().setText("");
        }
        // The accept code picks the layout: 1 builds distance and pace text, 2 for the current
        // user shows the button labelled 应战, and anything else shows 未应战 with zero progress.
        if (userinfo.getAccept() == 1) {
            StringBuilder builder = new StringBuilder();
            if (Validator.isEffective(userinfo.getCurdistance())) {
                // The distance is divided by 1000 and rounded up to two decimals, e.g. "1234"
                // gives 1.234, then 1.24, shown as "1.24 km ".
                BigDecimal bg = BigDecimal.valueOf(Double.valueOf(userinfo.getCurdistance()) / 1000).setScale(2, RoundingMode.UP);
                // A zero distance prints a plain 0 instead of the scaled 0.00, which gives "0 km
                // ".
                if (Double.valueOf(userinfo.getCurdistance()) == 0) {//如果距离为0
                    builder.append(0);
                } else {
                    builder.append(bg);
                }
                builder.append(" km ");
            }
            if (Validator.isEffective(userinfo.getCurpace())) {
                int seconds = Integer.parseInt(userinfo.getCurpace());
                // A pace of zero seconds prints the -'--" placeholder; any other value is
                // formatted by HardWare.secToTime.
                if (seconds == 0) {
                    builder.append("-'--\"");
                } else {
                    builder.append(HardWare.secToTime(seconds));
                }
            }
            holder.getTv_done_percent().setText(builder.toString());
            //可领奖，并且是自己
            if (userinfo.getGetreward() == 1 && userinfo.getUrid().equals(LibConfigure.getUserId(context))) {
                // Only this branch and the 应战 branch show the button; here it reads 领奖 and the
                // status text is hidden.
                holder.getbtn_receive_reward().setVisibility(View.VISIBLE);
                holder.getTv_unaccept().setVisibility(View.GONE);
                holder.getbtn_receive_reward().setText("领奖");
                // Colour priority: processstate 3 gives color_36; otherwise a positive curdistance
                // gives color_1, and anything else gives color_44. The final else branch below
                // applies the same rule.
                holder.getTv_done_percent().setTextColor(context.getResources().getColor(userinfo.getProcessstate() == 3 ? R.color.color_36
                        : (Validator.isEffective(userinfo.getCurdistance()) && Double.valueOf(userinfo.getCurdistance()) > 0 ? R.color.color_1 : R.color.color_44)));
                // type is one field shared by all rows. The click listener reads it when the
                // button is pressed, not when the row was bound, and only the two button-showing
                // branches assign it.
                type = 0;
            } else if ((userinfo.getGetreward() == 2) && userinfo.getUrid().equals(LibConfigure.getUserId(context))) {
                holder.getbtn_receive_reward().setVisibility(View.GONE);
                holder.getTv_unaccept().setVisibility(View.VISIBLE);
                holder.getTv_unaccept().setText("已领奖");
                holder.getTv_done_percent().setTextColor(context.getResources().getColor(R.color.color_36));
            } else {
                holder.getbtn_receive_reward().setVisibility(View.GONE);
                holder.getTv_unaccept().setVisibility(View.VISIBLE);
                //挑战附加信息
                if (Validator.isEffective(userinfo.getProcesstips())) {
                    holder.getTv_unaccept().setText(userinfo.getProcesstips());
                } else {
                    holder.getTv_unaccept().setText("");
                }
                if (userinfo.getProcessstate() == 3) {
                    holder.getTv_done_percent().setTextColor(context.getResources().getColor(R.color.color_36));
                } else {
                    if (Validator.isEffective(userinfo.getCurdistance()) && Double.valueOf(userinfo.getCurdistance()) > 0) {//已有成绩
                        holder.getTv_done_percent().setTextColor(context.getResources().getColor(R.color.color_1));
                    } else {
                        holder.getTv_done_percent().setTextColor(context.getResources().getColor(R.color.color_44));
                    }

                }
            }
        } else if (userinfo.getAccept() == 2 && userinfo.getUrid().equals(LibConfigure.getUserId(context))) {
            //未应战并且是自己
            holder.getbtn_receive_reward().setVisibility(View.VISIBLE);
            // The progress is fixed at zero because this challenger has not accepted yet; type
            // becomes 1, so a button click reports the 应战 action.
            holder.getTv_unaccept().setVisibility(View.GONE);
            holder.getbtn_receive_reward().setText("应战");
            holder.getTv_done_percent().setText("0 km -'--\"");
            holder.getTv_done_percent().setTextColor(context.getResources().getColor(R.color.color_44));
            type = 1;
        } else {
            // Same zero progress as the branch above, but with no button; the status text reads
            // 未应战.
            holder.getbtn_receive_reward().setVisibility(View.GONE);
            holder.getTv_unaccept().setVisibility(View.VISIBLE);
            holder.getTv_unaccept().setText("未应战");
            holder.getTv_done_percent().setText("0 km -'--\"");
            holder.getTv_done_percent().setTextColor(context.getResources().getColor(R.color.color_44));
        }
        // Applied after all branches so the custom font covers the result text in every state.
        if (typeFace != null) {
            holder.getTv_done_percent().setTypeface(typeFace);
        }

        // Listeners are created again on each bind, so a recycled view reports its current
        // position rather than the one it was first built for.
        holder.getbtn_receive_reward().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position,type);
                }
            }
        });
        holder.getRl_avater().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onAvaClickListener(position);
                }
            }
        });
        return convertView;
    }

    /**
     * onItemClickListener receives the row position and the current type value, 0 or 1;
     * onAvaClickListener receives only the position.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(int position, int type);

        public void onAvaClickListener(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the row root and resolves each child lazily. A getter calls findViewById the first
     * time and returns the cached view afterwards; with a null root every getter returns null.
     */
    public class ViewHolder {
        private RelativeLayout rl_avater;
        private TextView tv_nickname;
        private TextView tv_unaccept;
        private TextView tv_done_percent;
        private RoundImageView riv_head;
        private Button btn_receive_reward;
        private View root;
        private View v_line;

        public View getV_line() {
            if (v_line == null && root != null) {
                v_line = root.findViewById(R.id.v_line);
            }
            return v_line;
        }

        public TextView getTv_done_percent() {
            if (tv_done_percent == null && root != null) {
                tv_done_percent = (TextView) root.findViewById(R.id.tv_done_percent);
            }
            return tv_done_percent;
        }

        public ViewHolder(View root) {
            this.root = root;
        }

        public RelativeLayout getRl_avater() {
            if (rl_avater == null && root != null) {
                // rl_avater_challenger1 is the frame that receives both the sex-based background
                // and the avatar click.
                rl_avater = (RelativeLayout) root.findViewById(R.id.rl_avater_challenger1);
            }
            return rl_avater;
        }

        public TextView getTv_nickname() {
            if (tv_nickname == null && root != null) {
                tv_nickname = (TextView) root.findViewById(R.id.tv_nickname_challenger1);
            }
            return tv_nickname;
        }

        public TextView getTv_unaccept() {
            if (tv_unaccept == null && root != null) {
                tv_unaccept = (TextView) root.findViewById(R.id.tv_unaccept);
            }
            return tv_unaccept;
        }

        public RoundImageView getRiv_head() {
            if (riv_head == null && root != null) {
                riv_head = (RoundImageView) root.findViewById(R.id.iv_circle1);
            }
            return riv_head;
        }

        public Button getbtn_receive_reward() {
            if (btn_receive_reward == null && root != null) {
                btn_receive_reward = (Button) root.findViewById(R.id.btn_receive_reward);
            }
            return btn_receive_reward;
        }
    }
}
