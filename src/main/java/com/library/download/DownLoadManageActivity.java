/*
 * Shows the download jobs held by a bound download service and lets the user start, stop, install,
 * open or delete them. onCreate starts and binds the service; once connected the activity
 * registers a callback, has the service load jobs, and passes the launch intent to InitJobs, which
 * adds and runs the job described by its extras. The service callback posts messages to handler,
 * which redraws the list from joblist on the main thread. Leaving through back or the title bar
 * goes through unRegister then finishActivity, after either stopping all jobs or posting an
 * ongoing notification that onResume later clears.
 */
package com.library.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.communication.MessageConstant;
import com.library.component.SmartDialog2;
import com.library.component.SmartListDialog;
import com.library.image.ImagesNotifyer;
import com.library.listener.OnClickListener;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.library.view.SmartTitleBar;
import com.cyraren.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <Pre>
 * 查看下载任务状态的管理界面
 */
public class DownLoadManageActivity extends Activity {
    public static String TAG = "DownLoadManage";

    /**
     * Holds the activity itself, used where a Context is needed inside anonymous listeners and the
     * adapter.
     */
    private Context context = this;
    private ListView joblistview;
    private SmartTitleBar titleBar;
    private DownloadJobAdapter adapter;
    /**
     * Read from the launch intent's "type" extra (0 if absent) and passed to the service both when
     * loading jobs and when adding one.
     */
    private int type = 0;
    /**
     * Set by the most recent InitJobs call from the "ForceDown" extra, default false.
     */
    private boolean mForceDown = false;
    private Handler handler;
    /**
     * Null until the service returns a list in InitJobs or cancelJob; the adapter is given this
     * same reference, and null shows as an empty list.
     */
    private List<DownloadJobInfo> joblist;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; InitJobs does nothing
     * while it is null.
     */
    private IDownload service;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this window is shown.
        Window win = getWindow();
        if (win != null) {
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.library_activity_download);
        if (this.getIntent() != null) {
            type = this.getIntent().getIntExtra("type", 0);
        }
        joblistview = (ListView) findViewById(R.id.downloadjob_list);
        titleBar = (SmartTitleBar) findViewById(R.id.titlebar);
        titleBar.setCurActivity(this);
        titleBar.setTitle("下载管理");
        adapter = new DownloadJobAdapter();
        // The title bar's back button unbinds and finishes directly, skipping the stop prompt that
        // the hardware back key shows.
        titleBar.setLeftOperationClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                unRegister();
                finishActivity();
            }
        });
        joblistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {
                // Rows exist only for entries of adapter.data, so the tapped index is in range.
                DownloadJobInfo job = adapter.data.get(index);
                showJobOperationChoise(job);
            }
        });
        // Created in onCreate, so it runs on the main thread where views may be touched.
        // IntentJobData carries an Intent in obj for InitJobs and Progressing redraws from
        // joblist; any other code, such as Finished, only reaches the base handler, and every
        // exception here is swallowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MessageConstant.IntentJobData:
                            Intent data = (Intent) msg.obj;
                            if (data != null) {
                                InitJobs(data);
                            }
                            break;
                        case MessageConstant.DownloadMsg.Progressing:
                            adapter.data = joblist;
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {
                }
            }
        };

        // joblist is still null here, so the list starts empty until the service connects.
        adapter.data = joblist;
        joblistview.setAdapter(adapter);
        // The service is started before binding, so under Android's rules it keeps running after
        // unbindService when the activity leaves with downloads still active.
        Intent service = new Intent();
        service.setAction("com.cyraren.service.action.DownLoadSERVICE");
        // From Android 5.0 a service intent must name its package.
        service.setPackage(getPackageName());
        startService(service);
        bindService(service, svcConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A repeated launch with new job extras goes straight to InitJobs; it is dropped if the
        // service is not connected yet.
        super.onNewIntent(intent);
        InitJobs(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 清除所有更新通知和安装通知
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 0 is the id showNotification posts under, so returning here removes the ongoing
        // download notification.
        nm.cancel(0);
        nm.cancel(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference so callback messages sent after destruction are not given this
        // activity's handler.
        handler = null;
    }

    /**
     * A job is added only when jobname is present, but operateJob runs for joburl in every case,
     * with true when immediate is true or absent and false when it is false; the list is then
     * fetched again. Example: jobname "a", joburl u and no immediate give addJob("a", u, ...,
     * type), operateJob(u, true), then a redraw. Any exception is swallowed and leaves the shown
     * list as it was.
     */
    void InitJobs(Intent job) {
        if (job == null || service == null) {
            return;
        }
        try {
            String jobname = job.getStringExtra("jobname");
            String joburl = job.getStringExtra("joburl");
            String rootdir = job.getStringExtra("rootdir");
            String filename = job.getStringExtra("filename");
            String md5 = job.getStringExtra("md5");
            mForceDown = job.getBooleanExtra("ForceDown", false);
            boolean bOperator = job.getBooleanExtra("immediate", true);
            if (jobname != null) {
                service.addJob(jobname, joburl, rootdir, filename, md5, type);
            }
            service.operateJob(joburl, bOperator);
            joblist = service.getJobs();
            List<DownloadJobInfo> list = joblist;
            adapter.data = (joblist);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void toastShort(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    private void finishActivity() {
        // When ForceDown was set by the last handled intent, ACTIVITY_CLOSE goes to HardWare before
        // closing.
        if (mForceDown) {
            HardWare.getInstance(context).sendMessage(MessageConstant.ACTIVITY_CLOSE);
            finish();
        } else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through the stop prompt instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitAlert();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示是否退出的提示框
     */
    void showQuitAlert() {
        // bCanStop stays true only when every non-null job reports isDownloadStopped; null entries
        // are skipped.
        if (joblist != null) {
            boolean bCanStop = true;
            int len = joblist.size();
            for (int i = 0; i < len; i++) {
                DownloadJobInfo job = joblist.get(i);
                if (job != null && !job.isDownloadStopped()) {
                    bCanStop = false;
                }
            }
            if (!bCanStop) {
                // The left (cancel) button leaves downloads running and posts the ongoing
                // notification before leaving; the right (sure) button stops all jobs first.
                new SmartDialog2.Builder(context).setTitle("停止所有下载吗？")
                        .setLeftButtonStr(getString(R.string.cancel))
                        .setRightButtonStr(getString(R.string.sure))
                        .setLeftClick(new OnClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                showNotification();
                                unRegister();
                                finishActivity();
                                return true;
                            }
                        }).setRightClick(new OnClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        if (service != null) {
                            try {
                                service.stopAllJobs();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        unRegister();
                        finishActivity();
                        return true;
                    }
                }).build().show();
            } else {
                // Nothing is running, but stopAllJobs is still called; any failure, including one
                // from a null service, is printed and the exit goes on.
                try {
                    service.stopAllJobs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                unRegister();
                finishActivity();
            }
        } else {
            unRegister();
            finishActivity();
        }
    }

    /**
     * 解绑service
     */
    void unRegister() {
        // Unregisters the callback, then unbinds; if the first call throws, unbindService is not
        // reached and the exception is printed.
        try {
            service.unregisterCallBack(null);
            if (svcConn != null) {
                unbindService(svcConn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示对Job可做的操作选项
     *
     * @param job
     */
    void showJobOperationChoise(final DownloadJobInfo job) {
        // The first label follows a fixed priority: startable, stoppable, installable, waiting,
        // openable, and otherwise done; the menu is that label, delete, and cancel.
        if (job != null) {
            String firstStr = "已完成";
            if (job.isStartAble()) {
                firstStr = "开始下载";
            } else if (job.isStopAble()) {
                firstStr = "停止下载";
            } else if (job.isSetupAble()) {
                firstStr = "安装";
            } else if (job.isNeedWaitOperate()) {
                firstStr = "请稍等";
            } else if (job.isOpenAble()) {
                firstStr = "浏览/播放";
            }
            CharSequence[] arr = {firstStr, "删除文件", "取消"};
            List<String> list = new ArrayList<String>();
            for (int index = 0; index < arr.length; index++) {
                list.add((String) arr[index]);
            }

            // 创建Builder对象
            SmartDialog2.Builder builder = new SmartDialog2.Builder(this);
            builder.setBottomVisiable(View.GONE);
            builder.setGravity(Gravity.BOTTOM);
            builder.setTitleVisiable(View.GONE);
            builder.setMessageVisiable(View.GONE);

            SmartListDialog mListDialog = new SmartListDialog(this, handler,
                    new ImagesNotifyer(), builder);
            mListDialog
                    .setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {
                        @Override
                        public boolean onItemClick(AdapterView<?> parent,
                                                   View view, int which, long id, Object item) {
                            try {
                                // Index 2 (cancel) matches no case, so that tap only returns true.
                                switch (which) {
                                    case 0:
                                        if (job == null)
                                            return true;
                                        String url = job.getOriUrl();
                                        // Case 0 tests only start, stop and install; jobs labelled
                                        // waiting, openable or done all fall to the open branch
                                        // below.
                                        if (job.isStartAble()) {
                                            if (service != null) {
                                                // 不支持断点续传时先停止再下载
                                                try {
                                                    if (!job.isContentRangeAble()) {
                                                        service.operateJob(url,
                                                                false);
                                                    }
                                                    service.operateJob(url,
                                                            true);
                                                } catch (RemoteException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if (job.isStopAble()) {
                                            if (job.isContentRangeAble()) {
                                                // 支持断点直接停止
                                                if (service != null) {
                                                    try {
                                                        service.operateJob(url,
                                                                false);
                                                    } catch (RemoteException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                // 不支持断点续传需要二次确认
                                                showStopAlert(url);
                                            }
                                        } else if (job.isSetupAble()) {
                                            SetupFile(job.getFileRootDir(),
                                                    job.getFilePath());
                                        } else {
                                            try {
                                                // Opens the file with the job's own intent; a
                                                // missing viewer or any other failure shows a short
                                                // toast.
                                                startActivity(job
                                                        .makeNotificationIntent());
                                            } catch (Exception e) {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "无法打开该文件",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        break;
                                    case 1:
                                        try {
                                            if (job == null
                                                    || service == null) {
                                                return true;
                                            }
                                            // For an installable job, also cancels the
                                            // notification whose id is the job's last update time
                                            // narrowed to int.
                                            if (job.isSetupAble()) {
                                                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                nm.cancel((int) job
                                                        .getLastUpdateTime());
                                            }

                                            // cancelJob returns the updated list, which replaces
                                            // both joblist and the adapter's data before message
                                            // 2402 goes to handler.
                                            joblist = service.cancelJob(job
                                                    .getOriUrl());
                                            adapter.data = joblist;
                                            HardWare.sendMessage(handler,
                                                    2402);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });
            mListDialog.setData(list);
            mListDialog.show();
        }
    }

    /**
     * 停止提示窗口
     */
    void showStopAlert(final String url) {
        // Reached only for jobs without range support; the negative button just closes the dialog,
        // so the download continues.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("该链接不支持断点续传，停止后须重新下载！");
        builder.setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.setPositiveButton("确认停止",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (service != null) {
                            try {
                                service.operateJob(url, false);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        builder.show();
    }

    /**
     * filePath is the job's root directory and mFilePath the package file. For an update package,
     * free internal space at or below twice the file size triggers deletion of cached images and
     * the temp directory, then a second check at 1.5 times shows a warning. With size 20 and 35
     * free, 35 ≤ 40 triggers the cleanup; if 28 is free afterwards, 28 ≤ 30 still shows the
     * warning.
     */
    private void SetupFile(String filePath, String mFilePath) {
        // 如果传入的参数为空则做处理并跳出
        if (mFilePath == null)
            return;
        // 如果当前为更新包且空间不足，需要清除缓存图片和临时目录
        if (mFilePath.contains(FileManager.getUpdateFilePrefix())
                && HardWare.getFreeInternalSpace() <= FileManager
                .getFileSize(mFilePath) * 2L) {
            // 如果空间不足则删除内部已缓存的图片文件
            FileManager.deleteInnerImageFiles(0);
            FileManager.deleteTmpDir();
        }
        // Free space is read again, so this check sees the result of the cleanup above.
        if (mFilePath.contains(FileManager.getUpdateFilePrefix())
                && HardWare.getFreeInternalSpace() <= FileManager
                .getFileSize(mFilePath) * 1.5) {
            HardWare.ToastLong(context, "提示：系统存储空间不足, 可能会安装失败");
        }

        // 修改目录和安装包的读写权限(目录755，安装包644)
        try {
            // Each chmod runs only when Validator.isEffective accepts that path.
            if (Validator.isEffective(filePath))
                FileManager.changeMod("755", filePath);
            if (Validator.isEffective(mFilePath))
                FileManager.changeMod("644", mFilePath);
            File file = new File(mFilePath);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            // Views the file through a file Uri with the Android package archive MIME type, so the
            // system installer handles it.
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
            // 启动安装后应该关掉当前界面
            finishActivity();
        } catch (Exception e) {
            // Any failure while preparing or launching the installer is reported to handler as a
            // download failure.
            HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Failure);
        }

    }

    private ServiceConnection svcConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // service is assigned first because InitJobs below returns early while it is null;
            // then the callback is registered, the service loads jobs for type with 3 as the
            // second argument, and the launch intent is processed. Any exception is swallowed.
            service = IDownload.Stub.asInterface(binder);
            try {
                service.registerCallBack(new LibDownloadCallBack());
                service.InitJobs(type, 3);
                Intent job = getIntent();
                InitJobs(job);
            } catch (Exception e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // From here InitJobs and the null-checked dialog paths do nothing, while paths without
            // a check throw and are caught.
            service = null;
        }
    };

    /**
     * Progress and size changes both post Progressing and a finish posts Finished, which handler
     * does not redraw for; exceptions are ignored and asBinder returns null.
     */
    class LibDownloadCallBack implements DownloadCallBack {
        @Override
        public void DownLoadUpdate(String job) {
            HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
        }

        public void FileSizeUpdate(String job) {
            HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
        }

        public void DownLoadFinish(String job) throws RemoteException {
            HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
        }

        public void DownLoadException(String job) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    @SuppressLint("NewApi")
    private void showNotification() {
        // Posted under id 0, which onResume cancels; the ongoing and no-clear flags keep it shown
        // until then, and tapping it reopens this activity.
        try {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, DownLoadManageActivity.class);
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_launcher))
                    .setTicker("下载管理")
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(
                            HardWare.getString(this, R.string.app_name)
                                    + "下载管理").setContentText("正在下载...")
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));

            Notification notification = builder.getNotification();
            notification.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
            notification.flags |= android.app.Notification.FLAG_NO_CLEAR;
            notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            notification.ledARGB = Color.BLUE;
            notification.ledOnMS = 5000;
            manager.notify(0, notification);
        } catch (Exception e) {

        }
    }

    /**
     * Always returns null.
     */
    public static Handler getHandler() {
        return null;
    }

    public class DownloadJobAdapter extends BaseAdapter {
        /**
         * Set to the activity's joblist reference; null is shown as zero rows.
         */
        public List<DownloadJobInfo> data = null;
        private LayoutInflater mInflater;
        ViewHolder viewHolder;

        public DownloadJobAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        /**
         * These return null and 0; the item click reads adapter.data directly instead.
         */
        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Returns null when data is null, the index is out of range, or the entry is null.
         * viewHolder is a single field rewritten on each call, so it only refers to the row
         * currently being bound.
         */
        public View getView(int index, View convertView, ViewGroup arg2) {
            if (data == null) {
                return null;
            }
            if (index < 0 || index >= data.size()) {
                return null;
            }
            DownloadJobInfo job = data.get(index);
            if (job == null) {
                return null;
            }
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.library_activity_download_item, null);

                viewHolder = new ViewHolder();
                viewHolder.JobName = (TextView) convertView
                        .findViewById(R.id.downloadjob_name);
                viewHolder.Status = (TextView) convertView
                        .findViewById(R.id.downloadjob_status);
                viewHolder.Speed = (TextView) convertView
                        .findViewById(R.id.downloadjob_speed);
                viewHolder.Percent = (TextView) convertView
                        .findViewById(R.id.downloadjob_percent);
                viewHolder.Size = (TextView) convertView
                        .findViewById(R.id.downloadjob_size);
                viewHolder.bar = (ProgressBar) convertView
                        .findViewById(R.id.downloadjob_probar);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.JobName.setText(job.getJobName());
            // Total and current sizes are narrowed to int for the bar, so values past
            // Integer.MAX_VALUE wrap.
            viewHolder.bar.setMax((int) job.getTotalSize());
            viewHolder.bar.setProgress((int) job.getCurSize());

            viewHolder.Status.setText(job.getStatusCN());
            viewHolder.Percent.setText(job.getDownloadPercent());
            viewHolder.Size.setText(job.getDownloadProcess());
            viewHolder.Speed.setText(job.getSpeed());
            // Speed is shown only while the job is not stopped.
            if (!job.isDownloadStopped()) {
                viewHolder.Speed.setVisibility(View.VISIBLE);
            } else {
                viewHolder.Speed.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches a row's views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            public TextView JobName;
            public TextView Status;
            public TextView Speed;
            public TextView Percent;
            public TextView Size;
            public ProgressBar bar;
        }
    }
}
