/*
 * Binds one split result from a TestInfo, showing the part number in tv_part and the score text in
 * tv_score. MarkTestUnitActivity fills these items from the server or from local records.
 * Exceptions from a wrong item type or missing views are caught and printed.
 */
package com.cyraren.marktest.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.marktest.info.TestInfo;

/**MarkTestPartRecordHolder
 */
public class MarkTestPartRecordHolder extends LibViewHolder {
    private Context context;
    TextView tv_part;
    TextView tv_score;

    public MarkTestPartRecordHolder(View convertview, boolean rootview, Context aContext) {
        super();
        if (null != convertview) {
            this.context = aContext;
            tv_part=(TextView)convertview.findViewById(R.id.tv_part);
            tv_score=(TextView)convertview.findViewById(R.id.tv_score);
        }
    }

    public void setInfo(final ImageAble aImageable, final int aPosition,
                        final Handler aHandler, final ImagesNotifyer aImageNotifyer,
                        final boolean aIsFling) {
        super.setInfo(aImageable, aPosition, aHandler, aImageNotifyer, aIsFling);
        try {
            final TestInfo aTestInfo = (TestInfo)aImageable;
            if (null == aTestInfo) return;
            // Concatenating with "" makes the int a string. TextView.setText(int) would treat it
            // as a string resource id and fail for a part number.
            tv_part.setText("" + aTestInfo.getPart());
            tv_score.setText(aTestInfo.getScore());
        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }
}
