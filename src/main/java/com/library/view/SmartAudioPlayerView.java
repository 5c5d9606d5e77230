/*
 * Compound view that plays one AudioInfo on tap and shows the remaining time next to an icon. A
 * click toggles playback: it stops a playing clip, or starts a downloaded one or a
 * download-and-play. It then starts a Timer that polls the playback position every 500 ms. View
 * updates from the Timer thread and from the clip's load callback go through mHandler. setAudio
 * must be called first, because clicks are ignored while no clip is set.
 */
package com.library.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.audio.info.AudioInfo;
import com.library.util.HardWare;
import com.cyraren.R;

import java.util.Timer;
import java.util.TimerTask;
import com.library.communication.MessageConstant;

public class SmartAudioPlayerView extends RelativeLayout{
	Context mContext;
	SmartImageView giv_icon;
	TextView tv_secound;
	
	/**
	 * These fields hold the current clip, the optional start/stop observer, the active poll timer
	 * (or null) and the main-thread Handler.
	 */
	AudioInfo mAudio;
	OnAudioListener mAudioListener;
	Timer mTimer;
	Handler mHandler;
	
	public SmartAudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		// The Timer thread cannot touch views, so it posts through this Handler: TimerCount sets
		// the remaining count and AudioLoadFinished restores the icon after loading.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MessageConstant.TimerCount:
					tv_secound.setText(msg.arg1+"S");
					break;
				case MessageConstant.AudioMessage.AudioLoadFinished:
					giv_icon.setImageResource(R.drawable.icon_tingluyin);
					break;
				}
			}
		};
		findViews(context);
		setListener(context);
	}
	private void findViews(Context context) {
		// The layout is inflated with this view as its parent, so its children live inside this
		// RelativeLayout.
		View view=LayoutInflater.from(context).inflate(R.layout.smart_audioplayer, this, true);
		giv_icon = (SmartImageView)view. findViewById(R.id.audioplayer_giv_progress);
		tv_secound = (TextView)view. findViewById(R.id.audioplayer_tv_count);
	}
	private void setListener(Context context) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAudio==null){
					return;
				}
				if(mAudio.isPlaying()){//正在播放，停止播放
					if(mAudioListener!=null){
						mAudioListener.onPlayerStop(mAudio);
					}
					mAudio.stopPlayByMPlayer();
					if(mTimer!=null){
						mTimer.cancel();
						mTimer=null;
					}
					// After a manual stop the label returns to the full duration.
					tv_secound.setText(mAudio.getDuration()+"S");
				}else{//停止状态，开始播放
					if(mAudioListener!=null){
						mAudioListener.onPlayerStart(mAudio);
					}
					
					// A clip that is not finished is played through a download, and the spinner
					// icon stays until AudioLoadFinished restores the normal icon.
					if(mAudio.isFinished()){
						mAudio.startByMPlayer(false);
					}else{
						mAudio.playByDownload();
						giv_icon.setImageResource(R.drawable.rotate_progress);

					}
					
					// Any earlier timer is cancelled so that only one poll runs at a time.
					if(mTimer!=null){
						try {
							mTimer.cancel();
							mTimer=null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// mAudio is copied once so that the null check and later reads use the
							// same clip even if setAudio replaces it.
							AudioInfo audio = mAudio;
							if (audio == null) {
								if(mTimer!=null){
									mTimer.cancel();
									mTimer=null;
								}
								return;
							}
							int duration = audio.getDuration();
							int curPosition = audio.getCurPosition();
							
							// The remaining value is duration minus position. For example, 10 and
							// 3 post "7S". Once the position passes the duration, the timer
							// cancels itself.
							if(curPosition<=duration){
								HardWare.sendMessage(mHandler, MessageConstant.TimerCount, duration -curPosition, -1);
							}else{
								try {
									mTimer.cancel();
									mTimer=null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
					}, 0, 500);
				}				
			}
		});
	}
	
	/**
	 * Passing null just clears the clip. A non-null clip gets a completion listener, and its label
	 * is reset to the full duration.
	 */
	public void setAudio(AudioInfo mAudio){
		this.mAudio=mAudio;
		if(this.mAudio!=null){
			this.mAudio.setOnPlayCompletionListener(new AudioInfo.OnPlayCompletionListener() {
				
				@Override
				public void onAudioStop(AudioInfo audio) {
					
				}
				
				@Override
				public void onAudioPlaying(AudioInfo audio) {
					
				}
				
				@Override
				public void onAudioPlayKeeper(AudioInfo audio) {
					
				}
				
				@Override
				public void onAudioPlayCompletedForCompletionListener(
						AudioInfo audio) {
					
				}
				
				@Override
				public void onAudioPlayCompleted(AudioInfo audio) {
					// When playback completes, the label is reset and the poll timer stopped, so
					// the display does not stay at a stale count.
					tv_secound.setText(audio.getDuration()+"S");
					
					if(mTimer!=null){
						mTimer.cancel();
						mTimer=null;
					}
				}
				
				@Override
				public void onAudioLoading(AudioInfo audio) {
					
				}
				
				@Override
				public void onAudioLoadFinished(AudioInfo audio) {
					HardWare.sendMessage(mHandler, MessageConstant.AudioMessage.AudioLoadFinished);
				}
				
				@Override
				public void onAudioLoadFailure(AudioInfo audio) {
					
				}

				@Override
				public void onCompletion() {
					
				}
			});
			tv_secound.setText(mAudio.getDuration()+"S");
		}

	}
	public AudioInfo getAudio(){
		return mAudio;
	}
	public interface OnAudioListener{
		void onPlayerStart(AudioInfo audio);
		void onPlayerStop(AudioInfo audio);
	}
	public void setOnAudioListener(OnAudioListener mListener){
		this.mAudioListener=mListener;
	}

}
