/*
 * Lets the user write a text and choose up to nine pictures, then sends them with the group number
 * and activity id from the launching intent as one data request. The grid adapter is always fed a
 * fresh list built from mList, plus the shared placeholder mAddImage while fewer than MAXPIC
 * pictures are chosen. Tapping that placeholder opens the embedded add-picture fragment with the
 * remaining quota. The fragment's callback, a crop result and a delete operation each rebuild the
 * grid from mList. The publish reply closes the screen with a toast, and every picture file still
 * in mList is deleted and released when the screen is destroyed.
 */
package com.cyraren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.library.component.SmartListActivity;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartEditText;
import com.library.view.SmartGridView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityPublishPhoto extends SmartFragmentActivity{

    SmartEditText set_content;
    RelativeLayout rl_add;
    SmartGridView sgv_pics;

    String mGnum;
    String mAid;

    /**
     * Pictures the user has chosen, in display order, and the list that gets published. It stays
     * null until the first picture arrives and never holds the placeholder.
     */
    List<ImageAble> mList;
    LibListAdapter mPicsAdapter;

    /**
     * Grid placeholder drawn from a drawable resource instead of a file. The item click handler
     * tells it apart from real pictures by its positive drawable resource id.
     */
    ImageAble mAddImage;
    SmartAddPictureFragment mAddpicFragment;
    /**
     * Upper bound on pictures. The fragment's quota and whether the placeholder is shown are both
     * derived from it.
     */
    private static final int MAXPIC = 9;

    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
        mAid = intent.getStringExtra("aid");
    }

    @Override
    protected View findViews() {
        set_content = (SmartEditText) findViewById(R.id.set_content);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        sgv_pics = (SmartGridView) findViewById(R.id.sgv_pics);
        mPicsAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.AddPicPublishItem, true, mContext);
        mPicsAdapter.setCheckFalseItem(true);
        sgv_pics.setAdapter(mPicsAdapter);

        // The grid starts with only the placeholder, so the first tap opens the picture chooser.
        mAddImage = new ImageAble();
        mAddImage.setDrawableResid(R.drawable.btn_addpic);
        List<ImageAble> list = new ArrayList<>();
        list.add(mAddImage);
        mPicsAdapter.setData(list);
        mPicsAdapter.notifyDataSetChanged();

        FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
        mAddpicFragment = new SmartAddPictureFragment();
        Bundle bundle = new Bundle();
        // The fragment takes its limits from the arguments bundle. "maxnum" starts at MAXPIC and
        // is lowered through setMaxNum each time the chooser opens.
        bundle.putInt("MaxImgWidth", 896);
        bundle.putInt("maxnum", MAXPIC);
        mAddpicFragment.setArguments(bundle);

        mfragmentTransaction.add(R.id.fl_add,mAddpicFragment);
        try {
            // A failing commit is only printed, and findViews continues.
            mfragmentTransaction.commit();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void setListener() {
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String content = set_content.getText().toString();
                // Publishing needs both effective text, as judged by Validator.isEffective, and at
                // least one picture. Otherwise a single toast names the text field's hint and the
                // picture requirement together.
                if (Validator.isEffective(content) && mList != null && mList.size() > 0)
                    publishPhoto(mGnum,mAid,content,mList);
                else
                    HardWare.ToastShort(mContext,set_content.getHint()+getString(R.string.or)+getString(R.string.add_picture));
            }
        });

        sgv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageAble wo = (ImageAble) mPicsAdapter.getItem(position);
                // Only the placeholder carries a drawable resource id, so taps on real pictures do
                // nothing here.
                if (wo.getDrawableResid() > 0) {
                    // Quota example: with 3 pictures already chosen, the chooser may add up to 9 -
                    // 3 = 6 more.
                    int seld = mList != null ? mList.size() : 0;
                    mAddpicFragment.setMaxNum(MAXPIC - seld);
                    mAddpicFragment.showSelecetedDialog();
                }
            }
        });
        mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {

            @Override
            public boolean onAddPicture(ImageAble ia, int num) {
                // A null picture leaves the list and grid unchanged.
                if (ia == null)
                    return true;

                if (mList == null)
                    mList = new ArrayList<>();

                mList.add(ia);
                // The adapter gets a new list so the placeholder never enters mList. Once 9
                // pictures are held, the placeholder is dropped and the grid offers no way to add
                // more.
                List<ImageAble> wl = new ArrayList<>();
                wl.addAll(mList);
                if (mList.size() < MAXPIC)
                    wl.add(mAddImage);

                mPicsAdapter.setData(wl);
                mPicsAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 2304 with an effective "cropImagePath" is
        // handled here. Every other result reaches only the superclass.
        if (2304 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                String path = data.getStringExtra("cropImagePath");   //图片文件名，带目录
                if (Validator.isEffective(path)) {
                    if (mList == null)
                        mList = new ArrayList<>();
                    // A crop result replaces every existing picture: each old file is deleted and
                    // its image released before the list is cleared.
                    for (int i = 0; i < mList.size(); i++) {
                        FileManager.deleteFile(mList.get(i).getImageFilePath());
                        mList.get(i).Release();
                    }
                    mList.clear();
                    // The cropped file is moved into the external temp directory under a name
                    // built from the current date-time. mList then owns the moved file, so
                    // onDestroy deletes it.
                    String np = FileManager.getExTmpDirPath() + VeDate.getCurDateTime() + "tmp.jpg";
                    FileManager.moveFile(path, np);
                    ImageAble ia = new ImageAble();
                    ia.setLocalImagePath(np,2002,true);
                    mList.add(ia);
                    // The fragment is given the new one-picture list. The placeholder is appended
                    // without a size check because one picture is below MAXPIC.
                    mAddpicFragment.setData(mList);
                    List<ImageAble> wl = new ArrayList<>();
                    wl.addAll(mList);
                    wl.add(mAddImage);
                    mPicsAdapter.setData(wl);
                    mPicsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every picture still listed is deleted from disk and released, whether or not it was
        // published.
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                ImageAble im = mList.get(i);
                FileManager.deleteFile(im.getImageFilePath());
                im.Release();
            }
        }
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.publish_photo));
        tb_titlebar.setRightImageRes(R.drawable.icon_group_submit);
        // Deletes any file left at the library's temporary image path before pictures are chosen.
        FileManager.deleteFile(FileManager.getTempImgPath());
    }

    @Override
    protected void onSearchFinised(int what, int arg1, Object obj) {
        // 1278 matches the DataType sent by publishPhoto. finish is called first, and the toast is
        // then built from the returned BaseInfo.
        if (1278 == what){
            BaseInfo bi = (BaseInfo)obj;
            finish();
            HardWare.ToastShort(mContext, bi);
        }
    }

    @Override
    protected void onOtherCallback(int arg1, int arg2, int position, Object obj) {
        // 20: list operation, 4: delete
        if (MessageConstant.ListItemOperate == arg1) {
            // The position is used directly as an index into mList. This holds because the
            // placeholder is always appended after the real pictures.
            if (SmartListActivity.GenListItemOperater.ClickDelete == arg2) {
                mList.remove(position);
                List<ImageAble> wl = new ArrayList<>();
                wl.addAll(mList);
                if (mList.size() < MAXPIC)
                    wl.add(mAddImage);

                mPicsAdapter.setData(wl);
                mPicsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_publish_photo;
    }

    //==============Interface===============

    /**
     * 上传图片
     *
     * @param gnum 群号
     * @param aid 活动id
     * @param content 活动描述
     * @param list 图片列表
     */
    protected void publishPhoto(String gnum,String aid,String content,List<ImageAble> list) {
        // Sent to the application handler as RequireData. The MapKey and Callback route the reply
        // back to this screen's onSearchFinised with what 1278.
        MapCache mc = new MapCache();
        // The same MapKey pattern of screen key, "@" and data type is used by the other request
        // builders here.
        mc.put("MapKey", mKey +"@"+ 1278);
        mc.put("Callback", mHandler);
        mc.put("DataType", 1278);

        mc.put("gnum",gnum);
        mc.put("aid", aid);
        mc.put("content", content);
        mc.put("list", list);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mc);
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }
}
