/*
 * Shows a list of CommentsInfo entries as comment_item rows, each with the author's nickname,
 * reply time, avatar and content, through a ViewHolder that caches child views on first lookup.
 * When a comment has an atuserinfo, the content becomes a coloured reply line built from HTML;
 * otherwise the raw content is shown. Taps on the avatar, taps on the comment body and long
 * presses on the body go, with the row position, to the one OnItemClickListener set through
 * setOnItemClickListener. The long press also carries the comment's delitem flag as a boolean.
 */
package com.cyraren.challenge.holder;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.util.GlideUtil;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.library.view.RoundImageView;
import com.cyraren.R;
import com.cyraren.challenge.info.CommentsInfo;
import com.cyraren.challenge.info.Userinfo;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private List<CommentsInfo> datas;
    private LayoutInflater inflater;
    private Context context;
    private Handler mHandler;
    private OnItemClickListener onItemClickListener;

    public CommentAdapter(Context context, Handler mHandler, List<CommentsInfo> datas) {
        this.datas = datas;
        this.context = context;
        this.mHandler = mHandler;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference itself; a null list is accepted and gives an empty list view.
     */
    public void setData(List<CommentsInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow slots rather than particular comments.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already holds its ViewHolder as its tag; only a new inflation creates
        // one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentsInfo comment = datas.get(position);
        boolean delitem = false;
        // The divider is hidden on the first row only, so no line sits above the top comment.
        if (position == 0) {
            holder.getV_line().setVisibility(View.GONE);
        } else {
            holder.getV_line().setVisibility(View.VISIBLE);
        }
        // getUserinfo and getReplyInfo are used without null checks, so every comment must carry
        // both objects.
        if (Validator.isEffective(comment.getUserinfo().getNickname())) {
            holder.getTv_name().setText(comment.getUserinfo().getNickname());
        } else {
            holder.getTv_name().setText("");
        }
        if (Validator.isEffective(comment.getReplyInfo().getTime())) {
            holder.getTv_time().setText(comment.getReplyInfo().getTime());
        } else {
            holder.getTv_time().setText("");
        }
        Userinfo atuserinfo = comment.getAtuserinfo();
        if(atuserinfo!=null){
            //用户输入的内容先转义，再拼进 HTML
            String strUserId = "<font color=\"#393940\">"+ HardWare.getString(context,R.string.reply)+" </font><font color=\"#0075a9\">"+TextUtils.htmlEncode(String.valueOf(atuserinfo.getNickname()))+"</font><font color=\"#393940\">"+"："+TextUtils.htmlEncode(String.valueOf(comment.getReplyInfo().getContent()))+"</font>";
            // fromHtml turns the font tags into coloured spans: the reply label and the
            // colon-joined content in #393940, and the target nickname in #0075a9.
            holder.getTv_content().setText(Html.fromHtml(strUserId));
        }else{
            // With no reply target, the content is set as plain text, so any markup in it shows
            // literally.
            holder.getTv_content().setText(comment.getReplyInfo().getContent());
        }
        if (comment.getUserinfo().getAvatar() != null) {
            GlideUtil.loadImageView(context, comment.getUserinfo().getAvatar().getImageUrl(), holder.getSicv_avatar());
        } else {
            GlideUtil.loadImageView(context, "", holder.getSicv_avatar());
        }
        if (Validator.isEffective(comment.getUserinfo().getSex())) {
            if (Integer.parseInt(comment.getUserinfo().getSex()) == 1) {
                holder.getRl_avatar().setBackgroundResource(R.drawable.shape_ov_c23);
            } else {
                holder.getRl_avatar().setBackgroundResource(R.drawable.shape_ov_c21);
            }
        } else {
            // A missing sex falls back to the c21 background, so a recycled row never keeps the
            // previous author's colour.
            holder.getRl_avatar().setBackgroundResource(R.drawable.shape_ov_c21);
        }

        // Only a delitem of exactly 1 sets the flag; every other value leaves it false.
        if (comment.getDelitem() == 1) {
            delitem = true;
        }

        // Avatar taps are bound to the round image itself, not to the rl_avatar frame around it.
        holder.getSicv_avatar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onAvaClickListener(position);
                }

            }
        });
        holder.getRl_comment().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position);
                }
            }
        });
        // Copied into a final local because the anonymous listener below can only capture final
        // variables.
        final boolean finalDelitem = delitem;
        holder.getRl_comment().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClickListener(position, finalDelitem);

                }
                // Returning true consumes the long press, so the tap listener on rl_comment does
                // not also fire when the finger lifts.
                return true;
            }
        });
        return convertView;
    }

    /**
     * The three callbacks split by gesture: a body tap, an avatar tap, and a long press that adds
     * the delitem flag.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(int position);

        public void onAvaClickListener(int position);

        public void onLongClickListener(int position, boolean delitem);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the row root and finds each child view on first request, caching it for later binds;
     * with a null root the getters return null.
     */
    public class ViewHolder {
        private RoundImageView iv_circle;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private RelativeLayout rl_avatar;
        private RelativeLayout rl_comment;
        private View v_line;
        private View root;

        public ViewHolder(View root) {
            this.root = root;
        }

        public View getV_line() {
            if (v_line == null && root != null) {
                v_line = root.findViewById(R.id.v_line);
            }
            return v_line;
        }

        public RelativeLayout getRl_comment() {
            if (rl_comment == null && root != null) {
                rl_comment = (RelativeLayout) root.findViewById(R.id.rl_comment);
            }
            return rl_comment;
        }

        public RelativeLayout getRl_avatar() {
            if (rl_avatar == null && root != null) {
                rl_avatar = (RelativeLayout) root.findViewById(R.id.rl_avatar);
            }
            return rl_avatar;
        }

        public RoundImageView getSicv_avatar() {
            if (iv_circle == null && root != null) {
                iv_circle = (RoundImageView) root.findViewById(R.id.iv_circle);
            }
            return iv_circle;
        }

        public TextView getTv_name() {
            if (tv_name == null && root != null) {
                tv_name = (TextView) root.findViewById(R.id.tv_name);
            }
            return tv_name;
        }

        public TextView getTv_time() {
            if (tv_time == null && root != null) {
                tv_time = (TextView) root.findViewById(R.id.tv_time);
            }
            return tv_time;
        }

        public TextView getTv_content() {
            if (tv_content == null && root != null) {
                tv_content = (TextView) root.findViewById(R.id.tv_content);
            }
            return tv_content;
        }
    }
}
