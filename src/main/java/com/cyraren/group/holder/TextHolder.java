/*
 * Binds one selectable text item from a CategoryInfo, writing its name into the tv_day view and
 * styling it by the item's selected flag.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.LibViewHolder;
import com.cyraren.R;

public class TextHolder extends LibViewHolder {
    private Context context;

    public TextHolder(View converView, boolean divider, Context ctx) {
        if (null != converView) {
            context = ctx;
            // Only nameview is set, so the row has no image view of its own.
            nameview = (TextView) converView.findViewById(R.id.tv_day);
        }
    }

    @Override
    public void setInfo(ImageAble tmp, int position, Handler handler, ImagesNotifyer notifyer, boolean scroll) {
        super.setInfo(tmp, position, handler, notifyer, scroll);

        try {
            CategoryInfo info = (CategoryInfo) tmp;

            if (null == info) {
                return;
            }

            nameview.setText(info.getName());
            Resources resources = context.getResources();
            // Selected items get color_11 text on the rounded shape_re_r30_c3 background, and
            // unselected ones get color_12 text on a transparent background. Both are written on
            // each bind, so a recycled view drops an old highlight.
            nameview.setTextColor(info.isSel() ? resources.getColor(R.color.color_11) : resources.getColor(R.color.color_12));
            nameview.setBackgroundResource(info.isSel() ? R.drawable.shape_re_r30_c3 : R.color.color_transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
