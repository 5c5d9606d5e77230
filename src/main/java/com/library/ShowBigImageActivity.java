/*
 * Shows a swipeable gallery of images passed in by intent, lets the user save the current one, and
 * can replace the list with media loaded by id. getIntentData strips "_thumb" from each image URL
 * and builds the adapter. When a parallel "contents" list is present, it copies each caption into
 * a CategoryInfo name, and it also reads the start position and the id. init attaches the adapter,
 * selects mCurPos, and then either requests data type 1175 for the id or refreshes at once.
 * Selecting an item updates mCurPos, the title counter and the caption. The save button runs a
 * background thread that reports SaveSuccess or SaveFail through mHandler, and onOtherCallback
 * turns that result into a toast.
 */
package com.library;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.library.component.SmartFragmentActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.MediaSheetAgent;
import com.library.image.ImageAble;
import com.library.info.CategoryInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.SmartGallery;
import com.cyraren.R;
import com.cyraren.training.info.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class ShowBigImageActivity extends SmartFragmentActivity {
    
    /**
     * 媒体资源Id，有效时从网络加载图片
     */
    private String mId;
    /**
     * 当前图片位置
     */
    private int mCurPos = -1;
    private SmartGallery sg_gallery;
    private Button btn_save;
    private TextView tv_content;
    //保存成功
    private final int SaveSuccess = 100;
    //保存失败
    private final int SaveFail = 101;
    
    /**
     * Holds the items the gallery shows. It is filled in getIntentData and replaced when the id
     * request succeeds.
     */
    private LibListAdapter mAdapterList;
    
    @Override
    protected void getIntentData(Intent mIntent) {
        ArrayList<ImageAble> list = mIntent.getParcelableArrayListExtra("images");
        ArrayList<String> newList = mIntent.getStringArrayListExtra("contents");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ImageAble image = list.get(i);
                // Each effective URL has every "_thumb" removed; for example, "a_thumb.jpg"
                // becomes "a.jpg". The items are changed in place in the received list.
                if (Validator.isEffective(image.getImageUrl())) {
                    ImageAble imageline = list.get(i);
                    imageline.setImageUrl(image.getImageUrl().replace("_thumb", ""));
                }
            }
        }
        mAdapterList = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.BigImageShowItem, false, this);
        mAdapterList.setCheckFalseItem(true);
        if (list != null) {
            // With captions, every item is cast to CategoryInfo and named from the caption at the
            // same index. So every image must be a CategoryInfo, and contents must be at least as
            // long as images, or the cast or get throws.
            if (newList != null) {
                List<CategoryInfo> images = new ArrayList<CategoryInfo>();
                for (int i = 0; i < list.size(); i++) {
                    CategoryInfo info = new CategoryInfo();
                    info = (CategoryInfo) list.get(i);
                    info.setName(newList.get(i));
                    images.add(info);
                }
                mAdapterList.setData(images);
            }
            else {
                mAdapterList.setData(list);
            }
        }
        
        // curpos falls back to 0 when absent and is applied as the gallery selection in init.
        mCurPos = mIntent.getIntExtra("curpos", 0);
        // A non-empty id makes init fetch media that replaces the intent's items.
        mId = mIntent.getStringExtra("id");
    }
    
    @Override
    protected View findViews() {
        sg_gallery = (SmartGallery) findViewById(R.id.showbig_gallery);
        btn_save = (Button) findViewById(R.id.btn_save);
        tv_content = (TextView) findViewById(R.id.tv_content);
        return null;
    }
    
    @Override
    protected int getLayoutResID() {
        return R.layout.library_showbigimage;
    }
    
    @Override
    protected void setListener() {
        
        sg_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurPos = position;
                // The title shows a 1-based counter; for example, position 2 of 5 items gives
                // "3/5".
                tb_titlebar.setTitle(position + 1 + "/" + mAdapterList.getCount());
                Object object = mAdapterList.getItem(position);
                // The caption source depends on the item type, and any other type leaves the
                // previous text unchanged.
                if (object instanceof MediaInfo) {
                    tv_content.setText(((MediaInfo) object).getContent());
                }
                else if (object instanceof CategoryInfo) {
                    tv_content.setText(((CategoryInfo) object).getName());
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        sg_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
        });
        // 保存按钮点击监听，保存当前图片到相册
        btn_save.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The copy runs off the UI thread, and its outcome returns to mHandler as a
                // message handled in onOtherCallback.
                new Thread(new savePicsRunnable()).start();
            }
        });
    }
    
    private class savePicsRunnable implements Runnable {
        
        @Override
        public void run() {
            // Reads the item at the last selected position.
            ImageAble info = (ImageAble) mAdapterList.getItem(mCurPos);
            if (info.getBitmap() != null) {
                try {
                    // The target path joins the external root and the current date-time string,
                    // with a .jpg suffix.
                    String path = FileManager.getExRoot() + VeDate.getCurDateTime() + ".jpg";
                    FileManager.copyFile(path, info.getImageFilePath());
                    // The scan broadcast asks the media scanner to index the new file so other
                    // apps can list it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    
                    HardWare.sendMessage(mHandler, SaveSuccess);
                }
                catch (Exception e) {
                    // Any exception while copying or broadcasting is reported as SaveFail.
                    HardWare.sendMessage(mHandler, SaveFail);
                }
            }
            else {
                // An item without a bitmap is reported as a failure, and nothing is copied.
                HardWare.sendMessage(mHandler, SaveFail);
            }
        }
    }
    
    @Override
    protected void init() {
        
        // 设置半透明
        tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.color_transparent));
        sg_gallery.setVerticalFadingEdgeEnabled(false);// 取消竖直渐变边框
        sg_gallery.setHorizontalFadingEdgeEnabled(false);// 取消水平渐变边框
        sg_gallery.setAdapter(mAdapterList);
        // The selection is applied after the adapter is set, so the gallery opens at the position
        // passed in.
        sg_gallery.setSelection(mCurPos);
        
        // With an id, the items come from the 1175 request and are shown in onSearchFinised.
        // Otherwise the intent's items are shown right away.
        if (Validator.isEffective(mId)) {
            trainingBaseItemResource(mId);
        }
        else {
            mAdapterList.notifyDataSetChanged();
        }
    }
    
    protected void trainingBaseItemResource(String CategoryId) {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1175");
        map.put("Callback", mHandler);
        map.put("DataType", 1175);
        {
            map.put("id", CategoryId);
        }
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
    }
    
    @Override
    protected void onSearchFinised(int msgType, int curpage, Object data) {
        if (1175 == msgType) {
            MediaSheetAgent mediaMysque = DataProvider.getInstance(mContext).getMediaSheetAgent((String) data);
            // On error the current items stay in place, so the intent's images remain visible.
            if (!mediaMysque.hasError()) {
                mAdapterList.setData((List<ImageAble>) mediaMysque.getCurData());
                mAdapterList.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    protected void onOtherCallback(int msgType, int arg1, int arg2, Object arg3) {
        switch (msgType) {
        case SaveSuccess:
            HardWare.ToastShort(mContext, "图片成功保存到相册!");
            break;
        case SaveFail:
            HardWare.ToastShort(mContext, "图片保存失败!");
            break;
        // Message type 17 carries a String in arg3, which is shown as a toast unchanged.
        case 17:
            HardWare.ToastShort(mContext, (String) arg3);
            break;
        
        default:
            break;
        }
        
    }
    
    @Override
    protected boolean showDialog(Message message) {
        return false;
    }
    
    @Override
    protected boolean closeDialog(Message message) {
        return false;
    }
}
