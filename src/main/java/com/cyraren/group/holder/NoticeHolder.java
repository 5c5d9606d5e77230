/*
 * Binds one notice row from an ArticleInfo: the title goes into the inherited nameview, the source
 * into the content line and the time into the date line, plus a role badge. No click listeners are
 * registered here, so taps are left to the list that owns the row.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.news.info.ArticleInfo;

public class NoticeHolder extends LibViewHolder {
    private Context context;
    private TextView tv_content;
    private TextView tv_date;
    private TextView tv_role;

    public NoticeHolder(View converView, boolean divider, Context ctx) {
        if (null != converView) {
            context = ctx;
            imageview = (SmartImageView) converView.findViewById(R.id.siv_icon);
            nameview = (TextView) converView.findViewById(R.id.tv_title);
            tv_content = (TextView) converView.findViewById(R.id.tv_content);
            tv_date = (TextView) converView.findViewById(R.id.tv_date);
            tv_role = converView.findViewById(R.id.tv_role);
        }
    }

    @Override
    public void setInfo(ImageAble tmp, int position, Handler handler, ImagesNotifyer notifyer, boolean scroll) {
        // The base bind runs before the type cast and null check.
        super.setInfo(tmp, position, handler, notifyer, scroll);

        try {
            // A non-ArticleInfo item throws here, and the catch prints it, leaving the views as an
            // earlier bind set them.
            ArticleInfo info = (ArticleInfo) tmp;

            if (null == info) {
                return;
            }

            nameview.setText(info.getTitle());
            // The content line carries getSource(), not body text.
            tv_content.setText(info.getSource());
            tv_date.setText(info.getTime());

            // Same mapping as member rows: role 2 and 3 show a labelled badge and anything else
            // hides it. Visibility is set in every branch because rows are recycled.
            int role = info.getRole();
            if (2 == role) {
                tv_role.setText(HardWare.getString(context, R.string.admin));
                tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
                tv_role.setVisibility(View.VISIBLE);
            } else if (3 == role) {
                tv_role.setText(HardWare.getString(context, R.string.commander));
                tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
                tv_role.setVisibility(View.VISIBLE);
            } else {
                tv_role.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
