/*
 * Binds one score row from a UserInfo: a rank string and a score, with the score drawn in the
 * custom typeface when HardWare returns one. Only the score's colour depends on the row position.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.cyraren.R;

public class RankScoreTopHolder extends LibViewHolder {
    private Context context;
    TextView tv_score;
    TextView tv_rank;

    public RankScoreTopHolder(View converView, boolean divider, Context ctx) {
        if (null != converView) {
            context = ctx;
            tv_rank = (TextView) converView.findViewById(R.id.tv_rank);
            tv_score = converView.findViewById(R.id.tv_score);

            Typeface typeFace = HardWare.getInstance(context).getTypeFace(context);
            if (null != typeFace) {
                tv_score.setTypeface(typeFace);
            }
        }
    }

    @Override
    public void setInfo(final ImageAble tmp, final int position, final Handler handler, ImagesNotifyer notifyer, boolean scroll) {
        // The base bind runs before the cast, and a wrong item type is caught and printed below.
        super.setInfo(tmp, position, handler, notifyer, scroll);
        try {
            final UserInfo info = (UserInfo) tmp;

            if (null == info) {
                return;
            }

            // Positions 0 to 3 use color_3 and later ones color_1, so position 3 is color_3 and
            // position 4 is color_1. Both branches run so recycled rows reset.
            if (position <= 3) {
                tv_score.setTextColor(context.getResources().getColor(R.color.color_3));
            } else {
                tv_score.setTextColor(context.getResources().getColor(R.color.color_1));
            }
            // The rank text comes from getRankStr(), not from position, so the shown rank follows
            // the data.
            tv_rank.setText(info.getRankStr());
            tv_score.setText(info.getScore());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
