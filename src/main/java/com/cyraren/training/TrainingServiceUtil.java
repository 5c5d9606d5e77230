/*
 * Speaks run announcements by chaining short MP3 clips from the app's assets through one shared
 * MediaPlayer. playMedia takes a text: a fixed phrase maps straight to one clip, while a text
 * containing 您已跑步 is parsed into distance, total time, average pace and an optional last-kilometre
 * time, then spoken clip by clip. Each finished clip calls onCompletion, which plays the step
 * named by nextMedia and stores the key of the step after it, so the whole sequence is driven by
 * completion callbacks. Audio focus is requested when a text starts and abandoned when a chain
 * ends, a single phrase finishes or a clip fails to load. isTopActivity is a separate check of
 * whether a named process is in the foreground.
 */
package com.cyraren.training;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.library.database.MarkTestHelper;
import com.library.util.LogUtil;
import com.library.util.Validator;

import java.io.IOException;
import java.util.List;

/**
 * Registers itself as the completion listener of each player it creates and as the focus listener
 * in every focus request.
 */
public class TrainingServiceUtil implements
		MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener{

	Context mContext;
	private static String TAG = "TrainingServiceUtil";
	
	/**
	 * Static, so every instance shares one player: playMedia on any instance releases whichever
	 * player is current.
	 */
	private static MediaPlayer mMediaPlayer;
	/**
	 * Phrase constants serve as exact matches in playMedia, keys in playAudioByMedia's clip table,
	 * and delimiters when a distance text is split; split reads them as regular expressions, which
	 * these plain CJK strings match literally.
	 */
	private static final String START_RUN = "跑步开始";
	private static final String PAUSE_RUN = "暂停跑步";
	private static final String CONTINUE_RUN = "继续跑步";
	private static final String YOU_HAD_RUN = "您已跑步";
	private static final String KM_TIME = "公里，用时";
	private static final String AVA_PACE = "，平均配速";
	private static final String LAST_KM_TIME = "，最近一公里用时";
	private static final String COMEON = "，加油";
	private static final String COMPLETED = "结束";
	private static final String HOUR = "时";
	private static final String MINITE = "分";
	private static final String SEC = "秒";
	private static final String KM = "公里";
	/**
	 * Digits with their own clips (l1.mp3 to l3.mp3), distinct from the N.mp3 clips that
	 * playNumMedia uses for spoken values.
	 */
	private static final String ONE = "1";
	private static final String TWO = "2";
	private static final String THR = "3";
	
	private MarkTestHelper helper;
	/**
	 * Key of the step to play when the current clip ends; "" means no distance chain is running.
	 */
	private String nextMedia = "";
	private AudioManager mAudioManager;
	private String distance = KM;
	/**
	 * Last text given to playMedia; every completion re-parses it, so the chain stays tied to this
	 * text until playMedia is called again.
	 */
	private String voiceStr;
	/**
	 * These step keys are only compared with nextMedia and are never spoken. Most ...Str keys play
	 * a number and the plain keys play the unit clip after it; totalHourStr instead plays the
	 * 公里，用时 clip, and KM_TIME picks the first total-time number.
	 */
	private String totalHour = "总时";
	private String totalHourStr = "总小时";
	private String totalMin = "总分";
	private String totalMinStr = "总分钟";
	private String totalSec = "总秒";
	private String totalSecStr = "总秒数";
	private String paceHour = "平均配速时";
	private String paceHourStr = "平均配速小时";
	private String paceMin = "平均配速分";
	private String paceMinStr = "平均配速分钟";
	private String paceSec = "平均配速秒";
	private String paceSecStr = "平均配速秒数";
	private String lastHour = "上公里配速时";
	private String lastHourStr = "上公里配速小时";
	private String lastMin = "上公里配速分";
	private String lastMinStr = "上公里配速分钟";
	private String lastSec = "上公里配速秒";
	private String lastSecStr = "上公里配速秒数";
	
	public TrainingServiceUtil(Context c) {
		mContext= c;
	}
	public void playMedia(String voiceStr) {
		this.voiceStr = voiceStr;
		// The text is stored even when Validator.isEffective rejects it, so a later completion
		// falls back to the helper's stored text.
		if (!Validator.isEffective(voiceStr)) {
			return;
		}
		// Releasing first means a call in mid-chain cuts off the old sequence; a text that is
		// neither a listed phrase nor contains 您已跑步 still gets focus and a new player but plays
		// nothing.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		if(voiceStr.equals(ONE) || voiceStr.equals(TWO) || voiceStr.equals(THR) || voiceStr.equals(CONTINUE_RUN)
				|| voiceStr.equals(START_RUN) || voiceStr.equals(PAUSE_RUN) 
				|| voiceStr.equals(KM) || voiceStr.equals(HOUR) || voiceStr.equals(MINITE) || voiceStr.equals(SEC) || voiceStr.equals(COMPLETED)){
			playAudioByMedia(voiceStr);
		}
		else if (voiceStr.contains(YOU_HAD_RUN)) {
			playAudioByMedia(YOU_HAD_RUN);
			nextMedia = distance;
		}
	}

	/**
	 * Plays the asset named after the number itself, e.g. "25" plays 25.mp3; an empty number
	 * leaves fileName empty.
	 */
	private void playNumMedia(String num) {
		String fileName = "";
		if (!num.equals("") && num != null) {
			fileName = num + ".mp3";
		}
		android.content.res.AssetFileDescriptor afd = null;
		try {
			LogUtil.d(TAG, "fileName : " + fileName);
			afd = mContext
					.getAssets().openFd(fileName);
			// reset returns the shared player to idle so a new data source can be set after the
			// previous clip.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mAudioManager.abandonAudioFocus(this);
		} finally {
			// setDataSource has finished with the descriptor by now, so it is closed whether or
			// not playback started.
			closeAfd(afd);
		}
	}
	/**
	 * Maps a phrase constant to its fixed asset name, then loads it exactly as playNumMedia does;
	 * an unmatched phrase leaves the name empty.
	 */
	private void playAudioByMedia(String media) {
		LogUtil.d(TAG, "playAudioByMedia : " + media);
		String fileName = "";
		if (media.equals(ONE)) {
			fileName = "l1.mp3";
		} else if (media.equals(TWO)) {
			fileName = "l2.mp3";
		} else if (media.equals(THR)) {
			fileName = "l3.mp3";
		} else if (media.equals(CONTINUE_RUN)) {
			fileName = "continuerun.mp3";
		} else if (media.equals(START_RUN)) {
			fileName = "startrun.mp3";
		} 
		else if (media.equals(PAUSE_RUN)) {
			fileName = "pause.mp3";
		} 
		else if (media.equals(YOU_HAD_RUN)) {
			fileName = "haverun.mp3";
		} 
		else if (media.equals(KM_TIME)) {
			fileName = "kmhour.mp3";
		} 
		else if (media.equals(AVA_PACE)) {
			fileName = "avapace.mp3";
		} 
		else if (media.equals(LAST_KM_TIME)) {
			fileName = "lasttime.mp3";
		} 
		else if (media.equals(COMEON)) {
			fileName = "comeon.mp3";
		} 
		else if (media.equals(COMPLETED)) {
			fileName = "completed.mp3";
		} 
		else if (media.equals(HOUR)) {
			fileName = "hour.mp3";
		} 
		else if (media.equals(MINITE)) {
			fileName = "minite.mp3";
		} 
		else if (media.equals(SEC)) {
			fileName = "miao.mp3";
		} 
		android.content.res.AssetFileDescriptor afd = null;
		try {
			LogUtil.d(TAG, "fileName : " + fileName);
			afd = mContext
					.getAssets().openFd(fileName);
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mAudioManager.abandonAudioFocus(this);
		} finally {
			closeAfd(afd);
		}
	}
	/**
	 * Null-safe so the finally blocks can call it when openFd failed before afd was assigned.
	 */
	private static void closeAfd(AssetFileDescriptor afd) {
		if (afd == null) {
			return;
		}
		try {
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.d(TAG, "completed : completed:111" + nextMedia);
		handleAudioPlayCompletion();
	}
	/**
	 * Advances the distance chain by one clip per call. A text without 您已跑步 ends here with focus
	 * abandoned and the helper closed.
	 */
	private void handleAudioPlayCompletion() {
		// Created lazily on the first completion and reused afterwards.
		if(helper == null){
			helper = new MarkTestHelper(mContext);
		}
		if(!Validator.isEffective(voiceStr)){
			voiceStr = helper.getVoiceStr();
		}
		if (!Validator.isEffective(voiceStr)) {
			helper.close();
			return;
		}
		if (!voiceStr.contains(YOU_HAD_RUN)) {
			mAudioManager.abandonAudioFocus(this);
			helper.close();
			return;
		}
		// Parts of the announcement: distance, total time, average pace and the last km time
		String kmNum = "";
		String totalTime = "";
		String avaPace = "";
		String lastKmTime = "0";
		try {
			// For "您已跑步3公里，用时25分10秒，平均配速8分23秒，最近一公里用时8分5秒，加油" this gives kmNum "3", totalTime
			// "25分10秒", avaPace "8分23秒" and lastKmTime "8分5秒"; without the 最近一公里用时 part, ，加油 is
			// stripped from the pace instead.
			String[] kmParts = voiceStr.trim().split(YOU_HAD_RUN)[1].split(KM_TIME);
			kmNum = kmParts[0];
			String[] paceParts = kmParts[1].split(AVA_PACE);
			totalTime = paceParts[0];
			if (paceParts[1].contains(LAST_KM_TIME)) {
				String[] lastParts = paceParts[1].split(LAST_KM_TIME);
				avaPace = lastParts[0];
				lastKmTime = lastParts[1].replace(COMEON, "");
			} else {
				avaPace = paceParts[1].replace(COMEON, "");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String [] times = null;
		// Each branch plays one clip and names the next step. A value starts at its first non-zero
		// unit, and every lower unit follows even when it is zero.
		if (nextMedia.equals(distance)) {
			playNumMedia(kmNum);
			nextMedia = totalHourStr;
		} 
		else if(nextMedia.equals(totalHourStr)){
			playAudioByMedia(KM_TIME);
			nextMedia = KM_TIME;
		} 
		else if (nextMedia.equals(KM_TIME)) {
			// "25分10秒" gives ["0","25","10"], so the hour is skipped: 25.mp3, 分, 10.mp3, 秒;
			// "1小时0分5秒" speaks 1, 时, 0, 分, 5, 秒.
			times = getTimeNum(totalTime);
			if(!times[0].equals("0")){
				playNumMedia(times[0]);
				nextMedia = totalHour;
			}
			else if(!times[1].equals("0")){
				playNumMedia(times[1]);
				nextMedia = totalMin;
			}
			else{
				playNumMedia(times[2]);
				nextMedia = totalSec;
			}
		}
		else if (nextMedia.equals(totalHour)) {
			playAudioByMedia(HOUR);
			nextMedia = totalMinStr;
		}
			else if(nextMedia.equals(totalMinStr)){
				times = getTimeNum(totalTime);
				playNumMedia(times[1]);
				nextMedia = totalMin;
			}
		else if(nextMedia.equals(totalMin)){
			playAudioByMedia(MINITE);
			nextMedia = totalSecStr;
		}
			else if(nextMedia.equals(totalSecStr)){
				times = getTimeNum(totalTime);
				playNumMedia(times[2]);
				nextMedia = totalSec;
			}
		else if(nextMedia.equals(totalSec)){
			playAudioByMedia(SEC);
			nextMedia = AVA_PACE;
		}
		else if (nextMedia.equals(AVA_PACE)) {
			playAudioByMedia(AVA_PACE);
			nextMedia = paceHourStr;
		} 
			else if (nextMedia.equals(paceHourStr)) {
				// Average pace repeats the total-time pattern with the pace keys, reading avaPace.
				times = getTimeNum(avaPace);
				if(!times[0].equals("0")){
					playNumMedia(times[0]);
					nextMedia = paceHour;
				}
				else if(!times[1].equals("0")){
					playNumMedia(times[1]);
					nextMedia = paceMin;
				}
				else{
					playNumMedia(times[2]);
					nextMedia = paceSec;
				}
			}
		else if (nextMedia.equals(paceHour)) {
			playAudioByMedia(HOUR);
			nextMedia = paceMinStr;
		}
			else if (nextMedia.equals(paceMinStr)) {
				times = getTimeNum(avaPace);
				playNumMedia(times[1]);
				nextMedia = paceMin;
			}
			else if(nextMedia.equals(paceMin)){
				playAudioByMedia(MINITE);
				nextMedia = paceSecStr;
			}
			else if (nextMedia.equals(paceSecStr)) {
				times = getTimeNum(avaPace);
				playNumMedia(times[2]);
				nextMedia = paceSec;
			}
		else if(nextMedia.equals(paceSec)){
			playAudioByMedia(SEC);
			// A lastKmTime still at "0" means no last-kilometre part was parsed, so the chain
			// jumps to the closing clip.
			if (lastKmTime.equals("0")) {
				nextMedia = COMEON;
			} 
			else {
				nextMedia = LAST_KM_TIME;
			}
		}
		else if (nextMedia.equals(LAST_KM_TIME)) {
			playAudioByMedia(LAST_KM_TIME);
			nextMedia = lastHourStr;
		} 
			else if(nextMedia.equals(lastHourStr)){
				// The last-kilometre time follows the same pattern with the last... keys.
				times = getTimeNum(lastKmTime);
				if(!times[0].equals("0")){
					playNumMedia(times[0]);
					nextMedia = lastHour;
				}
				else if(!times[1].equals("0")){
					playNumMedia(times[1]);
					nextMedia = lastMin;
				}
				else{
					playNumMedia(times[2]);
					nextMedia = lastSec;
				}
			}
		else if(nextMedia.equals(lastHour)){
			playAudioByMedia(HOUR);
			nextMedia = lastMinStr;
		}
			else if (nextMedia.equals(lastMinStr)) {
				times = getTimeNum(lastKmTime);
				playNumMedia(times[1]);
				nextMedia = lastMin;
			} 
		else if(nextMedia.equals(lastMin)){
			playAudioByMedia(MINITE);
			nextMedia = lastSecStr;
		}
			else if (nextMedia.equals(lastSecStr)) {
				times = getTimeNum(lastKmTime);
				playNumMedia(times[2]);
				nextMedia = lastSec;
			}
		else if(nextMedia.equals(lastSec)){
			playAudioByMedia(SEC);
			nextMedia = (COMEON);
		}
		else if (nextMedia.equals(COMEON)) {
			// Ending the chain: nextMedia becomes "", the helper's stored text is set to "null"
			// and the helper is closed before this clip finishes.
			playAudioByMedia(COMEON);
			nextMedia = "";
			helper.setVoiceStr("null");
			helper.close();
		} else if (nextMedia.equals("")) {
			// Runs when the closing clip completes; the player is released here, and the next
			// playMedia builds a fresh one.
			mAudioManager.abandonAudioFocus(this);
			mMediaPlayer.release();
		}
	}
	/**
	 * Splits a time text into [hours, minutes, seconds] strings, with absent leading units set to
	 * "0": "1小时2分3秒" gives ["1","2","3"], "8分5秒" gives ["0","8","5"], "45秒" gives ["0","0","45"].
	 */
	private String[] getTimeNum(String time){
		String [] timeNums = new String[3];
		// Hours are recognised by 小时, while minutes and seconds use the MINITE and SEC constants.
		if(time.contains("小时")){
			timeNums[0] =  time.split("小时")[0];
			String minAndSec = time.split("小时")[1];
			timeNums[1] = minAndSec.split(MINITE)[0];
			String secWithSec = minAndSec.split(MINITE)[1];
			timeNums[2] = secWithSec.split(SEC)[0];
		}
		else if(time.contains(MINITE)){
			timeNums[0] = "0";
			timeNums[1] = time.split(MINITE)[0];
			String secWithSec = time.split(MINITE)[1];
			timeNums[2] = secWithSec.split(SEC)[0];
		}
		else{
			timeNums[0] = "0";
			timeNums[1] = "0";
			timeNums[2] = time.split(SEC)[0];
		}
		return timeNums;
	}
	/**
	 * 判断程序是否在前台运行
	 */
	public boolean isTopActivity(String packageName) {

		ActivityManager activityManager = (ActivityManager) mContext
				.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses.size() == 0) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// A process counts only when it has IMPORTANCE_FOREGROUND and its process name equals
			// packageName exactly.
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
					appProcess.processName.equals(packageName)) {
				return true;
			}
		}

		return false;
	}
	/**
	 * Focus changes are received here but leave playback untouched.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {

	}
}
