/*
 * Lets the user record one audio clip and then play or delete it. A tap on the add area opens
 * SmartAudioRecordDialog, whose result is posted through mHandler. The handler swaps the add area
 * for the player and the delete button. Delete releases the clip and restores the add area.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdeto.audio.info.AudioInfo;
import com.library.component.SmartAudioRecordDialog;
import com.library.component.SmartDialog;
import com.library.util.HardWare;
import com.cyraren.R;
import com.library.communication.MessageConstant;

public class SmartAudioRecordBar extends RelativeLayout{
	Context mContext;
	LinearLayout ll_add;
	SmartAudioPlayerView gapv_player;
	Button btn_delete;
	Handler mHandler;
	
	/**
	 * A value of -1, or any value of 0 or less, leaves the dialog's own limit in place.
	 */
	int mMaxSeconds=-1;
	//录音时长，最大录制时间
	
	public SmartAudioRecordBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MessageConstant.AudioMessage.AudioRecordFinished:
					AudioInfo audio=(AudioInfo)msg.obj;
					ll_add.setVisibility(View.GONE);
					
					gapv_player.setAudio(audio);
					gapv_player.setVisibility(View.VISIBLE);
					btn_delete.setVisibility(View.VISIBLE);
					
					break;
				}
			}
		};
		findViews(context);
		setListener(context);
		
		if(attrs!=null){
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SmartAudioRecordBar);
			
			// The default of -1 means the attribute is unset, so the layout's own margin is kept.
			// The cast assumes the delete button sits inside a LinearLayout.
			float leftMargin = a.getDimension(0,-1);
			
			if(leftMargin>=0){
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)btn_delete.getLayoutParams();
				layoutParams.setMargins((int)leftMargin, 0, 0, 0);
			}
			a.recycle();
		}
	}
	private void findViews(Context context) {
		View view=LayoutInflater.from(context).inflate(R.layout.smart_audiorecordbar, this, true);
		ll_add = (LinearLayout)view. findViewById(R.id.audiorecordbar_ll_add);
		gapv_player = (SmartAudioPlayerView)view. findViewById(R.id.audiorecordbar_gapv_player);
		btn_delete = (Button)view. findViewById(R.id.audiorecordbar_btn_delete);
	}
	private void setListener(Context context) {
		ll_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//使用自定义的录音页面录音
				SmartAudioRecordDialog recordDialog = new SmartAudioRecordDialog(mContext);
				recordDialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isOK,Object object) {
						// The dialog result is posted whatever isOK is, and the handler casts it
						// to AudioInfo.
						HardWare.sendMessage(mHandler, MessageConstant.AudioMessage.AudioRecordFinished,object);
					}
				});
				// The limit is read when the user taps, so setRecordMaxSec takes effect on the
				// next recording.
				if(mMaxSeconds>0){
					recordDialog.setMaxSeconds(mMaxSeconds);
				}
				recordDialog.show();

			}
		});
		gapv_player.setOnAudioListener(new SmartAudioPlayerView.OnAudioListener() {
			@Override
			public void onPlayerStart(AudioInfo audio) {
				
			}
			@Override
			public void onPlayerStop(AudioInfo audio) {
				
			}
		});
		btn_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioInfo mAudioInfo = gapv_player.getAudio();
				if(mAudioInfo!=null){
					mAudioInfo.Release();
				}
				gapv_player.setAudio(null);
				gapv_player.setVisibility(View.GONE);
				// INVISIBLE keeps the button's space in the layout, whereas the player is fully
				// removed with GONE.
				btn_delete.setVisibility(View.INVISIBLE);
				
				ll_add.setVisibility(View.VISIBLE);
				
			}
		});
		
	}
	
	/**
	 * This returns null before any recording is made and after a delete.
	 */
	public AudioInfo getAudio(){
		return gapv_player.getAudio();
	}
	
	public void setRecordMaxSec(int sec){
		mMaxSeconds=sec;
	}

}
