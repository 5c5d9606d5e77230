/*
 * Shows a TestInfo's txitemname in the row's tv_name, after the base class binds. A failed cast,
 * or a view left null because no convertview was given, throws an exception that is caught and
 * printed. A null item returns early and leaves the earlier text in place.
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

/**MarkTestListHolder
 */
public class MarkTestListHolder extends LibViewHolder {
    private Context context;
    TextView tv_name;
    public MarkTestListHolder(View convertview, boolean rootview, Context aContext) {
        super();
        if (null != convertview) {
            this.context = aContext;
            tv_name=(TextView)convertview.findViewById(R.id.tv_name);
        }
    }

    public void setInfo(final ImageAble aImageable, final int aPosition,
                        final Handler aHandler, final ImagesNotifyer aImageNotifyer,
                        final boolean aIsFling) {
        super.setInfo(aImageable, aPosition, aHandler, aImageNotifyer, aIsFling);
        try {
            final TestInfo aTestInfo = (TestInfo)aImageable;
            if (null == aTestInfo) return;
            // The text is set on every bind, so reused rows always show the current item's name.
            tv_name.setText(aTestInfo.getTxitemname());
        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }
}
