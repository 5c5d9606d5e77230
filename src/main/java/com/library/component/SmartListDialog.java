/*
 * Wraps a SmartDialog2 whose main view is a SmartListView showing string rows through an
 * ArrayAdapter, or typed rows through a LibListAdapter when the builder's holderType is above
 * zero. The constructor runs findViews, setListener and init in that order: the list is created,
 * its click listener set, then it is placed in the builder and the dialog built. A row click goes
 * first to the overridable onItemClick and then to the OnDialogItemClickListener; a true from
 * either dismisses the dialog.
 */
package com.library.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.view.SmartListView;
import com.cyraren.R;

import java.util.List;

public class SmartListDialog
{
    @SuppressWarnings("unused")
    private static final String TAG = "SmartListDialog";
    
    /**
     * Built in init; stays null when no builder was given, which makes show do nothing.
     */
    SmartDialog2                  mDialog;

    SmartDialog2.Builder          mBuilder;

    Context                     mContext;
    /**
     * May be null; the second constructor passes null for both this and the image notifier.
     */
    Handler                     mHandler;

    protected BaseAdapter       mListAdapter;

    protected SmartListView     mListView;

    /**
     * The listener receives mDatas.get(position), so rows must match list positions one to one.
     */
    protected List<?>           mDatas;

    ImagesNotifyer              mImagesNotifyer;

    public void setOnDialogItemClickListener(OnDialogItemClickListener callback)
    {
        mCallback = callback;
    }

    public interface OnDialogItemClickListener
    {
        public boolean onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object mListAdapterItem);
    }

    /**
     * The three steps must keep this order: init reads mListView, which findViews creates.
     */
    public SmartListDialog(Context context, Handler handler, ImagesNotifyer imgNotifyer, SmartDialog2.Builder builder)
    {
        mContext = context;
        mHandler = handler;
        mImagesNotifyer = imgNotifyer;
        mBuilder = builder;

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        findViews(layoutInflater);

        setListener();

        init();
    }

    /**
     * Builds a list of Strings with no title, message or buttons, placed by gravity. The theme is
     * the builder's own Dialog_Fullscreen. A subclass handles clicks in onItemClick.
     */
    public SmartListDialog(Context context, int theme, int gravity, Object data)
    {
        this(context, null, null, new SmartDialog2.Builder(context).setBottomVisiable(View.GONE)
                .setGravity(gravity).setTitleVisiable(View.GONE).setMessageVisiable(View.GONE));
        // Runs after construction, so the list view already exists when the adapter is attached.
        setData(data);
    }

    /**
     * Called for a click on a row before the OnDialogItemClickListener; returning true closes the
     * dialog. This default returns false.
     */
    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        return false;
    }

    protected void findViews(LayoutInflater layoutInflater)
    {

        mListView = new SmartListView(mContext);
        mListView.setDivider(mContext.getResources().getDrawable(R.color.color_5));
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setDividerHeight(1);
        mListView.setInScrollView(true);
        // The 180 height is in pixels, not dp, and the width fills the parent.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 180);
        mListView.setLayoutParams(layout);

    }

    protected void setListener()
    {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // A subclass overriding onItemClick closes the dialog by returning true.
                if (SmartListDialog.this.onItemClick(arg0, arg1, arg2, arg3))
                {
                    mDialog.dismiss();
                    return;
                }
                // The listener is skipped when no data was set or the list is empty.
                if (null != mCallback && null != mDatas && mDatas.size() > 0)
                {
                    boolean bForce = mCallback.onItemClick(arg0, arg1, arg2, arg3, mDatas.get(arg2));

                    if (bForce)
                        mDialog.dismiss();
                }
            }
        });
    }

    OnDialogItemClickListener   mCallback;

    public void setDividerHeight(int height)
    {
        mListView.setDividerHeight(height);
    }

    protected void init()
    {
        // Without a builder, no dialog is built.
        if(null == mBuilder)
            return;
        
        mBuilder.setMainView(mListView);

        // With no bottom buttons, the main area's bottom padding is set to zero.
        if (View.GONE == mBuilder.bottomVisiable)
            mBuilder.setMainPaddingBottom(HardWare.dip2px(mContext, 0));

        mDialog = mBuilder.build();
    }

    public void show()
    {
        if (null != mDialog && !mDialog.isShowing())
        {
            mDialog.show();
            
            int marLeft = HardWare.dip2px(mContext, 10);
            // Applied after show: 10 dp converted to pixels, top and bottom, on the dialog's view.
            mDialog.v_dialog.setPadding(0, marLeft, 0, marLeft);
        }
    }

    public void setData(Object data)
    {
        // data must be a List, or this cast throws.
        mDatas = (List<?>) data;

        int holderType = -1;
        if (null != mBuilder)
        	holderType = mBuilder.holderType;

        // holderType stays -1 without a builder, so that case and any non-positive type take the
        // String branch.
        if (holderType > 0)
        {
            // An existing LibListAdapter is reused and only its data replaced.
            if (null == mListAdapter)
                mListAdapter = new LibListAdapter(mListView, LayoutInflater.from(mContext), mHandler, null != mImagesNotifyer ? mImagesNotifyer : new ImagesNotifyer(), holderType, true, mContext);

            ((LibListAdapter) mListAdapter).setData(mDatas);
        }
        else
        {
            String[] arr = new String[mDatas.size()];
            // In this branch every element must be a String, or toArray throws.
            mDatas.toArray(arr);
            mListAdapter = new ArrayAdapter<String>(mContext, R.layout.smart_textview, arr);
        }
        
        mListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
    }
}
