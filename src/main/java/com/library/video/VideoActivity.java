/*
 * Plays one video, local or online, full screen from the launching Intent's data URI, with a
 * MediaController titled from the "displayName" extra. onCreate parses the Intent and calls
 * loadView to wire views and player listeners. onStart then either loads the URI and seeks to the
 * saved position, or shows a confirmation dialog first when on a non-Wi-Fi network. mStartPos
 * carries the position across onStop/onStart and through the Bundle key "startPosition". A Handler
 * registered with HardWare under key 2202 pauses and prompts again on message 1, and completion,
 * the back button or cancel all end the activity.
 */
package com.library.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.library.component.SmartDialog2;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.cyraren.R;

/**
 * 用来播放本地视频和线上视频
 * 视频地址取自 Intent 的 data，标题取自 extra "displayName"
 */
@SuppressLint("HandlerLeak")
public class VideoActivity extends Activity {
    static final String TAG = "VideoActivity";
    /**
     * Passed to resultFinish when the Intent has no data or the user declines the Wi-Fi prompt.
     */
    public static final int RESULT_FAILED = -7;  //失败标识码
    private VideoView mVideoView;
    private View mVideoLoadingLayout;
    /**
     * Each instance of this activity keeps its own URI; parseIntent sets it and onDestroy
     * clears it.
     */
    private Uri mUri;
    Handler handler;
    /**
     * Position to resume from. It is restored in onCreate, overwritten in onStop, and read by
     * onStart and the dialog's continue button; zero or less means start fresh.
     */
    private  int mStartPos ; 
    private String mDisplayName;//显示的名字
    ImageView toFullScreen;
      
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only a warning toast; creation goes on without a network.
        if(!HardWare.isNetworkAvailable(this))
        {
        	HardWare.ToastShort(this, "网络链接异常");
        }
        // Created inside onCreate so it binds to the main thread's looper; only message what 1 is
        // acted on.
        handler= new Handler()
        {
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		if(msg.what==1)
        		{
        			// Same test as onStart: connected but not on Wi-Fi. isWifiAlert is true for
        			// any context, so the network state alone decides.
        			if(HardWare.isNetworkAvailable(VideoActivity.this) && !HardWare.isWifiAvailable(VideoActivity.this)&&isWifiAlert(VideoActivity.this))
		        	{
        				mVideoView.pause();
		        		showWifiAlertDialog();
		        	}
        		}
        	}
        };
        // The key 2202 must match the one passed to UnRegisterHandler in onDestroy.
        HardWare.getInstance(this).RegisterHandler(handler, 2202);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // If the Intent has no data this calls finish, but onCreate still runs to the end, so the
        // views are loaded anyway.
        parseIntent(getIntent());
        if (savedInstanceState != null) {
            
        	mStartPos= savedInstanceState.getInt("startPosition", 0);
        } 
        // loadView reads mStartPos, so the position must be restored before this call; the info
        // listener is only installed when mStartPos <= 0.
        loadView(R.layout.library_video_activity);
        // The first call only sets mReceiverRegistered; the call in onStop then takes the
        // unregister branch.
        manageReceivers();
    }
    @Override
    public void onStart() {
        super.onStart();
       
        // A new controller is built on every start. It needs mVideoView, so loadView must already
        // have run.
        MediaController controller = new MediaController(this);
    	
    	controller.setTitle(mDisplayName);
    	mVideoView.setMediaController(controller);
            // On mobile data the URI is not loaded here; the dialog's continue button finds
            // getVideoURI() null and loads it then.
            if(HardWare.isNetworkAvailable(this) && !HardWare.isWifiAvailable(this)&&isWifiAlert(this))
        	{
        		showWifiAlertDialog();
        	}
        	else
        	{
        		mVideoView.setVideoURI(mUri);
                // For example, if onStop saved 12000, this resumes from 12000; 0 starts from the
                // beginning.
                mVideoView.seekTo(mStartPos);
        	}
        
    }

    @Override
    public void onResume() {
        super.onResume();
    }
   
    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // manageReceivers alternates branches on each call, so repeated stop cycles toggle between
        // setting the flag and unregistering.
        manageReceivers();        
        // The position is read before stopPlayback so the next onStart can seek back to it.
        mStartPos = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HardWare.getInstance(this).UnRegisterHandler(2202);
        mVideoView.release();
        // Cleared when this instance is destroyed.
        mUri = null;
    }
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		
    	// Keeps the toggle icon matched to the new orientation: landscape shows icon_cuo, anything
    	// else icon_dui, mirroring loadView.
    	super.onConfigurationChanged(newConfig);
    	if (toFullScreen==null)
		{
			return;
		}
    	if (newConfig==null)
		{
			return;
		}
    	final Configuration configurationTemp =newConfig;
    	// post defers the image change onto the view's message queue, after the current
    	// configuration pass.
    	toFullScreen.post(new Runnable() {
			
			@Override
			public void run() {
				if((configurationTemp.orientation == Configuration.ORIENTATION_LANDSCAPE))
		    	{
		    		toFullScreen.setImageResource(R.drawable.icon_cuo);
		    	}
		    	else
		    	{
		    		toFullScreen.setImageResource(R.drawable.icon_dui);
		    	}
			}
		});
		
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY","WORKAROUND_FOR_BUG_19917_VALUE");
        // Read back in onCreate as mStartPos.
        outState.putInt("startPosition",mVideoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }
    /**
     * Sets the layout, finds the video view, loading overlay and orientation toggle, and attaches
     * every player listener; it must run before onStart touches mVideoView.
     */
    private void loadView(int id) {
        setContentView(id);
        Window win = getWindow();
        win.setBackgroundDrawable(null);
        mVideoView = (VideoView) findViewById(R.id.videoview);
        mVideoLoadingLayout=findViewById(R.id.video_loading);
        toFullScreen=(ImageView)findViewById(R.id.tofullscreen);
        // 0 and 1 are the platform's landscape and portrait orientation constants, so the icon
        // reflects the currently requested orientation.
        if(getRequestedOrientation() == 0)
        {
        	toFullScreen.setImageResource(R.drawable.icon_cuo);
        }
        else
        {
        	toFullScreen.setImageResource(R.drawable.icon_dui);
        }
        // Each click swaps between landscape (0) and portrait (1) and sets the icon for the target
        // orientation.
        toFullScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getRequestedOrientation() == 0)
				{
					toFullScreen.setImageResource(R.drawable.icon_dui);
					setRequestedOrientation(1);
				}
				else
				{
					toFullScreen.setImageResource(R.drawable.icon_cuo);
					setRequestedOrientation(0);
				}
			}
		});
        // Keeps the display awake for as long as this window is shown.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With a saved position the info listener is skipped, so hiding the overlay is left to the
        // seek-complete and error listeners.
        if(mStartPos<=0)
        {
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// Any info event hides the overlay; returning true reports it handled.
					mVideoLoadingLayout.setVisibility(View.GONE);
				
				return true;
			}
		});
        }
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Playing to the end closes the activity.
				finish();
			}
		});
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mVideoLoadingLayout.setVisibility(View.GONE);
				// Hides the overlay; returning false reports the error as not handled.
				return false;
			}
		});
        mVideoView.setOnSeekListener(new VideoView.OnSeekListener() {
            
            @Override
            public void onSeek() {
                // The overlay stays visible from seek start until onSeekComplete hides it.
                mVideoLoadingLayout.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				mVideoLoadingLayout.setVisibility(View.GONE);
				
			}
		});
    }



    /**
     * Takes the data URI and the "displayName" extra. A null URI ends the activity through
     * resultFinish, and mUri stays null.
     */
    private void parseIntent(Intent intent) {
        Uri uri = intent.getData();
        if(null == uri)
        {
        	resultFinish(RESULT_FAILED);
        	return;
        }
        String uriStr = uri.toString();
        
        if (!uriStr.equals(uri.toString())) {
            uri = Uri.parse(uriStr);
        }
        mUri = uri ;
        // May be null, in which case the controller title is null.
        mDisplayName = intent.getStringExtra("displayName");
    }

    private boolean mReceiverRegistered = false;
    private static ScreenOnOffReceiver mScreenOnOffReceiver;
    private UserPresentReceiver mUserPresentReceiver;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    private BatteryReceiver mBatteryReceiver;
    /**
     * When the flag is clear, this only sets it. When it is set, it unregisters each non-null
     * receiver field, prints any IllegalArgumentException for a receiver that was not registered,
     * and clears the flag either way.
     */
    private void manageReceivers() {
        if (!mReceiverRegistered) {
            mReceiverRegistered = true;
        } else {
            try{
                if (null != mScreenOnOffReceiver)
                    unregisterReceiver(mScreenOnOffReceiver);
                if (null != mUserPresentReceiver) 
                    unregisterReceiver(mUserPresentReceiver);
                if (null != mHeadsetPlugReceiver) 
                    unregisterReceiver(mHeadsetPlugReceiver);
                if (null != mBatteryReceiver)
                    unregisterReceiver(mBatteryReceiver);
            } catch(IllegalArgumentException e){
                e.printStackTrace();
            }
            mReceiverRegistered = false;
        }
    }
    /**
     * Tracks screen state in screenOn: SCREEN_OFF clears it, SCREEN_ON sets it, and other actions
     * leave it unchanged.
     */
    private class ScreenOnOffReceiver extends BroadcastReceiver {
        private boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }
    }
  public class HeadsetPlugReceiver extends BroadcastReceiver
  {
      @Override
      public void onReceive(Context context, Intent intent)
      {
      	if(null != intent && intent.hasExtra("state"))
          {
      	}
      }
     }
    private class UserPresentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isTopActivity();
        }
    }
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int current = intent.getIntExtra("level", 0);//获得当前电量
            // scale defaults to 100 and is checked for > 0 to avoid dividing by zero. For example,
            // level 45 with scale 90 gives 45*100/90 = 50.
            int total = intent.getIntExtra("scale", 100);//获得手机总电量
            if (total > 0) {
                int percent = current * 100 / total;//计算当前电量的百分比
            }
        }
    }
    private void resultFinish(int result) {
        finish();
    }
    private boolean isTopActivity() {
        // Passes this class's fully qualified name to HardWare.
        return HardWare.isActivityWork(this, this.getClass().getName());
    }
   
    private void setVideoLoadingLayoutVisibility(int visibility) {
        // The null check covers calls made before loadView has found the overlay.
        if (mVideoLoadingLayout != null) 
        	mVideoLoadingLayout.setVisibility(visibility);
    }
    /**
     * wifi提醒框
     */
    public void showWifiAlertDialog()
    {
            // Builds a new dialog on each call. Back and cancel end the activity. Continue shows
            // the overlay, then either loads and seeks the URI (when onStart skipped it) or
            // resumes a video paused by the handler.
            new SmartDialog2.Builder(this)
	    	.setTitle(getString(R.string.alert))
    	    .setMessage("非Wifi模式，确认播放吗?")
    	    .setLeftButtonStr(getString(R.string.back))
    	    .setLeftClick(new OnClickListener() {
				
				@Override
				public boolean onClick(View v) {
					resultFinish(RESULT_FAILED);
					return true;
				}
			})
    	    .setRightButtonStr(HardWare.getString(this,R.string.continue1))
    	    .setRightClick(new OnClickListener() {
				
				@Override
				public boolean onClick(View v) {
					 setVideoLoadingLayoutVisibility(View.VISIBLE);
					if(mVideoView.getVideoURI() == null)
                    {
                        mVideoView.setVideoURI(mUri);
                        mVideoView.seekTo(mStartPos);
                    }
                    else
                    {
                        mVideoView.start();
                    }
					return true;
				}
			}).setCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					resultFinish(RESULT_FAILED);
				}
			}).build()
    	    .show();
    }   
    /**
     * Always returns true, so every non-Wi-Fi network check leads to the prompt.
     */
    public boolean isWifiAlert(Context context)
    {
		return true;
		
    }
}
