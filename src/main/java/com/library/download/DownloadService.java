/*
 * Runs a bound Android service that manages download jobs keyed by their source URL and lets at
 * most three of them run at once. A client calls InitJobs to load jobs from the database into
 * joblist and jobsMap. It then calls operateJob, which either starts a job and records it in
 * runningjobsMap or, when all slots are taken, marks it waiting and queues it in waittinglist.
 * Every job reports to the shared MbDownloadListener, which frees the job's running slot, starts
 * queued jobs through notifyWaittingJobs, saves the job and forwards the event to the single
 * registered client callback. cancelJob and removeJob take a job out of every collection, and
 * cancelJob also deletes its file.
 */
package com.library.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;

import com.library.database.DataBaseHelper;
import com.library.manager.FileManager;
import com.cyraren.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DownloadService extends Service {
	String TAG = "DownloadService";
	private DownloadCallBack callbackListener;

	/** 操作Job的方法，处理待下载队列和运行下载队列 **/
	void notifyWaittingJobs() {
		// notifyAble is false while stopAllJobs runs, so no queued job starts while the running
		// ones are being stopped.
		if (!notifyAble || runningjobsMap == null || waittinglist == null)
			return;
		int passNum = MaxJobNum - runningjobsMap.size();
		for (int i = 0; i < passNum; i++) {
			if (waittinglist.size() > 0) {
				DownloadJobInfo job = waittinglist.remove(0);
				if (job != null && job.isStartAble()) {
					job.startDownload();
					runningjobsMap.put(job.getOriUrl(), job);
				}
			}
		}
	}

	/**
	 * Returns true when MaxJobNum or more jobs are running. It returns false when the running map
	 * was never created, so operateJob then starts the job at once.
	 */
	boolean isShouldWaitting() {
		if (runningjobsMap == null)
			return false;
		return (MaxJobNum - runningjobsMap.size() <= 0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// All client control goes through this binder.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// stopAllJobs stops jobs on a background thread, so the loop below polls isAllStopped
			// until every job reports stopped before the list and temporary files are cleared.
			binder.stopAllJobs();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		while (true) {
			if (isAllStopped()) {
				break;
			}
		}
		if (joblist != null)
			joblist.clear();
		// Temporary files in both the external and the internal temp directory are deleted.
		FileManager.deleteFilesInDir(FileManager.getExTmpDirPath());
		FileManager.deleteFilesInDir(FileManager.getInTmpDirPath());
	}

	/**
	 * Returns true when joblist is missing or empty, or when it holds only null or stopped jobs.
	 */
	boolean isAllStopped() {
		if (joblist == null)
			return true;
		int size = joblist.size();
		boolean ret = true;
		for (int i = 0; i < size; i++) {
			DownloadJobInfo item = joblist.get(i);
			if (item != null && !item.isDownloadStopped()) {
				ret = false;
			}
		}
		return ret;
	}

	private final int MaxJobNum = 3;
	/**
	 * Ordered list handed back to clients; addJob inserts new jobs at its front.
	 */
	private List<DownloadJobInfo> joblist = null;// 下载任务列表
	/**
	 * Indexes every known job by source URL; a second job with the same URL replaces the first.
	 */
	private Map<String, DownloadJobInfo> jobsMap;// 下载任务队列
	/**
	 * Holds only started jobs; its size decides how many slots are free.
	 */
	private Map<String, DownloadJobInfo> runningjobsMap;// 运行中的下载任务队列
	/**
	 * First-in, first-out queue of jobs that were asked to start while every slot was taken.
	 */
	private List<DownloadJobInfo> waittinglist = null;// 待下载队列

	/**
	 * Indexes the job under its source URL and attaches the shared listener so that its events
	 * reach this service. Returns false for a null job or when the put throws.
	 */
	boolean putJob(DownloadJobInfo job) {
		if (job == null)
			return false;
		if (jobsMap == null)
			jobsMap = new HashMap<String, DownloadJobInfo>();

		job.setDownloadListener(localListener);

		try {
			jobsMap.put(job.getOriUrl(), job);

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	MbDownloadListener localListener = new MbDownloadListener();

	// 下载监听类
	class MbDownloadListener implements DownloadListener {
		public void DownLoadUpdate(String oriUrl) {
			if (jobsMap == null)
				return;

			DownloadJobInfo job = jobsMap.get(oriUrl);
			if (job == null)
				return;

			// A stopped job gives up its running slot before the queue is advanced, so
			// notifyWaittingJobs sees the freed slot. Its state is then saved.
			if (job.isDownloadStopped()) {
				if (runningjobsMap != null)
					runningjobsMap.remove(oriUrl);
				notifyWaittingJobs();

				DataBaseHelper database = DataBaseHelper.getInstance(getApplicationContext());
				database.updateJob(job, true, false);
			}
			try {
				if (callbackListener != null) {
					callbackListener.DownLoadUpdate(oriUrl);
				}
				// Notification id 0 is cancelled once no job is still downloading.
				if (isAllStopped()) {
					((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Finds the job in joblist by URL, saves it, lets queued jobs start and, if the job can be
		 * set up, shows a completion notification. The loop returns after the first match.
		 */
		public void DownLoadFinish(String oriUrl) {
			if (jobsMap == null)
				return;

			if (joblist != null) {
				int size = joblist.size();
				for (int i = 0; i < size; i++) {
					DownloadJobInfo info = joblist.get(i);
					if (info.getOriUrl().equals(oriUrl)) {
						DataBaseHelper database = DataBaseHelper.getInstance(getApplicationContext());
						database.updateJob(info, true, false);
						notifyWaittingJobs();
						if (info.isSetupAble()) {
							// Only showNotification is guarded by isNotified, so a repeated finish
							// event for the same job does not notify twice.
							if(!info.isNotified)
							showNotification(info.getJobName() + "下载完成", true, info);
							info.isNotified=true;
						}
						try {
							if (callbackListener != null) {
								callbackListener.DownLoadFinish(oriUrl);
							}
							if (isAllStopped()) {
								((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
				}
			}
		}

		public void DownLoadException(String oriUrl) {
			// The event is only forwarded to the registered client, if there is one; no collection
			// or database row changes here.
			try {
				if (callbackListener != null) {
					callbackListener.DownLoadException(oriUrl);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void FileSizeUpdate(String oriUrl) {

		}
	}

	/**
	 * Cleared and set again by stopAllJobs to pause queue advancement.
	 */
	boolean notifyAble = true;
	private final IDownload.Stub binder = new IDownload.Stub() {

		@Override
		public void registerCallBack(DownloadCallBack listener) throws RemoteException {
			callbackListener = listener;
		}

		@Override
		public void unregisterCallBack(DownloadCallBack listener) throws RemoteException {
			// The field is cleared whatever listener is passed.
			callbackListener = null;
		}

		@Override
		public void InitJobs(int status, int type) throws RemoteException {
			if (joblist != null) {
				joblist.clear();
				joblist = null;
			}
			if (joblist == null) {
				DataBaseHelper database = DataBaseHelper.getInstance(getApplicationContext());
				joblist = database.getJobs(status, type);
			}
			if (jobsMap == null) {
				jobsMap = new HashMap<String, DownloadJobInfo>();
			} else {
				jobsMap.clear();
			}
			if (runningjobsMap == null) {
				runningjobsMap = new HashMap<String, DownloadJobInfo>();
			} else {
				runningjobsMap.clear();
			}
			if (waittinglist == null) {
				waittinglist = new LinkedList<DownloadJobInfo>();
			} else {
				waittinglist.clear();
			}

			int size = joblist.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					DownloadJobInfo job = joblist.get(i);
					putJob(job);
				}
			}
		}

		@Override
		public List<DownloadJobInfo> getJobs() throws RemoteException {
			return joblist;
		}

		@Override
		public int getJobsNum() throws RemoteException {
			if (joblist == null)
				return 0;
			return joblist.size();
		}

		@Override
		public DownloadJobInfo getJob(String oriUrl) throws RemoteException {
			if (jobsMap == null)
				return null;
			DownloadJobInfo info = jobsMap.get(oriUrl);
			return info;
		}

		@Override
		public List<DownloadJobInfo> addJob(String user, String oriUrl, String filePath, String jobName, String tag, int type)
				throws RemoteException {
			if (jobsMap == null) {
				jobsMap = new HashMap<String, DownloadJobInfo>();
			}
			if (joblist == null) {
				joblist = new LinkedList<DownloadJobInfo>();
			}
			if (!jobsMap.containsKey(oriUrl)) {
				DownloadJobInfo info = new DownloadJobInfo(user, filePath, oriUrl, jobName, tag);
				info.setType(type);
				info.setDownloadListener(localListener);
				putJob(info);
				joblist.add(0, info);
				DataBaseHelper database = DataBaseHelper.getInstance(getApplicationContext());
				database.putJob(info);
			} else {
				DownloadJobInfo info = jobsMap.get(oriUrl);
				if (info.isDownloadStopped()) {
					info.checkCurSize();
				}
				info.setDownloadListener(localListener);

			}

			return joblist;
		}

		@Override
		public List<DownloadJobInfo> cancelJob(String oriUrl) throws RemoteException {
			if (joblist != null) {
				int size = joblist.size();
				for (int i = 0; i < size; i++) {
					DownloadJobInfo info = joblist.get(i);
					if (info.getOriUrl().equals(oriUrl)) {
						info.stopDownload();
						info.cancelTimers();
						// Removing at i and then breaking keeps the loop from reading past the
						// shortened list.
						joblist.remove(i);
						DataBaseHelper database = DataBaseHelper.getInstance(DownloadService.this.getApplicationContext());
						info.setStatus(0);
						database.updateJob(info, true, true);
						FileManager.deleteFile(info.getFilePath());
						break;
					}
				}
			}
			if (jobsMap != null) {
				jobsMap.remove(oriUrl);
			}
			if (runningjobsMap != null) {
				runningjobsMap.remove(oriUrl);
			}
			notifyWaittingJobs();
			return joblist;
		}

		@Override
		public List<DownloadJobInfo> removeJob(String oriUrl) throws RemoteException {
			if (joblist != null) {
				int size = joblist.size();
				for (int i = 0; i < size; i++) {
					DownloadJobInfo info = joblist.get(i);
					if (info.getOriUrl().equals(oriUrl)) {
						// A job with status 4 is not stopped. Instead, its notification is
						// cancelled using the same id that showNotification used.
						if (info.getStatus() != 4) {
							info.stopDownload();
							info.cancelTimers();
						} else {
							((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel((int) info.getLastUpdateTime());
						}

						joblist.remove(i);
						DataBaseHelper database = DataBaseHelper.getInstance(getApplicationContext());
						info.setStatus(0);
						database.updateJob(info, true, true);
						break;
					}
				}
			}
			if (jobsMap != null) {
				jobsMap.remove(oriUrl);
			}
			if (runningjobsMap != null) {
				runningjobsMap.remove(oriUrl);
			}
			notifyWaittingJobs();
			return joblist;
		}

		@Override
		public void operateJob(String oriUrl, boolean addOrRemove) throws RemoteException {
			if (jobsMap == null) {
				jobsMap = new HashMap<String, DownloadJobInfo>();
			}

			DownloadJobInfo info = jobsMap.get(oriUrl);
			if (info != null) {
				if (addOrRemove) {
					// When every slot is taken, a startable job is marked waiting and appended to
					// the queue, while any other job only gets updateJob.
					if (isShouldWaitting()) {
						if (info.isStartAble()) {
							info.setWaiting();
							if (waittinglist == null)
								waittinglist = new LinkedList<DownloadJobInfo>();
							waittinglist.add(info);
						} else {
							info.updateJob();
						}
					} else {
						info.startDownload();
						if (runningjobsMap == null)
							runningjobsMap = new HashMap<String, DownloadJobInfo>();
						runningjobsMap.put(info.getOriUrl(), info);
					}
				} else {
					info.stopDownload();
					if (runningjobsMap != null) {
						runningjobsMap.remove(info.getOriUrl());
					}
					notifyWaittingJobs();
				}
			}
		}

		@Override
		public void stopAllJobs() throws RemoteException {
			// Runs on a new thread, so the binder call returns at once.
			Thread th = new Thread(new Runnable() {
				public void run() {
					notifyAble = false;
					if (waittinglist != null) {
						waittinglist.clear();
					}
					// Running jobs are copied into a separate list first, so the jobs are stopped
					// from a snapshot rather than from the live map.
					List<DownloadJobInfo> runningJobs = new LinkedList<DownloadJobInfo>();
					if (runningjobsMap != null) {
						Set<Entry<String, DownloadJobInfo>> set = runningjobsMap.entrySet();
						for (Iterator<Entry<String, DownloadJobInfo>> it = set.iterator(); it.hasNext();) {
							Entry<String, DownloadJobInfo> entry = it.next();
							DownloadJobInfo info = entry.getValue();
							if (info != null) {
								runningJobs.add(info);
							}
						}
						Iterator<DownloadJobInfo> it = runningJobs.iterator();
						while (it.hasNext()) {
							DownloadJobInfo item = it.next();
							item.stopDownload();
						}
						runningJobs.clear();
					}
					notifyAble = true;
				}
			});
			th.start();
		}

	};

	/**
	 * Builds an auto-cancelling notification with a blue light. The title, text and tap intent are
	 * set only when setup is true. Any exception is swallowed, so a failed notification never
	 * disturbs the caller.
	 */
	private void showNotification(String content, boolean setup, DownloadJobInfo info) {
		try {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(this);
			builder.setSmallIcon(R.drawable.icon_touxiang)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_touxiang)).setTicker("下载管理")
					.setWhen(System.currentTimeMillis());
			if (setup) {
				builder.setContentTitle("下载管理").setContentText(content)
						.setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntent(info), PendingIntent.FLAG_UPDATE_CURRENT));
			}
			Notification notification = builder.getNotification();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.ledARGB = 0xff0000ff;
			notification.ledOnMS = 5000;
			// The cast keeps only the low 32 bits of the job's last update time, so the id can be
			// negative. removeJob cancels with the same cast.
			int id = (int) info.getLastUpdateTime();
			manager.notify(id, notification);
		} catch (Exception e) {
		}
	}

	/**
	 * Delegates to the job, which builds the Intent opened when the completion notification is
	 * tapped.
	 */
	public Intent getNotificationIntent(DownloadJobInfo info) {
		return info.makeNotificationIntent();
	}
}
