/*
 * Binds a tag row. The constructor finds its text view, and setInfo shows a CategoryInfo entry's
 * name and marks the view selected when the entry's sel flag is set.
 */
package com.library.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.LibViewHolder;
import com.cyraren.R;

public class TagHolder extends LibViewHolder {
    private Context context;

    public TagHolder(View vrow, boolean isList, Context ctx) {
        super();
        if (vrow != null) {
            context = ctx;
            nameview = (TextView) vrow.findViewById(R.id.general_tv_tab);
        }
    }

    @Override
    public void setInfo(ImageAble entry, int position, Handler mHandler, ImagesNotifyer imagesnotifyer,
            boolean requestall) {
        super.setInfo(entry, position, mHandler, imagesnotifyer, requestall);

        try {
            // The cast comes before the null check. A null entry casts to null and returns, while
            // an entry of another type throws a ClassCastException that the catch below prints.
            CategoryInfo entryInfo = (CategoryInfo) entry;

            if (entryInfo == null)
                return;
            nameview.setText(entryInfo.getName());
            nameview.setSelected(entryInfo.isSel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
