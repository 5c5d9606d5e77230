/*
 * Shows a small audio player (a play/stop icon, a seek bar, and elapsed and total time labels) and
 * drives one shared MediaPlayer for one file path. setPath reads the duration with a throwaway
 * MediaPlayer. start() resets, prepares and starts the shared player, then schedules a 500 ms
 * Timer whose task posts elapsed seconds to mHandler, which updates the label and bar. The click
 * handler, the seek bar, the completion and error listeners and the lifecycle methods all share
 * isStarted and mTimer. The host forwards onPause/onSaveInstanceState to keep the position,
 * onResume to restore it and onDestroy to release the player.
 */
package com.library.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.library.util.HardWare;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.cyraren.R;

import java.util.Timer;
import java.util.TimerTask;
import com.library.communication.MessageConstant;

public class SmartMp3PlayerView extends RelativeLayout {

	Context mContext;
	MediaPlayer player;
	String filename = "";
	SmartImageView icon_play;
	SeekBar seekbar;
	TextView tv_time;
	TextView tv_maxtime;

	/**
	 * True once every step of start() has succeeded. The completion, error and onPause paths clear
	 * it, so the next play() goes through start() again instead of resuming.
	 */
	boolean isStarted = false;
	/**
	 * Milliseconds saved by onPause, only while playing, or restored from a Bundle. onResume acts
	 * only when it is above zero, then resets it to 0.
	 */
	int currentPosition = 0;

	Timer mTimer;
	/**
	 * Runs on the thread that created the view, so ticks posted from the Timer thread touch the
	 * widgets here.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// progress tick posted by the timer, arg1 holds the elapsed seconds
			if (msg.what == MessageConstant.TimerCount && isStarted) {
				tv_time.setText(VeDate.getTimemmss(msg.arg1));

				int current = player.getCurrentPosition();
				int totaltime = player.getDuration();
				int maxBar = seekbar.getMax();
				// Multiplying before dividing keeps integer math from truncating to 0. For
				// example, 30000 of 120000 ms on a bar with max 100 gives 30000*100/120000 = 25.
				seekbar.setProgress(current * maxBar / totaltime);
			}
		}
	};

	private void setListener() {
		icon_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				play();
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				try {
					int progress = bar.getProgress();
					if (player != null
							&& Validator.isEffective(filename)) {

						if (isStarted) {
							if (player.isPlaying() == false) {
								player.start();
							}

							icon_play.setBackgroundResource(R.drawable.icon_stop);

						} else {
							start();
						}

						int totaltime = player.getDuration();
						int maxbar = bar.getMax();
						// Inverse of the handler's scaling: progress 25 of 100 on a 120000 ms
						// track seeks to 120000*25/100 = 30000 ms.
						int pos = totaltime * progress / maxbar;
						player.seekTo(pos);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					icon_play.setBackgroundResource(R.drawable.icon_start);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
	}

	private void findViews(Context context) {
		View parent = LayoutInflater.from(context).inflate(
				R.layout.smart_mp3player, this, true);
		icon_play = (SmartImageView) parent.findViewById(R.id.icon_play);
		seekbar = (SeekBar) parent.findViewById(R.id.seekbar);
		tv_time = (TextView) parent.findViewById(R.id.tv_time);
		tv_maxtime = (TextView) parent.findViewById(R.id.tv_maxtime);

		player = new MediaPlayer();
	}

	/**
	 * Shows the duration without touching the shared player. A temporary MediaPlayer is prepared
	 * synchronously only to read getDuration, and finally releases it even when preparation
	 * throws. Errors are only printed.
	 */
	public void setPath(String filename) {
		this.filename = filename;
		MediaPlayer mp = null;
		try {
			tv_time.setText(VeDate.getTimemmss(0));
			mp = new MediaPlayer();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(this.filename);
			mp.prepare();
			// Duration is in milliseconds and the label takes whole seconds, so 185400 ms becomes
			// 185.
			int totaltime = mp.getDuration() / 1000;

			tv_maxtime.setText(VeDate.getTimemmss(totaltime));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mp != null) {
				mp.release();
			}
		}
	}

	public void play(String filename) {
		setPath(filename);
		play();
	}

	/**
	 * Returns early for a path Validator rejects. reset() puts the player back to idle so
	 * setDataSource is legal after earlier playback. Any exception skips the remaining steps
	 * silently.
	 */
	public void start() {
		

		try {
			if (!Validator.isEffective(filename)) {
				return;
			}
			
			if(player==null){
				player = new MediaPlayer();
			}
			player.reset();
			player.setDataSource(filename);
			player.prepare();
			player.start();
			icon_play.setBackgroundResource(R.drawable.icon_stop);

			// At the natural end the timer stops and the UI returns to zero. Clearing isStarted
			// makes the next click call start().
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mTimer != null) {
						mTimer.cancel();
					}
					mTimer = null;

					isStarted = false;
					seekbar.setProgress(0);
					tv_time.setText(VeDate.getTimemmss(0));
					icon_play.setBackgroundResource(R.drawable.icon_start);
				}

			});
			tv_time.setText(VeDate.getTimemmss(0));
			int totaltime = player.getDuration() / 1000;
			tv_maxtime.setText(VeDate.getTimemmss(totaltime));
			// Returning false tells MediaPlayer the error was not handled, so the completion
			// listener is called afterwards as well.
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					try {
						if (mTimer != null) {
							mTimer.cancel();
						}
						mTimer = null;
						
						isStarted = false;
						tv_time.setText(VeDate.getTimemmss(0));
						seekbar.setProgress(0);
						icon_play.setBackgroundResource(R.drawable.icon_start);
						
					} catch (Exception e) {
						icon_play.setBackgroundResource(R.drawable.icon_start);
						e.printStackTrace();
					}
					
					
					return false;
				}

			});
			// The old timer is cancelled first, so repeated start() calls do not leave two tasks
			// posting ticks.
			if (mTimer != null) {
				try {
					mTimer.cancel();
					mTimer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mTimer = new Timer();
			// Runs on the Timer's background thread, immediately and then every 500 ms. It only
			// reads the player and hands whole seconds to mHandler under
			// MessageConstant.TimerCount.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
					if (player == null) {
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						return;
					}

					int totaltime = player.getDuration();
					int currenttime = player.getCurrentPosition();
					if (currenttime <= totaltime) {
						// For example, 61750 ms is sent as 61.
						int sec = currenttime / 1000;
						HardWare.sendMessage(mHandler, MessageConstant.TimerCount, sec,
								-1);
					} else {
						try {

							if (mTimer != null) {
								mTimer.cancel();
							}
							mTimer = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					} catch (IllegalStateException e) {
						// A reset or released player throws here, and cancel() stops only this
						// task.
						cancel();
					}
				}
			}, 0, 500);

			isStarted = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Toggles playback: pauses when playing, resumes a started player, or calls start() when
	 * nothing has been started yet.
	 */
	public void play() {
		try {

			if (player.isPlaying()) {

				player.pause();
				icon_play.setBackgroundResource(R.drawable.icon_start);
			} else {

				if (isStarted) {
					player.start();
					icon_play.setBackgroundResource(R.drawable.icon_stop);
				} else {
					start();
				}
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only while playing: it saves the position, then stops and resets the player so onResume
	 * rebuilds it through start(). When paused, nothing is saved.
	 */
	public void onPause() {
		try {
			if (player.isPlaying()) {
				currentPosition = player.getCurrentPosition();
				icon_play.setBackgroundResource(R.drawable.icon_start);
				
				player.stop();
				player.reset();
				isStarted = false;
				
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = null;
			}
		}  catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
	}
	
	public void onDestroy() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = null;
			
			isStarted = false;
			player.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * start() must run before seekTo, because seeking needs a prepared player, so playback
	 * restarts and then jumps to the saved position.
	 */
	public void onResume() {

		if(currentPosition>0 && Validator.isEffective(filename)){
			try {
				start();
				player.seekTo(currentPosition);
				currentPosition = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Expects keys written by onSaveInstanceState and only restores fields; playback resumes in
	 * onResume.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		filename = savedInstanceState.getString("filename");
		currentPosition = savedInstanceState.getInt("currentPosition");
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("filename", filename);
		savedInstanceState.putInt("currentPosition", currentPosition);
	}
	
	
	public SmartMp3PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		// Inflation must come before setListener, which attaches to the inflated children.
		findViews(context);

		setListener();

	}
}
