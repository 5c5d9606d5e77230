/*
 * Binds one comment row of an activity detail list: the commenter's name, time and text, an
 * optional reply-to name, a VIP badge and an avatar ring chosen by sex. setInfo first hands the
 * item to LibViewHolder.setInfo, then casts it to CommentInfo and fills the views found once in
 * the constructor. When the comment has an @-mentioned user, the text is prefixed with spaces
 * counted by getWordCount from that nickname, so the body starts after the separately shown reply
 * name. Avatar clicks are posted to the supplied Handler through HardWare.sendMessage.
 */
package com.cyraren.activity.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.activity.info.AtuserInfo;
import com.cyraren.activity.info.CommentInfo;

//活动详情评论
public class ActivityDetailCommentHolder extends LibViewHolder {
    private SmartImageView siv_vip;
    private RelativeLayout rl_avatar;
    private TextView tv_reply;
    private TextView tv_replyname;
    private TextView tv_name;
    private TextView tv_title;
    private TextView tv_time;

    private Context context;

    public ActivityDetailCommentHolder(View v, boolean notifyListViewOwner, Context cxt) {
        this.context = cxt;
        // imageview is a field inherited from LibViewHolder, not declared in this class; the
        // constructor gives it the circular avatar view.
        imageview = (SmartImageCircleView) (v.findViewById(R.id.sicv_avatar));
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tv_replyname = (TextView) v.findViewById(R.id.tv_replyname);

        tv_reply = (TextView) v.findViewById(R.id.tv_reply);
        siv_vip = (SmartImageView) v.findViewById(R.id.siv_vip);
        rl_avatar = (RelativeLayout) v.findViewById(R.id.rl_avatar);

    }

    @Override
    public void setInfo(ImageAble imgAble, final int Position, final Handler Invoker, ImagesNotifyer iNotifyer, boolean N) {
        super.setInfo(imgAble, Position, Invoker, iNotifyer, N);
        final int iPos = Position;
        // The item must be a CommentInfo whose reply and userinfo are both set, since both are
        // dereferenced below.
        final CommentInfo comment = (CommentInfo) imgAble;
        String str = "";
        AtuserInfo atuserInfo = comment.getAtuserinfo();
        final UserInfo userInfo = comment.getUserinfo();
        if (atuserInfo != null) {
            tv_reply.setVisibility(View.VISIBLE);
            tv_replyname.setVisibility(View.VISIBLE);
            // The name gets a leading space and a trailing colon, so "Tom" is shown as " Tom:".
            tv_replyname.setText(" " + atuserInfo.getNickname() + ":");
            // pad with spaces so the content starts after the reply name overlay
            for (int i = 0; i < getWordCount(atuserInfo.getNickname()) + 14; i++) {
                // For the nickname "Tom", getWordCount returns 6, so 6 + 14 = 20 spaces are put in
                // front of the content.
                str += " ";
            }
            str += comment.getReply().getContent().trim();
        } else {
            // Both reply views are hidden on every bind without a mention, so a recycled row that
            // showed a reply earlier does not keep it.
            tv_reply.setVisibility(View.GONE);
            tv_replyname.setVisibility(View.GONE);
            str += comment.getReply().getContent().trim();
        }
        tv_name.setText(comment.getUserinfo().getName());
        tv_time.setText(comment.getReply().getTime());
        tv_title.setText(str);
        // The listener is set on every bind so a recycled row reports its current position and
        // user. It sends ClickUserHead, the position, -1 and the commenter's UserInfo.
        imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HardWare.sendMessage(Invoker, MessageConstant.ClickUserHead, iPos, -1, comment.getUserinfo());
            }
        });
        // Only usertype 1 shows the VIP badge; any other value hides it.
        siv_vip.setVisibility(1 == userInfo.getUsertype() ? View.VISIBLE : View.GONE);
        // Sex 1 picks shape_ov_c23 for the avatar ring, and every other value picks shape_ov_c21.
        if (userInfo.getSex() == 1) {
            rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
        } else {
            rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
        }
    }

    /**
     * Estimates display width in units: code points 0 to 255 count 2, except the digits 0 to 9,
     * which count 2.25, and anything above 255 counts 4; the sum is truncated to an int. Example:
     * "ab1" gives 2 + 2 + 2.25 = 6.25, returned as 6. s must be non-null.
     */
    public int getWordCount(String s) {
        s = s.replace("_", "a");
        double length = 0;
        for (int i = 0; i < s.length(); i++) {

            int k = Character.codePointAt(s, i);
            if (k >= 0 && k <= 255)// 单字节字符
            {
                if (k >= 48 && k <= 57)// 为半角数字
                {
                    length += 2.25;
                } else {
                    length += 2;
                }
            } else {
                length += 4;
            }
        }
        return (int) length;
    }
}
