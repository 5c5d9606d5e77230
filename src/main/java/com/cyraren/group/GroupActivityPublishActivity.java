/*
 * Creates or edits a group activity: it gathers a title, content, one cover picture, start and end
 * times, a sign-up place, an optional registration deadline, a head-count limit and a public flag,
 * then posts them as one request through the application handler. getIntentData reads the extras
 * first, findViews binds the widgets and adds the single-picture fragment, init sets the title bar
 * and, when an aid is given, asks for the stored activity (data type 1230), which onSearchFinised
 * copies into the widgets. Picker listeners in setListener and onActivityResult (crop 2304, map
 * 2315) fill the widgets; commit reads them back, checks them and sends the publish request
 * (1170). A 200 reply opens a share dialog and a 210 reply asks the user, then resends with force
 * set. mImage, mAid and the data and id keys stored on the cell views are the state these steps
 * share.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONObject;
import com.library.BaseApplication;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartDialog;
import com.library.component.SmartDialog2;
import com.library.component.SmartEditDialog;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.component.SmartWheelDialog;
import com.library.crop.CropImageActivity;
import com.library.image.ImageAble;
import com.library.info.CategoryInfo;
import com.library.info.ShareInfo;
import com.library.listener.OnClickListener;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartEditText;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.ActivityInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;

/**
 * Screen state lives in the cell views themselves: chosen Dates sit in getData(), the place's
 * coordinates sit as a JSON string in the idKey, and toggles use the views' selected flag, so
 * commit reads everything back from the widgets.
 */
public class GroupActivityPublishActivity extends SmartFragmentActivity {

    LinearLayout ll_more;
    RelativeLayout rl_more;
    ImageView iv_more;
    /**
     * The cover to upload: a cropped local file set in onActivityResult, or an image built from
     * the stored URL when editing; commit sets it to null when the picture list is empty.
     */
    ImageAble mImage;
    String mGnum;
    String mName;
    int mType;
    /**
     * Activity id; when non-empty, commit sends it as "aid" and the cover is optional.
     * Republishing clears it so a new activity is created.
     */
    String mAid;
    SmartAddPictureFragment mAddpicFragment;

    FrameLayout fl_add;
    SmartImageView siv_background;
    EditText et_title;
    TextView tv_content;
    SmartEditText set_content;

    SmartCellSimpleView scsv_start;
    SmartCellSimpleView scsv_end;
    SmartCellSimpleView scsv_sign_address;
    TextView tv_apply_before;
    SmartCellSimpleView scsv_apply_end;
    TextView tv_other_canapply;
    SmartCellSimpleView scsv_name_count;
    /**
     * True when an existing activity is loaded as a template for republishing rather than edited.
     */
    private boolean isPublic;
    /**
     * Stored activity from the 1230 reply; also used in the 1170 branch to pick which error toast
     * to show.
     */
    ActivityInfo mActivity;
    TextView tv_know;
    String mActivityrule;

    /**
     * Missing extras fall back to type 1 and isPublic false; the string extras stay null when
     * absent.
     */
    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
        mName = intent.getStringExtra("name");
        mType = intent.getIntExtra("type", 1);
        mAid = intent.getStringExtra("aid");
        isPublic = intent.getBooleanExtra("isPublic", false);
        mActivityrule = intent.getStringExtra("activityrule");
    }

    @Override
    protected View findViews() {
        tv_know = (TextView) findViewById(R.id.tv_know);
        et_title = (EditText) findViewById(R.id.et_title);
        set_content = (SmartEditText) findViewById(R.id.set_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_other_canapply = (TextView) findViewById(R.id.tv_other_canapply);
        fl_add = (FrameLayout) findViewById(R.id.fl_add);
        siv_background = (SmartImageView) findViewById(R.id.siv_background);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        mAddpicFragment = new SmartAddPictureFragment();
        Bundle args = new Bundle();
        // Fixes the picture width cap at 1120 * 4 / 5 = 896 pixels, handed to the fragment as
        // "MaxImgWidth".
        int width = 1120 * 4 / 5;
        args.putInt("MaxImgWidth", width);
        // Only one picture is allowed, which matches the single cover that commit uploads.
        args.putInt("maxnum", 1);
        mAddpicFragment.setArguments(args);//传递参数；
        trans.add(R.id.fl_add, mAddpicFragment);
        // An exception from committing the transaction is printed and not rethrown.
        try {
            trans.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        scsv_start = (SmartCellSimpleView) findViewById(R.id.scsv_start);
        scsv_end = (SmartCellSimpleView) findViewById(R.id.scsv_end);
        scsv_sign_address = (SmartCellSimpleView) findViewById(R.id.scsv_sign_address);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        tv_apply_before = (TextView) findViewById(R.id.tv_apply_before);
        // Starts selected, so a new activity sends no "regendtime" unless the user deselects the
        // toggle and picks a deadline.
        tv_apply_before.setSelected(true);
        scsv_apply_end = (SmartCellSimpleView) findViewById(R.id.scsv_apply_end);
        scsv_name_count = (SmartCellSimpleView) findViewById(R.id.scsv_name_count);
        return null;
    }

    /**
     * Builds the request map in the order of the form and returns after the first missing field,
     * with a toast naming it; nothing is sent unless every check passes. isforced becomes "force"
     * = "1", used when resending after the server's 210 confirmation.
     */
    private void commit(boolean isforced) {
        Map<String, String> args = new HashMap<>();
        // Without an aid the server gets no id; on the server side that presumably means a new
        // activity.
        if (Validator.isEffective(mAid)) args.put("aid", mAid);
        args.put("gnum", mGnum);
        args.put("category", mType + "");
        String title = et_title.getText().toString();
        if (!Validator.isEffective(title)) {
            // The title field's hint doubles as the toast text.
            HardWare.ToastShort(mContext, et_title.getHint().toString());
            return;
        }
        args.put("title", title);
        args.put("content", set_content.getText().toString());
        // The idKey holds the JSON written in onActivityResult (2315) or after loading (1230), for
        // example {"lat":31.2,"lng":121.5}; an empty key means no place was picked.
        String addrnames = scsv_sign_address.getIdKey();
        if (!Validator.isEffective(addrnames)) {
            HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.choose_please) + scsv_sign_address.getTextKey());
            return;
        }
        // The "lng" member becomes "longitude" and "lat" becomes "latitude".
        JSONObject object = JSONObject.parseObject(addrnames);
        args.put("longitude", object.getString("lng"));
        args.put("latitude", object.getString("lat"));
        String address = scsv_sign_address.getTextValue();
        args.put("address", address);
        args.put("force", isforced ? "1" : "0");

        // A picture is required only when there is no aid, that is, when a new activity is
        // created. A cover deleted from the picture list is no longer sent.
        if (mAddpicFragment.getImageList().isEmpty()) mImage = null;
        // Example: a new activity (no aid) with no cropped picture stops here, while an edit with
        // the cover removed passes and sends a null image.
        if (!Validator.isEffective(mAid) && mImage == null) {
            HardWare.ToastShort(mContext, getString(R.string.add_one_picture_as_background));
            return;
        }
        Date start = (Date) scsv_start.getData();
        if (start == null) {
            HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.choose_please) + scsv_start.getTextKey());
            return;
        }
        Date end = (Date) scsv_end.getData();
        if (end == null) {
            HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.choose_please) + scsv_end.getTextKey());
            return;
        }
        // The deadline is only required and sent when the apply-before toggle is off; while it is
        // on, the server receives no "regendtime".
        if (!tv_apply_before.isSelected()) {
            Date unsignfin = (Date) scsv_apply_end.getData();
            if (unsignfin == null) {
                HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.choose_please) + scsv_apply_end.getTextKey());
                return;
            }
            String regendtime = VeDate.getCommonDateTime(unsignfin);
            args.put("regendtime", regendtime);
        }
        // Dates go out through getCommonDateTime, while the cells show getCommonDateTime2 text, so
        // the displayed and sent formats can differ.
        String starttime = VeDate.getCommonDateTime(start);
        String endtime = VeDate.getCommonDateTime(end);
        args.put("starttime", starttime);
        args.put("endtime", endtime);

        String namecount = scsv_name_count.getTextValue();
        // A limit that is not a number, such as an empty cell, is left out of the request.
        if (Validator.isNumber(namecount)) args.put("reglimit", namecount);
        // The public flag is read from the toggle's selected state: "1" when selected, "0"
        // otherwise.
        args.put("ispublic", tv_other_canapply.isSelected() ? "1" : "0");
        rungroupActivityPublish(args, mImage);
    }

    @Override
    protected void setListener() {
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's right button always submits unforced first; a forced resend only
                // happens from the 210 dialog.
                commit(false);
            }
        });
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SmartHtmlActivity.class);
                intent.putExtra("title", getString(R.string.activity_intro));
                intent.putExtra("url", mActivityrule);
                startActivity(intent);
            }
        });
        // Picked pictures are not kept as they are: each goes through the crop screen first and
        // only comes back into the list through request code 2304 in onActivityResult.
        mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {
            @Override
            public boolean onAddPicture(ImageAble addpic, int what) {
                if (addpic == null) return true;
                Intent intent = new Intent(mContext, CropImageActivity.class);
                intent.putExtra("path", addpic.getImageFilePath());
                // A 1.6 ratio gives covers such as 800 x 500 pixels.
                intent.putExtra("cropRatio", 1.6f);
                startActivityForResult(intent, 2304);//裁剪照片；
                return false;
            }
        });
        scsv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date datetime = (Date) scsv_start.getData();
                // With no start chosen yet, the wheel opens on the current time.
                if (datetime == null) datetime = new Date();
                Calendar instance = Calendar.getInstance();
                instance.setTime(datetime);

                SmartDialog2.Builder build = new SmartDialog2.Builder(mContext)
                        .setTitle(scsv_start.getTextKey());
                SmartWheelDialog dialog2 = new SmartWheelDialog(mContext, build);
                dialog2.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
                    @Override
                    public void onDialogCallback(boolean isOK, Object obj) {
                        Date date = (Date) obj;
                        scsv_start.setData(date);
                        scsv_start.setTextValue(VeDate.getCommonDateTime2(date));
                        Date end = (Date) scsv_end.getData();
                        // Keeps end after start: with end at 09:00 and a new start of 10:00 the
                        // end is cleared back to the prompt and must be picked again. An equal
                        // time is kept, since before() is strict.
                        if (end != null && end.before(date)) {
                            scsv_end.setData(null);
                            scsv_end.setTextValue(HardWare.getString(mContext, R.string.choose_please));
                        }
                    }
                });
                dialog2.show();
                // Calendar.MONTH counts from zero, so March (2) is passed as 3; the picker is
                // filled after show().
                dialog2.initDateTimePicker(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH), instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE));
            }
        });
        scsv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An end time cannot be picked before a start exists, because the new end is
                // checked against it.
                final Date start = (Date) scsv_start.getData();
                if (start == null) {
                    HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.choose_first_please) + scsv_start.getTextKey());
                    return;
                }
                Date datetime = (Date) scsv_end.getData();
                if (datetime == null) datetime = new Date();
                Calendar instance = Calendar.getInstance();
                instance.setTime(datetime);

                SmartDialog2.Builder build = new SmartDialog2.Builder(mContext)
                        .setTitle(scsv_end.getTextKey());
                SmartWheelDialog dialog2 = new SmartWheelDialog(mContext, build);
                dialog2.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {

                    @Override
                    public void onDialogCallback(boolean isOK, Object obj) {
                        Date date = (Date) obj;
                        // An end equal to the start is accepted; a strictly earlier end is refused
                        // with a toast and nothing is stored.
                        if (date.before(start)) {
                            HardWare.ToastShort(mContext, scsv_end.getTextKey() + "不能早于" + scsv_start.getTextKey());
                            return;
                        }
                        scsv_end.setData(date);
                        scsv_end.setTextValue(VeDate.getCommonDateTime2(date));
                    }
                });
                dialog2.show();
                dialog2.initDateTimePicker(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH), instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE));
            }
        });
        scsv_sign_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a place is already set, its coordinates and text are passed to the map
                // screen as the starting point.
                String addrnames = scsv_sign_address.getIdKey();
                Intent intent = new Intent(mContext, FindAddressMapActivity.class);
                if (Validator.isEffective(addrnames)) {
                    JSONObject object = JSONObject.parseObject(addrnames);
                    intent.putExtra("lat", object.getDoubleValue("lat"));
                    intent.putExtra("lng", object.getDoubleValue("lng"));
                    intent.putExtra("address", scsv_sign_address.getTextValue() + "");
                }
                startActivityForResult(intent, 2315);
            }
        });

        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the arrow's selected state and shows or hides the extra options panel to
                // match.
                iv_more.setSelected(!iv_more.isSelected());
                ll_more.setVisibility(iv_more.isSelected() ? View.VISIBLE : View.GONE);
                // The deadline cell's visibility is synced only when the panel opens; its own
                // toggle below keeps it in sync while the panel stays open.
                if (ll_more.getVisibility() == View.VISIBLE)
                    scsv_apply_end.setVisibility(tv_apply_before.isSelected() ? View.GONE : View.VISIBLE);
            }
        });
        tv_apply_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_apply_before.setSelected(!tv_apply_before.isSelected());
                // Selecting the toggle hides the deadline cell, and commit then skips the deadline
                // entirely.
                scsv_apply_end.setVisibility(tv_apply_before.isSelected() ? View.GONE : View.VISIBLE);
            }
        });
        tv_other_canapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_other_canapply.setSelected(!tv_other_canapply.isSelected());
            }
        });
        scsv_apply_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deadline is checked against the end time, so an end must be chosen first.
                final Date end = (Date) scsv_end.getData();
                if (end == null) {
                    HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.choose_first_please) + scsv_end.getTextKey());
                    return;
                }
                Date datetime = (Date) scsv_apply_end.getData();
                if (datetime == null) datetime = new Date();
                Calendar instance = Calendar.getInstance();
                instance.setTime(datetime);

                SmartDialog2.Builder build = new SmartDialog2.Builder(mContext)
                        .setTitle(getString(R.string.apply_end_time));
                SmartWheelDialog dialog2 = new SmartWheelDialog(mContext, build);
                dialog2.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {

                    @Override
                    public void onDialogCallback(boolean isOK, Object obj) {
                        Date date = (Date) obj;
                        // The deadline must lie between now and the end time. Example: with the
                        // end at 18:00, a pick of 19:00 is refused, while 17:00 is taken if it is
                        // still in the future.
                        if (date.before(VeDate.getNow())) {
                            HardWare.ToastShort(mContext, scsv_apply_end.getTextKey() + "不能早于现在");
                            return;
                        }
                        if (date.after(end)) {
                            HardWare.ToastShort(mContext, scsv_apply_end.getTextKey() + "不能晚于" + scsv_end.getTextKey());
                            return;
                        }
                        scsv_apply_end.setData(date);
                        scsv_apply_end.setTextValue(VeDate.getCommonDateTime2(date));
                    }
                });
                dialog2.show();
                dialog2.initDateTimePicker(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH), instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE));
            }
        });
        scsv_name_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext)
                        .setTitleVisiable(View.GONE)
                        .setMessage(scsv_name_count.getTextKey());
                SmartEditDialog dialog = new SmartEditDialog(mContext, builder);
                // Numeric keyboard; an empty entry is refused with a toast and the old value is
                // kept.
                dialog.setTextInputType(InputType.TYPE_CLASS_NUMBER);
                dialog.setOnEditCallback(new SmartEditDialog.OnEditCallback() {
                    @Override
                    public void onEditFinished(String str) {
                        if (Validator.isEffective(str)) {
                            scsv_name_count.setTextValue(str);
                        } else HardWare.ToastShort(mContext, getString(R.string.input_please) + scsv_name_count.getTextKey());
                    }
                });
                dialog.show();
                dialog.setHint(getString(R.string.input_please));
            }
        });

    }

    @Override
    protected void onActivityResult(int what, int arg1, Intent data) {
        super.onActivityResult(what, arg1, data);
        // Crop result: the cropped file replaces whatever picture was in the list.
        if (2304 == what) {
            if (RESULT_OK == arg1 && data != null) {
                String cropPath = data.getStringExtra("cropImagePath");
                if (Validator.isEffective(cropPath)) {
                    tv_content.setVisibility(View.GONE);
                    // The file is moved into the external temp folder under a name built from the
                    // current date and time, and this moved file is the one onDestroy deletes.
                    String newpath = FileManager.getExTmpDirPath() + VeDate.getCurDateTime() + "tmp.jpg";
                    FileManager.moveFile(cropPath, newpath);
                    ImageAble img = new ImageAble();
                    img.setLocalImagePath(newpath, 2002, true);
                    List<ImageAble> list = new ArrayList<>();
                    list.add(img);
                    mImage = img;
                    // Replaces the fragment's list with this one image and hides the separate
                    // background view, so the cover shows in one place.
                    mAddpicFragment.setData(list);
                    siv_background.setVisibility(View.GONE);
                }
            }
        } else if (2315 == what) {
            if (RESULT_OK == arg1 && data != null) {
                // Missing coordinates read as 0.
                double glat = data.getDoubleExtra("lat", 0);
                double glng = data.getDoubleExtra("lng", 0);
                String mAddress = data.getStringExtra("address");
                scsv_sign_address.setTextValue(mAddress);

                // Coordinates are stored as JSON in the idKey, the same form commit and the
                // address click parse.
                JSONObject object = new JSONObject();
                object.put("lat", glat);
                object.put("lng", glng);
                String key = object.toJSONString();
                scsv_sign_address.setIdKey(key);
            }
        }
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.publish_activity));
        tb_titlebar.setRightImageRes(R.drawable.icon_group_submit);
        // Only type 1 shows the start and end cells here; other types keep the visibility set by
        // the layout.
        if (1 == mType) {
            scsv_start.setVisibility(View.VISIBLE);
            scsv_end.setVisibility(View.VISIBLE);
        }

        // Editing mode: the title bar switches to a text Save button and the start and end cells
        // stay locked until the loaded data decides whether they can be edited.
        if (Validator.isEffective(mAid)) {
            tb_titlebar.setTitle(getString(R.string.edit_activity));
            tb_titlebar.setRightOperation(getString(R.string.save));
            tb_titlebar.setRightImageVisibility(View.GONE);
            scsv_start.setEnabled(false);
            scsv_end.setEnabled(false);
            rungroupActivityEditInfo(mAid, mGnum);
        }
    }

    @Override
    protected void onSearchFinised(int what, int arg1, Object obj) {
        // 1170 is the reply to rungroupActivityPublish.
        if (1170 == what) {
            final ActivityInfo info = (ActivityInfo) obj;
            // On success the caller gets RESULT_OK, and closing the share dialog finishes this
            // screen whether or not anything was shared.
            if ("200".equals(info.getErrCode())) {
                setResult(RESULT_OK);
                JSONObject object = new JSONObject();
                SmartShareDialog shareDialog = new SmartShareDialog(mContext, mHandler, mImagesNotifyer, object.toJSONString());
                shareDialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {

                    @Override
                    public void onShareCommit(int index, CategoryInfo cate) {
                        // The list position is shifted by one before reaching showShare, so
                        // position 1 arrives there as share type 2.
                        showShare(cate.getId(), false, info.getShare(), index + 1);
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("where", "管理活动列表页");
                        MobclickAgent.onEventValue(mContext, "s_btn", map1, 1);
                    }
                });
                shareDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((Activity) mContext).finish();
                    }
                });
                shareDialog.show();
                shareDialog.setMessage(getString(R.string.activity_public_succes));
            } else if ("210".equals(info.getErrCode())) {
                SmartDialog2 dialog = new SmartDialog2.Builder(mContext)
                        .setTitle(getString(R.string.alert))
                        .setMessage(info.getMsg())
                        .setLeftButtonStr(getString(R.string.cancel))
                        .setRightButtonStr(getString(R.string.sure))
                        .setRightClick(new OnClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                commit(true);
                                return true;
                            }
                        })
                        .build();
                dialog.show();
            } else if (mActivity != null) {
                // For any other code, the reply is shown when activity details were loaded;
                // otherwise a fixed timeout message asks the user to publish again.
                HardWare.ToastShort(mContext, info);
            } else Toast.makeText(mContext, "连接超时请重新发布", Toast.LENGTH_SHORT).show();
        } else if (1230 == what) {
            // 1230 is the reply to rungroupActivityEditInfo and fills the form from the stored
            // activity.
            mActivity = (ActivityInfo) obj;
            if ("200".equals(mActivity.getErrCode())) {
                et_title.setText(mActivity.getTitle());
                // Editing keeps the loaded activity's own times. Republishing (isPublic) resets
                // start to now and end to two hours later.
                Date begin = isPublic ? new Date() : VeDate.StrToDateTime(mActivity.getStarttime());
                scsv_start.setData(begin);
                SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                scsv_start.setTextValue(form.format(begin));
                Date date = isPublic ? new Date() : VeDate.StrToDateTime(mActivity.getEndtime());
                // Date.setHours normalizes overflow: a republish at 23:00 gets an end of 01:00 on
                // the next day.
                if (isPublic) date.setHours(date.getHours() + 2);
                scsv_end.setData(date);
                scsv_end.setTextValue(form.format(date));
                scsv_sign_address.setTextValue(mActivity.getAddress());

                JSONObject object = new JSONObject();
                object.put("lat", mActivity.getLatitude());
                object.put("lng", mActivity.getLongitude());
                scsv_sign_address.setIdKey(object.toJSONString());
                String reftime = mActivity.getRegendTime();
                // getRegendTime() must not be null here, because equals is called on it. The
                // toggle's selected state decides whether commit sends "regendtime": it is
                // selected when no deadline is stored or the deadline is the start time.
                tv_apply_before.setSelected(!Validator.isEffective(reftime) || reftime.equals(mActivity.getStarttime()));
                scsv_apply_end.setVisibility(Validator.isEffective(reftime) ? View.VISIBLE : View.GONE);
                // A deadline equal to the start time is treated as no deadline and is not stored
                // as a Date, so commit would ask for one if the toggle is switched off.
                if (!reftime.equals(mActivity.getStarttime())) scsv_apply_end.setData(VeDate.StrToDateTime(reftime));
                scsv_apply_end.setTextValue(reftime);
                String reglimit = mActivity.getReglimit();
                scsv_name_count.setTextValue(reglimit);
                // The stored content is HTML and is turned into styled text for the editor.
                set_content.setText(Html.fromHtml(mActivity.getContent()));
                tv_content.setVisibility(View.GONE);
                tv_other_canapply.setSelected(mActivity.isPublic());

                // The cover shows once, in the picture list, where it can be deleted and replaced.
                siv_background.setVisibility(View.GONE);
                List<ImageAble> list = new ArrayList<>();
                // The activity object itself serves as the picture entry, so the list shows its
                // stored cover.
                list.add(mActivity);
                mAddpicFragment.setData(list);

                Date start = VeDate.StrToDateTime(mActivity.getStarttime());
                // Once the stored start time has passed, the whole form becomes read-only, except
                // when republishing, where everything stays editable.
                boolean canedit = VeDate.getNow().before(start);
                if (isPublic) canedit = true;
                et_title.setEnabled(canedit);
                scsv_start.setEnabled(canedit);
                scsv_end.setEnabled(canedit);
                scsv_sign_address.setEnabled(canedit);
                mAddpicFragment.setButtonVisiable(canedit ? View.VISIBLE : View.GONE);
                set_content.setDeletaVisiable(canedit ? View.VISIBLE : View.GONE);
                tv_apply_before.setEnabled(canedit);
                scsv_apply_end.setEnabled(canedit);
                scsv_name_count.setEnabled(canedit);
                // Clearing the id makes commit leave out "aid", so the republish creates a new
                // activity.
                if (isPublic) mAid = "";

                // A URL-based cover counts as present in commit, so an edit or republish needs no
                // new picture unless the user removes this one from the list.
                ImageAble img = new ImageAble();
                img.setImageUrl(mActivity.getImageUrl());
                mImage = img;
            } else HardWare.ToastShort(mContext, mActivity);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.group_activity_publish;
    }

    @Override
    protected void onOtherCallback(int proKey, int retKey, int dlgCurPage, Object obj) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    /**
     * Cleans up the current cover's file and releases the image; for a cropped cover this is the
     * temp file moved in onActivityResult.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImage != null) {
            FileManager.deleteFile(mImage.getImageFilePath());
            mImage.Release();
        }
    }

    /**
     * mType here is the share type passed in, which hides the field of the same name; type 2 uses
     * the share content as the title.
     */
    public void showShare(String platform, boolean isOnKeyShareSilent, ShareInfo shareinfo, int mType) {
        // A reply without share data opens nothing.
        if (shareinfo == null) return;
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        // The flag is inverted: the only caller passes false, which turns silent mode on.
        oks.setSilent(!isOnKeyShareSilent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 令编辑页面显示为Dialog模式
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        String title = shareinfo.getTitle();
        oks.setTitle(mType == 2 ? shareinfo.getContent() : title);
        // titleUrl是标题的网络链接，QQ和QQ空间等使用
        oks.setTitleUrl(shareinfo.getLink());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareinfo.getContent());
        oks.setImageUrl(shareinfo.getImageUrl());
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareinfo.getLink());
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareinfo.getLink());
        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * Queues the publish request to the application handler; the reply returns through mHandler
     * and is matched by the 1170 data type and the "mKey@1170" map key.
     */
    protected void rungroupActivityPublish(Map<String, String> args, ImageAble img) {
        final MapCache cache = new MapCache();
        cache.put("MapKey", mKey + "@1170");
        cache.put("Callback", mHandler);
        cache.put("DataType", 1170);
        cache.put("args", args);
        // The image may be null when editing without a cover.
        cache.put("imgkey", img);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

    /**
     * Requests one stored activity by id and group number; the reply comes back under 1230.
     */
    protected void rungroupActivityEditInfo(String mid, String gnum) {
        final MapCache cache = new MapCache();
        cache.put("MapKey", mKey + "@1230");
        cache.put("Callback", mHandler);
        cache.put("DataType", 1230);
        cache.put("aid", mid);
        cache.put("gnum", gnum);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }
}
