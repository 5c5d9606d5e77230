/*
 * Holds one running-course category entry: a title, an image URL string, an ImageAble used for
 * display and a numeric category id. Each is set and read through plain accessors with no checks
 * or logic.
 */
package com.cyraren.training.info;

import com.library.image.ImageAble;

/**
 * 跑步课程分类，RunningCourseListInfo的一项
 */
public class RunningCourseInfo {
	private String title;
	private String imgurl;
	private ImageAble imageable;
	private int categoryid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public ImageAble getImageable() {
		return imageable;
	}

	public void setImageable(ImageAble imageable) {
		this.imageable = imageable;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}
}
