/*
 * Records microphone PCM and encodes it to AAC in a file through AudioCoreJNI on a background
 * thread. prepare deletes any old output file and builds an AudioRecord: 8 kHz mono 16-bit by
 * default, or the result of findAudioRecord when that default gets no positive buffer size.
 * startRecoding then starts capture, a Timer that clears isRecording after MaxSeconds, and a
 * worker thread that reads, reports intensity, encodes, writes and flushes. The worker then stops
 * and releases the recorder, so each recording needs its own prepare call. The volatile
 * isRecording flag is the shared stop signal, cleared by the timer task or stopRecording and
 * polled by the worker loop.
 */
package com.evdeto.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AACAudioRecorder {
	String TAG = "AACAudioRecorder";
	public static final int RECORDER_STATE_STOPPED       = 1;
	public static final int RECORDER_STATE_RECORDING       = 2;
	public static final int RECORDER_STATE_UNINITIALIZED = 3;
	public static final int RECORDER_STATE_INITIALIZED   = 4;
	public static final int RECORDER_STATE_UNKOWNERROR   = 5;
	public static final int RECORDER_STATE_AAC_DATAREDAY   = 6;
	public static final int RECORDER_STATE_AAC_FAILURE   = 7;

	boolean isaacReady;
	int bufferSize;
	int audioEncoding;
	double MaxSeconds;
	int frequency;
	int channelConfiguration;
	String OutPutFilePath;
	AudioRecord audioRecord;
	Timer mtimer;
	volatile boolean isRecording;
	private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };
	
	/**
	 * Tries each rate in mSampleRates with 8-bit then 16-bit PCM, mono then stereo, and returns
	 * the first AudioRecord that reaches STATE_INITIALIZED. Recorders that fail to initialize are
	 * released and exceptions are logged and skipped. It returns null if all 16 combinations (4
	 * rates × 2 formats × 2 layouts) fail.
	 */
	public AudioRecord findAudioRecord() {
		for (int rate : mSampleRates) {
			for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT }) {
				for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO }) {
					try {
						Log.d(TAG, "Attempting rate " + rate + "Hz, bits: " + audioFormat + ", channel: " + channelConfig);
						int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
						// Combinations that getMinBufferSize rejects with ERROR_BAD_VALUE are
						// skipped without building a recorder.
						if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
							AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig, audioFormat, bufferSize);
							if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
								return recorder;
							}
							recorder.release();
						}
					} catch (Exception e) {
						Log.e(TAG, rate + "Exception, keep trying.", e);
					}
				}
			}
		}

		return null;
	}

	/**
	 * Ends a recording at the time limit by clearing the flag the worker loop polls; the worker
	 * then flushes, closes and releases everything itself.
	 */
	private class RecodingTimeoutTask extends TimerTask{
		@Override
		public void run() {
			isRecording = false;
		}
	};
	/***
	 * 准备录音器,outputFile 录音文件 maxSeconds 最长时间,以妙为单位
	 * @param outputFile
	 * @param maxSeconds
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void prepare(String outputFile, double maxSeconds) throws IllegalStateException, IOException {
		MaxSeconds = maxSeconds;
		OutPutFilePath = outputFile;
		isaacReady = false;
		
		File file = new File(outputFile);
		if(file.exists()){
			file.delete();
		}
		
		frequency = 8000;
		channelConfiguration = AudioFormat.CHANNEL_IN_MONO; 
		audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		// The default settings are 8000 Hz, mono and 16-bit PCM.
		bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration,
				audioEncoding);
		// A recorder left from an earlier prepare is stopped and released first, so only one
		// AudioRecord is held at a time.
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		// A non-positive minimum size means the default settings are unusable here, so the
		// fallback search picks the settings instead.
		if(bufferSize<=0){
			audioRecord = findAudioRecord();
			// The fields and the buffer then follow the rate, layout and format of the recorder found.
			if (audioRecord != null) {
				frequency = audioRecord.getSampleRate();
				channelConfiguration = audioRecord.getChannelConfiguration();
				audioEncoding = audioRecord.getAudioFormat();
				bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
			}
		}else{
			// The buffer is raised to at least 4096 bytes. For example, a reported minimum of 640
			// becomes 4096, which holds 2048 16-bit samples.
			if(bufferSize<(2*2*1024)){
				bufferSize = 2*2*1024;	
			}
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
					channelConfiguration, audioEncoding, bufferSize);
		}
		// A missing recorder or one in STATE_UNINITIALIZED is reported as
		// RECORDER_STATE_UNINITIALIZED.
		if (listener != null) {
			if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
				listener.onStateChange(this,RECORDER_STATE_UNINITIALIZED);
			} else if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				listener.onStateChange(this,RECORDER_STATE_INITIALIZED);
			}
		}	
	}
	
	public void prepare(String outputFile, int maxSeconds)
			throws IllegalStateException, IOException {
		prepare(outputFile, (double) maxSeconds);
	}
	
	/**
	 * 开始录音
	 * @throws Exception
	 */
	public void startRecoding()  throws Exception{
		// Starts only when prepare produced a recorder and neither the platform nor the flag shows
		// a recording already running.
		if (audioRecord != null
				&& audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING&&!isRecording) {
			audioRecord.startRecording();
			// The flag is set only when the platform confirms capture. Otherwise the worker skips
			// its loop and goes straight to flushing and cleanup.
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				isRecording = true;
			}
			mtimer = new Timer();
			// The limit is converted to milliseconds; for example, 60.5 s becomes 60500.
			mtimer.schedule(new RecodingTimeoutTask(),(int)(MaxSeconds*1000));
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					OutputStream os = null;
					AudioCoreJNI acJNI = null;
					try{
						acJNI = AudioCoreJNI.getInstance();
						AudioCoreConfiguration audioConfiguration = new AudioCoreConfiguration(AudioCoreConfiguration.EncoderType.AAC); 
						acJNI.initialize(audioConfiguration);
						if(acJNI.isInitialized()){
							if (listener != null) {
								listener.onStateChange(AACAudioRecorder.this,RECORDER_STATE_RECORDING);
							}
							os =  new FileOutputStream (new File(OutPutFilePath));
							// Half the byte buffer size is passed to the encoder (4096 gives
							// 2048), and the output array is sized from its answer.
							int outBufferSize = acJNI.getOutputBufferSize(bufferSize/2);
							byte[] band = new byte[bufferSize];
							byte[] outBuff = new byte[outBufferSize];
							while (isRecording) {
								int bufferReadResult = audioRecord.read(band, 0, bufferSize);
								if(bufferReadResult>0){
									if(listener!=null){
										// Intensity is the integer root mean square of the signed
										// bytes read. For example, bytes 3 and -4 give (9+16)/2 =
										// 12 with integer division, and sqrt(12) truncates to 3.
										int dRive = 0;
										for (int i = 0; i < bufferReadResult;i++) {
											dRive += (band[i] * band[i]);
										}
										dRive = (int) Math.sqrt(dRive / bufferReadResult);
										listener.onIntensityChange(AACAudioRecorder.this, dRive);
									}
								}
								// Each pass hands the read result to the encoder and writes the
								// number of encoded bytes it returns.
								int nRet = acJNI.encode(band, 0, bufferReadResult, outBuff);
								os.write(outBuff, 0, nRet);
							}
							// After the loop, the encoder is flushed so buffered frames reach the
							// file before it is closed. Only then are DATAREDAY sent and
							// isaacReady set.
							byte[] outBuff2 = acJNI.flush();
							if(outBuff2!=null){
								os.write(outBuff2);
							}
							acJNI.close();
							acJNI = null;
							os.close();	
							os = null;
							if (listener != null) {
								listener.onStateChange(AACAudioRecorder.this,RECORDER_STATE_AAC_DATAREDAY);
							}
							isaacReady = true;
						}
					}catch(Exception e){
						e.printStackTrace();
						if(os!=null){
							try{
								os.close();
							}catch(IOException e1){
							}
						}
						if(acJNI!=null && acJNI.isInitialized()){
							acJNI.close();
						}
					}
					   // Whatever the outcome, the timer is cancelled and the recorder is stopped
					   // and released. STOPPED is reported only when the platform confirms it.
					   if(mtimer!=null){
						   mtimer.cancel();
					   }
					if (audioRecord != null) {
						audioRecord.stop();
						if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
							if (listener != null) {
								listener.onStateChange(AACAudioRecorder.this,RECORDER_STATE_STOPPED);
							}
						}
						audioRecord.release();
						audioRecord = null;
					}
				}
			});
			thread.start();
		}
	}
	
	/**
	 * 手动停止录音
	 */
	public void stopRecording()  {
		// Waits up to 250 ms on this object's monitor before clearing the flag. The worker then
		// finishes on its own thread, so the file is not complete when this returns.
		try {
			synchronized (this) {
				this.wait(250);
			}
		} catch (InterruptedException e) {
		}
		isRecording = false;
	}
	
	public boolean isRecording() {
		return isRecording;
	}
	
	/**
	 * Read from the worker thread as well as the caller's thread.
	 */
	private OnRecorderStateChangeListener listener;

	/**
	 * 设置状态监听器
	 * @param Listener
	 */
	public void setOnRecorderStateChangeListener(
			OnRecorderStateChangeListener Listener) {
		this.listener = Listener;
	}
	
	/**
	 * 录音状态监听接口
	 *
	 */
	public interface OnRecorderStateChangeListener {
		/**
		 * 录音状态发生变化
		 * @param recorder 录音器对象
		 * @param state    状态信息
		 */
		void onStateChange(AACAudioRecorder recorder, int state);
		
		/**
		 * 音量发生变化
		 * @param recorder 录音器对象
		 * @param value    音量等级
		 */
		void onIntensityChange(AACAudioRecorder recorder, int value);
		
	}
 
}
