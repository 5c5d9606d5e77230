/*
 * Defines the app's storage layout and the file helpers around it. Internal paths sit under the
 * app's data directory and external paths under the shared storage root, and each getter creates
 * its folder chain one level at a time before returning the path. Delete helpers walk folder
 * listings through the FileFilter classes and stop when the calling thread is interrupted. Other
 * helpers copy, move and append by stream, test file extensions, compute an MD5 digest, look up a
 * MediaStore path, and send a multipart upload over a caller-supplied HttpURLConnection. Most
 * failures are caught and returned as false, 0 or an empty string.
 */
package com.library.manager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibParameters;
import com.library.util.Validator;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.CharBuffer;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;

public class FileManager {
	public static final String Project = "cyraren";
	public static final String FileNameDivide = "-";
	static String TAG = "FileManager";

	/**
	 * Internal paths are fixed strings rather than values derived from a Context, so they hold
	 * only for the package directory written here.
	 */
	private static final String RootFilesIn = "/data/data/com.cyraren/files/";
	private static final String imagesDirIn = RootFilesIn + "images/";
	private static final String tmpDirIn = RootFilesIn + "tmp/";
	private static final String tmpAudioDirIn = tmpDirIn + "audio/";
	private static final String tmpVideoDirIn = tmpDirIn + "video/";// 保存视频
	private static final String tmpPdfDirIn = tmpDirIn + "pdf/";
	private static final String tmpXmlDirIn = tmpDirIn + "xml/";
	private static final String tmpPointsDirIn = tmpDirIn + "points/";
	private static final String RootIn = "/data/data/com.cyraren/";
	private static final String RootImageCacheIn = "/data/data/com.cyraren/imagecache/"; // 图片缓存
	private static final String LogsPath = "/data/data/com.cyraren/files/Logs/";// 保存日志文件
	private static final String RootWebviewCacheIn = "/data/data/com.cyraren/webcache/";
	public static final String RootDbIn = "/data/data/com.cyraren/databases/";

	/**
	 * External paths are built once, when the class loads, from the external storage directory; a
	 * later change of that directory is not picked up.
	 */
	private static final String RootEx = Environment.getExternalStorageDirectory() + "/" + Project + "/";// 主目录
	private static final String CacheRootEx = Environment.getExternalStorageDirectory() + "/" + Project + "Cache/";// 保存缓存文件的主目录
	/**
	 * The project name is used twice, so this is a folder of that name inside the project root.
	 */
	private static final String SaveImageDirEx = RootEx + Project + "/";

	private static final String DownloadDirEx = RootEx + "download/";// 保存下载文件
	private static final String InspectImagesDirEx = RootEx + "report/";// 保存图片
	private static final String OtherCacheEx = CacheRootEx + "other/";// 保存其他杂乱文件
	private static final String AudioCacheEx = CacheRootEx + "audio/";// 保存音频
	private static final String UploadDirEx = CacheRootEx + "upload/";// 保存上传文件

	private static final String tmpDirEx = CacheRootEx + "tmp/";
	/**
	 * TmpImgEx and TmpAudioEx below are file paths, not directories.
	 */
	private static final String TmpImgEx = tmpDirEx + "tmp.png";
	private static final String tmpAudioDirEx = tmpDirEx + "audio/";// 保存音频
	private static final String tmpVideoDirEx = tmpDirEx + "video/";// 保存视频
	private static final String TmpAudioEx = tmpAudioDirEx + "tmp.acc";
	private static final String tmpPdfDirEx = tmpDirEx + "pdf/";
	private static final String tmpXmlDirEx = tmpDirEx + "xml/";
	private static final String tmpPointsDirEx = tmpDirEx + "points/";
	
	private static final String AppFilePrefix = Project + "_update_";
	
	public static boolean mkdir(String dir) {
		// Creates only the last path element. It gives false when the folder already exists, when
		// a parent is missing, or on any exception, so callers ignore the result and create
		// parents first.
		boolean isSuccess = false;
		try {
			isSuccess = new File(dir).mkdir();
		} catch (Exception e) {
		}
		return isSuccess;
	}

	/**
	 * 创建目录
	 */
	public static void mkDirs() {
		// Parents come before their children because File.mkdir makes one level only: RootEx must
		// exist before DownloadDirEx. An exception in the external block does not stop the
		// internal block.
		try {
			new File(RootEx).mkdir();
			new File(CacheRootEx).mkdir();
			new File(DownloadDirEx).mkdir();
			new File(OtherCacheEx).mkdir();
			new File(tmpDirEx).mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			new File(RootFilesIn).mkdir();
			new File(imagesDirIn).mkdir();
			new File(LogsPath).mkdir();
			new File(tmpDirIn).mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 *            文件路径
	 * @return true 存在，false 不存在
	 */
	public static boolean isFileExist(String path) {
		// A null path returns false instead of reaching the File constructor.
		if (path == null)
			return false;
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 获取内存路径下的文件夹
	 * 
	 * @return 文件路径
	 */
	public static String getInRootFiles() {
		mkdir(RootFilesIn);
		return RootFilesIn;
	}

	/**
	 * 获取sd卡的数据根目录
	 * 
	 * @return 路径
	 */
	public static String getExRoot() {
		mkdir(RootEx);
		return RootEx;
	}

	/**
	 * 获取内存路径
	 * 
	 * @return
	 */
	public static String getInRoot() {
		mkdir(RootIn);
		return RootIn;
	}

	/**
	 * 获取存储主目录
	 * 
	 * @return 路径
	 */
	public static String getExCacheRoot() {
		mkdir(CacheRootEx);
		return CacheRootEx;
	}

	/**
	 * 获取外存的下载文件夹
	 * 
	 * @return 路径
	 */
	public static String getExDownLoadPath() {
		// Like every getter here, this returns the path whether or not creation worked. Where
		// mkdir is called twice, the parent goes first so that the second call can succeed on a
		// fresh install.
		mkdir(RootEx);
		mkdir(DownloadDirEx);
		return DownloadDirEx;
	}

	/**
	 * 获取外存的外存存储主目录
	 * 
	 * @return 路径
	 */
	public static String getExCacheRootPath() {
		mkdir(CacheRootEx);
		return CacheRootEx;
	}

	/**
	 * 获取应用的图片缓存目录
	 * 
	 * @return
	 */
	public static String getInRootImagesCachePath() {
		mkdir(RootEx);
		mkdir(RootImageCacheIn);
		return RootImageCacheIn;
	}

	public static String getRootImagesPath() {
		mkdir(RootEx);
		mkdir(SaveImageDirEx);
		return SaveImageDirEx;
	}

	/**
	 * 获取上传信息的位置
	 * 
	 * @return 路径
	 */
	public static String getExUploadPath() {
		mkdir(CacheRootEx);
		mkdir(UploadDirEx);
		return UploadDirEx;
	}

	/**
	 * 获取外存的语音缓存文件夹
	 * 
	 * @return 路径
	 */
	public static String getExAudioCachePath() {
		mkdir(CacheRootEx);
		mkdir(AudioCacheEx);
		return AudioCacheEx;
	}

	/**
	 * 获取外存的图片文件夹
	 * 
	 * @return 路径
	 */
	public static String getExInspectImagesPath() {
		mkdir(RootEx);
		mkdir(InspectImagesDirEx);
		return InspectImagesDirEx;
	}

	/**
	 * 获取外存的杂乱文件夹路径
	 * 
	 * @return 路径
	 */
	public static String getExOtherCachePath() {
		mkdir(CacheRootEx);
		mkdir(OtherCacheEx);
		return OtherCacheEx;
	}

	/**
	 * 获取释放图片文件夹的路径
	 * 
	 * @return FilesIn/images/
	 */
	public static String getInImagesPath() {
		mkdir(imagesDirIn);
		return imagesDirIn;
	}

	/**
	 * 获取内存中录音存放的位置
	 * 
	 * @return
	 */
	public static String getInTmpAudioDirPath() {
		mkdir(tmpDirIn);
		mkdir(tmpAudioDirIn);
		return tmpAudioDirIn;
	}

	/**
	 * 获取外存中录音存放的位置
	 * 
	 * @return
	 */
	public static String getExTmpAudioDirPath() {
		mkdir(tmpDirEx);
		mkdir(tmpAudioDirEx);
		return tmpAudioDirEx;
	}

	/**
	 * 获取内存中视频存放的位置
	 * 
	 * @return
	 */
	public static String getInTmpVideoDirPath() {
		mkdir(tmpDirIn);
		mkdir(tmpVideoDirIn);
		return tmpVideoDirIn;
	}

	/**
	 * 获取外存中的视频存放路径
	 * 
	 * @return
	 */
	public static String getExTmpVideoDirPath() {
		mkdir(tmpDirEx);
		mkdir(tmpVideoDirEx);
		return tmpVideoDirEx;
	}
	
	/**
	 * 获取内存中pdf的存放路径
	 * 
	 * @return
	 */
	public static String getInTmpPdfDirPath() {
		mkdir(tmpDirIn);
		mkdir(tmpPdfDirIn);
		return tmpPdfDirIn;
	}
	
	/**
	 * 获取外存中的pdf的存放路径
	 * 
	 * @return
	 */
	public static String getExTmpPdfDirPath() {
		mkdir(tmpDirEx);
		mkdir(tmpPdfDirEx);
		return tmpPdfDirEx;
	}
	/**
	 * 获取内存中xml的存放路径
	 * 
	 * @return
	 */
	public static String getInTmpXmlDirPath() {
		mkdir(tmpDirIn);
		mkdir(tmpXmlDirIn);
		return tmpXmlDirIn;
	}
	
	/**
	 * 获取外存中的xml的存放路径
	 * 
	 * @return
	 */
	public static String getExTmpXmlDirPath() {
		mkdir(tmpDirEx);
		mkdir(tmpXmlDirEx);
		return tmpXmlDirEx;
	}

	/**
	 * 获取内存中点数据信息的存放路径
	 * @return
	 */
	public static String getInTmpPointsDirPath() {
		mkdir(tmpDirIn);
		mkdir(tmpPointsDirIn);
		return tmpPointsDirIn;
	}

	/**
	 * 获取外存中点数据信息的存放路径
	 * @return
	 */
	public static String getExTmpPointsDirPath() {
		mkdir(tmpDirEx);
		mkdir(tmpPointsDirEx);
		return tmpPointsDirEx;
	}
	
	/**
	 * 获取内存中临时文件放置的位置
	 * 
	 * @return
	 */
	public static String getInTmpDirPath() {
		mkdir(tmpDirIn);
		return tmpDirIn;
	}

	/**
	 * 获取外存中临时文件放置的位置
	 * 
	 * @return
	 */
	public static String getExTmpDirPath() {
		mkdir(tmpDirEx);
		return tmpDirEx;
	}

	/**
	 * 获取日志文件夹的路径
	 * 
	 * @return /data/data/PROJECT/files/Logs/
	 */
	public static String getLogPath() {
		mkdir(LogsPath);
		return LogsPath;
	}

	/**
	 * 获取存储htmldata的临时文件路径
	 * 
	 * @return filesIn/tmp/isFirst_tmp.html
	 */
	public static String getTempHtmlPath(boolean isFirst) {
		// The flag becomes "true" or "false", so the two values map to two fixed files, e.g. the
		// tmp folder plus "true_tmp.html".
		return getTempHtmlPath(isFirst + "");
	}

	/**
	 * 获取存储htmldata的临时文件路径
	 * 
	 * @param isFirst
	 * @return filesIn/tmp/isFirst_tmp.html
	 */
	public static String getTempHtmlPath(String isFirst) {
		return getInTmpDirPath() + isFirst + "_tmp.html";
	}

	/**
	 * 获取临时图片的文件路径
	 * 
	 * @return CacheRootEx/tmp/tmp.png
	 */
	public static String getTempImgPath() {
		// No directory is created here; the external tmp folder must exist, for example through
		// getExTmpDirPath, before a file is written to this path.
		return TmpImgEx;
	}
	
	/**
	 * 获取临时音频的文件路径
	 * 
	 * @return CacheRootEx/tmp/audio/tmp.acc
	 */
	public static String getTempAudioPath() {
		// No directory is created here; call getExTmpAudioDirPath first so the audio folder
		// exists.
		return TmpAudioEx;
	}
	
	public static String getUpdateFilePrefix(){
		mkdir(AppFilePrefix);
		return AppFilePrefix;
	}
	
	public static String getFileName(String FilePath){
		// Returns "" when Validator.isEffective rejects the path. Otherwise it returns the text
		// after the last slash: "a/b/c.jpg" gives "c.jpg", a path with no slash comes back whole,
		// and because split drops trailing empty pieces, "a/b/" gives "b".
		if (!Validator.isEffective(FilePath))
			return "";
		String[] temp = FilePath.split("/");
		if (temp == null)
			return "";
		return temp[temp.length - 1];
	}

	/**
	 * 删除文件，可以是文件或文件夹
	 * 
	 * @param dir
	 */
	private static void deleteAllFiles(File dir) {
		if (dir == null)
			return;
		if (!dir.exists())
			return;
		if (dir.isFile()) {
			dir.delete();
			return;
		}
		if (dir.isDirectory()) {
			// File.delete removes only empty folders, so every child is deleted first and the
			// directory itself last.
			File[] temp = dir.listFiles();
			for (File temp2 : temp) {
				// Checked before each child, so interrupting the calling thread cancels a long
				// delete; isInterrupted reads the flag without clearing it, and the remaining
				// entries stay.
				if (Thread.currentThread().isInterrupted())
					return;
				deleteAllFiles(temp2);
			}
			dir.delete();
		}
	}

	/**
	 * 删除文件夹及文件
	 * 
	 * @param dirPath
	 */
	public static void deleteDir(String dirPath) {
		// deleteAllFiles removes files and folders recursively, the top directory last. A folder
		// stays if an interrupt stopped it before it was empty.
		File dir = new File(dirPath);
		deleteAllFiles(dir);
	}

	/**
	 * 删除文件夹下的文件
	 * 
	 * @param dirPath
	 */
	public static void deleteFilesInDir(String dirPath) {
		// Only direct entries get one File.delete each, so files and empty subfolders go while
		// non-empty subfolders stay. A missing folder lists as null, which deleteFiles treats as
		// nothing to do.
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		deleteFiles(files, null);
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 */
	public static boolean deleteFile(String path) {
		// False when the file is absent or cannot be removed; a null path throws inside the try
		// and also yields false.
		boolean isSuccess = false;
		try {
			File file = new File(path);
			isSuccess = file.delete();
		} catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	public static void deleteOldImageFiles(
			final int DaysOfImagesSaveInCacheEx) {
		// Applies the age filter to the top-level entries of the external cache root; with an
		// argument of 24, entries last modified more than 86,400,000 ms before the filter was
		// built are removed.
		String[] paths = new String[] { getExCacheRootPath() };
		deleteDirs(paths, new FileTimeFilter(DaysOfImagesSaveInCacheEx));
	}

	public static void deleteInnerImageFiles(
			final int DaysOfImagesSaveInCacheEx) {
		String[] paths = new String[] { getInImagesPath() };
		// Same age rule, applied to the top-level entries of the internal images folder.
		deleteDirs(paths, new FileTimeFilter(DaysOfImagesSaveInCacheEx));
	}

	public static void deleteWebCache() {
		// Clears the internal web cache folder recursively, then removes the two WebView database
		// files by name; an absent file just makes deleteFile return false.
		deleteDir(RootWebviewCacheIn);
		deleteFile(RootDbIn + "webview.db");
		deleteFile(RootDbIn + "webviewCookiesChromium.db");
	}

	public static void deleteUserProfiles() {
		// Removes top-level entries whose names contain "user", matched case-sensitively, from the
		// internal images folder and the external cache root.
		String[] paths = new String[] { getInImagesPath(),
				getExCacheRootPath() };
		deleteDirs(paths, new FileNameFilter("user"));
	}

	public static void deleteTmpDir() {
		// A null filter makes listFiles return every entry, so all direct entries of both tmp
		// folders go; subfolders survive unless empty.
		String[] paths = new String[] { getInTmpDirPath(), getExTmpDirPath() };
		deleteDirs(paths, null);
	}

	public static void deleteTmpAudios() {
		String[] paths = new String[] { getInTmpAudioDirPath(),
				getExTmpAudioDirPath() };
		deleteDirs(paths, null);
	}

	private static void deleteDirs(String[] paths, FileFilter filter) {
		if (paths == null)
			return;
		for (String path : paths) {
			// The filter is applied when listing; deleteFiles receives it as well but removes
			// every entry it is handed. Interruption is checked between folders here and between
			// files there.
			if (Thread.currentThread().isInterrupted())
				return;
			File dir = new File(path);
			deleteFiles(dir.listFiles(filter), filter);
		}
	}

	private static void deleteFiles(File[] files, FileFilter filter) {
		if (files == null)
			return;
		for (File file : files) {
			if (Thread.currentThread().isInterrupted())
				return;
			file.delete();
		}
	}

	public static long getFileSize(String path) {
		// File.length gives 0 for a missing file and an unspecified value for a directory;
		// getAutoFileOrFilesSize handles folders.
		if (path == null)
			return 0;
		File dir = new File(path);
		return dir.length();
	}

	private static long getFileSizes(File f) throws Exception {
		// Sums file lengths recursively. A folder whose listing is null raises an exception here,
		// and getAutoFileOrFilesSize then reports 0 for the whole tree.
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	public static class ForceImageFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			// Lowercasing with a fixed English locale makes "PHOTO.JPG" match the same way on
			// every device locale.
			String name = pathname.getName().toLowerCase(Locale.ENGLISH);
			if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				return true;
			}
			return false;
		}
	}
	public static class AudioFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			String name = pathname.getName().toLowerCase(Locale.ENGLISH);
			// ".acc" is the same suffix TmpAudioEx uses, so the temporary recording file matches
			// this filter.
			if (name.endsWith(".midi") || name.endsWith(".mp3") || name.endsWith(".acc") || name.endsWith(".amr")) {
				return true;
			}
			return false;
		}
	}
	public static class VideoFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			String name = pathname.getName().toLowerCase(Locale.ENGLISH);
			if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi")) {
				return true;
			}
			return false;
		}
	}
	public static class AllMedioFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			String name = pathname.getName().toLowerCase(Locale.ENGLISH);
			// Accepts the union of the image, audio and video suffixes of the three filters above,
			// case-insensitively.
			if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") ||
					name.endsWith(".midi") || name.endsWith(".mp3") || name.endsWith(".acc") || name.endsWith(".amr") ||
					name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi")) {
				return true;
			}
			return false;
		}
	}
	public static class ImageFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			String name = pathname.getName().toLowerCase(Locale.ENGLISH);
			// Unlike ForceImageFileFilter, any directory is accepted as well as .jpg, .jpeg and
			// .png files.
			if (pathname.isDirectory() || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				return true;
			}
			return false;
		}
	}
	public static class FileNameFilter implements FileFilter {
		String Key;

		public FileNameFilter(String key) {
			Key = key;
		}

		@Override
		public boolean accept(File pathname) {
			// Case-sensitive substring test on the bare name; Key must not be null.
			if (pathname.getName().contains(Key))
				return true;
			return false;
		}
	}

	public static class AllFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			// Same effect as passing a null filter to listFiles.
			return true;
		}
	}

	static class FileTimeFilter implements FileFilter {
		/**
		 * hours is the age threshold; time is the moment of construction, so every file in one
		 * delete run is compared with the same instant.
		 */
		int hours;
		long time;

		public FileTimeFilter(int hours) {
			this.hours = hours;
			Date d = new Date();
			time = d.getTime();
		}

		@Override
		public boolean accept(File pathname) {
			long modifiedtime = pathname.lastModified();
			// The 3600L literal makes the product long, so large hour counts don't overflow int:
			// 24 gives 86,400,000 ms. A missing file reports lastModified 0 and so counts as old.
			long deltime = hours * 3600L * 1000L;
			return time - modifiedtime > deltime;
		}
	}

	public static boolean writeFileOverride(String path, String fileContent) {
		try {
			// FileWriter truncates an existing file, so the content replaces it, in the platform
			// default charset. A missing parent folder makes createNewFile throw, which returns
			// false.
			new File(path).createNewFile();
			FileWriter w = new FileWriter(path);
			w.write(fileContent);
			w.flush();
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static String readFile(String path) {
		String doctorId;
		try {
			// Reads the file as text through a 1024-char buffer; any failure, such as a missing
			// file, returns the fixed string "255" instead of throwing.
			FileReader reader = new FileReader(path);
			StringBuilder cache = new StringBuilder();
			CharBuffer rawBuffer = CharBuffer.allocate(1024);
			while (reader.read(rawBuffer) >= 0) {
				rawBuffer.flip();
				cache.append(rawBuffer.toString());
			}
			reader.close();
			doctorId = cache.toString();
		} catch (Exception e) {
			doctorId = "255";
		}
		return doctorId;
	}

	/**
	 * 修改权限
	 * 
	 * @param permission
	 * @param path
	 */
	public static void changeMod(String permission, String path) {
		try {
			// Waits for chmod to finish. Runtime.exec(String) splits the command on whitespace, so
			// a path containing spaces becomes several arguments.
			Runtime.getRuntime().exec("chmod " + permission + " " + path)
					.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean copyFile(String toLocation, InputStream from) {
		if (from == null)
			return false;
		// An existing destination is made readable and writable by the app alone. chmod failures
		// are ignored, and the copy is attempted regardless.
		String chmodCmd = "chmod 600 " + toLocation;
		try {
			Process p = Runtime.getRuntime().exec(chmodCmd);
			p.waitFor();
		} catch (Exception e1) {
		}
		try {
			// Copies in 8 KB chunks until read returns 0 or -1. On success both streams are
			// closed, so the caller's InputStream is consumed, and FileOutputStream truncates any
			// existing target.
			FileOutputStream to = new FileOutputStream(toLocation);
			byte buf[] = new byte[8192];
			int c;
			while ((c = from.read(buf)) > 0) {
				to.write(buf, 0, c);
			}
			to.close();
			from.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyFile(String filePath, String fileName,
			InputStream from) {
		if (from == null)
			return false;
		// Only the last folder level is created: filePath "a/b" with fileName "c.jpg" writes
		// "a/b/c.jpg" and returns false if "a" is missing.
		String toLocation = filePath + "/" + fileName;
		File largeDocFolder = new File(filePath);
		if (!largeDocFolder.exists()) {
			largeDocFolder.mkdir();
		}
		return copyFile(toLocation, from);
	}

	public static boolean copyFile(String toLocation, String fromLocation) {
		try {
			// A missing source returns false before any chmod or write takes place.
			InputStream from = new FileInputStream(fromLocation);
			return copyFile(toLocation, from);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyFile(String filePath, String fileName,
			String fromLocation) {
		try {
			InputStream from = new FileInputStream(fromLocation);
			return copyFile(filePath, fileName, from);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean moveFile(String fromLocation, String toLocation) {
		try {
			// Moves by copying and then deleting rather than renaming, so it also works between
			// the internal and external roots. The old destination is deleted before the copy
			// starts, and the source is removed only after a successful copy.
			if (isFileExist(toLocation)) {
				deleteFile(toLocation);
			}
			if (!copyFile(toLocation, fromLocation))
				return false;
			deleteFile(fromLocation);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean moveFile(String fromLocation, String filePath,
			String fileName) {
		try {
			// No prior delete here; the output stream truncates any existing file of that name.
			if (!copyFile(filePath, fileName, fromLocation))
				return false;
			deleteFile(fromLocation);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean wOverride(String path, String fileContent) {
		try {
			// Same steps and results as writeFileOverride.
			new File(path).createNewFile();
			FileWriter w = new FileWriter(path);
			w.write(fileContent);
			w.flush();
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean isApk(String url) {
		if(url==null)
			return false;
		// These extension checks compare the raw string, so case matters: "A.APK" is false. A
		// query after the name, as in "x.apk?v=2", also gives false.
		if (url.endsWith(".apk"))
			return true;
		return false;
	}

	public static boolean isVideo(String url) {
		if(url==null)
			return false;
		if (url.endsWith(".mp4"))
			return true;
		else if (url.endsWith(".avi"))
			return true;
		else if (url.endsWith(".rm"))
			return true;
		else if (url.endsWith(".rmvb"))
			return true;
		else if (url.endsWith(".wmv"))
			return true;
		else if (url.endsWith(".mkv"))
			return true;
		else if (url.endsWith(".mpe"))
			return true;
		else if (url.endsWith(".mpg"))
			return true;
		else if (url.endsWith(".mpg4"))
			return true;
		else if (url.endsWith(".mpga"))
			return true;
		else if (url.endsWith(".mpeg"))
			return true;
		else if (url.endsWith(".mov"))
			return true;
		else if (url.endsWith(".3gp"))
			return true;
		else if (url.endsWith(".m4v"))
			return true;
		else if (url.endsWith(".asf"))
			return true;
		else if (url.endsWith(".m4u"))
			return true;
		else if (url.endsWith(".flv"))
			return true;
		return false;
	}

	public static boolean isAudio(String url) {
		if(url==null)
			return false;
		if (url.endsWith(".mp2"))
			return true;
		else if (url.endsWith(".mp3"))
			return true;
		else if (url.endsWith(".m4a"))
			return true;
		else if (url.endsWith(".m4b"))
			return true;
		else if (url.endsWith(".m4p"))
			return true;
		else if (url.endsWith(".ape"))
			return true;
		else if (url.endsWith(".ogg"))
			return true;
		else if (url.endsWith(".wma"))
			return true;
		else if (url.endsWith(".flac"))
			return true;
		else if (url.endsWith(".m3u"))
			return true;
		return false;
	}

	public static boolean isImage(String url) {
		// Same case-sensitive suffix test, for .jpg, .jpeg, .png and .gif.
		if (url.endsWith(".jpg"))
			return true;
		else if (url.endsWith(".jpeg"))
			return true;
		else if (url.endsWith(".png"))
			return true;
		else if (url.endsWith(".gif"))
			return true;
		return false;
	}
	
	public static boolean isDocument(String url) {
		if(url==null)
			return false;
		if (url.endsWith(".pdf"))
			return true;
		else if (url.endsWith(".doc"))
			return true;
		else if (url.endsWith(".docx"))
			return true;
		else if (url.endsWith(".ppt"))
			return true;
		else if (url.endsWith(".pptx"))
			return true;
		else if (url.endsWith(".xls"))
			return true;
		else if (url.endsWith(".xlsx"))
			return true;
		else if (url.endsWith(".unkown"))
			return true;
		return false;
	}

	public static boolean isTxt(String url) {
		if(url==null)
			return false;
		if (url.endsWith(".txt"))
			return true;
		else if (url.endsWith(".csv"))
			return true;
		else if (url.endsWith(".xml"))
			return true;
		else if (url.endsWith(".csv"))
			return true;
		else if (url.endsWith(".csv"))
			return true;
		else if (url.endsWith(".csv"))
			return true;
		return false;
	}

	public static boolean isZip(String url) {
		if(url==null)
			return false;
		if (url.endsWith(".rar"))
			return true;
		else if (url.endsWith(".zip"))
			return true;
		return false;
	}

	/***************************************************************************************************************************
	 * 
	 * 
	 * 获取MD5码
	 * 
	 *************************************************************************************************************************** */

	/**
	 * 获取文件的md5值
	 * 
	 * @param filePath
	 * @return 返回文件的md5值
	 */
	public static String getMD5(String filePath) {
		// Streams the file through MessageDigest 1 KB at a time, so large files are never held in
		// memory, and DataConverter.convertMD5 turns the 16-byte digest into the returned string.
		// Any failure, including a missing file, yields "".
		byte[] buf = new byte[1024];
		MessageDigest md;
		int numRead = 0;
		FileInputStream fis = null;
		try {
			md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(filePath);
			while ((numRead = fis.read(buf)) > 0) {
				md.update(buf, 0, numRead);
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
			byte[] digest = md.digest();
			return DataConverter.convertMD5(digest);
		} catch (Exception e) {
		}
		return "";
	}

	public static boolean appendBlock(String fileName, String fromLocation) {
		try {
			// Opens the source and delegates; a missing source is caught and returns false.
			InputStream from = null;
			try {
				from = new FileInputStream(fromLocation);
				return appendBlock(fileName, from);
			} catch (Exception e) {
			} 
		} catch (Exception e) {
		} 
		return false;
	}

	public static boolean appendBlock(String fileName, InputStream from) {
		if (from == null)
			return false;
		try {
			// The true flag opens the file in append mode, so successive calls build one file:
			// three 1 MB blocks give a 3 MB file. The source stream is closed on success.
			FileOutputStream to = new FileOutputStream(fileName, true);
			byte buf[] = new byte[8192];
			int c;
			while ((c = from.read(buf)) > 0) {
				to.write(buf, 0, c);
			}
			to.close();
			from.close();
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 获取图片文件的绝对路径
	 * @param context
	 * @param contentUri
	 * @return
	 */
	public static String getAbsoluteImagePath(Context context,Uri contentUri) {
		String path = "";
		if(context == null || contentUri == null){
			return path;
		}
		// Below API 17 the lookup uses Activity.managedQuery, so context must be an Activity
		// there, and the activity manages the cursor's lifetime instead of this method.
		if(Build.VERSION.SDK_INT<17){
	        String[] proj = { MediaStore.Images.Media.DATA };
	        Cursor cursor = ((Activity) context).managedQuery(contentUri,
	                proj,                 // Which columns to return
	                null,       // WHERE clause; which rows to return (all rows)
	                null,       // WHERE clause selection arguments (none)
	                null);                 // Order-by clause (ascending by name)
	        if (cursor == null) {
	            return path;
	        }
	        int column_index = cursor
	                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

	        cursor.moveToFirst();

	        path = cursor.getString(column_index);
		}else{
	        String[] proj = { MediaStore.Images.Media.DATA };
	        Cursor cursor = context.getContentResolver().query(contentUri,
	                proj,                 // Which columns to return
	                null,       // WHERE clause; which rows to return (all rows)
	                null,       // WHERE clause selection arguments (none)
	                null);                 // Order-by clause (ascending by name)

	        // From API 17 on, the path stays "" if the query returns no cursor or no row. The
	        // cursor is closed here, also when it lacks the data column.
	        if (cursor != null) {
	            try {
	                if (cursor.moveToFirst()) {
	                    int column_index = cursor
	                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                    path = cursor.getString(column_index);
	                }
	            } finally {
	                cursor.close();
	            }
	        }
		}
		return path;
	}
	
	public static long getAutoFileOrFilesSize(String path) {
		// Directories are summed recursively and anything else is measured with File.length; a
		// failure during the walk is printed and 0 is returned.
		File file = new File(path);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = FileManager.getFileSizes(file);
			} else {
				blockSize = FileManager.getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blockSize;
	}
	
	public static long getFileSize(File path) {
		if (path == null)
			return 0;
		return path.length();
	}
	
	/**
	 * The same boundary must appear in the Content-Type header and in the body; MP_BOUNDARY adds
	 * the two leading hyphens that open each part.
	 */
	public static final String BOUNDARY = "7cd4a6d158c";
	static final String MP_BOUNDARY = "--" + BOUNDARY;
	
	public static String UploadImageFile(HttpURLConnection conn,
			LibParameters params, String filePath) {
		// Part header for the image: the leading CRLF separates it from the parameter bytes, and
		// the blank line at the end closes the headers so the file bytes follow directly.
		String postParams = "\r\n" + MP_BOUNDARY
				+ "\r\n"
				+ "Content-Disposition: form-data; name=\"pic\"; filename=\"image.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n" + "\r\n";
		return UploadFile(conn, params, filePath, postParams.getBytes());
	}
	
	public static String UploadFile(HttpURLConnection conn,
			LibParameters params, String filePath,byte[] postByte) {
		String returnPicName = "";
		String res = "";
		if (conn != null && params != null) {
			InputStream inputStream = null;
			InputStreamReader reader = null;
			try {
				// These setters must run before the connection is made; on an already connected
				// conn they throw, and the outer catch turns that into an empty result.
				conn.setConnectTimeout(15000);
	            conn.setDoInput(true);
	            conn.setDoOutput(true);
	            conn.setRequestMethod("POST");
	            
	            conn.setUseCaches(false);     
	            conn.setInstanceFollowRedirects(true); 
	            
	            conn.setRequestProperty("Content-Type",  
	                    "multipart/form-data; boundary=" + BOUNDARY);  
	            HardWare.setKeepAlive(conn);
	            
	            // The boundary with a trailing "--" marks the end of the multipart body.
	            byte[] end=("\r\n" + MP_BOUNDARY + "--" + "\r\n").getBytes();
	            byte[]endByte=end;
	            byte[] paramsByte = params.toByte();
				// Content-Length is the sum of all four pieces: 100 bytes of parameters, a
				// 120-byte part header and a 5000-byte file give 5220 plus the closing line.
				// Without postByte no length is set, and only the parameters and the closing line
				// are sent.
				if (postByte != null) {
					conn.setRequestProperty("Content-Length",
							String.valueOf(paramsByte.length
									+ postByte.length + new File(filePath).length()
									+ endByte.length ) );
				}
				try {
					// Write order is the parameter bytes, the part header, the file in 4 KB
					// chunks, then the closing line. A missing file returns "" after the
					// parameters and header are already written.
					DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
					ds.write(paramsByte);
					if (postByte != null) {
						ds.write(postByte);
						FileInputStream fStream = new FileInputStream(new File(filePath));  
						byte[] buff = new byte[4096];
						int length;  
						while((length=fStream.read(buff))!=-1){  
							ds.write(buff,0,length);  
						}
						fStream.close();
					}
					ds.write(endByte);
					ds.flush();
					ds.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return "";
				}
				try {
					// getInputStream sends the request and waits for the reply, and the reply's
					// lines are joined without line breaks. An IOException, which
					// HttpURLConnection raises for error status codes, returns "".
					inputStream= conn.getInputStream();// 进行连接，并返回
					reader = new InputStreamReader(inputStream);
					StringBuffer r = new StringBuffer(256);
					BufferedReader bR = new BufferedReader(reader);
					try {
						while ((res = bR.readLine()) != null) {
							r.append(res);
						}
						bR.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return r.toString();
				} catch (IOException e) {
					e.printStackTrace();
					return returnPicName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs on every path once setup has begun, so conn cannot be reused after this
				// call.
				if (conn != null) {
					conn.disconnect();
				}
			}
			return returnPicName;
		}
		return returnPicName;
	}

	public static File[] getFiles(String path){
		File dir = new File(path);
		// listFiles returns null when the path is not a directory or cannot be read, so callers
		// must check for null.
		File[] files = dir.listFiles();
		return files;
	}

	/** Closes c when it is set; a failure to close is printed, not thrown. */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
