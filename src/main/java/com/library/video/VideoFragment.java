/*
 * Embeds a video player in a SmartFragment that plays either a finished local download or the
 * media's online URL, and asks for confirmation before streaming over a non-Wi-Fi connection. The
 * host hands over a MediaInfo through setData once views exist; setData chooses mUri, may start
 * the download, and either loads the URI or shows the prompt. startPlay and stopPlay drive
 * playback afterward. Lifecycle callbacks pause, save and restore the position through mStartPos
 * and the "startPosition" Bundle key, and completion restarts the video, switching to the local
 * file if the download has finished meanwhile.
 */
package com.library.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.library.component.SmartDialog2;
import com.library.component.SmartFragment;
import com.library.download.DownloadJobInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.cyraren.R;
import com.cyraren.training.info.MediaInfo;

public class VideoFragment extends SmartFragment {
    private VideoView vv_video;
    /**
     * Each instance keeps its own URI. Set by setData and cleared in onDestroy.
     */
    private Uri mUri;
    private int mStartPos;
    private String mDisplayName;// 显示的名字
    private ProgressBar pb_video;
    private ImageView iv_play;
    /**
     * Built on the first prompt and reused by every later call to showWifiAlertDialog.
     */
    SmartDialog2 mWifyAlertDialog;
    private boolean mHasContry = false;
    /**
     * Set by setData. The completion listener, onOtherCallback and startPlay dereference it, so
     * they require setData to have run first.
     */
    MediaInfo mMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mStartPos = savedInstanceState.getInt("startPosition", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDisplayName = bundle.getString("displayName");
        }
    }

    @Override
    protected View findViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.library_video_fragment, null);
        ((Activity) mContext).getWindow().setBackgroundDrawable(null);
        vv_video = (VideoView) view.findViewById(R.id.videoview);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        pb_video = (ProgressBar) view.findViewById(R.id.pb_video);
        return view;
    }

    @Override
    protected void setListener() {
        // With a resume position the info listener is not installed; the seek listeners manage the
        // progress bar and play icon instead.
        if (mStartPos <= 0) {
            vv_video.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    iv_play.setVisibility(View.GONE);
                    pb_video.setVisibility(View.GONE);

                    return true;
                }
            });
        }

        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                MediaInfo mediaInfo = mMedia;
                DownloadJobInfo info = mediaInfo.getDownloadFile();
                // A download with status 4 replaces mUri with its file path, so the replay uses
                // the local file.
                if (info != null && 4 == info.getStatus()) {
                    mUri = Uri.parse(info.getFilePath());
                }
                // Loads and starts again, so the video loops until stopped.
                vv_video.setVideoURI(mUri);
                vv_video.start();

            }
        });
        vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pb_video.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
                // Shows the play icon so the user can retry; returning false reports the error as
                // not handled.
                return false;
            }
        });

        vv_video.setOnSeekListener(new VideoView.OnSeekListener() {

            @Override
            public void onSeek() {
                pb_video.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.GONE);

            }
        });

        vv_video.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                pb_video.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);

            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads mUri from scratch, so playback restarts at the beginning.
                vv_video.setVideoURI(mUri);
                vv_video.start();
                iv_play.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
        if (1 == what) {
            MediaInfo mediaInfo = mMedia;
            DownloadJobInfo info = mediaInfo.getDownloadFile();
            // Prompts only when connected but not on Wi-Fi and the media has no download with
            // status 4.
            if (HardWare.isNetworkAvailable(mContext)
                    && !HardWare.isWifiAvailable(mContext)
                    && (info == null || 4 != info.getStatus())) {
                vv_video.pause();
                showWifiAlertDialog();
            }
        }
    }

    @Override
    protected void init() {
        // The handler key 2202 must match the one passed to UnRegisterHandler in onDestroy.
        HardWare.getInstance(mContext).RegisterHandler(mHandler,
                2202);
        ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The controller is attached only when mHasContry is true; otherwise the view has no
        // MediaController.
        if (mHasContry) {
            MediaController controller = new MediaController(mContext);
            controller.setTitle(mDisplayName);
            vv_video.setMediaController(controller);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before setData has run, mUri may still be null here.
        vv_video.setVideoURI(mUri);
        if (mStartPos > 0) {
            // The position is cleared after one use, so a later onStart without a new onStop value
            // does not seek again.
            vv_video.seekTo(mStartPos);
            mStartPos = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        vv_video.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved before stopPlayback so the next onStart can resume here.
        mStartPos = vv_video.getCurrentPosition();
        vv_video.stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HardWare.getInstance(mContext).UnRegisterHandler(
                2202);
        vv_video.release();
        // Clears the URI chosen by setData or the completion listener.
        mUri = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        outState.putInt("startPosition", vv_video.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * Must run after findViews, and media must be non-null. When the media has no download info,
     * its video URL is played.
     */
    public void setData(MediaInfo media) {
        mMedia = media;
        MediaInfo mediaInfo = mMedia;
        DownloadJobInfo info = mediaInfo.getDownloadFile();
        // Status 4 plays the file path. Any other status streams the video URL and starts the
        // download, but only on Wi-Fi and when the status is not 3. With no download info the URL
        // is streamed.
        if (info != null) {
            if (4 == info.getStatus()) {
                mUri = Uri.parse(info.getFilePath());
            } else {
                mUri = Uri.parse(mMedia.getVideoUrl());
                // 没有下载成功时候启动下载
                if (HardWare.isWifiAvailable(mContext)&&(3!=info.getStatus())) {
                    info.startDownload();
                }
            }
        } else {
            mUri = Uri.parse(mMedia.getVideoUrl());
        }
        // Stops any previous video before the new source is loaded.
        vv_video.stopPlayback();
        vv_video.destroyDrawingCache();
        // The progress bar stays up until an info or error callback hides it.
        pb_video.setVisibility(View.VISIBLE);
        if (HardWare.isNetworkAvailable(mContext)
                && !HardWare.isWifiAvailable(mContext)
                && (info == null || 4 != info.getStatus())) {
            // The URI is cleared here so the prompt's continue button sees getVideoURI() null and
            // loads mUri.
            vv_video.setVideoURI(null);
            showWifiAlertDialog();
        }else{
        	vv_video.setVideoURI(mUri);
        }
    }

    public void startPlay() {
        MediaInfo mediaInfo = mMedia;
        DownloadJobInfo info = mediaInfo.getDownloadFile();
        // Same prompt rule as setData; otherwise playback starts on whatever URI the view already
        // holds.
        if (HardWare.isNetworkAvailable(mContext)
                && !HardWare.isWifiAvailable(mContext)
                && (info == null || 4 != info.getStatus())) {
            showWifiAlertDialog();
        } else {
            vv_video.start();
        }
    }

    public void stopPlay() {
        vv_video.stopPlayback();
    }

  
    public boolean isPlaying() {
        return vv_video.isPlaying();

    }



    private void setVideoLoadingLayoutVisibility(int visibility) {
        // iv_play is hidden too; the null check covers calls made before findViews.
        if (pb_video != null) {
            pb_video.setVisibility(visibility);
            iv_play.setVisibility(View.GONE);
        }
    }

    /**
     * wifi提醒框
     */
    public void showWifiAlertDialog() {
        // The dialog is built once; the isShowing check keeps repeated callbacks from showing it
        // twice.
        if (mWifyAlertDialog == null) {
            mWifyAlertDialog = new SmartDialog2.Builder(mContext)
                    .setTitle(getString(R.string.alert))
                    .setMessage("非Wifi模式，确认播放吗?")
                    .setLeftButtonStr(getString(R.string.back))
                    .setLeftClick(new OnClickListener() {

                        @Override
                        public boolean onClick(View v) {
                            // Back leaves playback as it is, paused or not yet loaded.
                            return true;
                        }
                    })
                    .setRightButtonStr(
                            HardWare.getString(mContext, R.string.continue1))
                    .setRightClick(new OnClickListener() {

                        @Override
                        public boolean onClick(View v) {
                            // Loads mUri when setData left the view without a URI; otherwise
                            // resumes a paused video.
                            setVideoLoadingLayoutVisibility(View.VISIBLE);
                            if (vv_video.getVideoURI() == null) {
                                vv_video.setVideoURI(mUri);
                            } else {
                                vv_video.start();
                            }
                            return true;
                        }
                    }).setCancelListener(new DialogInterface.OnCancelListener() {

                        // Cancelling finishes the whole host activity, not only this fragment.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ((Activity)mContext).finish();
                        }
                    }).build();
        }
        if (!mWifyAlertDialog.isShowing())
            mWifyAlertDialog.show();
    }

  

	@Override
	protected void onSearchFinised(int requestCode, int errorCode, Object obj) {
	}

	@Override
	protected boolean closeDialog(Message msg) {
		// Both dialog hooks return false for every message.
		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	  
	
}
