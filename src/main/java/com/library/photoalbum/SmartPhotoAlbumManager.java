/*
 * Static helpers that scan the file system for image folders. getSelfAndAllChildFile collects
 * directories by depth-limited recursion. getImgFilterFiles and getAllPhotoDirectoryInfo keep only
 * the folders that hold images, and getCurChildImgs lists one folder's images as ImageAble
 * entries. All of these use the shared ForceImageFileFilter. Exceptions are printed, and whatever
 * was gathered before the failure is returned.
 */
package com.library.photoalbum;

import com.library.image.ImageAble;
import com.library.manager.FileManager;
import com.library.util.Validator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class SmartPhotoAlbumManager {
	private static final String TAG = SmartPhotoAlbumManager.class
			.getSimpleName();
	private static final FileFilter fileFilter = new FileManager.ForceImageFileFilter();

	/**
	 * 递归得到所有的子目录
	 * 
	 * @param mPhotoAlbumFile
	 * @param nowDeep
	 * @param maxDeep
	 * @return
	 */
	public static ArrayList<File> getAllChildFile(File mPhotoAlbumFile,
			int nowDeep, int maxDeep) {
		ArrayList<File> dirList = new ArrayList<File>();
		// Depth check. A call with nowDeep 0 and maxDeep 1 returns the children and the
		// grandchildren, while the calls at depth 2 return empty lists. That gives maxDeep -
		// nowDeep + 1 levels in total.
		if (nowDeep > maxDeep) {
			return dirList;
		}
		try {
			if (!mPhotoAlbumFile.isDirectory())
				return dirList;
			File[] directs = mPhotoAlbumFile.listFiles();
			if (directs != null) {
				for (File file : directs) {
					// Folders whose name starts with "." are skipped together with their subtrees.
					// Each directory is followed in the list by its own descendants.
					if (!file.getName().substring(0, 1).equals(".")
							&& file.isDirectory()) {
						dirList.add(file);
						dirList.addAll(getAllChildFile(file, nowDeep + 1,
								maxDeep));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dirList;
	}

	/**
	 * 获取自己和自己下面所有的子文件夹
	 * 
	 * @param mPhotoAlbumFile
	 * @param nowDeep
	 * @param maxDeep
	 * @return
	 */
	public static ArrayList<File> getSelfAndAllChildFile(File mPhotoAlbumFile,
			int nowDeep, int maxDeep) {
		ArrayList<File> dirList = new ArrayList<File>();
		dirList = getAllChildFile(mPhotoAlbumFile, nowDeep, maxDeep);
		// The root is placed first even when it is not a directory, in which case it is the only
		// entry.
		dirList.add(0, mPhotoAlbumFile);
		return dirList;
	}

	/**
	 * 得到有图片的文件夹
	 * 
	 * @param imgFilterFiles
	 * @return
	 */
	public static ArrayList<File> getImgFilterFiles(
			ArrayList<File> imgFilterFiles) {
		ArrayList<File> results = new ArrayList<File>();
		try {
			if (imgFilterFiles != null) {
				for (File file : imgFilterFiles) {
					// listFiles returns null for a non-directory or on an I/O error, and such
					// entries are dropped.
					File[] imgs = file.listFiles(fileFilter);
					if (imgs != null && imgs.length > 0) {
						results.add(file);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	public static ArrayList<SmartPhotoDirectoryInfo> getAllPhotoDirectoryInfo(
			ArrayList<File> files) {
		ArrayList<SmartPhotoDirectoryInfo> infos = new ArrayList<SmartPhotoDirectoryInfo>();
		try {
			if (files != null) {
				for (File file : files) {
					File[] imgFiles = file.listFiles(fileFilter);
					if (imgFiles != null && imgFiles.length > 0) {// 有图片
						SmartPhotoDirectoryInfo info = new SmartPhotoDirectoryInfo();
						info.setFileName(file.getName());
						// The bucketId holds the folder's path.
						info.setBucketId(file.getPath());
						info.setPhotoSize(imgFiles.length);// 图片个数
						// The cover is the first file listFiles returned, and that order is
						// unsorted.
						info.setLocalImagePath(imgFiles[0].getPath(), 2002, true);
						infos.add(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	/**
	 * 读取指定路经的全部子文件.(排除目录)
	 * 
	 * @param parentDirPath
	 * @return
	 */
	public static ArrayList<ImageAble> getCurChildImgs(String parentDirPath) {
		ArrayList<ImageAble> results = new ArrayList<ImageAble>();
		// When Validator rejects the path, an empty list is returned.
		if (Validator.isEffective(parentDirPath)) {
			results = getCurChildImgs(new File(parentDirPath));
		}
		return results;

	}

	/**
	 * 获取当前目录下的图片文件
	 * 
	 * @param file
	 * @return
	 */
	public static ArrayList<ImageAble> getCurChildImgs(File file) {
		ArrayList<ImageAble> files = new ArrayList<ImageAble>();
		if (file != null) {
			// Only direct children that pass the image filter are listed. Subfolders are not
			// searched.
			File[] childfiles = file.listFiles(fileFilter);
			if (childfiles != null) {
				for (File childfile : childfiles) {
					ImageAble childfileInfo = new ImageAble();
					childfileInfo.setLocalImagePath(childfile.getPath(),
							2002, true);
					files.add(childfileInfo);

				}
			}

		}
		return files;
	}
	
}
