/*
 * Holds one image's candidate URLs, turns the current one into a full URL and an on-disk cache
 * path, and loads its bitmap through ImagesManager. Call setParams or setLocalImagePath first,
 * then LoadBitmap, which tries the pool, then a local-file task, then threadLoadBitmap, which
 * either decodes a cached file or hands this object to ImagesManager.takecare. The listener is
 * told about both success and failure. isFree is shared with background loads: Clear sets it under
 * the object lock, and loadAndSetBmp checks it under the same lock before keeping a decoded
 * bitmap.
 */
package com.library.image;

import android.os.AsyncTask;
import android.os.Build;

import com.library.manager.AsyncTaskManager;
import com.library.manager.FileManager;
import com.library.util.DataConverter;
import com.library.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageInfo {
	private static final String TAG = ImageInfo.class.getSimpleName();
	
	public interface ImageType
	{
		int Bitmap = 1;
		int Gif = 2;
	}
	
	List<String> mUrls;//网络路径
	ImageCache.RecyclingBitmapDrawable mbitmap;
	
	public boolean isGrey;
	String FilePath;//null or file://path
	String DefaultDIRPATH = FileManager.getExCacheRootPath();
	String InDIRPATH = FileManager.getInImagesPath();
	/**
	 * Index into mUrls of the URL in use; getNextUrl moves it forward.
	 */
	int urlPos = 0;
	int ScaleType = 0;
    public boolean isPhotoExisted = false;
    public boolean isPhotoLocalized = false;
    public boolean isLoading = false;  
    public boolean MD5filename = true;
   
    public volatile boolean isFree;
    public boolean needSet = true;
    OnImageUpdateListener imagelistener;
    private String Host, sub_url;

	public void setImageUpdateListener(OnImageUpdateListener Listener){
		imagelistener = Listener;
	}
	
	public void NotifyImageLoadFailure(){
		if(imagelistener != null){
			imagelistener.OnImageUpdate();
		}
	}
	
	/**
	 * The type comes only from the full URL's suffix, so "x.gif" gives Gif and an unusable URL
	 * gives Bitmap.
	 */
	public int getImageType(){
		int type = ImageType.Bitmap;
		String url = getCurUrl();
		if(url != null && url.endsWith(".gif")){
			type = ImageType.Gif;
		}
		return type;
	}
	public String getSubUrl(){
		return sub_url;
	}
	/**
	 * Either a hex MD5 of the URL bytes plus ".mb", or the URL with file-unsafe characters
	 * filtered out.
	 */
	private String getFileName(String url){
		if(MD5filename)
			return DataConverter.getMD5(url.getBytes())+".mb";
		else
			return DataConverter.FilterFileChar(url);
	}
	public String getFilePath(){
		// A path given through setLocalImagePath wins over the name derived from the URL.
		if(Validator.isEffective(FilePath))
			return FilePath;
		return DefaultDIRPATH+getFileName(getFullUrl());
	}
	
	/**
	 * Host is resolved from the current sub_url on each call. A relative "/a.jpg" gets the
	 * default host with no slash added, and
	 * "a.jpg" gets it with a trailing slash.
	 */
	public String getFullUrl() {
		if (sub_url != null) {
			if (sub_url.startsWith("file://")) {
				Host = "";
			} else if (sub_url.startsWith("http://") || sub_url.startsWith("https://")) {
				Host = "";
			} else if (sub_url.startsWith("/")) {
				Host = "http://images.app.example";
			} else if (sub_url.startsWith("img.sports.example/")) {
				Host = "http://";
			} else {
				Host = "http://images.app.example/";
			}
		} else {
			return null;
		}
		return Host + sub_url;
	}
	
	public void setBitmap(ImageCache.RecyclingBitmapDrawable bitmap){
		mbitmap = bitmap;
		if(mbitmap != null && imagelistener != null)
		{
			imagelistener.OnImageUpdate();//设置图片触发事件
		}
	}
	
	public void setBitmap(ImageCache.RecyclingBitmapDrawable bitmap,boolean isNotify){
		mbitmap = bitmap;
		if(mbitmap != null && imagelistener != null && isNotify)
		{
			imagelistener.OnImageUpdate();//设置图片触发事件
		}
	}
	
	public ImageCache.RecyclingBitmapDrawable getBitmap(){
		return mbitmap;
	}	
	
	/**
	 * The pool entry is freed by file path and ScaleType, so both must still match the values used
	 * when the bitmap was loaded.
	 */
	public void recycleBitmap() {
	    if (mbitmap != null) {
	        ImagesManager.getInstance().freeImage(this.getFilePath(), ScaleType);
	        mbitmap = null;
	    }
	}
	 
	/***
	 * 设置本地图片的路径，副作用isFree=false
	 * @param diskCacheDirectoryPath
	 * @param ScaleType
	 */
	public void setLocalImagePath(String diskCacheDirectoryPath,int ScaleType){
		this.isFree = false;
		this.ScaleType = ScaleType;
		this.isPhotoLocalized = true;
		this.FilePath = diskCacheDirectoryPath;
	}
	
	public void setParams(String url,int ScaleType,String Path,String InnerPath){
		this.isFree = false;
		
		this.ScaleType = ScaleType;
		
		// null, "", "NULL" and "null" are rejected, and mUrls keeps its previous value; a space
		// becomes %20, so "a b.jpg" is stored as "a%20b.jpg".
		if(url != null && !"".equals(url) && !"NULL".equals(url) && !"null".equals(url)){ 
			mUrls = new ArrayList<String>();
			url =  url.replace(" ", "%20");
			mUrls.add(url);
			this.sub_url = url;
		}
		
		// Each directory is replaced only when its argument is non-null.
		if(Path != null)
			DefaultDIRPATH = Path;
		if(InnerPath != null)
			InDIRPATH = InnerPath;
		
		this.isPhotoExisted = isUrlValiable();
	}
	
	/***
	 * 设置图片参数，包括Url数组和显示规模，缓存目录；如果网络地址无效则有可能有本地的缓存
	 * 会在加载图片时判断
	 * @param urlArray
	 * @param ScaleType
	 * @param Path 缓存文件
	 * @param InnerPath 内部图片缓存目录
	 */
	public void setParams(List<String> urlArray,int ScaleType,String Path,String InnerPath)
	{
		isFree = false;
		mUrls = urlArray;
		this.ScaleType = ScaleType;
		// Unlike the single-URL overload, a null Path resets both directories to the FileManager
		// defaults, and a non-null Path sets InDIRPATH even if InnerPath is null.
		if(Path != null){
			DefaultDIRPATH = Path;
			InDIRPATH = InnerPath;
		}else{
			DefaultDIRPATH = FileManager.getExCacheRootPath();
			InDIRPATH = FileManager.getInImagesPath();
		}
		if(mUrls == null)
			return;
		
		this.isPhotoExisted = isUrlValiable();
		// isUrlValiable may have advanced urlPos through getNextUrl, so it is moved back to the
		// first entry.
		urlPos = 0;
	}
	
	//判断当前或下一个URL是否有效
	boolean isUrlValiable(){
		// getCurUrl also sets sub_url, so later getFullUrl and getFilePath calls follow the URL
		// checked here.
		String url = getCurUrl();
		if(url != null && !"".equals(url) && !"NULL".equals(url) && !"null".equals(url))
			return true;
		url = getNextUrl();
		return url != null && !"".equals(url) && !"NULL".equals(url) && !"null".equals(url);
	}
	
	/**
	 * Returns null when the list is empty or urlPos is past the end, for example urlPos 2 with two
	 * URLs.
	 */
	String getCurUrl(){
		int count=0;
			if(mUrls != null)
				count = mUrls.size();
		if(count > 0 && urlPos < count) {
			String url = mUrls.get(urlPos);
			if (url != null && !"".equals(url) && !"NULL".equals(url)&& !"null".equals(url)) {
				sub_url = url;
				return getFullUrl();
			}
		}
		return null;
	}
	
	String getNextUrl(){
		int count=0;
			if(mUrls != null)
				count = mUrls.size();
		// Needs a later entry: with three URLs and urlPos 0, this reads index 1 and leaves urlPos
		// at 1 even if that entry is rejected.
		if(count > 1 && urlPos+1 < count)
		{
			String url = mUrls.get(++urlPos);
			if( url != null && !"".equals(url) && !"NULL".equals(url) && !"null".equals(url)){
				sub_url = url;
				boolean flag = false;//判断文件是否有效
				if(url != null){
					if(new File(getFilePath()).exists()){
						flag = true;
					}else{
						 url = getFileName(getFullUrl());
						// If the file exists only in the inner directory, DefaultDIRPATH is
						// switched there so getFilePath points at it from now on.
						if(new File(InDIRPATH+url).exists()){
							DefaultDIRPATH = InDIRPATH;
							flag = true;
						}
					}
				} 
				// Marked as local only if isPhotoExisted was already true; during setParams that
				// is still the previous value.
				if(flag && isPhotoExisted)
					this.isPhotoLocalized = true;
				return getFullUrl();
			}
		}
		return null;
	}
	
	public List<String> getUrls() {
		return mUrls;
	}
	
	public void RemoveLocalImage(){
		FileManager.deleteFile(getFilePath());
	}
	
	/** 灰度副本不在缓存里, 由这张图片持有, 换下显示时不回收 */
	private static ImageCache.RecyclingBitmapDrawable greyCopy(ImageCache.RecyclingBitmapDrawable bitmap){
		ImageCache.RecyclingBitmapDrawable grey = new ImageCache.RecyclingBitmapDrawable(null,ImagesNotifyer.getBZBitmap(bitmap.getBitmap()));
		grey.setIsCached(true);
		return grey;
	}
	
	public void LoadBitmap(boolean isNotify){
		// Order: a pool hit is set at once, a known local file is decoded in a task, and anything
		// else goes through threadLoadBitmap, run on the calling thread below SDK 11.
		ImageCache.RecyclingBitmapDrawable bitmap = ImagesManager.getInstance().LoadBitmapFromPool(this);
		if(bitmap != null){
			if(isGrey)
				bitmap = greyCopy(bitmap);//灰度
			setBitmap(bitmap,isNotify);
		}else if (isPhotoLocalized)
			AsyncTaskManager.executeLocalImgAsyncTask(new LoadLocalImgAsyncTask(), isNotify);
		else
			if(Build.VERSION.SDK_INT < 11)
				threadLoadBitmap(isNotify);
			else
			AsyncTaskManager.executeDownloadImgAsyncTask(new LoadImgAsyncTask(),isNotify);
	}
	
	private class LoadImgAsyncTask extends AsyncTask<Object, Object, Object> {
		protected Object doInBackground(Object... params) {
			boolean isNotify = (Boolean) params[0];
			try {
				// A failure to change priority is only printed, so the load still runs.
				android.os.Process.setThreadPriority(6);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Errors are printed and reported to the listener as a load failure.
				threadLoadBitmap(isNotify);
			} catch (Exception e) {
				e.printStackTrace();
				if(isNotify)
					NotifyImageLoadFailure();
			}
			return null;
		}
	}

	private class LoadLocalImgAsyncTask extends AsyncTask<Object, Object, Object> {
		protected Object doInBackground(Object... params) {
			boolean isNotify = (Boolean) params[0];
			try {
				android.os.Process.setThreadPriority(6);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				loadAndSetBmp(isNotify);
			} catch (Exception e) {
				e.printStackTrace();
				if(isNotify)
					NotifyImageLoadFailure();
			}
			return null;
		}
	}
	
	public void threadLoadBitmap(boolean isNotify){
		// Reset first so that only the file check below can mark the image as local.
		isPhotoLocalized = false;
		String url = getCurUrl();
		boolean flag = false;//判断文件是否有效
		if (url != null){
			if(new File(getFilePath()).exists()){
				flag = true;
			}else{
				// url is already the full URL, so this gives the same file name that getFilePath
				// uses.
				url = getFileName(url);
				if(new File(InDIRPATH+url).exists()){
					DefaultDIRPATH = InDIRPATH;
					flag = true;
				}
			} 
		} 
		if(flag && isPhotoExisted)
			isPhotoLocalized = true;
		if(!isPhotoLocalized){
			ImagesManager.getInstance().takecare(this);
		}else
			loadAndSetBmp(isNotify);
	}
	
	public void syncLoadBitmap(){
		threadLoadBitmap(true);
	}
	
	public void LoadBitmap(){
		LoadBitmap(true);
	}
	
	/***
	 * 设置图片参数后调用，可以带有回调函数（注册此网络图片的获取状态）
	 * @param listener
	 */
	public void LoadBitmap(OnImageUpdateListener listener)
	{
		imagelistener = listener;
		LoadBitmap(true);
	}
	
	public ImageCache.RecyclingBitmapDrawable LoadBitmap(int ScaleType) {
		this.ScaleType = ScaleType;
		LoadBitmap(true);
		// Only a bitmap set on this thread, such as a pool hit, is returned; a load done in a task
		// arrives later through the listener.
		return getBitmap();
	}
	
	public void changeFilePath(String Path) {
		DefaultDIRPATH = Path;
	}
	
	public void changeFilePath() {
		DefaultDIRPATH = InDIRPATH;
	}

	public void loadAndSetBmp(boolean isNotify){
		// With needSet false nothing is decoded or set, and no notification is sent.
		if(needSet == false) return;
		if(!isFree){
			// A GIF is only announced when there is a listener and isNotify is true; otherwise it
			// falls through and is decoded like a bitmap.
			if(ImageType.Gif == getImageType() && imagelistener != null && isNotify)
			{//动态图只通知回调
				imagelistener.OnImageUpdate();
			}
			else
			{
				ImageCache.RecyclingBitmapDrawable bitmap = ImagesManager.getInstance().LoadBitmap(getFilePath(),ScaleType);
				if(isGrey)
					bitmap = greyCopy(bitmap);//灰度
				synchronized (this) {
					// If Clear ran while decoding, the fresh bitmap is freed instead of kept, so
					// it is not held after the image was released.
					if(isFree){
						if(bitmap != null)
							ImagesManager.getInstance().freeImage(getFilePath(), ScaleType);
						return;
					}
					setBitmap(bitmap,isNotify);
				}
			}
		}
	}
	public void Clear(){
		synchronized (this) {
		// Set under the same lock as loadAndSetBmp's check, so an in-flight load either finishes
		// before this or sees isFree and drops its result.
		isFree = true;
		recycleBitmap();
		} 
	}
	public int getScaleType() {
		return ScaleType;
	}
	public void setScaleType(int scaleType) {
		ScaleType = scaleType;
	}
}
