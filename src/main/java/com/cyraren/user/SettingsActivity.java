/*
 * Builds the settings screen: each row opens another screen or runs one action, such as binding a
 * phone, clearing caches, checking for updates, inviting friends through ShareSDK, choosing the
 * coach voice, toggling privacy mode or logging out. Server work is sent as MapCache requests to
 * the application handler; each request names mHandler as its callback. Results come back through
 * onSearchFinised, keyed by the same DataType: 1020 for the version check and 1290 for privacy
 * mode. The cache size is measured on a background thread and posted with tag 1001. Cache clearing
 * reports completion through onOtherCallback. The bind-phone screen returns its result with
 * request code 2306.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.easemob.EMCallBack;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartListDialog;
import com.library.database.DataCacheSqliteHelper;
import com.library.database.RedPointDataHelper;
import com.library.image.ImagesManager;
import com.library.info.CategoryInfo;
import com.library.info.VersionInfo;
import com.library.listener.OnClickListener;
import com.library.manager.FileManager;
import com.library.map.OfflineMapListActivity;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.view.SmartCellSimpleView;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingsActivity extends SmartFragmentActivity {
    /**
     * Rows of the settings list, bound in findViews and wired in setListener; setListener
     * dereferences all of them, so findViews must run first.
     */
    SmartCellSimpleView scsv_bindphone, scsv_clearcache, scsv_checkupdate, scsv_feedback, scsv_aboutus, scsv_block, scsv_share, scsv_map_offline, scsv_video_teacher;
    Button btn_exit;
    TextView tv_private;
    ImageView iv_tips;
    /**
     * Last version-check result, set only when a 1020 response arrives.
     */
    private VersionInfo mVersion;

    @Override
    protected View findViews() {
        scsv_bindphone = (SmartCellSimpleView) findViewById(R.id.scsv_bind);
        scsv_clearcache = (SmartCellSimpleView) findViewById(R.id.scsv_cache);
        scsv_checkupdate = (SmartCellSimpleView) findViewById(R.id.scsv_checkupdate);
        scsv_block = (SmartCellSimpleView) findViewById(R.id.scsv_block);
        scsv_share = (SmartCellSimpleView) findViewById(R.id.scsv_share);
        scsv_feedback = (SmartCellSimpleView) findViewById(R.id.scsv_feedback);
        scsv_aboutus = (SmartCellSimpleView) findViewById(R.id.scsv_aboutus);
        scsv_map_offline = (SmartCellSimpleView) findViewById(R.id.scsv_map_offline);
        scsv_video_teacher = (SmartCellSimpleView) findViewById(R.id.scsv_video_teacher);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        tv_private = (TextView) findViewById(R.id.tv_private);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        return null;
    }

    @Override
    protected void setListener() {
        // 绑定手机
        scsv_bindphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BindPhoneActivity.class);
                // Request code 2306 is matched in onActivityResult, which refreshes and hides this
                // row after a successful bind.
                startActivityForResult(intent, 2306);
            }
        });
        /**
         * 清除缓存
         *
         */
        scsv_clearcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deleting files runs on a worker thread, so UI changes are made only by
                    // messages posted to mHandler.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 8: 显示加载框, 9: 关闭加载框
                                HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
                                FileManager.deleteWebCache();
                                FileManager.deleteInnerImageFiles(0);
                                FileManager.deleteUserProfiles();
                                FileManager.deleteOldImageFiles(0);
                                // InImagesPath and ExCacheRoot are the two folders getCacheSize
                                // measures, so emptying them is what makes the refreshed size
                                // drop. The XML and PDF temp folders are cleared too, but they are
                                // not counted.
                                FileManager.deleteFilesInDir(FileManager.getInImagesPath());
                                FileManager.deleteFilesInDir(FileManager.getExCacheRoot());
                                FileManager.deleteFilesInDir(FileManager.getExTmpXmlDirPath());
                                FileManager.deleteFilesInDir(FileManager.getExTmpPdfDirPath());
                                DataCacheSqliteHelper.getInstance(mContext).clearCache();
                                ImagesManager.getInstance().release();
                                ImagesManager.getInstance().release();
                                HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
                                // Sent only after every step succeeds; onOtherCallback then shows
                                // the success toast and measures the cache again. If an exception
                                // occurs, only CLOSE_DIALOG is sent, so no success toast appears.
                                HardWare.sendMessage(mHandler, MessageConstant.ClearCacheFinished);
                            } catch (Exception e) {
                                e.printStackTrace();
                                HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
                            }
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                }
            }
        });
        /**
         * 检查更新
         *
         */
        scsv_checkupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUpgrade();
            }
        });

        // 消息屏蔽
        scsv_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, UserBlockListActivity.class);
                startActivity(it);
            }
        });
        // 邀请好友
        scsv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so that onResume can dismiss it.
                dialog = new SmartShareDialog(mContext, mHandler, mImagesNotifyer, "");
                dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
                    @Override
                    public void onShareCommit(int actionType, final CategoryInfo data) {
                        // The chosen CategoryInfo id is passed as the ShareSDK platform name.
                        // silent=false becomes setSilent(true) inside showShare.
                        showShare(data.getId(), false);
                    }
                });
                dialog.show();
                // Logs an Umeng event "s_btn" with value 1, tagged with where the invite was
                // opened.
                Map<String, String> map = new HashMap<>();
                map.put("where", "设置--邀请好友");
                MobclickAgent.onEventValue(mContext, "s_btn", map, 1);
            }
        });

        // 意见反馈
        scsv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, FeedbackActivity.class);
                startActivity(it);
            }
        });

        // 关于我们
        scsv_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AboutUsActivity.class);
                startActivity(it);
            }
        });
        // 离线地图
        scsv_map_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, OfflineMapListActivity.class);
                startActivity(it);
            }
        });

        // 语音提醒教练
        scsv_video_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> alStrings = new ArrayList<>();
                alStrings.add(HardWare.getString(mContext, R.string.teacher_man));
                alStrings.add(HardWare.getString(mContext, R.string.teacher_women));
                SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
                // Hides the dialog's bottom buttons, title and message, and anchors it to the
                // bottom of the screen, so only the two-item list shows.
                builder.setBottomVisiable(View.GONE).setGravity(Gravity.BOTTOM).setTitleVisiable(View.GONE).setMessageVisiable(View.GONE);

                SmartListDialog dialog = new SmartListDialog(mContext, mHandler, mImagesNotifyer, builder);
                dialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3, Object data) {
                        // Index 0 matches the male entry and index 1 the female entry, in the
                        // order added to alStrings. The label is updated and the choice is saved
                        // through LibConfigure. Any other index does nothing. Every index returns
                        // true.
                        switch (arg2) {
                            case 0:
                                try {
                                    scsv_video_teacher.setTextValue("男教练");
                                    LibConfigure.setTeacherSex(mContext, "男教练");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case 1:
                                try {
                                    scsv_video_teacher.setTextValue("女教练");
                                    LibConfigure.setTeacherSex(mContext, "女教练");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                        }
                        return true;
                    }
                });
                dialog.setData(alStrings);
                dialog.setDividerHeight(0);
                dialog.show();
            }
        });
        // 退出
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
                builder.setTitle(getString(R.string.exit_comfire)).setLeftButtonStr(getString(R.string.cancel)).setRightButtonStr(getString(R.string.sure)).setRightClick(
                        new OnClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                /** * 退出 */
                                ((BaseApplication) getApplicationContext()).logout(false, new EMCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        // The training id, user id, login id and account are reset
                                        // to empty strings. The training type and login platform
                                        // are reset to -1, and the login and bound-phone flags are
                                        // set to false.
                                        LibConfigure.setTraningId(mContext, "");
                                        LibConfigure.setTraningType(mContext, -1);
                                        LibConfigure.setUserId(mContext, "");
                                        LibConfigure.setLogined(mContext, false);
                                        LibConfigure.setLoginId(mContext, "");
                                        LibConfigure.setLoginPlatform(mContext, -1);
                                        LibConfigure.setAccount(mContext, "");
                                        LibConfigure.setBindPhone(mContext, false);
                                        ShareSDK.initSDK(mContext);
                                        // Removes the stored authorization from every platform
                                        // ShareSDK lists, so the next login has to authorize
                                        // again.
                                        Platform[] platforms = ShareSDK.getPlatformList();
                                        for (int i = 0; i < platforms.length; i++) {
                                            Platform p = platforms[i];
                                            p.removeAccount();
                                        }
                                        RedPointDataHelper.getInstance(mContext).clearCache();
                                        // RESULT_OK tells the caller that the user logged out
                                        // before this screen finishes.
                                        setResult(Activity.RESULT_OK);
                                        HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
                                        finish();
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        // On failure, only the loading dialog is closed; no login
                                        // state is changed and the screen stays open.
                                        HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
                                    }
                                });
                                HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
                                return true;
                            }
                        });
                builder.build().show();
            }
        });


        iv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
                builder.setTitle(getString(R.string.prompt)).setRightButtonStr(getString(R.string.ok))
                        .setMessage("若打开隐私模式开关，则其他人看不到您的轨迹地图信息，若关闭开关，则其他人可以看到您的轨迹地图信息。").setRightClick(new OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        return true;
                    }
                });
                builder.build().show();
            }
        });
        // 隐私模式开关
        tv_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch flips locally first. The request that follows asks the server to
                // apply the edit, and the 1290 response then sets the switch from the server's
                // value.
                tv_private.setSelected(!tv_private.isSelected());
                getPrivatefix(true);
            }
        });
    }

    /**
     * Requests privacy-mode data of type 1290. isedit=true sends "1" to change the setting; false
     * sends "2", which init uses to read the current state. The reply reaches onSearchFinised with
     * type 1290.
     */
    private void getPrivatefix(boolean isedit) {
        MapCache cache = new MapCache();
        cache.put("MapKey", mKey + "@" + 1290);
        cache.put("Callback", mHandler);
        cache.put("DataType", 1290);
        if (isedit) {
            cache.put("isedit", "1");
        } else {
            cache.put("isedit", "2");
        }
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

    /**
     * Opens the ShareSDK one-key share editor in dialog mode. It shares a fixed title, text, link
     * and logo image. platform may be null, in which case no platform is preselected.
     */
    private void showShare(String platform, boolean silent) {
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        // The flag is inverted: silent=false gives setSilent(true).
        oks.setSilent(!silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.move_friend_apply));
        oks.setTitleUrl("http://wap.sportsapp.example/");
        oks.setText(getString(R.string.i_love_move_apply));
        // The share image must be a file path. The launcher icon is written there as a PNG only
        // the first time, and later shares reuse the file.
        String path = FileManager.getInImagesPath() + "logo.png";
        File file = new File(path);
        if (!file.exists()) {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);// 这里是加载本地的一张图片
            try {
                FileOutputStream out = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        oks.setImagePath(path);
        oks.setUrl("http://wap.sportsapp.example/");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://wap.sportsapp.example/");
        oks.show(mContext);
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.settings));
        // The bind row shows the stored account, and it is hidden entirely once a phone is bound.
        scsv_bindphone.setTextValue(LibConfigure.getAccount(mContext));
        scsv_bindphone.setVisibility(LibConfigure.isBindPhone(mContext) ? View.GONE : View.VISIBLE);
        // The version label is a fixed string and is not read from the package.
        scsv_checkupdate.setTextValue(getString(R.string.cur_version) + "V2.6.6");
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // getCacheSize walks two folders, so it runs off the UI thread. The result is
                    // posted as SearchFinished with type 1001 and arg -1, and handled in
                    // onSearchFinised.
                    HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, 1001, -1, getCacheSize());
                }
            });
            thread.start();
        } catch (Exception e) {
        }
        // Loads the current privacy state (isedit "2") so the switch matches the server when the
        // screen opens.
        getPrivatefix(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the bind screen started with 2306 updates the row.
        // Cancelling leaves it unchanged.
        if (2306 == requestCode && Activity.RESULT_OK == resultCode) {
            scsv_bindphone.setTextValue(LibConfigure.getAccount(mContext));
            scsv_bindphone.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the last invite dialog. It is reassigned on each share click and never set back to
     * null.
     */
    protected SmartShareDialog dialog = null;

    /**
     * Dispatches results by type: 1001 is the cache size with the saved coach voice, 1290 is the
     * privacy flag, and 1020 is the version check.
     */
    @Override
    protected void onSearchFinised(int type, int arg, Object data) {
        // 缓存大小
        if (1001 == type) {
            scsv_clearcache.setTextValue((String) data);
            // The saved coach-voice label is refreshed here, on the first result after init,
            // instead of when the views are bound.
            scsv_video_teacher.setTextValue(LibConfigure.getTeacherSex(mContext));
        }
        // 隐私模式
        if (type == 1290) {
            CategoryInfo categoryInfo = (CategoryInfo) data;
            tv_private.setSelected(categoryInfo.isPrivateModelPublic());
        }
        // 版本检查
        if (type == 1020) {
            mVersion = (VersionInfo) data;
            // errCode "200" means the check succeeded. isNewest 2 then shows an up-to-date toast,
            // and any other value opens the update dialog. Any other errCode shows a failure
            // toast.
            if ("200".equals(mVersion.getErrCode())) {
                if (mVersion.getIsNewest() == 2) {// 最新版本
                    Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                } else {
                    HardWare.showUpdateVersionDialog(mContext, mVersion);
                }
            } else {
                Toast.makeText(mContext, "检查版本更新失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
        // 清除缓存完成
        if (53 == what) {
            HardWare.ToastShort(mContext, R.string.seccess);
            // The size is measured again on the UI thread, right after the deletions finish.
            scsv_clearcache.setTextValue(getCacheSize());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any share dialog made earlier is dismissed each time the screen resumes. Because the
        // field keeps its value, this repeats on every later resume.
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    protected boolean showDialog(Message msg) {
        // Returns true for every message.
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    /** * 获取缓存 **/
    private String getCacheSize() {
        // The two folder sizes are added, then divided by 1024 twice with integer division, so
        // fractions are dropped. For example, 5,500,000 becomes 5 and shows "5MB", and any sum
        // under 1,048,576 shows "0MB".
        long inSize = FileManager.getAutoFileOrFilesSize(FileManager.getInImagesPath());
        long exSize = FileManager.getAutoFileOrFilesSize(FileManager.getExCacheRoot());
        inSize = inSize + exSize;
        inSize = inSize / 1024 / 1024;
        return inSize + "MB";
    }

    /** * APP更新 **/
    private void appUpgrade() {
        MapCache cache = new MapCache();
        // The key uses this activity's hashCode, while getPrivatefix uses mKey. The reply arrives
        // in onSearchFinised as type 1020.
        cache.put("MapKey", hashCode() + "@" + 1020);
        cache.put("DataType", 1020);
        cache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.user_settings;
    }

    @Override
    protected void getIntentData(Intent it) {

    }
}
