/*
 * Represents an audio file that may first have to be downloaded, through the DownloadJobInfo base
 * class, and plays it with MediaPlayer while reporting progress to an OnPlayCompletionListener.
 * init decides from the local file size whether the file is present (status 4) or still to be
 * fetched (status 1). It also installs a download listener that starts playback when the download
 * finishes. playByDownload toggles between playing a finished file, stopping a playing one and
 * starting a download. mIsPlaying and mMediaPlayer are shared by the start, stop, pause and resume
 * methods, the completion callback and the PlayerCallback hooks, and Release tears all of them
 * down.
 */
package com.evdeto.audio.info;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Parcelable;

import com.library.datacenter.ReleaseAble;
import com.library.download.DownloadJobInfo;
import com.library.download.DownloadListener;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.spoledge.aacdecoder.PlayerCallback;

public class AudioInfo extends DownloadJobInfo implements Parcelable,ReleaseAble,PlayerCallback {

	String TAG = "AudioInfo";
	
	MediaPlayer mMediaPlayer;
	boolean mIsPlaying;
	int mDuration;
	String mFilePath;
	OnPlayCompletionListener mCallbacklistener;
	
	/**
	 * The path is passed as the directory, with an empty name and no download URL, so init never
	 * sets a URL here.
	 */
	public AudioInfo(String filePath){
		this("", filePath, null);
	}
	
	public AudioInfo(String filename, String Dir, String downloadUrl) {
		init(filename, Dir, downloadUrl);
	}

	public AudioInfo(String filename, String downloadUrl) {
		this(filename, FileManager.getExTmpAudioDirPath(),
				downloadUrl);
	}

	
	
	
	private void init(String filename, String Dir, String downloadUrl) {
		needRequestFilesize = false;
		setFileName(filename);
		setFileRootDir(Dir);
		// When HardWare reports less than 100*1024 free on the SD card, the internal temporary
		// directory replaces the given one before the path is built.
		if(!HardWare.isSDCardEnoughSpace(100*1024)){
			setFileRootDir(FileManager.getInTmpAudioDirPath());
		}
		String path = getFilePath();
		// A positive size means a local copy exists and sets status 4. A URL with no local file
		// sets status 1 and total 0, and with neither the status is left untouched.
		long filesize = FileManager.getFileSize(path);
		if (filesize > 0) {
			setTotalSize(filesize);
			setStatus(4);
		} else if (downloadUrl != null) {
			setOriUrl(downloadUrl);
			setTotalSize(0);
			setStatus(1);
		}
		setCurSize(filesize);
		mDuration = 0;
		setDownloadListener(new DownloadListener() {
			@Override
			public void FileSizeUpdate(String path) {}
			
			@Override
			public void DownLoadUpdate(String path) {}
			
			@Override
			public void DownLoadFinish(String path) {
				// A finished download starts playback in non-resume mode, then sends
				// onAudioPlayKeeper followed by onAudioLoadFinished.
				startByMPlayer(false);
				if(mCallbacklistener!=null){
					mCallbacklistener.onAudioPlayKeeper(AudioInfo.this);
					mCallbacklistener.onAudioLoadFinished(AudioInfo.this);
				}
			}
			
			@Override
			public void DownLoadException(String path) {
				if(mCallbacklistener!=null){
					mCallbacklistener.onAudioLoadFailure(AudioInfo.this);
				}
			}
		});	
	}
	
	/**
	 * 播放监听接口
	 * @param listener
	 */
	public void setOnPlayCompletionListener(OnPlayCompletionListener listener){
		this.mCallbacklistener = listener;
	}
	
	/**
	 * 设置时间
	 * @param secound
	 */
	public void setDuration(int secound){
		this.mDuration = secound;
	}
	
	/**
	 * 显示播放时间
	 * @return
	 */
	public int getDuration(){
		// The duration is computed lazily with a throwaway MediaPlayer and cached in whole
		// seconds; for example, 65400 ms gives 65. A failure leaves 0, so the next call tries
		// again.
		if(mDuration==0){
			if(FileManager.isFileExist(getFilePath())){
				MediaPlayer m = null;
				try{
					m = new MediaPlayer();
					m.setAudioStreamType(AudioManager.STREAM_MUSIC);
					m.setDataSource(getFilePath());
					m.prepare();
					mDuration = m.getDuration()/1000;
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(m!=null){
						m.release();
					}
				}
			}		
		}
		return mDuration;
	}
	
	/**
	 * 获取当前已播放时间
	 * @return
	 */
	public int getCurPosition(){
		int cp = 0;
		// The position is in whole seconds and is 0 whenever mIsPlaying is false, which includes
		// after a pause.
		if(mIsPlaying&&mMediaPlayer!=null){
			cp = mMediaPlayer.getCurrentPosition()/1000;
		}
		return cp;
	}
	
	@Override
	public void Release() {
		// Listeners are dropped before stopping, so the stop and release that follow send no
		// callbacks.
		this.mCallbacklistener = null;
		setDownloadListener(null);
		stopDownload();
		stopPlayByMPlayer();
		if(mMediaPlayer!=null){
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
	}

	@Override
	public void setOriUrl(String Url) {
		oriUrl = Url;
		DownloadUrl = Url;
	}

	public boolean isPlaying(){
		return mIsPlaying;
	}
	
	/**
	 * 音频播放控件
	 */
	public int playByDownload() {
		// onAudioStop is always sent first. The method returns 1 only when a downloaded file fails
		// to start.
		if(mCallbacklistener!=null){
			mCallbacklistener.onAudioStop(this);
		}
		int err = 0;
		if(isFinished()){
			if(!mIsPlaying){
				if(mCallbacklistener!=null){
					mCallbacklistener.onAudioPlayKeeper(AudioInfo.this);
				}
				if(!startByMPlayer(false)){
					if(mCallbacklistener!=null){
						mCallbacklistener.onAudioPlayCompleted(AudioInfo.this);
					}
					err = 1;
				}else{
					if(mCallbacklistener!=null){
						mCallbacklistener.onAudioPlaying(AudioInfo.this);
					}
				}
			}else{
				stopPlayByMPlayer();
				if(mCallbacklistener!=null){
					mCallbacklistener.onAudioPlayCompleted(AudioInfo.this);
				}
			}
		}else{
			// When a download is already running, nothing beyond onAudioStop happens.
			if(!isDownloadRunning()){
				if(mCallbacklistener!=null){
					mCallbacklistener.onAudioPlayKeeper(AudioInfo.this);	
					mCallbacklistener.onAudioLoading(AudioInfo.this);			
				}
				startDownload();
			}
		} 
		return err;
	}
	
	public boolean startByMPlayer(boolean isResumeplay){
		// Calling this while already playing does nothing and returns true. mFilePath is filled
		// from getFilePath once Validator.isEffective rejects it, and then reused.
		if(mIsPlaying){
			return mIsPlaying;
		}
		try {
			if(mMediaPlayer!=null){
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
			mIsPlaying = true;
			if(!Validator.isEffective(mFilePath)){
				mFilePath = getFilePath();
			}
			mMediaPlayer.setDataSource(mFilePath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mIsPlaying = true;
			startCompletionListener(isResumeplay);		
		} catch (Exception e) {
			e.printStackTrace();
			// A failed start is reported as a completion, releases the player and leaves mIsPlaying false.
			if(mCallbacklistener!=null){
				mCallbacklistener.onCompletion();
			}
			if(mMediaPlayer!=null){
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			mIsPlaying = false;
		}
		return mIsPlaying;
	}
	
	public void stopPlayByMPlayer(){
		// Acts only while mIsPlaying is true, so a paused player is not released here; Release
		// handles that case.
		if(mIsPlaying&&mMediaPlayer!=null){
			try{
				mMediaPlayer.stop();
				mIsPlaying = false;
			}catch(Exception e){
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * 恢复播放
	 */
	public void resumeByMPlayer(){
		// Restarts the existing player and acts only when one exists, as after a pause.
		if(mMediaPlayer!=null){
			try{
				mMediaPlayer.start();
			}catch(Exception e){
				mIsPlaying = false;
			}
			mIsPlaying = true;
		}	
	}
	
	/**
	 * 暂停
	 */
	public void pauseByMPlayer(){
		// Pausing keeps the player allocated so resumeByMPlayer can continue from the same
		// position.
		if(mIsPlaying&&mMediaPlayer!=null){
			try{
				mMediaPlayer.pause();
			}catch(Exception e){
				mIsPlaying = false;
			}
			mIsPlaying = false;
		}
	}

	private void startCompletionListener(final boolean isResumeplay) {
		if(mMediaPlayer==null){
			return ;
		}
		// In resume mode the finished track restarts on the same player. Otherwise the player is
		// stopped and released and the listener is told.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(isResumeplay){
					resumeByMPlayer();
				}else{
					stopPlayByMPlayer();
					if(mCallbacklistener!=null){
						mCallbacklistener.onAudioPlayCompletedForCompletionListener(AudioInfo.this);
					}
				}
			}
		});	
	}
	
	
	/**
	 * 音频文件加载状态
	 *
	 */
	public interface OnPlayCompletionListener {
		void onCompletion();
		void onAudioLoading(AudioInfo info);
		void onAudioLoadFinished(AudioInfo info);
		void onAudioLoadFailure(AudioInfo info);	
		void onAudioPlayKeeper(AudioInfo info);
		void onAudioPlaying(AudioInfo info);
		void onAudioPlayCompleted(AudioInfo info);
		void onAudioStop(AudioInfo info);
		void onAudioPlayCompletedForCompletionListener(AudioInfo info);
	}
	
	@Override
	public String toString() {
		return "AudioInfo, duration = "+mDuration+", "+super.toString();
	}

	@Override
	public void playerException(Throwable error) {
		if(mCallbacklistener!=null){
			mCallbacklistener.onCompletion();
		}
		stopPlayByMPlayer();
		mIsPlaying = false;
	}

	@Override
	public void playerMetadata(String key, String value) {
		
	}

	@Override
	public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs,
			int bufCapacityMs) {
		
	}

	@Override
	public void playerStarted() {
		
	}

	@Override
	public void playerStopped(int perf) {
		// A stop from the decoder only clears the flag and reports a completion; the MediaPlayer
		// is not touched.
		mIsPlaying = false;
		if(mCallbacklistener!=null){
			mCallbacklistener.onCompletion();
		}
	}
	
}
