/*
 * Models a user as returned by the server and read by parser; the object's own image, inherited
 * from ImageAble, is the user's avatar. parser copies each JSON key that is present into its field
 * and leaves the rest alone, so calling it again on the same object merges new values over old
 * ones. Nested objects and arrays are handed to the parsers of their own types. Entries of "list"
 * are parsed recursively into new UserInfo objects, and a "data" object is parsed last into this
 * same object.
 */
package com.library.info;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.util.DataConverter;
import com.library.util.Validator;
import com.cyraren.R;
import com.cyraren.group.info.Rcinfo;
import com.cyraren.training.info.TrainingBaseInfo;
import com.cyraren.user.info.BadgeInfo;
import com.cyraren.user.info.ChatUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户：头像为本对象的图片。服务器的用户对象也用于成员、排行、跑团排行等列表的行，
 * 所以除了个人资料还带有这些列表的字段。
 */
public class UserInfo extends ImageAble {
	/** 用户id */
	private String id;
	/** 昵称 */
	private String name;
	/** 体重 kg */
	private String weight;
	/** 身高 cm */
	private String height;
	/** 当前训练计划 */
	private String trainingid;
	/** 生日 yyyy-MM-dd */
	private String birth;
	/** 标签，JSON数组文本 */
	private String labelids;
	/**
	 * Kept as the server's text and set by parser from the keys of the same names.
	 */
	private String provinceid;
	private String cityid;
	private String districtid;
	/** 地区 */
	private String address;
	private String city;
	private String location;
	/** 简介 */
	private String intro;
	/** 个人主页封面图地址 */
	private String mycover;
	/** 我的二维码内容 */
	private String mycodeurl;
	/** 等级规则网页 */
	private String levelrule;
	/** 积分记录网页 */
	private String pointsrecord;
	/** 积分 */
	private String points;
	/** 跑团数 */
	private String rungroup;
	/** 关注数 */
	private String follows;
	/** 粉丝数 */
	private String fans;
	/** 跑步天数 */
	private String days;
	/** 距离 */
	private String distance;
	private String month;
	private String content;
	/** 编号 */
	private String num;
	/** 完成圈数 */
	private String parts;
	/** 成绩 */
	private String score;
	/**
	 * Stored as the server sent them, as text, with no conversion or check.
	 */
	private String amount;
	private String state;
	private String total;
	private String finished;
	/** 已在其它测试组时的说明 */
	private String reinfo;
	/** 测试记录id */
	private String exrid;
	/** 跑团id */
	private String gnum;
	/** 跑团名 */
	private String rgname;
	/** 团长 */
	private String leadername;
	/** 成员数 */
	private String membercount;
	/** 影响力 */
	private String rgiivalue;
	/**
	 * Set only by parser from the "comtitle" key.
	 */
	private String comtitle;
	/** 承诺id */
	private String promiseid;
	/** 性别 1男 2女 */
	private int sex;
	/** 1为认证用户 */
	private int usertype;
	/** 跑团角色 */
	private int role;
	/** 等级 */
	private int level;
	/** 体质 3好 2一般 1差 */
	private int physique;
	/**
	 * Set from the "type" key or by setType.
	 */
	private int type;
	/** 为1时显示编号 */
	private int shownum;
	/** 已绑定手机 */
	private boolean bind;
	/** 已填写资料 */
	private boolean hasinfo;
	/** 可以私聊 */
	private boolean imEnable;
	/** 已关注 */
	private boolean follow;
	/** 已在组中 */
	private boolean ingroup;
	/** 隐私模式 */
	private boolean privateModelPublic;
	/** 已完成 */
	private boolean iscompleted;
	/** 名次 */
	private String rankStr;
	/**
	 * Numeric form of rankStr, filled only together with it in parser.
	 */
	private int rank;
	/** 本地状态：列表中已选中 */
	private boolean select;
	/** 本地状态：是帖子的作者本人 */
	private boolean admin;
	/** 等级图标 */
	private ImageAble levelImage;
	/** 跑团排行中跑团的图片 */
	private ImageAble imgUrl;
	/** 聊天账号 */
	private ChatUserInfo imInfo;
	/**
	 * Built by Rcinfo.parser from the text of the "rcinfo" value; null until that key appears.
	 */
	private Rcinfo rcinfo;
	/**
	 * Starts empty and is replaced, not appended to, when parser sees "mybadges".
	 */
	private List<BadgeInfo> mybadges = new ArrayList<BadgeInfo>();
	/** 我的成绩 */
	private List<TrainingBaseInfo> recordList = new ArrayList<TrainingBaseInfo>();
	/** 跑团积分排行中我在各单项的名次 */
	private List<UserInfo> subList = new ArrayList<UserInfo>();

	/**
	 * Leaves strings and nested objects null, numbers 0 and flags false; only the three lists
	 * start as empty lists.
	 */
	public UserInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWeight() {
		return weight;
	}

	public String getHeight() {
		return height;
	}

	public String getTrainingid() {
		return trainingid;
	}

	public String getBirth() {
		return birth;
	}

	public String getLabelids() {
		return labelids;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public String getCityid() {
		return cityid;
	}

	public String getDistrictid() {
		return districtid;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getLocation() {
		return location;
	}

	public String getIntro() {
		return intro;
	}

	public String getMycover() {
		return mycover;
	}

	public String getMycodeurl() {
		return mycodeurl;
	}

	public String getLevelrule() {
		return levelrule;
	}

	public String getPointsrecord() {
		return pointsrecord;
	}

	public String getPoints() {
		return points;
	}

	public String getRungroup() {
		return rungroup;
	}

	public String getFollows() {
		return follows;
	}

	public String getFans() {
		return fans;
	}

	public String getDays() {
		return days;
	}

	public String getDistance() {
		return distance;
	}

	public String getMonth() {
		return month;
	}

	public String getContent() {
		return content;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getParts() {
		return parts;
	}

	public void setParts(String parts) {
		this.parts = parts;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAmount() {
		return amount;
	}

	public String getState() {
		return state;
	}

	public String getTotal() {
		return total;
	}

	public String getFinished() {
		return finished;
	}

	public String getReinfo() {
		return reinfo;
	}

	public String getExrid() {
		return exrid;
	}

	public String getGnum() {
		return gnum;
	}

	public String getRgname() {
		return rgname;
	}

	public String getLeadername() {
		return leadername;
	}

	public String getMembercount() {
		return membercount;
	}

	public String getRgiivalue() {
		return rgiivalue;
	}

	public String getComtitle() {
		return comtitle;
	}

	public String getPromiseid() {
		return promiseid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getUsertype() {
		return usertype;
	}

	public int getRole() {
		return role;
	}

	public int getLevel() {
		return level;
	}

	public int getPhysique() {
		return physique;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getShownum() {
		return shownum;
	}

	public void setShownum(int shownum) {
		this.shownum = shownum;
	}

	public boolean isBind() {
		return bind;
	}

	public boolean isHasinfo() {
		return hasinfo;
	}

	public boolean isImEnable() {
		return imEnable;
	}

	public boolean isFollow() {
		return follow;
	}

	public boolean isIngroup() {
		return ingroup;
	}

	public boolean isPrivateModelPublic() {
		return privateModelPublic;
	}

	public boolean isIscompleted() {
		return iscompleted;
	}

	public void setIscompleted(boolean iscompleted) {
		this.iscompleted = iscompleted;
	}

	public int getRank() {
		return rank;
	}

	public String getRankStr() {
		return rankStr;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * parser never sets select, so a re-parse keeps the selection.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public ImageAble getLevelImage() {
		return levelImage;
	}

	public ImageAble getImgUrl() {
		return imgUrl;
	}

	public ChatUserInfo getImInfo() {
		return imInfo;
	}

	public Rcinfo getRcinfo() {
		return rcinfo;
	}

	/**
	 * Returns the held list itself, so changes made through it show in this object until the next
	 * parse replaces it.
	 */
	public List<BadgeInfo> getMybadges() {
		return mybadges;
	}

	public List<TrainingBaseInfo> getRecordList() {
		return recordList;
	}

	public List<UserInfo> getSubList() {
		return subList;
	}

	/**
	 * 体质的文字：3好、2一般、1差，其它为空
	 */
	public String getPhysiqueCN(Context context) {
		// Any other value, including the 0 of a user never parsed, gives an empty string.
		switch (physique) {
		case 3:
			return context.getString(R.string.health);
		case 2:
			return context.getString(R.string.normal);
		case 1:
			return context.getString(R.string.bad);
		default:
			return "";
		}
	}

	/**
	 * "1" 或 "true" 为真
	 */
	private static boolean getBoolean(JSONObject json, String key) {
		// A missing key or a JSON null gives null here and so false. "TRUE" counts as true, while
		// "0", "2" or "yes" are false.
		String value = json.getString(key);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/**
	 * 先解析信封（status、message等），再解析用户的字段，最后递归解析 "data"，其中的值优先。
	 * 内容无效、info为null或解析出错时返回false。
	 */
	public static boolean parser(String content, UserInfo info) {
		// Returns false before touching info.
		if (!Validator.isEffective(content) || info == null)
			return false;
		// The envelope result is ignored, so a failed envelope still lets the user fields be read.
		BaseInfo.parser(content, info);
		try {
			JSONObject json = JSONObject.parseObject(content);

			// When both keys are present, "id" wins because it is read second; the same holds for
			// "name" over "nickname".
			if (json.containsKey("urid"))
				info.id = json.getString("urid");
			if (json.containsKey("id"))
				info.id = json.getString("id");
			if (json.containsKey("nickname"))
				info.name = json.getString("nickname");
			if (json.containsKey("name"))
				info.name = json.getString("name");
			// Each field is assigned only when its key is present, so absent keys keep whatever
			// the object held before.
			if (json.containsKey("weight"))
				info.weight = json.getString("weight");
			if (json.containsKey("height"))
				info.height = json.getString("height");
			if (json.containsKey("trainingid"))
				info.trainingid = json.getString("trainingid");
			if (json.containsKey("birth"))
				info.birth = json.getString("birth");
			if (json.containsKey("labelids"))
				info.labelids = json.getString("labelids");
			if (json.containsKey("provinceid"))
				info.provinceid = json.getString("provinceid");
			if (json.containsKey("cityid"))
				info.cityid = json.getString("cityid");
			if (json.containsKey("districtid"))
				info.districtid = json.getString("districtid");
			if (json.containsKey("address"))
				info.address = json.getString("address");
			if (json.containsKey("city"))
				info.city = json.getString("city");
			if (json.containsKey("location"))
				info.location = json.getString("location");
			if (json.containsKey("intro"))
				info.intro = json.getString("intro");
			if (json.containsKey("mycover"))
				info.mycover = json.getString("mycover");
			if (json.containsKey("mycodeurl"))
				info.mycodeurl = json.getString("mycodeurl");
			if (json.containsKey("levelrule"))
				info.levelrule = json.getString("levelrule");
			if (json.containsKey("pointsrecord"))
				info.pointsrecord = json.getString("pointsrecord");
			if (json.containsKey("points"))
				info.points = json.getString("points");
			if (json.containsKey("rungroup"))
				info.rungroup = json.getString("rungroup");
			if (json.containsKey("follows"))
				info.follows = json.getString("follows");
			if (json.containsKey("fans"))
				info.fans = json.getString("fans");
			if (json.containsKey("days"))
				info.days = json.getString("days");
			if (json.containsKey("distance"))
				info.distance = json.getString("distance");
			if (json.containsKey("month"))
				info.month = json.getString("month");
			if (json.containsKey("content"))
				info.content = json.getString("content");
			if (json.containsKey("num"))
				info.num = json.getString("num");
			if (json.containsKey("parts"))
				info.parts = json.getString("parts");
			if (json.containsKey("score"))
				info.score = json.getString("score");
			if (json.containsKey("amount"))
				info.amount = json.getString("amount");
			if (json.containsKey("state"))
				info.state = json.getString("state");
			if (json.containsKey("total"))
				info.total = json.getString("total");
			if (json.containsKey("finished"))
				info.finished = json.getString("finished");
			if (json.containsKey("reinfo"))
				info.reinfo = json.getString("reinfo");
			if (json.containsKey("exrid"))
				info.exrid = json.getString("exrid");
			if (json.containsKey("gnum"))
				info.gnum = json.getString("gnum");
			if (json.containsKey("rgname"))
				info.rgname = json.getString("rgname");
			if (json.containsKey("leadername"))
				info.leadername = json.getString("leadername");
			if (json.containsKey("membercount"))
				info.membercount = json.getString("membercount");
			if (json.containsKey("rgiivalue"))
				info.rgiivalue = json.getString("rgiivalue");
			if (json.containsKey("comtitle"))
				info.comtitle = json.getString("comtitle");
			if (json.containsKey("promiseid"))
				info.promiseid = json.getString("promiseid");
			// getIntValue gives 0 for a JSON null, so a null sex, level or physique reads as 0.
			if (json.containsKey("sex"))
				info.sex = json.getIntValue("sex");
			if (json.containsKey("usertype"))
				info.usertype = json.getIntValue("usertype");
			if (json.containsKey("role"))
				info.role = json.getIntValue("role");
			if (json.containsKey("level"))
				info.level = json.getIntValue("level");
			if (json.containsKey("physique"))
				info.physique = json.getIntValue("physique");
			if (json.containsKey("type"))
				info.type = json.getIntValue("type");
			if (json.containsKey("shownum"))
				info.shownum = json.getIntValue("shownum");
			// Flags go through getBoolean, so the server may send them as 1 or as true.
			if (json.containsKey("bind"))
				info.bind = getBoolean(json, "bind");
			if (json.containsKey("hasinfo"))
				info.hasinfo = getBoolean(json, "hasinfo");
			if (json.containsKey("imenable"))
				info.imEnable = getBoolean(json, "imenable");
			if (json.containsKey("follow"))
				info.follow = getBoolean(json, "follow");
			if (json.containsKey("ingroup"))
				info.ingroup = getBoolean(json, "ingroup");
			if (json.containsKey("iscompleted"))
				info.iscompleted = getBoolean(json, "iscompleted");
			// Only the value 1 sets the flag; 0 or 2 clears it.
			if (json.containsKey("privatemodel"))
				info.privateModelPublic = json.getIntValue("privatemodel") == 1;
			if (json.containsKey("rank")) {
				// For "12", rank becomes 12 and rankStr keeps "12"; rankStr is the form as sent.
				info.rankStr = json.getString("rank");
				// 名次也可能是文字，此时数值为0
				info.rank = DataConverter.parseInt(info.rankStr);
			}
			// 头像：avatar 优先于 imgurl
			if (json.containsKey("imgurl")) {
				// The same URL also goes into a separate ImageAble kept in imgUrl, which the later
				// avatar key does not touch. The values 2002 and true are passed the same way for
				// every image here.
				info.setImageUrl(json.getString("imgurl"), 2002, true);
				ImageAble img = new ImageAble();
				img.setImageUrl(json.getString("imgurl"), 2002, true);
				info.imgUrl = img;
			}
			if (json.containsKey("avatar"))
				info.setImageUrl(json.getString("avatar"), 2002, true);
			// The level icon is its own ImageAble, so it never replaces the avatar.
			if (json.containsKey("levelurl")) {
				ImageAble img = new ImageAble();
				img.setImageUrl(json.getString("levelurl"), 2002, true);
				info.levelImage = img;
			}
			if (json.containsKey("iminfo")) {
				// The nested value is passed on as JSON text and parsed into a fresh object. That
				// object replaces any earlier imInfo even if its own parse fails.
				ChatUserInfo im = new ChatUserInfo();
				ChatUserInfo.parser(json.getString("iminfo"), im);
				info.imInfo = im;
			}
			if (json.containsKey("rcinfo")) {
				Rcinfo rc = new Rcinfo();
				Rcinfo.parser(json.getString("rcinfo"), rc);
				info.rcinfo = rc;
			}
			if (json.containsKey("mybadges")) {
				JSONArray array = json.getJSONArray("mybadges");
				List<BadgeInfo> list = new ArrayList<BadgeInfo>();
				// Each element goes to BadgeInfo.parser as text and is added whatever that parser
				// returns. The new list replaces the old one, so a repeated key does not append.
				for (int i = 0; i < array.size(); i++) {
					BadgeInfo badge = new BadgeInfo();
					BadgeInfo.parser(array.getString(i), badge);
					list.add(badge);
				}
				info.mybadges = list;
			}
			// Same pattern as mybadges: a fresh list of TrainingBaseInfo replaces recordList.
			if (json.containsKey("recordlist")) {
				JSONArray array = json.getJSONArray("recordlist");
				List<TrainingBaseInfo> list = new ArrayList<TrainingBaseInfo>();
				for (int i = 0; i < array.size(); i++) {
					TrainingBaseInfo record = new TrainingBaseInfo();
					TrainingBaseInfo.parser(array.getString(i), record);
					list.add(record);
				}
				info.recordList = list;
			}
			if (json.containsKey("list")) {
				JSONArray array = json.getJSONArray("list");
				List<UserInfo> list = new ArrayList<UserInfo>();
				for (int i = 0; i < array.size(); i++) {
					UserInfo sub = new UserInfo();
					// Recursion into this method: each entry may carry its own "list" or "data". A
					// failed entry is still added with whatever fields were set before the
					// failure.
					parser(array.getString(i), sub);
					list.add(sub);
				}
				info.subList = list;
			}
			// Parsed last so its values overwrite the top-level ones. The recursive call also runs
			// BaseInfo.parser on the inner text, and its false result does not change this call's
			// true.
			if (json.containsKey("data") && json.get("data") instanceof JSONObject)
				parser(json.getString("data"), info);
			// Reached even when a nested parse failed, since nested results are not checked.
			return true;
		} catch (Exception e) {
			// Fields assigned before the error stay set; only the return value shows the failure.
			e.printStackTrace();
		}
		return false;
	}
}
