/*
 * Holds one match entry and fills it from a JSON object string. The same type serves as the
 * element of the match list and as the nested match of the detail reply. parser copies each key
 * that is present to its field and leaves fields for absent keys unchanged, so parsing two replies
 * into one instance merges them. The cover image is stored as the image URL inherited from
 * ImageAble, while a separate ImageAble holds the status image.
 */
package com.cyraren.match.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

public class MatchInfo extends ImageAble {
	private String matchid;
	private String title;//标题
	private String address;//比赛地址
	private String starttime;//开始时间
	private String endtime;//结束时间
	private String type;//比赛类型
	private String state;//用户和赛事的状态信息
	private String matchintro; //赛事介绍
	private String matchreward;//赛事奖励

	/**
	 * Stays null until a reply carries "statusimg".
	 */
	private ImageAble statusimg;

	public ImageAble getStatusimg() {
		return statusimg;
	}

	public void setStatusimg(ImageAble statusimg) {
		this.statusimg = statusimg;
	}

	public String getMatchid() {
		return matchid;
	}

	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMatchintro() {
		return matchintro;
	}

	public void setMatchintro(String matchintro) {
		this.matchintro = matchintro;
	}

	public String getMatchreward() {
		return matchreward;
	}

	public void setMatchreward(String matchreward) {
		this.matchreward = matchreward;
	}

	/**
	 * Returns false only for a null argument. After a parse exception, which is printed, it still
	 * returns true with the fields set so far. Unlike the detail and list parsers, it does not
	 * look into a nested "data" object.
	 */
	public static boolean parser(String retval, MatchInfo info) {
		if (retval == null || info == null) {
			return false;
		}

		try {
			BaseInfo.parser(retval, info);
			JSONObject jsonObject = JSONObject.parseObject(retval);

			if (jsonObject.containsKey("matchid")) {
				info.setMatchid(jsonObject.getString("matchid"));
			}

			if (jsonObject.containsKey("title")) {
				info.setTitle(jsonObject.getString("title"));
			}

			if (jsonObject.containsKey("address")) {
				info.setAddress(jsonObject.getString("address"));
			}

			if (jsonObject.containsKey("starttime")) {
				info.setStarttime(jsonObject.getString("starttime"));
			}

			if (jsonObject.containsKey("endtime")) {
				info.setEndtime(jsonObject.getString("endtime"));
			}

			// The key "imgurl" sets the inherited image URL rather than a field of this class.
			if (jsonObject.containsKey("imgurl")) {
				info.setImageUrl(jsonObject.getString("imgurl"));
			}

			// The JSON key is "matchtype", not "type".
			if (jsonObject.containsKey("matchtype")) {
				info.setType(jsonObject.getString("matchtype"));
			}

			if (jsonObject.containsKey("state")) {
				info.setState(jsonObject.getString("state"));
			}

			if (jsonObject.containsKey("matchintro")) {
				info.setMatchintro(jsonObject.getString("matchintro"));
			}

			if (jsonObject.containsKey("matchreward")) {
				info.setMatchreward(jsonObject.getString("matchreward"));
			}

			if (jsonObject.containsKey("statusimg")) {
				ImageAble statusimg = new ImageAble();
				// Uses the three-argument setImageUrl with these fixed arguments, where the cover
				// image above uses the one-argument form.
				statusimg.setImageUrl(jsonObject.getString("statusimg"), 2002, true);
				info.setStatusimg(statusimg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
