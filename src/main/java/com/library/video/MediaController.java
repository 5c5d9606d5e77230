/*
 * Holds no player of its own: VideoView hands it one and places it, and it reads position and
 * duration from that player. show() posts two tasks on this view, a progress refresh every 500 ms
 * and a hide timer, and hide() cancels both. mDragging is shared by the seek bar listener and both
 * tasks, so a drag is neither overwritten by refreshes nor cut short by the timer.
 */
package com.library.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyraren.R;

import java.util.Locale;

/**
 * VideoView 的播放控制条：顶部标题，底部播放/暂停、进度条和时间
 * 盖在 VideoView 上面(加到 VideoView 的父布局里)，显示3秒后自动隐藏，点击视频再次显示
 */
public class MediaController extends FrameLayout {
	/**
	 * Milliseconds the bar stays visible after the last show().
	 */
	private static final int SHOW_TIMEOUT = 3000;

	private VideoView mPlayer;
	private TextView tv_title;
	private ImageButton ib_pause;
	private SeekBar sb_progress;
	private TextView tv_current, tv_duration;
	private boolean mDragging = false;

	public MediaController(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.lib_views_media_controller, this, true);
		tv_title = (TextView) view.findViewById(R.id.lib_views_mediacontroller_title);
		ib_pause = (ImageButton) view.findViewById(R.id.lib_views_mediacontroller_pause);
		sb_progress = (SeekBar) view.findViewById(R.id.lib_views_mediacontroller_seekbar);
		tv_current = (TextView) view.findViewById(R.id.lib_views_mediacontroller_current);
		tv_duration = (TextView) view.findViewById(R.id.lib_views_mediacontroller_duration);
		// Progress is counted in thousandths of the duration, whatever the video length.
		sb_progress.setMax(1000);
		setVisibility(View.GONE);
		setListener();
	}

	private void setListener() {
		ib_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer == null) {
					return;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				// Restarts the hide timer and refreshes the button icon at once.
				show();
			}
		});
		sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
				// Cancels the pending hide so the bar cannot vanish during a drag.
				removeCallbacks(mHideRunnable);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mPlayer != null) {
					// Only user drags update the time label, as a preview. The long cast avoids
					// int overflow, e.g. a 3,000,000 ms duration times 1000 exceeds
					// Integer.MAX_VALUE.
					tv_current.setText(formatTime((int) ((long) mPlayer.getDuration() * progress / 1000)));
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				if (mPlayer != null) {
					// The actual seek happens once, on release, not on every progress change.
					mPlayer.seekTo((int) ((long) mPlayer.getDuration() * seekBar.getProgress() / 1000));
				}
				show();
			}
		});
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	void setMediaPlayer(VideoView player) {
		mPlayer = player;
	}

	/**
	 * 加到 anchor 的父布局里，大小与父布局相同
	 */
	void setAnchorView(View anchor) {
		// A view that has a parent cannot be added again, so it is detached first. Nothing is
		// added if the anchor has no ViewGroup parent.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (anchor.getParent() instanceof ViewGroup) {
			((ViewGroup) anchor.getParent()).addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	void show() {
		setVisibility(View.VISIBLE);
		// Removing before posting keeps at most one refresh loop and one hide timer pending, so
		// repeated show() calls restart the 3 s countdown.
		removeCallbacks(mProgressRunnable);
		post(mProgressRunnable);
		removeCallbacks(mHideRunnable);
		postDelayed(mHideRunnable, SHOW_TIMEOUT);
	}

	void hide() {
		removeCallbacks(mProgressRunnable);
		removeCallbacks(mHideRunnable);
		setVisibility(View.GONE);
	}

	private Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			// During a drag the bar stays; onStopTrackingTouch calls show(), which schedules a new
			// hide.
			if (!mDragging) {
				hide();
			}
		}
	};

	/**
	 * 显示期间每半秒刷新进度和按钮
	 */
	private Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop ends by not reposting once the bar is hidden or there is no player.
			if (mPlayer == null || !isShowing()) {
				return;
			}
			int duration = mPlayer.getDuration();
			int position = mPlayer.getCurrentPosition();
			if (!mDragging) {
				// E.g. position 30000 of duration 120000 gives 250; a zero duration gives 0
				// instead of dividing by zero.
				sb_progress.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
				tv_current.setText(formatTime(position));
			}
			tv_duration.setText(formatTime(duration));
			ib_pause.setImageResource(mPlayer.isPlaying() ? R.drawable.lib_views_media_pause
					: R.drawable.lib_views_media_play);
			postDelayed(this, 500);
		}
	};

	/**
	 * 毫秒转为 mm:ss，超过一小时为 h:mm:ss，例如 65000 为 "01:05"
	 */
	private static String formatTime(int msec) {
		int totalSeconds = msec / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// E.g. 3725000 ms gives "1:02:05", with the hour not padded.
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
