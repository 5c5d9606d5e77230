/*
 * Keeps one MediaPlayer at a time and drives it from two sides: callers set the URI and call
 * start, pause and seekTo, while surface callbacks decide when a player may exist. openVideo needs
 * both a URI and a live surface, and it is retried from surfaceCreated and start. onPrepared then
 * applies the pending seek and start flags. Each query checks mIsPrepared before it touches the
 * player.
 */
package com.library.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 基于 MediaPlayer 的视频播放View
 * setVideoURI 后在Surface就绪时打开视频，准备好后自动播放；setVideoURI(null) 只停止播放。
 * 准备好之前的 seekTo 和 start 在准备好后执行。seekTo 开始时回调 OnSeekListener，
 * 完成时回调 OnSeekCompleteListener。点击视频显示或隐藏 MediaController
 */
public class VideoView extends SurfaceView {
	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Set only in onPrepared and cleared by release, so while it is true mMediaPlayer is non-null.
	 */
	private boolean mIsPrepared = false;
	/** 准备好后是否播放 */
	private boolean mStartWhenPrepared = false;
	/** 准备好后跳到的位置(毫秒) */
	private int mSeekWhenPrepared = 0;
	/**
	 * Video size from the player, 0 until known; onMeasure uses it for the aspect ratio.
	 */
	private int mVideoWidth, mVideoHeight;
	private MediaController mMediaController;

	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private OnSeekListener mOnSeekListener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the video size when the parent sets no limit, and the spec size
		// otherwise.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		// 按视频宽高比缩小一边，例如 1080x1920 的View播放 16:9 的视频时高度为607
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// Cross-multiplying compares the ratios in integers. Other branch: a 1920x1080 view
			// with a 640x480 video gives 640*1080 < 1920*480, so width becomes 1080*640/480 =
			// 1440.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * @param uri 视频地址，null 表示停止播放
	 */
	public void setVideoURI(Uri uri) {
		mUri = uri;
		// A new URI drops any pending seek and will autoplay once prepared.
		mSeekWhenPrepared = 0;
		mStartWhenPrepared = true;
		openVideo();
		// The video size may change, so layout is redone.
		requestLayout();
		invalidate();
	}

	public Uri getVideoURI() {
		return mUri;
	}

	public void setMediaController(MediaController controller) {
		if (mMediaController != null) {
			// The old controller is hidden before it is replaced, but it stays in its parent.
			mMediaController.hide();
		}
		mMediaController = controller;
		if (mMediaController != null) {
			mMediaController.setMediaPlayer(this);
			mMediaController.setAnchorView(this);
		}
	}

	private void openVideo() {
		// Releasing first keeps a single player; with a null URI, this release is all that
		// happens.
		release();
		if (mUri == null || mSurfaceHolder == null) {
			// Surface 就绪后再打开
			return;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
			mMediaPlayer.setDataSource(getContext(), mUri);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Runs asynchronously: mIsPrepared stays false until mPreparedListener runs.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// Setup failures are reported through the same listener as player errors; mp is null
			// if the constructor itself threw.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			release();
		}
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mIsPrepared = true;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mVideoWidth > 0 && mVideoHeight > 0) {
				// Sizes the surface buffer to the video.
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				requestLayout();
			}
			if (mSeekWhenPrepared > 0) {
				// The seek is applied before start, so playback begins at the requested position.
				mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			if (mStartWhenPrepared) {
				mp.start();
			}
			if (mMediaController != null) {
				mMediaController.show();
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			if (mVideoWidth > 0 && mVideoHeight > 0) {
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				requestLayout();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Clearing the flag stops a later reopen from surfaceCreated from autoplaying the
			// finished video.
			mStartWhenPrepared = false;
			if (mMediaController != null) {
				mMediaController.show();
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mStartWhenPrepared = false;
			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(mp, what, extra);
			}
			// Returning true marks the error handled, so MediaPlayer does not go on to call
			// OnCompletion.
			return true;
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mOnInfoListener != null) {
				return mOnInfoListener.onInfo(mp, what, extra);
			}
			return false;
		}
	};

	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setOnSeekListener(OnSeekListener listener) {
		mOnSeekListener = listener;
	}

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			// No player, e.g. after surfaceDestroyed released it, means open again; a live player
			// just gets the new display.
			if (mMediaPlayer == null) {
				openVideo();
			} else {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaController != null) {
				mMediaController.hide();
			}
			// The player goes with the surface. The position is not saved, so a reopen starts at
			// mSeekWhenPrepared, which is 0 unless seekTo ran while unprepared.
			release();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Toggles only on the down event and only after preparation; returning true always keeps
		// the rest of the gesture coming here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mIsPrepared && mMediaController != null) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				mMediaController.show();
			}
		}
		return true;
	}

	/**
	 * 没有打开视频时(例如停止后)重新打开并播放
	 */
	public void start() {
		mStartWhenPrepared = true;
		// If prepared, play now. If the player is still preparing, the flag alone makes onPrepared
		// start it. With no player, reopen, which does nothing until a URI and a surface exist.
		if (mIsPrepared) {
			mMediaPlayer.start();
		} else if (mMediaPlayer == null) {
			openVideo();
		}
	}

	public void pause() {
		// Clearing the flag also cancels an autoplay pending in onPrepared.
		mStartWhenPrepared = false;
		if (mIsPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void seekTo(int msec) {
		// The listener hears about every seek, including one deferred until preparation.
		if (mOnSeekListener != null) {
			mOnSeekListener.onSeek();
		}
		if (mIsPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			// Only positions above 0 are applied in onPrepared.
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return mIsPrepared && mMediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mIsPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return mIsPrepared ? mMediaPlayer.getDuration() : 0;
	}

	public void stopPlayback() {
		mStartWhenPrepared = false;
		// stop is called only once prepared; release then frees the player but keeps the URI, so
		// start() can reopen it.
		if (mIsPrepared) {
			mMediaPlayer.stop();
		}
		release();
	}

	/**
	 * 释放 MediaPlayer，视频地址保留
	 */
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mIsPrepared = false;
	}

	public interface OnSeekListener {
		void onSeek();
	}
}
