/*
 * Models one resumable HTTP download of a URL into a local file, holding its status, byte counts,
 * speed text and target path, and passing them between components as a Parcelable. startDownload
 * syncs the count with the file already on disk, then starts a worker thread running
 * DownLoadRunnable, which asks the server for the size (requestFileSize) and then streams the body
 * in downLoad. The body is written into temporary blocks named by timestamp, which appendBlock
 * joins onto the target file. Two timers share the object with the worker: one reports speed and
 * progress every 500 ms, the other stops the job when fewer than 100 bytes arrive in 15 s.
 * stopDownload clears the shared isLoading flag and interrupts the thread, and the read loop
 * checks that flag.
 */
package com.library.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.library.manager.FileManager;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConstant;
import com.library.util.Validator;
import com.library.util.VeDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 由URL，下载目录组成的一个下载任务。
 *
 */
public class DownloadJobInfo implements Parcelable {

	private static String TAG = DownloadJobInfo.class.getSimpleName();
	/**
	 * Codes kept in CurStatus and written to the parcel as a long; isStartAble, isStopAble and
	 * getStatusCN switch on them.
	 */
	public interface JobStatus  {
		public static final int NewJob = 0;// 新的下载, 未开始下载
		public static final int Stop = 1;// 停止, 暂停下载
		public static final int Connecting = 2; // 正在连接
		public static final int Loading = 3;// 正在下载
		public static final int Finish = 4;// 下载完成
		public static final int Disconnecting = 5;// 正在断开连接
		public static final int Waitting = 6;// 正在等待下载
		public static final int Md5Error = 8;// 下载完成，软件包校验错误
		public static final int NoSDCard = 9;// SD卡不存在
		public static final int LessSpace = 10;// SD卡空间不足
		public static final int NetWorkException = 11;// 网络异常,连接失败
		public static final int NotFind = 12;// 无效的地址
	}

	public interface State {
		 public static final int All= 0;
		 public static final int Unfinished= 1;
		 public static final int Finished= 2;
		 public static final int Deleted= 4;
	}
	/**
	 * Values for setType; the field default of -1 equals Unknown.
	 */
	public interface Type {
		public static final int Unknown = -1;
		public static final int All = 0;
		public static final int Apps = 1;
		public static final int Medias= 2;
		public static final int Documents = 4;
		public static final int Other = 16;

	}

	/**
	 * oriUrl is the URL as given, while DownloadUrl is the form setOriUrl builds, with the file
	 * name percent-encoded; requests and getFileExtName use DownloadUrl.
	 */
	protected String oriUrl;
	protected String DownloadUrl;
	/**
	 * getFilePath joins this directly with the file name, so it must end with a path separator.
	 */
	private String FileRootDir;
	private String FileName;
	/**
	 * Chosen per run in downLoad by storage location, and also read by appendBlock and the cleanup
	 * code.
	 */
	private String tempDir;
	private String JobName;
	private String MD5;

	private int CurStatus;
	/**
	 * Written by the worker thread and read by both timer tasks.
	 */
	private long CurSize;
	private long TotalSize;

	/**
	 * mTimer1 drives the timeout check and mTimer2 the progress report; both are created lazily in
	 * startDownload and set back to null by cancelTimers.
	 */
	private Timer mTimer1;
	private Timer mTimer2;
	private String Speed = "";
	private long lastDataArriveTime = 0;
	/**
	 * Time of the previous speed sample; 0 means no sample has been taken yet.
	 */
	private long lastTimeForSpeed = 0;
	
	/**
	 * Connection of the latest downLoad run; an older worker that sees a different value here
	 * knows a newer run has replaced it and returns.
	 */
	private HttpURLConnection curConnect;
	private volatile Thread mjobthread;
	/**
	 * True while a run is active; cleared by stopDownload, the timeout task, requestFileSize on
	 * completion and every exit path of downLoad.
	 */
	private boolean isLoading = false;
	/**
	 * Set from Accept-Ranges or Content-Range; when false, stopDownload deletes the partial file
	 * because it cannot be resumed.
	 */
	private boolean isContentRangeAble = true;
	protected boolean needRequestFilesize = true;

	public boolean isNotified = false;

	/**
	 * Set when stopDownload discards the partial file, so a still-running worker's appendBlock
	 * refuses to write; startDownload resets it.
	 */
	private boolean deleted = false;
	private boolean isCheckTimeOut = true;

	private DownloadListener Listener;
	
    private int	type = -1;

	/**
	 * Order matters: the size request may already mark the job Finish, which skips the transfer.
	 * Timers are cancelled only if this thread is still the job's current thread, so a superseded
	 * run does not cancel a newer run's timers.
	 */
	private Runnable DownLoadRunnable = new Runnable() {
		public void run() {
			lastDataArriveTime = System.currentTimeMillis();
			if (needRequestFilesize&&isLoading)
				requestFileSize(DownloadUrl);
			if (getStatus() != JobStatus.Finish)
				downLoad(DownloadUrl);
			if (mjobthread == Thread.currentThread())
				cancelTimers();
		}
	};

	/**
	 * Used by CREATOR before the fields are filled from the parcel.
	 */
	public DownloadJobInfo() {
		CurStatus = JobStatus.Stop;
	}

	public void setDownloadListener(DownloadListener listener){
		this.Listener = listener;
	}

	public void checkCurSize(){
		// After this call CurSize equals the size of the file at getFilePath().
		long filesize = FileManager.getFileSize(getFilePath());
		if(getCurSize()!= filesize||filesize==0){
			setCurSize(filesize);
		}
	}
	/**
	 * 构造函数，新建一个下载任务
	 *
	 * @param url     下载链接
	 * @param filedir 下载目录
	 */
	public DownloadJobInfo(String jobname, String filedir, String url,String filename,
			String md5) {

		// setOriUrl runs first so DownloadUrl exists. The file name comes from the URL, with "%20"
		// turned into "_", or falls back to the MD5 of the URL bytes; an explicit file name
		// replaces either, and the job name falls back to the file name.
		setOriUrl(url);
		FileName = DataConverter.ExtractFileName(url);
		if (FileName == null)
			FileName = DataConverter.getMD5(url.getBytes());
		else
			FileName = FileName.replace("%20", "_");

		FileRootDir = filedir;
		
		if (Validator.isEffective(filename))
			FileName = filename;

		if (Validator.isEffective(jobname))
			JobName = jobname;
		else
			JobName = FileName;

		CurStatus = JobStatus.NewJob;
		TotalSize = 0;
		// A file already present at the target path makes the job a paused one (Stop) that resumes
		// from that size, instead of NewJob.
		setCurSize(FileManager.getFileSize(getFilePath()));
		
		if (getCurSize() > 0)
			CurStatus = JobStatus.Stop;
		
		MD5 = md5;
		
	}

	/**
	 * 复制构造函数
	 *
	 * @param di 来源DownLoadJob
	 */
	public DownloadJobInfo(DownloadJobInfo di) {
		// Copies names, URLs, status, sizes and time only; MD5, listener, timers and flags keep
		// their defaults, and no download is started.
		JobName = di.JobName;
		FileRootDir = di.FileRootDir;

		FileName = di.FileName;
		oriUrl = di.oriUrl;
		DownloadUrl = di.DownloadUrl;
		CurStatus = di.CurStatus;
		CurSize = di.CurSize;	
		TotalSize = di.TotalSize;
		lastDataArriveTime = di.lastDataArriveTime;
	}

	/**
	 * 设置下载任务的名称
	 *
	 * @param name 名称
	 */
	public void setJobName(String name) {
		JobName = name;
	}

	/**
	 * 返回下载任务的名称
	 *
	 * @return 任务名称
	 */
	public String getJobName() {
		return JobName;
	}

	/**
	 * 设置目标文件夹
	 *
	 * @param path 文件路径
	 */
	public void setFileRootDir(String path) {
		FileRootDir = path;
	}
	
	/**
	 * 获取目标文件夹
	 *
	 * @return 返回目标文件夹
	 */
	public String getFileRootDir() {
		return FileRootDir;
	}
	/**
	 * 设置下载路径
	 *
	 * @param url
	 */
	public void setOriUrl(String url) {
		this.oriUrl = url;
		// DownloadUrl stays the raw URL when no file name can be extracted, the URL is not exactly
		// root plus file name (for example when it carries a query), or it starts with
		// LibConstant.LIB_URL. Otherwise the file name is url-encoded, with existing "%20" hidden
		// behind a placeholder so they are not encoded a second time.
		String root = DataConverter.ExtractFileRoot(url);
		String filename = DataConverter.ExtractFileName(url);
		if (filename == null
				|| url == null
				|| !url.equals(root+filename)
				|| url.startsWith(LibConstant.LIB_URL))
			DownloadUrl = url;
		else
			DownloadUrl = root + DataConverter.urlEncode(filename.replace("%20","#@$&")).replace("#@$&", "%20");
	}

	/**
	 * 获取原始下载链接
	 *
	 * @return 下载链接
	 */
	public String getOriUrl() {
		return oriUrl;
	}

	/**
	 * 获取下载到本地的文件路径
	 *
	 * @return 文件路径
	 */
	public String getFilePath() {

		if (Validator.isEffective(FileName)) {
			return FileRootDir + FileName;
		} else {
			// Without a file name, the filtered DownloadUrl serves as the local name.
			return FileRootDir + DataConverter.FilterFileChar(DownloadUrl);
		}
	}

	/**
	 * 设置下载中文件的MD5
	 *
	 * @param mD5 下载文件的MD5
	 */
	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	/**
	 * 获取下载的文件的MD5
	 *
	 * @return 返回下载文件的MD5
	 */
	public String getMD5() {
		return MD5;
	}
	
	/**
	 * 设置下载到本地的文件名称
	 *
	 * @param filename 文件名称
	 */
	public void setFileName(String filename) {
		FileName = filename;
	}
	
	/**
	 * 获取下载到本地的文件名称
	 *
	 * @return 返回文件名称
	 */
	public String getFileName() {
		return FileName;
	}
	
	/**
	 * 设置下载任务最后更新时间
	 *
	 * @param time
	 */
	public void setLastUpdateTime(long time) {
		lastDataArriveTime = time;
	}

	/**
	 * 获取下载任务最后更新时间
	 * @return
	 */
	public long getLastUpdateTime() {
		return lastDataArriveTime;
	}

	/**
	 * 获取下载任务最后更新时间
	 * @return
	 */
	public String getJobTime() {
		return VeDate.getDay(new Date(lastDataArriveTime));
	}

	/**
	 * 设置下载任务状态
	 *
	 * @param sts
	 */
	public void setStatus(int sts) {
		// The three error codes also notify DownLoadException, so a NetWorkException set inside
		// downLoad reaches the listener here and again at the end of downLoad.
		CurStatus = sts;

		if (CurStatus == JobStatus.NetWorkException
		 || CurStatus == JobStatus.NoSDCard
		 || CurStatus== JobStatus.LessSpace) {
			if(Listener!=null)Listener.DownLoadException(getOriUrl());
		}
	}

	/**
	 * 获取下载任务状态
	 *
	 * @return
	 */
	public int getStatus() {
		return CurStatus;
	}

	/**
	 * 判断下载任务是否处于可启动状态
	 *
	 * @return
	 */
	public boolean isStartAble() {

		// Every error state can be restarted; active and finished jobs cannot.
		switch (CurStatus) {
			case JobStatus.NewJob:
			case JobStatus.Stop:
			case JobStatus.NetWorkException:
			case JobStatus.Waitting:
			case JobStatus.NoSDCard:
			case JobStatus.LessSpace:
			case JobStatus.Md5Error:
			case JobStatus.NotFind:
				return true;
			case JobStatus.Connecting:
			case JobStatus.Disconnecting:
			case JobStatus.Loading:
			case JobStatus.Finish:
			default:
				return false;
		}

	}

	/**
	 * 判断下载任务是否处于可停止状态
	 *
	 * @return
	 */
	public boolean isStopAble() {

		// NewJob and Waitting count as both startable and stoppable.
		switch (CurStatus) {
		case JobStatus.Loading:
		case JobStatus.Connecting:
		case JobStatus.Waitting:
		case JobStatus.NewJob:
			return true;
		case JobStatus.NetWorkException:
		case JobStatus.Md5Error:
		case JobStatus.Disconnecting:
		case JobStatus.NoSDCard:
		case JobStatus.LessSpace:
		case JobStatus.Finish:
		case JobStatus.Stop:
		default:
			return false;
		}

	}

	public boolean isNotFind() {
		return CurStatus == JobStatus.NotFind;
	}

	public boolean isContentRangeAble() {
		return isContentRangeAble;
	}
	/**
	 * 判断下载任务是否可安装
	 *
	 * @return
	 */
	public boolean isSetupAble() {
		// Needs a non-null FileName once the job is finished.
		return (CurStatus == JobStatus.Finish && FileName.endsWith(".apk"));
	}

	/**
	 * 判断下载任务是否可解压缩
	 *
	 * @return
	 */
	public boolean isDecompressAble() {
		return CurStatus == JobStatus.Finish && isZip();
	}

	/**
	 * 判断下载任务是否完成
	 *
	 * @return
	 */
	public boolean isFinished() {
		return CurStatus == JobStatus.Finish;
	}

	/**
	 * 判断文件是否可打开
	 *
	 * @return
	 */
	public boolean isOpenAble() {
		return isAudio() || isVideo() || isImage() || isDocument() || isZip() || isTxt();

	}
	public boolean isMedia() {
		return isAudio() || isVideo();

	}
	public boolean isVideo() {
		return FileManager.isVideo(FileName);
	}
	public boolean isAudio() {
		return FileManager.isAudio(FileName);
	}
	public boolean isImage() {
		return FileManager.isImage(FileName);
	}
	public boolean isDocument() {
		return FileManager.isDocument(FileName);
	}
	public boolean isTxt() {
		return FileManager.isTxt(FileName);
	}
	public boolean isZip() {
		return FileManager.isZip(FileName);
	}
	public void setType(int type){
		this.type= type;
	}
	public int getType(){
		return this.type;
	}
	
	public String getFileExtName(){
		String[] arrays= DownloadUrl.split("\\.");
		return arrays[arrays.length-1];
	}

	public boolean isNeedWaitOperate() {
		return CurStatus == JobStatus.Disconnecting;
	}

	//获取状态描述
	public String getStatusCN() {

		switch (CurStatus) {
		case JobStatus.NewJob:
			return "未下载";
		case JobStatus.Stop:
			return "已暂停，点击继续下载";
		case JobStatus.Connecting:
			return "正在连接";
		case JobStatus.Loading:
			return "正在下载";
		case JobStatus.Finish:
			// The Finish text prefers install, then unpack, then plain done.
			if (isSetupAble())
				return "完成，点击安装";
			else if (isDecompressAble())
				return "完成，准备解压";
			else
				return "完成";
		case JobStatus.Disconnecting:
			return "正在断开连接";
		case JobStatus.Waitting:
			return "正在等待下载";
		case JobStatus.Md5Error:
			return "软件包校验错误";
		case JobStatus.NoSDCard:
			return "未检测到SD卡";
		case JobStatus.LessSpace:
			return "SD卡剩余空间不足";
		case JobStatus.NetWorkException:
			return "连接失败";
			case JobStatus.NotFind:
			    return "无效的地址";
		default:return "";
		}
	}

	public void updateJob() {
		// Also called from the worker and timer threads, so the listener may run off the caller's
		// thread.
		if (Listener!=null)
			Listener.DownLoadUpdate(getOriUrl());
	}

	/**
	 * 设置等待下载状态
	 */
	public void setWaiting() {		
		// Assigns directly, so no exception callback can fire.
		CurStatus = JobStatus.Waitting;
		updateJob();	
	}

	public boolean isWaiting() {
		return CurStatus == JobStatus.Waitting;
	}
	public boolean isDownloadRunning() {
		return isLoading;
	}
	/**
	 * 设置下载任务总大小
	 *
	 * @param size 任务总大小
	 */
	public void setTotalSize(long size) {
		TotalSize = size;
	}

	/**
	 * 获取下载任务总大小
	 *
	 * @return
	 */
	public long getTotalSize() {
		return TotalSize;
	}
	
	/**
	 * 设置当前已下载大小
	 *
	 * @param size 已下载大小
	 */
	public void setCurSize(long size) {
		CurSize = size;
	}

	/**
	 * 获取当前已下载大小
	 *
	 * @return
	 */
	public long getCurSize() {
		return CurSize;
	}
	
	/**
	 * 设置下载速度
	 */
	public void setSpeed(String speed) {
		this.Speed = speed;
	}
	
	/**
	 * 获取下载速度
	 *
	 * @return
	 */
	public String getSpeed() {
		return Speed;
	}

	/**
	 * 根据两次刷新间的数据量计算下载速度
	 */
	private void setSpeed(int changedSize,long time) {
		// On the first sample the time delta is 0, so the speed text is empty. Example: 51200
		// bytes over 500 ms gives 51200*1000/500 = 102400 bytes per second, formatted by
		// RenameByteSize plus "/S"; the long product avoids int overflow.
		if (lastTimeForSpeed == 0) {
			lastTimeForSpeed = time;
		}

		int timedelta = (int) (time - lastTimeForSpeed);

		if (timedelta > 0 && changedSize > 0) // 防止上一次刷新时间晚于当前刷新时间
		{
			int size = (int) ((long) changedSize * 1000 / timedelta);
			Speed = com.library.util.DataConverter.RenameByteSize(size) + "/S";
		} else
			Speed = "";

		lastTimeForSpeed = time;
	}

	/**
	 * 获取当前任务下载进度的百分比值
	 *
	 * @return
	 */
	public String getDownloadPercent() {
		// Integer division truncates: CurSize 150 of TotalSize 599 gives 25%.
		if (TotalSize==0)
			return "0%";
		else
			return (int) (CurSize * 100 / TotalSize) + "%";
	}

	/**
	 * 获取当前下载的进度描述, 200M/350M
	 *
	 * @return
	 */
	public String getDownloadProcess() {
		return com.library.util.DataConverter.RenameByteSize(CurSize) + "/"
				+ DataConverter.RenameByteSize(TotalSize);
	}

	/**
	 * 启动下载
	 */
	public void startDownload() {
		startDownload(isCheckTimeOut);
	}

	/**
	 * Only starts a thread when no run is active; while one is running the call just sets Loading.
	 */
	public void startDownload(boolean checkTimeOut) {
		deleted = false;
		this.isCheckTimeOut = checkTimeOut;
		if (isDownloadStopped()) {

			checkCurSize();

			// If the file on disk already covers a known total, the job is marked finished and the
			// listener told; no thread or timer is started.
			if(getCurSize()>=getTotalSize()&&getTotalSize()!=0){
				setStatus(JobStatus.Finish);
				if(checkMD5(getFilePath(), getMD5(), true)){
					lastDataArriveTime = System.currentTimeMillis();
					if (Listener!=null)
					Listener.DownLoadFinish(getOriUrl());
				}
			}

			if (CurStatus != JobStatus.Finish) {
				isLoading = true;
				setStatus(JobStatus.Connecting);
				updateJob();
				// Both tasks take the current size as their baseline; the timeout first runs 15 s
				// after start, so connection time counts against it.
				if (checkTimeOut){
					if (mTimer1 == null)
						mTimer1 = new Timer(); // 超时自动停止任务
					mTimer1.schedule(new TimeOutTimerTask(getCurSize()), 1000 * 15,
							1000 * 15);
				}

				if (mTimer2 == null) {
					mTimer2 = new Timer(); // 定时刷新下载状态
				}
				mTimer2.schedule(new ProgressReportTask(getCurSize()), 500, 500);
				// Each start makes a new thread; a previous one still finishing is told apart by
				// mjobthread and curConnect.
				mjobthread = new Thread(DownLoadRunnable);
				mjobthread.start();
			}
		}else{
			setStatus(JobStatus.Loading);
		}
	}

	
	/**
	 * 停止下载
	 * PS：服务器不支持断点续传的任务不记录进度，故暂停时删除已下载文件
	 */
	public void stopDownload() {

		// Finished jobs are left alone; status only changes from Connecting or Loading, so an
		// error status stays visible.
		if (isFinished())
			return;

			isLoading = false;
			
			if (mjobthread != null) {
				try {
					mjobthread.interrupt();
				} catch (Exception e) {}
			}
			
			if ((CurStatus == JobStatus.Connecting)
					|| (CurStatus == JobStatus.Loading))
				setStatus(JobStatus.Stop);
			
			// Without range support the partial file cannot be resumed, so it is deleted and
			// CurSize goes back to the size on disk.
			if (!isContentRangeAble){
				deleted = true;
				deleteFile(JobStatus.Stop);
			}
			updateJob();
	}

public boolean isDownloadStopped() {
		return !isLoading;
	}	
	/**
	 * 请求文件大小
	 */
	private void requestFileSize(String Url) {

		// Up to four tries, stopping as soon as a length other than -1 arrives; when not loading
		// the remaining tries are skipped. The keep-alive setting flips only after a connection
		// that gave no length, and System.setProperty changes it for the whole process.
		int FileSize = -1;
		boolean ContentFormal = true;
		for (int i = 0; i < 4 && FileSize == -1; i++) {
			if (!isLoading)
				continue;

			// This local variable hides the field, so the downLoad replacement check is not
			// affected.
			HttpURLConnection curConnect = null;
			try {
				curConnect = HardWare.getNetworkConnection(Url, false, false);

				if (curConnect != null) {

					if (ContentFormal) {
						System.setProperty("http.keepAlive", "true");
						curConnect.setRequestProperty("Connection", "Keep-Alive");						
					} else {
						System.setProperty("http.keepAlive", "false");
					}
					curConnect.connect();

					FileSize = curConnect.getContentLength();
					if (curConnect.getHeaderField("Accept-Ranges") != null)
						isContentRangeAble = true;
					else {
						isContentRangeAble = false;
					}
					ContentFormal = !ContentFormal; // 下次请求换用另一种连接方式
				}
			}catch (Exception e) {
				FileSize = -1;
			} finally {
				if (curConnect != null) {
					curConnect.disconnect();
				}
			}
		}
		
		if (FileSize != -1) {
			setTotalSize(FileSize);

			// A known size already covered by CurSize ends the job here, before any body is
			// fetched.
			if (CurSize >= TotalSize) {
				isLoading = false;
				setStatus(JobStatus.Finish);
				if (Listener!=null)
				Listener.DownLoadFinish(getOriUrl());
			}
		}
		updateJob();
	}
	
	private void deleteFile(int status) {
		// Status is set before the delete, and CurSize is synced afterwards, falling to 0 once the
		// file is gone.
		setStatus(status);
		try {
			FileManager.deleteFile(getFilePath());	
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkCurSize();
	}
	/**
	 * 开始下载文件
	 */
	private void downLoad(String Url) {

		HttpURLConnection urlCon = null;
		FileOutputStream outStream = null;
		InputStream inputStream = null;
		// The temporary block is named by the current time and lives in tempDir.
		String tempFile = "" + System.currentTimeMillis();

		try {

			urlCon = HardWare.getNetworkConnection(Url, false, false);
			// Published so that older runs still in progress can see they were replaced.
			curConnect = urlCon;

			if (urlCon == null) {
				
				isLoading = false;
				setStatus(DownloadJobInfo.JobStatus.NetWorkException);
				updateJob();
				return;
				
			} else {

				System.setProperty("http.keepAlive", "true");
				urlCon.setRequestProperty("Connection", "Keep-Alive");
				urlCon.setRequestProperty("Accept-Encoding", "identity");
				// Resumes from the bytes already held: CurSize 1000 sends "bytes=1000-".
				urlCon.setRequestProperty("Range", "bytes=" + CurSize + "-");

				byte[] buf = new byte[1024 * 1];
				int read = -1;
				
				// Open a connection to the URL
				urlCon.connect();
				
				// Returns inside the try run the finally block but skip the status bookkeeping
				// after it.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				if (curConnect!=urlCon) return;
				//set timeout
				urlCon.setReadTimeout(8000);

				// 416 means the range starts past the end and counts as finished; 404 becomes
				// NotFind. Other codes fall through, and for error codes getInputStream throws,
				// which the catch turns into NetWorkException.
				if (!(urlCon.getResponseCode() == HttpURLConnection.HTTP_OK
					|| urlCon.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)) {
					
					// 416：请求范围超出文件大小，视为已下载完成
					if (urlCon.getResponseCode() == 416
							|| urlCon.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){

						isLoading = false;
						// TotalSize is set to CurSize so the progress shows 100%.
						TotalSize = CurSize;

						if (urlCon.getResponseCode() == 416) {
							if(Listener!=null)
							  Listener.DownLoadFinish(getOriUrl());

						  setStatus(JobStatus.Finish);
						}else
							setStatus(JobStatus.NotFind);

						updateJob();
						return;
					}
				}

				// A full 200 reply to a range request means the server ignored the range, so the
				// partial file is dropped and counting restarts at zero.
				if (urlCon.getResponseCode() == HttpURLConnection.HTTP_OK && CurSize > 0) {
					FileManager.deleteFile(getFilePath());
					CurSize = 0;
				}

				inputStream = urlCon.getInputStream();

				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				if (curConnect!=urlCon) return;
				long contentSize = urlCon.getContentLength();
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				if (curConnect!=urlCon) return;

				if(contentSize!=-1){
					// CurSize 1000 plus Content-Length 4000 gives 5000; a Content-Range such as
					// "bytes 1000-4999/5000" then overrides it with the figure after the slash,
					// unless that parses to 0.
					setTotalSize(CurSize + contentSize); // 计算下载任务总大小
				}

				String ContentRange = urlCon.getHeaderField("Content-Range");

				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				if (curConnect!=urlCon) return;
				if (ContentRange != null) {
					isContentRangeAble = true;
					int dh = ContentRange.indexOf("/");
					if (dh != -1) {
						int contsize = DataConverter.parseInt(ContentRange
								.substring(dh + 1));
						
						if (contsize != 0)
							setTotalSize(contsize);
					}
				} else
					isContentRangeAble = false;

				setStatus(JobStatus.Loading);

				// For external storage, the card must be present and have room for TotalSize minus
				// CurSize bytes.
				if (FileRootDir.contains(""+ Environment.getExternalStorageDirectory())) {// 下载至存储卡

					if (!HardWare.isSDCardAvailable()) { //检查SD卡状态
						isLoading = false;
						setStatus(JobStatus.NoSDCard);
						updateJob();
						return;
					}
					
					if (!HardWare.isSDCardEnoughSpace(TotalSize - CurSize)) {
						isLoading = false;
						setStatus(JobStatus.LessSpace);
						updateJob();
						return;
					}
					
					tempDir = FileManager.getExTmpDirPath();
				} else
					tempDir = FileManager.getInTmpDirPath();
				
				outStream = new FileOutputStream(tempDir+tempFile);
				while (true) {

					if (inputStream == null) {
						FileManager.deleteFile(tempDir + tempFile);
						setStatus(DownloadJobInfo.JobStatus.NetWorkException);
						break;
					}

					// Checked both before and after the blocking read, so a stop during the read
					// still ends the loop without writing.
					if (!isLoading) // 下载中途停止
					{
						setStatus(JobStatus.Stop);
						break;
					}

					try {
						read = inputStream.read(buf, 0, buf.length);
					} catch (Exception e) { // 网络异常
						FileManager.deleteFile(tempDir + tempFile);
						setStatus(DownloadJobInfo.JobStatus.NetWorkException);
						break;
					}

					// A replaced or interrupted run discards its current block and leaves the
					// status to the newer run.
					if (Thread.currentThread().isInterrupted() || curConnect!=urlCon) {
						FileManager.deleteFile(tempDir+tempFile);
						return;
					}

					// With an unknown total (0), end of stream fixes the total at CurSize and
					// succeeds if any bytes came. With a known total, a short stream or an
					// overshoot gives NetWorkException, except that reaching the total exactly
					// counts as Finish.
					if (read < 0
							|| (TotalSize != 0 && CurSize + read > TotalSize)) // 数据接收结束或超出总大小
					{
						if (read < 0 && TotalSize == 0)
							TotalSize = CurSize;
						if (CurSize == TotalSize && TotalSize != 0)
							setStatus(JobStatus.Finish);
						else {
							FileManager.deleteFile(tempDir+tempFile);
							setStatus(DownloadJobInfo.JobStatus.NetWorkException);
						}
						break;
					}
					
					if (!isLoading) // 下载中途停止
					{
						setStatus(JobStatus.Stop);
						break;
					}									
												
					outStream.write(buf, 0, read);
					CurSize = CurSize + read;
					// 临时块超过50K时追加到目标文件，并换用新的临时文件
					if(FileManager.getFileSize(tempDir + tempFile)>50*1024){
						String nextFile = "" + System.currentTimeMillis();
						try {
							outStream.flush();
							outStream.close();
						}catch (Exception e) {} 
						if(!appendBlock(urlCon, tempFile)){
							FileManager.deleteFile(tempDir + tempFile);
							setStatus(DownloadJobInfo.JobStatus.NetWorkException);
							break;
						}
						outStream = new FileOutputStream(tempDir+nextFile);
						tempFile = nextFile;
					}
				}
				
				// On stop or finish the last partial block is appended, so a paused job keeps
				// every byte counted.
				if (getStatus() == JobStatus.Stop || getStatus() == JobStatus.Finish){
				   try {outStream.flush();}catch (Exception e) {}
				   if(!appendBlock(urlCon,tempFile)){
						FileManager.deleteFile(tempDir + tempFile);
						setStatus(DownloadJobInfo.JobStatus.NetWorkException);
					} else {
						checkMD5(getFilePath(), getMD5(), true);
					}
				}
			}
			
		} catch (ConnectException exc) {

			FileManager.deleteFile(tempDir + tempFile);
			setStatus(DownloadJobInfo.JobStatus.NetWorkException);

		} catch (Exception exc) {

			FileManager.deleteFile(tempDir + tempFile);
			if (getStatus() != JobStatus.Finish) {
				setStatus(DownloadJobInfo.JobStatus.NetWorkException);
			}

		} finally {

			// Blocks that were already appended are gone, so this only removes a leftover.
			FileManager.deleteFile(tempDir + tempFile);
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {} 
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {} 
			}

			if (urlCon != null) {

				urlCon.disconnect();
			}

		}

		// CurSize is synced from disk, so bytes in a discarded block drop out of the count; the
		// next start resumes from the file.
		isLoading = false;
		lastDataArriveTime = System.currentTimeMillis();

		checkCurSize();

		if (getStatus() == JobStatus.Disconnecting)
			setStatus(JobStatus.Stop);

		updateJob();

		if (Listener != null) {
			if (getStatus() == JobStatus.Finish)
				Listener.DownLoadFinish(getOriUrl());
			else if (getStatus() == JobStatus.NetWorkException)
				Listener.DownLoadException(getOriUrl());
		}
	}

	/**
	 * 将临时块追加到目标文件并删除临时块，大小不一致或任务已删除时返回 false
	 */
	private boolean appendBlock(Object url, String tempFile) {
		
		// Example: target 100000 bytes plus block 52000 must equal CurSize 152000; anything else
		// is rejected.
		if(deleted)return false;		

		if(FileManager.getFileSize(getFilePath())+FileManager.getFileSize(tempDir+tempFile)!=getCurSize())
			return false;
			
		FileManager.appendBlock(getFilePath(), tempDir+tempFile);
		checkCurSize();
		FileManager.deleteFile(tempDir+tempFile);
		
		return true;
	}
	/**
	 * 仅对特定安装包计算MD5，结果不参与判断，始终返回 true
	 */
	private boolean checkMD5(String FilePath,String Total,boolean isdelete) {
		if (getStatus() == JobStatus.Finish
				&&getJobName()!=null
				&&getJobName().startsWith("com.luyuesport_V")) {

			try {				
				FileManager.getMD5(FilePath);
			} catch (Exception e) {}

		}
		return true;
	}
	/**
	 * Each tick turns the bytes gained since the previous tick into the speed text and notifies
	 * the listener.
	 */
	private class ProgressReportTask extends TimerTask {

		long oldsize = 0;

		ProgressReportTask(long size) {
			this.oldsize = size;
		}
		
		@Override
		public void run() {
			setSpeed((int) (getCurSize() - oldsize),System.currentTimeMillis());

			oldsize = getCurSize();

			updateJob();
		}
	}

	/**
	 * 超时控制
	 */
	private class TimeOutTimerTask extends TimerTask {

		/**
		 * Every 15 s: fewer than 100 new bytes, or a complete known total, stops the job and
		 * cancels both timers.
		 */
		long oldsize = 0;

		TimeOutTimerTask(long size) {
			this.oldsize = size;
		}

		@Override
		public void run() {
			if (getCurSize() - oldsize < 100 
				|| (getCurSize()>=getTotalSize()&&getTotalSize()!=0)) {
				stopDownload();
				cancelTimers();
			}
			oldsize = getCurSize();
		}
	}

	/**
	 * A cancelled Timer cannot schedule again, so the fields are cleared and startDownload creates
	 * new ones.
	 */
	public void cancelTimers() {

		if (mTimer1 != null) {
			mTimer1.cancel();
			mTimer1 = null;
		}

		if (mTimer2 != null) {
			mTimer2.cancel();
			mTimer2 = null;
		}

	}


	/**
	 * 执行文件操作Intent
	 *
	 * @return
	 */
	public Intent makeNotificationIntent() {

		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// Installer packages get their directory set to 755 and file to 644 so the installer can
		// read them; other types open through a chooser, except archives. If no type matches, a
		// bare view intent with no data is returned.
		if (isSetupAble()) {
			FileManager.changeMod("755", getFileRootDir());
			FileManager.changeMod("644", getFilePath());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setDataAndType(Uri.fromFile(new File(getFilePath())),"application/vnd.android.package-archive");
		} else {
			if (isAudio()) {
				intent.setDataAndType(Uri.fromFile(new File(getFilePath())), "audio/*");
				intent = Intent.createChooser(intent, "请选择播放器");
			} else if (isVideo()) {
				intent.setDataAndType(Uri.fromFile(new File(getFilePath())),"video/*");
				intent = Intent.createChooser(intent, "请选择播放器");
			} else if (isImage()) {
				intent.setDataAndType(Uri.fromFile(new File(getFilePath())),"image/*");
				intent = Intent.createChooser(intent, "请选择图片浏览器");
			} else if (isDocument()) {
				intent.setDataAndType(Uri.fromFile(new File(getFilePath())),"application/*");
				intent = Intent.createChooser(intent, "请选择文档阅读器");
			} else if (isTxt()) {
				intent.setDataAndType(Uri.fromFile(new File(getFilePath())), "text/*");
				intent = Intent.createChooser(intent, "请选择文档阅读器");
			} else if (isZip()) {
				intent.setDataAndType(Uri.fromFile(new File(getFilePath())), "application/*");
			}
		}

		return intent;
	}

	public Intent makeSendIntent() {

		// If no category matches, the intent has no type.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFilePath())));
		if (isAudio()) {
			intent.setType("audio/*");
		} else if (isVideo()) {
			intent.setType("video/*");
		} else if (isImage()) {
			intent.setType("image/*");
		} else if (isDocument()) {
			intent.setType("application/*");
		} else if (isTxt()) {
			intent.setType("text/*");
		} else if (isZip()) {
			intent.setType("application/*");
		}

		return intent;
	}

	public void setCheckTimeOut(boolean check) {
		this.isCheckTimeOut = check;
	}

	public static final Creator<DownloadJobInfo> CREATOR = new Creator<DownloadJobInfo>() {

		@Override
		public DownloadJobInfo createFromParcel(Parcel p) {

			// Reads six strings, then three longs, in the order writeToParcel writes them;
			// setOriUrl rebuilds DownloadUrl. The job has no listener yet, so setStatus sends no
			// callback, and a restored Loading status has no thread behind it.
			DownloadJobInfo job = new DownloadJobInfo();			

			String[] keys = new String[6];
			p.readStringArray(keys);
			long[] small = new long[3];
			p.readLongArray(small);

			try {
				job.setJobName(keys[0]);
				job.setSpeed(keys[1]);
				job.setOriUrl(keys[2]);
				job.setFileRootDir(keys[3]);
				job.setFileName(keys[4]);
				job.setMD5(keys[5]);
				
				job.setTotalSize(small[0]);
				job.setCurSize(small[1]);
				job.setStatus((int) small[2]);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return job;
		}

		@Override
		public DownloadJobInfo[] newArray(int size) {

			return new DownloadJobInfo[size];
		}

	};



	@Override
	public void writeToParcel(Parcel p, int arg1) {
		// DownloadUrl is not written because setOriUrl derives it; listener, flags and type are
		// not carried.
		String[] keys = new String[]{JobName,Speed,oriUrl,FileRootDir,FileName,MD5};
		p.writeStringArray(keys);
		long[] small = new long[]{TotalSize,CurSize,CurStatus};
		p.writeLongArray(small);

	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String toString(){
		// Builds a debug line that includes getStatusCN and the identity hash code.
		return "Jobname=" + JobName+", oriurl="+oriUrl +", downurl="+ DownloadUrl+", FileDir="+FileRootDir +", FileMD5="+ MD5
		  +", isContentRangeAble="+ isContentRangeAble +", filename="+FileName+", status="+getStatusCN()
		  +", cursize="+getCurSize()+", total="+getTotalSize()+", this hashcode="+this.hashCode();
	}
}
