/*
 * Full-screen dialog that records AAC audio to a file with a time limit, by default a temporary
 * audio path and 30 seconds. init prepares the recorder and creates the timer, and the switch
 * button starts and stops recording. Recorder state changes drive a once-a-second timer that posts
 * TimerCount to mHandler, which bumps mSecond and the on-screen count. When the recorder reports
 * state 1, the file path and counted seconds go to mCallback and the dialog closes. Dismissing
 * cancels the timer, stops any recording and drops the recorder.
 */
package com.library.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.audio.AACAudioRecorder;
import com.evdeto.audio.info.AudioInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.cyraren.R;

import java.util.Timer;
import java.util.TimerTask;
import com.library.communication.MessageConstant;

public class SmartAudioRecordDialog extends SmartDialog{
	Button btn_switch;
	
	
	TextView tv_count;
	
	AACAudioRecorder mRecorder = new AACAudioRecorder();
	String mFilePath;
	/**
	 * Every constructor ends in the three-argument one, which overwrites this -1.
	 */
	int mMaxSeconds = -1;
	Timer mTimer;

	public SmartAudioRecordDialog(Context context, int maxSecond) {
		this(context, FileManager.getTempAudioPath(), maxSecond);
	}

	public SmartAudioRecordDialog(Context context, String path) {
		this(context, path, MaxSecound);
	}


	public static final int MaxSecound = 30;
	public SmartAudioRecordDialog(Context context) {
		this(context, FileManager.getTempAudioPath());
	}
	
	public SmartAudioRecordDialog(Context context, String path, int maxSeconds) {
		// The path is also passed on as the dialog's attach data.
		super(context, R.style.Dialog_Fullscreen, Gravity.CENTER, path);
		this.mFilePath = path;
		this.mMaxSeconds = maxSeconds;
	}
	
	public void setMaxSeconds(int maxSeconds) {
		this.mMaxSeconds = maxSeconds;
	}

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.smart_audiorecorddialog, null);
		tv_count = (TextView) view.findViewById(R.id.audiorecordbar_tv_count);
		btn_switch = (Button) view.findViewById(R.id.audiorecordbar_btn_switch);
		return view;
	}

	@Override
	protected View inflaterBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected void setListener() {
		
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if (mRecorder.isRecording()) {
					mRecorder.stopRecording();
				}
				mRecorder = null;
			}
		});
		
		root.setOnClickListener(null);
		
		btn_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failed start returns before the toggle, so the button stays unselected and a
				// later tap tries again.
				if (!btn_switch.isSelected()) {
					try {
						mRecorder.startRecoding();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				} else {
					mRecorder.stopRecording();
				}
				btn_switch.setSelected(!btn_switch.isSelected());
			}
		});

		mRecorder.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener() {
			@Override
			public void onStateChange(AACAudioRecorder recorder, int state) {
				// The recorder reports numeric states; this dialog acts only on 1, 2, 4 and 6 and
				// ignores the rest.
				switch (state) {	
				case 1:
					if (mCallback != null) {
						AudioInfo info = new AudioInfo(mFilePath);
						// mSecond counts timer ticks, not measured recording time.
						info.setDuration(mSecond);
						mCallback.onDialogCallback(true, info);
					}
					dismiss();
					break;
				case 2:
					// 每秒发送一次消息更新计时
					mTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
						}
					}, 0, 1000);

					break;
				case 6:
					if(mTimer != null)
					{
						mTimer.cancel();
						mTimer = null;
					}
					break;
				case 4:
					btn_switch.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onIntensityChange(AACAudioRecorder recorder,int intensity) {
				
			}

		});

	}

	@Override
	protected void init() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == MessageConstant.TimerCount)
				{
					// The view is updated here rather than in the TimerTask, which runs on the
					// Timer's own thread.
					tv_count.setText(++mSecond + "S");	
				}
			};
		};
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
		setDialogBackground(R.drawable.shape_re_r10_c11);
		setDialogPading(0, 10, 0, 10);
		tv_title.setVisibility(View.GONE);
		tv_message.setVisibility(View.GONE);
		v_title_line.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
		v_message_bottom.setVisibility(View.GONE);
		// If prepare throws, the switch is disabled so recording can't start on an unprepared
		// recorder.
		try {
			mRecorder.prepare(mFilePath, mMaxSeconds);
		} catch (Exception e1) {
			e1.printStackTrace();
			btn_switch.setEnabled(false);
		}
		// Created last, and needed before the recorder reports state 2, which schedules ticks on
		// it.
		mTimer = new Timer();
	}
	
	int mSecond;
	


}
