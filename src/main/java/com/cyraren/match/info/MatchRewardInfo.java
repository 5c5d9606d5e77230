package com.cyraren.match.info;

import com.alibaba.fastjson.JSONObject;

/**
 * Reward claim record: recipient details, rank and prize, shared by MatchRewardData. It does not
 * extend BaseInfo, so no base fields are parsed.
 */
public class MatchRewardInfo {
	private String matchid;
	/**
	 * Holds the name used for delivery.
	 */
	private String name;//收货的名字
	private String mobile;//手机号
	private String address;//收货地址
	private String rank;//运动员的排名
	private String imgurl;//奖品图片
	/**
	 * title is the match title, and matchtitle is the event within the match.
	 */
	private String title;//赛事标题
	private String matchtitle;//比赛项目
	private String rewardtitle;//领取的奖品

	public String getMatchtitle() {
		return matchtitle;
	}

	public void setMatchtitle(String matchtitle) {
		this.matchtitle = matchtitle;
	}

	public String getRewardtitle() {
		return rewardtitle;
	}

	public void setRewardtitle(String rewardtitle) {
		this.rewardtitle = rewardtitle;
	}

	public String getMatchid() {
		return matchid;
	}

	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Sets only the fields whose keys are present and leaves the others untouched. Returns false
	 * only for a null argument. A parse error is printed and true is still returned, with whatever
	 * fields were set before the failure.
	 */
	public static boolean parser(String retval, MatchRewardInfo info) {
		if (retval == null || info == null) {
			return false;
		}

		try {
			JSONObject jsonObject = JSONObject.parseObject(retval);

			if (jsonObject.has("matchid")) {
				info.setMatchid(jsonObject.optString("matchid"));
			}

			if (jsonObject.has("name")) {
				info.setName(jsonObject.optString("name"));
			}

			if (jsonObject.has("mobile")) {
				info.setMobile(jsonObject.optString("mobile"));
			}

			if (jsonObject.has("address")) {
				info.setAddress(jsonObject.optString("address"));
			}

			if (jsonObject.has("rank")) {
				info.setRank(jsonObject.optString("rank"));
			}

			if (jsonObject.has("imgurl")) {
				info.setImgurl(jsonObject.optString("imgurl"));
			}

			if (jsonObject.has("title")) {
				info.setTitle(jsonObject.optString("title"));
			}

			if (jsonObject.has("matchtitle")) {
				info.setMatchtitle(jsonObject.optString("matchtitle"));
			}

			if (jsonObject.has("rewardtitle")) {
				info.setRewardtitle(jsonObject.optString("rewardtitle"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
