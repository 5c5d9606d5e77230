/*
 * One row of a ranking: user id, nickname, sex, distance, time, rank and reward-claim state. The
 * avatar is kept as the image URL inherited from ImageAble. parser copies only the keys that are
 * present, so absent keys keep earlier values. It reads no common fields and does not unwrap
 * "data", so the caller passes the entry object itself.
 */
package com.cyraren.match.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;

public class MyRankInfo extends ImageAble {
	private String urid;
	private String nickname;//昵称
	private String sex;//性别
	private String distance;//距离
	private String times;//成绩
	private String rank;//排名
	/**
	 * Held as an int that stays 0 when the reply lacks the key or gives null.
	 */
	private int rewardstate; //领取状态

	public String getUrid() {
		return urid;
	}

	public void setUrid(String urid) {
		this.urid = urid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public int getRewardstate() {
		return rewardstate;
	}

	public void setRewardstate(int rewardstate) {
		this.rewardstate = rewardstate;
	}

	/**
	 * Returns false only for null arguments. A parse exception is printed and true is returned
	 * with the fields set up to that point.
	 */
	public static boolean parser(String retval, MyRankInfo info) {
		if (retval == null || info == null) {
			return false;
		}

		try {
			JSONObject jsonObject = JSONObject.parseObject(retval);

			//用户的id
			if (jsonObject.containsKey("urid")) {
				info.setUrid(jsonObject.getString("urid"));
			}
			//昵称
			if (jsonObject.containsKey("nickname")) {
				info.setNickname(jsonObject.getString("nickname"));
			}
			//头像
			if (jsonObject.containsKey("avatar")) {
				// The key is "avatar", and its value goes to the inherited image URL because the
				// class has no avatar field of its own.
				info.setImageUrl(jsonObject.getString("avatar"));
			}
			//性别
			if (jsonObject.containsKey("sex")) {
				info.setSex(jsonObject.getString("sex"));
			}
			//距离
			if (jsonObject.containsKey("distance")) {
				info.setDistance(jsonObject.getString("distance"));
			}
			//用时
			if (jsonObject.containsKey("times"))
				info.setTimes(jsonObject.getString("times"));
			//排名
			if (jsonObject.containsKey("rank")) {
				info.setRank(jsonObject.getString("rank"));
			}
			//领取状态
			if (jsonObject.containsKey("rewardstate")) {
				info.setRewardstate(jsonObject.getIntValue("rewardstate"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

}
