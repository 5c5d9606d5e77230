package com.cyraren.match.info;

import com.alibaba.fastjson.JSONObject;

/**
 * Plain holder for one reward record: receiver details, the athlete's rank, the prize image link,
 * and the titles of the match, event and prize, all kept as strings. It extends no base class, so
 * parser reads only its own keys and no common fields. It does not unwrap a nested "data" object,
 * so callers such as MatchRewardData pass it the inner object string directly.
 */
public class MatchRewardInfo {
	private String matchid;
	private String name;//收货的名字
	private String mobile;//手机号
	private String address;//收货地址
	private String rank;//运动员的排名
	/**
	 * Kept as a plain string and not placed in an image holder as MatchInfo does.
	 */
	private String imgurl;//奖品图片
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
	 * Each key that is present is copied to its field, and absent keys leave the field unchanged.
	 * Returns false only for a null argument. When parsing throws, the exception is printed and
	 * true is returned with whatever was set before the failure.
	 */
	public static boolean parser(String retval, MatchRewardInfo info) {
		if (retval == null || info == null) {
			return false;
		}

		try {
			JSONObject jsonObject = JSONObject.parseObject(retval);

			if (jsonObject.containsKey("matchid")) {
				info.setMatchid(jsonObject.getString("matchid"));
			}

			if (jsonObject.containsKey("name")) {
				info.setName(jsonObject.getString("name"));
			}

			if (jsonObject.containsKey("mobile")) {
				info.setMobile(jsonObject.getString("mobile"));
			}

			if (jsonObject.containsKey("address")) {
				info.setAddress(jsonObject.getString("address"));
			}

			// getString converts a numeric rank to its text, so 3 in the JSON becomes "3".
			if (jsonObject.containsKey("rank")) {
				info.setRank(jsonObject.getString("rank"));
			}

			if (jsonObject.containsKey("imgurl")) {
				info.setImgurl(jsonObject.getString("imgurl"));
			}

			if (jsonObject.containsKey("title")) {
				info.setTitle(jsonObject.getString("title"));
			}

			if (jsonObject.containsKey("matchtitle")) {
				info.setMatchtitle(jsonObject.getString("matchtitle"));
			}

			if (jsonObject.containsKey("rewardtitle")) {
				info.setRewardtitle(jsonObject.getString("rewardtitle"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
