/*
 * An abstract support-library Fragment base that gives subclasses one message Handler, a waiting
 * dialog and a reusable failure/empty view. onCreate builds the fail view, reads the "SectionId"
 * argument, calls getIntentData, creates the dialog and registers mHandler with HardWare under
 * this fragment's hash code. onCreateView calls findViews and then setListener, and onViewCreated
 * calls init. The handler routes search results through handleErrcode before onSearchFinised, and
 * lets the Message-taking showDialog/closeDialog decide the dialog. Unknown codes go to
 * onOtherCallback. onDestroy undoes the registration, frees the DataProvider agent keyed by mKey
 * and may release the last BaseInfo.
 */
package com.library.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.banner.AdvertisementManager;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.Validator;
import com.library.view.SmartImageTextView;
import com.library.view.SmartTitleBar;
import com.cyraren.R;
import com.cyraren.user.UserMainActivity;
import com.cyraren.user.UserOtherActivity;
import com.library.communication.MessageConstant;

public abstract class SmartFragment extends Fragment 
{
	/**
	 * Static, so every instance writes the same field; onAttach and onCreate each overwrite it,
	 * and the last write wins.
	 */
	protected static String TAG="BaseFragment";
	
	protected Handler	mHandler;
	/**
	 * Decimal string of hashCode(), e.g. hash 12345 gives "12345"; onDestroy passes it to
	 * DataProvider.freeAgent.
	 */
	protected String	mKey;
	protected Context			mContext;

	protected SmartTitleBar tb_titlebar;

	protected ProgressDialog pd_dialog;
	protected ImagesNotifyer mImagesNotifyer;
	
	/**若要添加独特的失败属性，可以继承SmartImageTextView，重写makeFailView方法*/
	SmartImageTextView		sitv_fail;

	/**
	 * Last BaseInfo received with SearchFinished; onDestroy releases it only while mIsRecycle is
	 * true.
	 */
	private BaseInfo 	mInfo;
	private String		mSectionId;

	/**
	 * Set only by startGetData and never cleared in this class.
	 */
	private boolean		mIsRequestedData = false;
	protected boolean 	mIsRecycle = true;
	/**
	 * Image used by handleErrcode for its server-reported failures; the catch-all network branch
	 * uses the fixed default instead.
	 */
	private int 		mNoDataDrawableId=R.drawable.bg_zanwuxinxi;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		// getClass() returns the runtime subclass, so the tag becomes the concrete class name.
		TAG=super.getClass().getName();
		mContext=getActivity();
		mKey=""+hashCode();

        mImagesNotifyer = new ImagesNotifyer();

        // Runs in onCreate with a null listener, so the fail view exists but stays hidden and
        // unclickable by listener until a subclass supplies one.
        makeFailView(null);
        
        if (getArguments()!=null) {
			mSectionId=getArguments().getString("SectionId");
		}
        getIntentData();

		pd_dialog = new WaitingDialog(mContext);
		pd_dialog.setCancelable( true );
		pd_dialog.setCanceledOnTouchOutside(false);
		// Cancelling the waiting dialog finishes the whole host activity; mContext must be an
		// Activity for this cast.
		pd_dialog.setOnCancelListener( new DialogInterface.OnCancelListener()	{
			@Override
			public void onCancel( DialogInterface dialog )	{
				((Activity) mContext).finish();
			}
		} );
		
		// A no-argument Handler binds to the Looper of the thread running onCreate, so these
		// callbacks run on the main thread.
		mHandler = new Handler()		{
			@Override
			public void handleMessage( Message msg )	{
				super.handleMessage(msg);
				try	{
                    switch (msg.what)	{
                        case MessageConstant.SearchFinished:    // 信息查询完毕
                            // Only BaseInfo payloads are kept and checked; onSearchFinised still
                            // receives whatever obj was sent.
                            if (msg.obj instanceof BaseInfo) {
                                mInfo = (BaseInfo) msg.obj;
                                handleErrcode(mInfo);
                            }
                            onSearchFinised(msg.arg1, msg.arg2, msg.obj);
                            break;

                        case MessageConstant.ImageChanged:
                            // obj must be a String URL; any other type throws ClassCastException,
                            // which the catch below absorbs.
                            mImagesNotifyer.UpdateView((String) msg.obj);
                            onImageChanged(msg.arg1, msg.arg2, (String) msg.obj);
                            break;

                        case MessageConstant.AdvReady:
                            AdvertisementManager.getInstance(mContext).showAdverts(msg.arg1);
                            break;
                        case MessageConstant.ClickUserHead:// onItemClick
                            if (msg.obj instanceof UserInfo) {
                                UserInfo userInfo = (UserInfo) (msg.obj);
                                // The current user's own id opens UserMainActivity, any other id
                                // opens UserOtherActivity with that id; both use request code
                                // 2305.
                                if (LibConfigure.getUserId(mContext).equals(userInfo.getId())) {
                                    Intent intent = new Intent(mContext, UserMainActivity.class);
                                    startActivityForResult(intent, 2305);
                                } else {
                                    Intent intent = new Intent(mContext, UserOtherActivity.class);
                                    intent.putExtra("id", userInfo.getId());
                                    startActivityForResult(intent, 2305);
                                }
                            }
                            break;
                        case MessageConstant.SHOW_DIALOG:
                            // Shows only when the subclass agrees and the dialog is not already
                            // visible.
                            if (showDialog(msg) && pd_dialog != null && !pd_dialog.isShowing()) {
                                pd_dialog.show();
                            }
                            break;
                        case MessageConstant.CLOSE_DIALOG:
                            if (closeDialog(msg)) {
                                pd_dialog.dismiss();
                            }

                            // The title bar spinner is hidden whether or not the subclass let the
                            // dialog close.
                            if (tb_titlebar != null)
                                tb_titlebar.hideProgressBar();
                            break;

                        default:
                            onOtherCallback(msg.what, msg.arg1, msg.arg2, msg.obj);
                            break;
                    }
				}
		        catch( Exception e )	{
		            e.printStackTrace();
				}
			}
		};
		
		// Keyed by hashCode(), matching the UnRegisterHandler call in onDestroy.
		HardWare.getInstance(mContext).RegisterHandler( mHandler, hashCode() );
	}
	
	//关闭当前Fragment
	public void finish()	 {
		try	{
			FragmentTransaction fTransaction;
			if( getParentFragment() == null )
				fTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			else
				fTransaction = getParentFragment().getChildFragmentManager().beginTransaction();
			
			fTransaction.remove(this);
			fTransaction.commitAllowingStateLoss();
		}
		catch( Exception e )	{
			e.printStackTrace();
		}
	}
	protected void setNoDataDrawableId(int drawableId){
		mNoDataDrawableId=drawableId;
	}
	/**
	 * Every branch passes showImage=true, so the view is always made clickable and the clickable
	 * argument has no effect here. Example: "200" with a ListPageAble of size 0 shows the screen
	 * message; "201" shows the retry text; "202" to "204" show the screen message; anything else,
	 * null included, shows the network-exception text.
	 */
	protected void handleErrcode(BaseInfo info) {
		if ("200".equals(info.getErrCode())) {
		    if (info instanceof ListPageAble) {
		    	if (((ListPageAble)info).getSize()<=0) {
		    		showFailView(false,true, false,mNoDataDrawableId, info.getScreenmsg());
				}
			}
		    // A toast is shown only for a "200" result carrying a toast message.
		    if (Validator.isEffective(info.getShowToast())) {
				HardWare.ToastShortPoint(mContext, info.getShowToast());
			}
		}else if ("201".equals(info.getErrCode())) {
			showFailView(false,true, false,mNoDataDrawableId, HardWare.getString(mContext, R.string.retry));
		}else if ("203".equals(info.getErrCode())
				||"202".equals(info.getErrCode())
				||"204".equals(info.getErrCode())) {
			showFailView(false,true, false,mNoDataDrawableId,info.getScreenmsg());
		}else {
			showFailView(false,true, true,R.drawable.bg_zanwuxinxi, getString(R.string.NetWorkException));
		}
	}
	@Override
    public void onAttach( Activity activity )	{
        super.onAttach(activity);

        TAG = "GenFragment";
    }
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )	{
		View view=findViews(inflater);
		try {
			// Layouts without tb_titlebar make setCurActivity throw on null; the empty catch
			// leaves tb_titlebar null, which the CLOSE_DIALOG branch checks.
			tb_titlebar = (SmartTitleBar)view.findViewById( R.id.tb_titlebar );
			tb_titlebar.setCurActivity(getActivity());
		} catch (Exception e) {
		}
		// Listeners are set before the view is returned, and init runs later in onViewCreated.
		setListener();
		return view;
	}
	
	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )	{
		super.onViewCreated(view, savedInstanceState);
		
		init();
	}
	
	@Override
    public void onStart()	{
        super.onStart();
    }
	
	@Override
    public void onResume()	{
		super.onResume();
    }
	
	@Override
    public void onPause()	{
        super.onPause();
    }
	
	@Override
    public void onStop()	{
        super.onStop();
    }
	
	@Override
    public void onDestroyView()	{
        super.onDestroyView();
    }
	
	@Override
    public void onDetach()	{
        super.onDetach();
    }
	
	@Override
    public void onDestroy()	{
        super.onDestroy();

        {
    	    HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
            if (pd_dialog != null)
                pd_dialog.dismiss();
            DataProvider.getInstance(mContext).freeAgent(mKey);

            // setRecycle(false) keeps the last BaseInfo alive past this fragment.
            if (mInfo != null && mIsRecycle)
                mInfo.Release();
        }
    }
	
	public void setRecycle(boolean recycle)
	{
		mIsRecycle = recycle;
	}
	
	/**
	 * Shows the dialog without asking showDialog(Message).
	 */
	public void showDialog()
	{
		if( pd_dialog != null && !pd_dialog.isShowing() )	{
            pd_dialog.show();
        }
	}
	
	public void closeDialog(){
		if (pd_dialog!=null) {
			// hide() keeps the dialog object, unlike the dismiss() used by CLOSE_DIALOG and
			// onDestroy.
			pd_dialog.hide();
		}
	}

	/**
	 * Reuses an existing fail view, replaces its listener (null clears it) and hides it.
	 */
	protected SmartImageTextView makeFailView(View.OnClickListener onClickListener) {
		if (sitv_fail==null) {
			sitv_fail = new SmartImageTextView(getActivity(),true);
		}
		sitv_fail.setOnClickListener(onClickListener);
		sitv_fail.setVisibility(View.GONE);
		return sitv_fail;
	}

	/**
	 * A null view is replaced by a new one; a null listener leaves any listener already set on the
	 * view in place.
	 */
	protected SmartImageTextView setFailView(SmartImageTextView smartImageTextView, View.OnClickListener onClickListener) {
		sitv_fail=smartImageTextView;
		if (sitv_fail==null) {
			sitv_fail = new SmartImageTextView(mContext,true);
		}
		if (onClickListener!=null) {
			sitv_fail.setOnClickListener(onClickListener);
		}
		sitv_fail.setVisibility(View.GONE);
		return sitv_fail;
	}
	public SmartImageTextView getFailView() {
		return sitv_fail;
	}
	/**
	 * @param showImage-是否显示图片
	 */
	protected void showFailView(boolean showImage) {
		showFailView(true,showImage,false,R.drawable.bg_zanwuxinxi, "");
	}
	protected void showFailViewNoToast(boolean showImage) {
		showFailView(false,showImage,false,R.drawable.bg_zanwuxinxi, HardWare.getString(mContext, R.string.click4refresh));
	}
	protected void showFailViewNoToast(boolean showImage,String msg) {
		showFailView(false,showImage,false, R.drawable.bg_zanwuxinxi, msg);
	}
	/**
	 * @param toast-无网络时是否提示
	 * @param showImage-是否显示图片
	 * @param clickable-不显示图片时是否可以被点击
	 * @param Image_RID-图标id
	 * @param Text-警示字符串
	 */
	protected void showFailView(boolean toast,boolean showImage,boolean clickable, int Image_RID,String Text) {
		// Toasts only when asked and the network is unavailable; the view is updated either way.
		if (toast&&!HardWare.isNetworkAvailable(mContext)) {
			HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netserver_exeception));
		}
		if(sitv_fail==null)
			return;
		// Stops any animation left from showWaitingView.
		sitv_fail.getImageView().clearAnimation();

		if (showImage) {
			// Empty or invalid text falls back to the click-to-refresh string.
			if (Validator.isEffective(Text)) {
				sitv_fail.setText(Text);
			}else {
				sitv_fail.setText(HardWare.getString(mContext, R.string.click4refresh));
			}
			// Resets the image to wrap its content before the new resource is set.
			sitv_fail.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			sitv_fail.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			// A bad resource id is ignored, leaving the text still shown.
			try {
				sitv_fail.setImageResource(Image_RID);
			} catch (Exception e) {
			}
			sitv_fail.setClickable(true);
		}
		else {
			//隐藏图片
			if (Validator.isEffective(Text)) {
				sitv_fail.setText(Text);
			}else {
				sitv_fail.setText(HardWare.getString(mContext, R.string.click4refresh));
			}
			sitv_fail.hideImage();
			// clickable only matters in this image-less branch.
			if (clickable) {
				sitv_fail.setClickable(true);
			}else {
				sitv_fail.setClickable(false);
			}
		}
		sitv_fail.setVisibility(View.VISIBLE);
		
	}
	/**
	 * @param context-activity
	 * @param Image_RID-图标id
	 */
	protected void showWaitingView(Context context, int Image_RID) {
		// Does nothing until a fail view exists.
		if(sitv_fail==null)
			return;

		sitv_fail.setText(HardWare.getString(mContext, R.string.loading_));
		sitv_fail.setImageResource(Image_RID);
		sitv_fail.getImageView().clearAnimation();
		// Only an AnimationDrawable image is started; a static image just shows.
		if (sitv_fail.getImageView().getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable drawable=(AnimationDrawable)sitv_fail.getImageView().getDrawable();
			drawable.start();
		}
		// Taps are ignored while loading.
		sitv_fail.setClickable(false);
		sitv_fail.setVisibility(View.VISIBLE);
		
	}
	public String getSectionId() {
		return mSectionId;
	}
	public boolean isRequestedData() {
		return mIsRequestedData;
	}
	public void startGetData() {
		mIsRequestedData=true;
	}

	protected abstract View findViews(LayoutInflater inflater);

	protected abstract void setListener();

	protected abstract void getIntentData();

	protected abstract void init();

	protected abstract void onOtherCallback(int what, int arg1, int arg2, Object obj);

	protected abstract void onSearchFinised(int arg1, int arg2, Object obj);

	protected abstract boolean showDialog(Message msg);

	protected abstract boolean closeDialog(Message msg);
	
	/**
	 * No-op by default; subclasses override to react after ImagesNotifyer has updated.
	 */
	protected void onImageChanged(int arg1, int arg2, String url)	{
		
	}
	
	protected void hideFailView() {
		if (sitv_fail!=null)
			sitv_fail.setVisibility(View.GONE);
	}

	public boolean onBackPressed()	{
		return true;
	}
}
