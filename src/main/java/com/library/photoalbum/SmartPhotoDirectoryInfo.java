package com.library.photoalbum;

import com.library.image.ImageAble;

/**
 * 相册目录信息：目录名、目录标识和图片张数，图片为目录中的第一张
 */
public class SmartPhotoDirectoryInfo extends ImageAble {
	private String fileName;
	private String bucketId;
	private int photoSize;

	public SmartPhotoDirectoryInfo() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public int getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(int photoSize) {
		this.photoSize = photoSize;
	}
}
