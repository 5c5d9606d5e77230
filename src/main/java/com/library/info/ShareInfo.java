/*
 * Reads share details (title, image, link and text) from JSON into a ShareInfo, which as an
 * ImageAble also carries the image URL. The payload may be wrapped under "share" and then
 * "shareinfo", and the parser steps into each wrapper before reading fields.
 */
package com.library.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;

public class ShareInfo extends ImageAble {
	public interface ShareType{
		int TrainingDone = 1;
		int Badge = 2;
		int TrainingStatics = 4;
		int ActivityPhoto = 3;
	}
	
	private String title;
	private String link;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public static boolean parser(String content, ShareInfo share) {
		if(content == null || share == null){
			return false;
		}
		try {
			BaseInfo.parser(content, share);
			JSONObject json = JSONObject.parseObject(content);
			// Unwraps in this order, so content shaped as share, then shareinfo, then fields
			// reaches the inner object. A bare object of fields is read as it is.
			if(json.containsKey("share")){
				json = json.getJSONObject("share");
			}
			if(json.containsKey("shareinfo")){
				json = json.getJSONObject("shareinfo");
			}
			if(json.containsKey("title")){
				share.setTitle(json.getString("title"));
			}
			if(json.containsKey("imgurl")){
				share.setImageUrl(json.getString("imgurl"), 2001,true);
			}
			// When both "imgurl" and "icon" exist, "icon" is applied last and wins. "shareurl"
			// wins over "link" in the same way.
			if(json.containsKey("icon")){
				share.setImageUrl(json.getString("icon"), 2001,true);
			}
			if(json.containsKey("link")){
				share.setLink(json.getString("link"));
			}
			if(json.containsKey("shareurl")){
				share.setLink(json.getString("shareurl"));
			}
			if(json.containsKey("content")){
				share.setContent(json.getString("content"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns false. Fields set before the failure stay on the object.
			return false;
		}
		return true;
	}
}
