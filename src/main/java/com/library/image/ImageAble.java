/*
 * Holds one item's image state in a lazily created ImageInfo and drives its loading. The
 * setImageUrl overloads and setLocalImagePath build the ImageInfo from the directory paths set
 * earlier by setDirPath, and may start loading at once. LoadBitmap returns the current bitmap, or
 * starts a single load the first time one is missing. Once Release or tmpRelease clears Img, the
 * getters return defaults and the setters that only configure Img do nothing until a new URL, path
 * or bitmap is set. Parcelable support writes the paths, scale type, resource id and image
 * addresses, and rebuilds the ImageInfo on read without loading.
 */
package com.library.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.library.info.BaseInfo;
import com.library.util.DataConverter;
import com.cyraren.user.info.BadgeInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageAble extends BaseInfo implements Parcelable {
    /**
     * 图片信息
     */
    protected ImageInfo Img;
    /**
     * 是否刚刚更新过图片
     */
    boolean ImageChanged = false;
    /**
     * 本地缺省默认图片根目录
     */
    protected String DefaultDIRPATH;
    /**
     * 应用根目录
     */
    protected String InDIRPATH;
    /**
     * 是否已经调用过LoadBitmap函数 ，第一次调用时，load 图片，以后不再调用
     */
    protected boolean isCalledLoad = false;
    /**
     * Starts at -1 until setDrawableResid is called, and travels through the parcel as a decimal
     * string.
     */
    int DrawableResid = -1;

    public ImageAble() {
    }

    public void setNeedSetBitmap(boolean isNeed) {
        if (Img != null) {
            Img.needSet = isNeed;
        }
    }

    /**
     * @param resid res图片
     */
    public void setDrawableResid(int resid) {
        DrawableResid = resid;
    }

    public int getDrawableResid() {
        return DrawableResid;
    }

    public boolean isPhotoExist() {
        if (null != Img)
            return Img.isPhotoExisted;
        else
            return false;
    }

    /**
     * 指定一个监听器，当图片下载后，自动回调此监听器
     *
     * @param imagelistener
     */
    public void setImageUpdateListener(OnImageUpdateListener imagelistener) {
        if (Img != null) {
            Img.imagelistener = imagelistener;
        }
    }

    /**
     * 指定图片目录
     */
    public void setDirPath(String userDefine, String defaults) {
        // The paths are handed to ImageInfo.setParams only when a URL is set, so call this before
        // setImageUrl; later changes do not reach an existing ImageInfo. Note that userDefine goes
        // to DefaultDIRPATH and defaults goes to InDIRPATH.
        DefaultDIRPATH = userDefine;
        InDIRPATH = defaults;
    }

    /**
     * 临时丢掉Bitmap
     */
    public void tmpRelease() {
        // Calls recycleBitmap where Release calls Clear. Both drop Img and reset isCalledLoad, so
        // a later URL can trigger a fresh load.
        if (Img != null) {
            Img.recycleBitmap();
            isCalledLoad = false;
            Img = null;
        }
    }

    @Override
    public void Release() {
        if (Img != null) {
            Img.Clear();
            isCalledLoad = false;
            Img = null;
        }
    }

    public void RemoveLocalImage() {
        if (Img != null)
            Img.RemoveLocalImage();
    }

    /**
     * 指定显示图片的方式
     */
    public void setScaleType(int type) {
        if (Img != null) {
            Img.setScaleType(type);
        }
    }

    public int getScaleType() {
        if (Img != null) {
            return Img.ScaleType;
        }
        // With no ImageInfo the scale type reads as 0, while writeToParcel falls back to 2002 in
        // the same case.
        return 0;
    }

    /**
     * 图片类型 1=网络,2=本地
     *
     * @return
     */
    public int getImageType() {
        if (Img != null)
            return Img.getImageType();
        // Without an ImageInfo the type reads as 1, so LoadBitmap takes the network branch.
        return 1;
    }

    public ImageCache.RecyclingBitmapDrawable LoadBitmap() {
        // The grey flag is set again on every call, so a change in isHasget takes effect on the
        // next load.
        if (this instanceof BadgeInfo) {
            if (Img != null)
                Img.isGrey = !((BadgeInfo) this).isHasget();
        }
        // A type 2 image is loaded through ImageInfo on each call and is never returned here;
        // callers always get null for it.
        if (2 == getImageType()) {
            // 本地图片,直接加载,返回null
            if (Img != null) {
                Img.LoadBitmap();
            }
            return null;
        }
        // 网络图片,走缓存
        ImageCache.RecyclingBitmapDrawable tmpBitmap = getBitmap();
        // A load is needed when nothing is cached but an ImageInfo exists, or when the cached
        // bitmap has been recycled. With no ImageInfo and no bitmap, the else branch returns null.
        if ((tmpBitmap == null && Img != null) || (tmpBitmap != null && tmpBitmap.getBitmap().isRecycled())) {
            // 第一次调用时,会自动下载图片,以后不再下载
            if (!isCalledLoad) {
                Img.LoadBitmap();
                isCalledLoad = true;
                return getBitmap();
            } else {
                return null;
            }
        } else {
            return tmpBitmap;
        }
    }

    /**
     * 指定图片监听器,在图片的核心加载完成后,自动回调此监听器
     *
     * @return
     */
    public ImageCache.RecyclingBitmapDrawable LoadBitmap(OnImageUpdateListener imagelistener) {
        if (Img != null) {
            Img.imagelistener = imagelistener;
        }
        return LoadBitmap();
    }

    /**
     * 指定图片监听器,清除isFree标志后加载图片
     *
     * @return
     */
    public ImageCache.RecyclingBitmapDrawable ForceLoadBitmap(OnImageUpdateListener imagelistener) {
        if (Img != null) {
            Img.imagelistener = imagelistener;
            // Unlike LoadBitmap(listener), this also clears isFree. It still returns null when
            // isCalledLoad is already set and nothing is cached.
            Img.isFree = false;
        }
        return LoadBitmap();
    }

    /**
     * 返回当前的Bitmap,不触发加载
     *
     * @return
     */
    public ImageCache.RecyclingBitmapDrawable getBitmap() {
        if (Img != null)
            return Img.getBitmap();
        return null;
    }

    /**
     * 设置图片
     *
     * @param bitmap
     */
    public void setBitmap(ImageCache.RecyclingBitmapDrawable bitmap) {
        // This is the only setter that creates an ImageInfo from a bitmap alone, with no URL or
        // file path.
        if (Img != null) {
            Img.setBitmap(bitmap);
        } else {
            Img = new ImageInfo();
            Img.setBitmap(bitmap);
        }
    }

    public boolean isImageChanged() {
        return ImageChanged;
    }

    public void setImageChanged(boolean imageChanged) {
        ImageChanged = imageChanged;
    }

    public String getFullImageUrl() {
        if (Img != null)
            return Img.getFullUrl();
        else
            return null;
    }

    public String getImageUrl() {
        if (Img != null)
            return Img.getSubUrl();
        return null;
    }

    public String getImageFilePath() {
        if (Img != null)
            return Img.getFilePath();
        return null;
    }

    /**
     * 多张图片url
     *
     * @return
     */
    public List<String> getImageUrls() {
        if (Img != null)
            return Img.getUrls();
        return null;
    }

    public void setImageUrl(String url) {
        // Rejects null, empty and the strings "null" and "NULL". Calling equals on the literals
        // keeps a null url from throwing before the final null check. A rejected url leaves the
        // existing Img in place.
        if (!"".equals(url) && !"null".equals(url) && !"NULL".equals(url) && (url != null)) {
            // Each accepted URL replaces Img with a new ImageInfo, so a listener or needSet flag
            // set through the old one is not carried over. isCalledLoad is left as it was.
            Img = new ImageInfo();
            Img.setParams(url, 2002, DefaultDIRPATH, InDIRPATH);
            Img.LoadBitmap();
        }
    }

    public void setImageUrl(List<String> urls) {
        // A null list is ignored, but an empty list is accepted and replaces Img.
        if (null == urls)
            return;
        Img = new ImageInfo();
        Img.setParams(urls, 2002, DefaultDIRPATH, InDIRPATH);
        Img.LoadBitmap();
    }

    /**
     * @param url        网络地址
     * @param isNetOnLoy 为true时不立即加载
     */
    public void setImageUrl(String url, boolean isNetOnLoy) {
        if (!"".equals(url) && !"null".equals(url) && !"NULL".equals(url) && (url != null)) {
            Img = new ImageInfo();
            isCalledLoad = false;
            Img.setParams(url, 2002, DefaultDIRPATH, InDIRPATH);
            if (!isNetOnLoy)
                Img.LoadBitmap();
        }
    }

    public void setImageUrl(String url, boolean isOnLoy, boolean MD5filename) {
        if (!"".equals(url) && !"null".equals(url) && !"NULL".equals(url) && (url != null)) {
            Img = new ImageInfo();
            isCalledLoad = false;
            Img.MD5filename = MD5filename;
            Img.setParams(url, 2002, DefaultDIRPATH, InDIRPATH);
            if (!isOnLoy)
                Img.LoadBitmap();
        }
    }

    public void setImageUrl(List<String> urls, boolean isOnLoy) {
        if (null == urls)
            return;
        Img = new ImageInfo();
        isCalledLoad = false;
        Img.setParams(urls, 2002, DefaultDIRPATH, InDIRPATH);
        if (!isOnLoy)
            Img.LoadBitmap();
    }

    public void setImageUrl(String url, int scaleType) {
        if (!"".equals(url) && !"null".equals(url) && !"NULL".equals(url) && (url != null)) {
            Img = new ImageInfo();
            Img.setParams(url, scaleType, DefaultDIRPATH, InDIRPATH);
            Img.LoadBitmap();
        }
    }

    public void setImageUrl(String url, int scaleType, boolean isOnLoy) {
        if (!"".equals(url) && !"null".equals(url) && !"NULL".equals(url) && (url != null)) {
            Img = new ImageInfo();
            isCalledLoad = false;
            Img.setParams(url, scaleType, DefaultDIRPATH, InDIRPATH);
            if (!isOnLoy)
                Img.LoadBitmap();
        }
    }

    public void setImageUrl(String url, int scaleType, boolean isOnLoy, boolean needBitmap) {
        if (!"".equals(url) && !"null".equals(url) && !"NULL".equals(url) && (url != null)) {
            Img = new ImageInfo();
            isCalledLoad = false;
            Img.setParams(url, scaleType, DefaultDIRPATH, InDIRPATH);
            // setNeedSetBitmap only acts on a non-null Img, so it must follow the creation of the
            // new ImageInfo.
            setNeedSetBitmap(needBitmap);

            if (!isOnLoy)
                Img.LoadBitmap();
        }
    }

    public void setImageUrl(List<String> urls, int scaleType, boolean isOnLoy) {
        if (null == urls)
            return;
        Img = new ImageInfo();
        isCalledLoad = false;
        Img.setParams(urls, scaleType, DefaultDIRPATH, InDIRPATH);
        if (!isOnLoy)
            Img.LoadBitmap();
    }

    /**
     * @param filePath   本地图片路径
     * @param scaleType  显示图片的方式
     * @param isOnLoy    为true时不立即加载
     */
    public void setLocalImagePath(String filePath, int scaleType, boolean isOnLoy) {
        // Unlike setImageUrl, this reuses an existing ImageInfo, keeping its listener and flags,
        // and does not reset isCalledLoad.
        if (Img == null) {
            Img = new ImageInfo();
        }
        Img.setLocalImagePath(filePath, scaleType);
        if (!isOnLoy)
            Img.LoadBitmap();
    }

    //---------------------------Parcelable----------------------------------//

    protected ImageAble(Parcel in) {
        // The array length must equal the six strings writeToParcel writes, and the two reads
        // follow the write order.
        String strs[] = new String[6];
        in.readStringArray(strs);
        List<String> imgList = new ArrayList<String>();
        in.readStringList(imgList);
        try {
            setDrawableResid(DataConverter.parseInt(strs[0]));
            // The paths are restored first because the setImageUrl and setLocalImagePath calls
            // below pass them to the new ImageInfo.
            setDirPath(strs[1], strs[2]);
            // A non-empty URL list takes precedence over the local file path. Both calls pass
            // true, so nothing loads while unparceling.
            if (imgList.size() > 0) {
                setImageUrl(imgList, DataConverter.parseInt(strs[3]), true);
            } else {
                setLocalImagePath(strs[4], DataConverter.parseInt(strs[3]), true);
            }
            // When a valid sub URL was written, this replaces the ImageInfo built just above,
            // since every accepted setImageUrl creates a new one.
            setImageUrl(strs[5], DataConverter.parseInt(strs[3]), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 2002 is the scale type the plain setImageUrl overloads use, so an item with no ImageInfo
        // comes back with that value.
        int scaleType = 2002;
        if (Img != null) {
            scaleType = Img.getScaleType();
        }

        // This order fixes the indices the Parcel constructor reads: 0 is the resource id, 1 and 2
        // are the directory paths, 3 is the scale type, 4 is the file path and 5 is the sub URL.
        String strs[] = {"" + getDrawableResid(), DefaultDIRPATH, InDIRPATH, "" + scaleType, getImageFilePath(),
                getImageUrl()};
        dest.writeStringArray(strs);
        dest.writeStringList(getImageUrls());
    }

    public static final Creator<ImageAble> CREATOR = new Creator<ImageAble>() {
        @Override
        public ImageAble createFromParcel(Parcel in) {
            return new ImageAble(in);
        }

        @Override
        public ImageAble[] newArray(int size) {
            return new ImageAble[size];
        }
    };
}
