/*
 * Keeps decoded bitmaps in a memory LRU cache sized from the heap, and tracks pending image jobs.
 * Drawables enter through putObject or updateObject, which raise their cache reference count, and
 * leave by eviction or replacement, which lowers it. A RecyclingBitmapDrawable recycles its bitmap
 * once it is neither cached nor displayed and has been displayed before. operateImageJobQueue
 * groups ImageInfo waiters per key and hands keys out one at a time, while a separate map holds a
 * count per local path; freeAll empties the cache and all three maps.
 */
package com.library.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageCache {
    public static final int PUT = 0;
    public static final int GET = 1;
    public static final int FREE = 2;
    public static final int GET_KEY = 3;
    public static final int GET_LIST = 4;
    public static final int UPDATE = 5;
    public static final int DELAY_FREE = 6;

    /**
     * 图片缓存
     */
    private LruCache<String, RecyclingBitmapDrawable> mMemoryCache;
    /**
     * 用key 保存每个key 当前的工作状态
     */
    private Map<String, ArrayList<ImageInfo>> imageJobQueue;
    private Map<String, Integer> imageJobKeyQueue;
    private Map<String, Integer> localImageJobKeyQueue;

    public ImageCache() {
        // All sizes are in KB. With a 64 MB heap, maxMemory/1024 is 65536, so the cache gets 8192
        // KB.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);// 最大可用内存,单位KB
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = memClass / 8;
        mMemoryCache = new LruCache<String, RecyclingBitmapDrawable>(cacheSize) {

            @Override
            protected int sizeOf(String key, RecyclingBitmapDrawable value) {
                if (value == null) {
                    return 0;
                }
                // This must use the same KB unit as the capacity. A 100x100 ARGB_8888 bitmap has
                // 400 row bytes, so it counts as 400*100/1024 = 39; integer division makes bitmaps
                // under 1 KB count as 0.
                return (value.getBitmap().getRowBytes() * value.getBitmap().getHeight()) / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue,
                    RecyclingBitmapDrawable newValue) {
                // Runs both on eviction and when put replaces a key. The drawable that leaves
                // loses one cache reference and may be recycled if it was displayed and no view
                // still holds it.
                oldValue.setIsCached(false);
            }

        };

        imageJobQueue = new HashMap<String, ArrayList<ImageInfo>>();
        imageJobKeyQueue = new HashMap<String, Integer>();
        localImageJobKeyQueue = new HashMap<String, Integer>();

    }

    /**
     * 添加到缓存
     */
    public RecyclingBitmapDrawable putObject(String mkey, RecyclingBitmapDrawable drawable) {
        return operateMap(mkey, PUT, drawable);
    }

    /**
     * 从缓存中取出
     */
    public RecyclingBitmapDrawable getObject(String mkey) {
        RecyclingBitmapDrawable object = operateMap(mkey, GET, null);
        return object;
    }

    /**
     * 更新缓存key
     */
    public RecyclingBitmapDrawable updateObject(String mkey, RecyclingBitmapDrawable drawable) {
        return operateMap(mkey, UPDATE, drawable);
    }

    public void freeObject(String mkey) {
        operateMap(mkey, FREE, null);
    }

    public void delayFreeObject(String mkey) {
        operateMap(mkey, DELAY_FREE, null);
    }

    private RecyclingBitmapDrawable operateMap(String mkey, int ope, RecyclingBitmapDrawable drawable) {
        RecyclingBitmapDrawable result = null;
        switch (ope) {
        case PUT:
        case UPDATE:
            // The count is raised before put, so re-putting the same drawable under its key nets
            // out: it goes to 2, entryRemoved on the replaced entry brings it back to 1, and it is
            // never recycled in between.
            drawable.setIsCached(true);
            mMemoryCache.put(mkey, drawable);
            result = drawable;
            break;
        case GET:
            result = mMemoryCache.get(mkey);
            break;
        // Every operation other than PUT, UPDATE and GET returns null without touching the cache.
        default:
            result = null;
            break;
        }
        return result;

    }

    /**
     * 操作某个key当前的工作状态
     *
     * @param mkey 图片的key
     * @param ope 操作 PUT, FREE, GET_KEY, GET_LIST
     * @param imageInfo PUT时加入队列的图片信息
     * @return
     */
    public synchronized Object operateImageJobQueue(String mkey, int ope, ImageInfo imageInfo) {
        Object result = null;
        switch (ope) {
        case PUT:
            if (mkey == null || imageInfo == null)
                break;
            // The first ImageInfo for a key creates its list and registers the key once, with
            // value 0, for GET_KEY. Later ones only join the list, even after GET_KEY has taken
            // the key, so each key is handed out at most once per list.
            ArrayList<ImageInfo> tList = imageJobQueue.get(mkey);
            if (tList == null) {
                tList = new ArrayList<ImageInfo>();
                imageJobQueue.put(mkey, tList);
                imageJobKeyQueue.put(mkey, 0);
            }
            tList.add(imageInfo);
            break;
        case FREE:
            if (mkey == null)
                break;
            imageJobQueue.remove(mkey);
            result = null;
            break;
        // Takes whichever key the HashMap iterator yields first, which is not insertion order, and
        // removes it so no other caller gets it. The key's waiter list stays in imageJobQueue
        // until FREE.
        case GET_KEY:
            Iterator<Map.Entry<String, Integer>> entries = imageJobKeyQueue.entrySet().iterator();
            if (entries.hasNext()) {
                Map.Entry<String, Integer> entry = entries.next();
                result = entry.getKey();
                imageJobKeyQueue.remove(result);
            } else {
                result = null;
            }
            break;
        case GET_LIST:
            if (mkey == null)
                break;
            // Returns the map's own list, so later PUTs for the key add to it, and its use after
            // this method returns is outside this lock.
            result = imageJobQueue.get(mkey);
            break;
        default:
            result = null;
            break;
        }
        return result;
    }

    /**
     * 获得正在下载图片的个数
     *
     * @return
     */
    public synchronized int getLoadImageNums() {
        // Counts keys registered by PUT and not yet taken by GET_KEY.
        return imageJobKeyQueue.size();
    }

    /**
     * 取得缓存数
     */
    public int getCacheNum() {
        return (mMemoryCache!=null)?mMemoryCache.size(): 0;
    }

    /**
     * 本地图片jobqueue,防止重复操作
     *
     * @param path
     * @param ope job 次数
     */
    public synchronized void putLocalImageJob(String path, int ope) {
        // The local-job and job-queue methods lock on this cache; the memory-cache methods do not.
        localImageJobKeyQueue.put(path, Integer.valueOf(ope));
    }

    public synchronized void removeLocalImageJob(String path) {
        localImageJobKeyQueue.remove(path);
    }

    /**
     * A path with no entry reads as 1.
     */
    public synchronized int getLocalImageJob(String path) {
        Integer ope = localImageJobKeyQueue.get(path);
        if (ope != null)
            return ope;
        return 1;
    }

    /**
     * 释放所有缓存
     */
    public synchronized void freeAll() {
        // evictAll calls entryRemoved for each drawable, so each loses its cache reference; a
        // drawable that was displayed and is no longer shown is recycled right here.
        mMemoryCache.evictAll();
        imageJobQueue.clear();
        imageJobKeyQueue.clear();
        localImageJobKeyQueue.clear();
    }

    /**
     * Counts the caches and views that hold the drawable, so its bitmap is recycled only when
     * neither does. For example, cached (cache 1), shown (display 1) and released by the view
     * (display 0), it is kept because it is still cached; once evicted (cache 0), having been
     * displayed, it is recycled.
     */
    public static class RecyclingBitmapDrawable extends BitmapDrawable {
        private int mCacheRefCount = 0;
        private int mDisplayRefCount = 0;
        private boolean mHasBeenDisplayed = false;

        public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }

        public void setIsDisplayed(boolean isDisplayed) {
            // The count changes under this drawable's lock, and checkState, called after the
            // block, takes the same lock.
            synchronized (this) {
                if (isDisplayed) {
                    // mHasBeenDisplayed never goes back to false, and a drawable that was never
                    // shown is never recycled here, even after it leaves the cache.
                    mDisplayRefCount++;
                    mHasBeenDisplayed = true;
                } else {
                    mDisplayRefCount--;
                }
            }
            // Check to see if recycle() can be called.
            checkState();
        }

        public void setIsCached(boolean isCached) {
            synchronized (this) {
                if (isCached) {
                    mCacheRefCount++;
                } else {
                    mCacheRefCount--;
                }
            }
            // Check to see if recycle() can be called.
            checkState();
        }

        /**
         * Testing with <= 0 also catches counts driven below zero, and hasValidBitmap stops a
         * bitmap from being recycled twice.
         */
        private synchronized void checkState() {
            // If the drawable cache and display ref counts = 0, and this drawable
            // has been displayed, then recycle.
            if (mCacheRefCount <= 0 && mDisplayRefCount <= 0 && mHasBeenDisplayed && hasValidBitmap()) {
                getBitmap().recycle();
            }
        }

        private synchronized boolean hasValidBitmap() {
            Bitmap bitmap = getBitmap();
            return bitmap != null && !bitmap.isRecycled();
        }

    }

}
