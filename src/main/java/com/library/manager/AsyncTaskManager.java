/*
 * Runs AsyncTask instances on four shared fixed-size thread pools: one for data, one for image
 * downloads, one for local images and one for diary syncing. Every public execute method funnels
 * into executeAsyncTask(task, executor, param), which picks the pool or the default executor. The
 * pools are static and live for the whole process. Once a pool is shut down, later tasks sent to
 * it are rejected.
 */
package com.library.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务管理
 */

@SuppressWarnings("rawtypes")
public class AsyncTaskManager {

	/** 获取服务 */
	private static final ExecutorService DATA_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
	/** 下载图片 */
	private static final ExecutorService DOWNLOAD_IMG_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
	/** 加载本地图片 */
	private static final ExecutorService LOCALIMG_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
	/** 上传日记评论 */
	private static final ExecutorService SYNC_DIARY_TASK_EXECUTOR = Executors.newFixedThreadPool(5);

	public static void executeAsyncTask(AsyncTask task, Object param) {
		executeAsyncTask(task, DATA_TASK_EXECUTOR, param);
	}

	public static void executeDownloadImgAsyncTask(AsyncTask task, Object param) {
		executeAsyncTask(task, DOWNLOAD_IMG_TASK_EXECUTOR, param);
	}

	public static void executeLocalImgAsyncTask(AsyncTask task) {
		executeAsyncTask(task, LOCALIMG_TASK_EXECUTOR, null);
	}

	public static void executeLocalImgAsyncTask(AsyncTask task, Object param) {
		executeAsyncTask(task, LOCALIMG_TASK_EXECUTOR, param);
	}

	public static void executeSyncDiaryAsyncTask(AsyncTask task, Object param) {
		executeAsyncTask(task, SYNC_DIARY_TASK_EXECUTOR, param);
	}

	/**
	 * 在指定线程池中执行任务，系统不支持或线程池为空时直接执行
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
    public static void executeAsyncTask(AsyncTask task, Executor executor, Object param) {
		// executeOnExecutor exists only from API 11. Below that, or when no executor is given,
		// execute() runs the task on AsyncTask's default executor. In both paths param is the
		// single element of the task's varargs.
		if (Build.VERSION.SDK_INT >= 11 && executor != null) {
			task.executeOnExecutor(executor, param);
		} else {
			task.execute(param);
		}
	}
	
    /**
     * shutdown() stops new submissions but lets queued tasks finish. After this, executeAsyncTask
     * throws RejectedExecutionException for this pool.
     */
    public static void shutdownDataTask(){
        if(DATA_TASK_EXECUTOR != null) DATA_TASK_EXECUTOR.shutdown();
    }
    
    /**
     * Shuts down both image pools. The data and diary pools keep running.
     */
    public static void shutdownImgTask(){
        if(DOWNLOAD_IMG_TASK_EXECUTOR != null) DOWNLOAD_IMG_TASK_EXECUTOR.shutdown();
        if(LOCALIMG_TASK_EXECUTOR != null) LOCALIMG_TASK_EXECUTOR.shutdown();
    }
}
