/*
 * Turns a running-group JSON object into a GroupInfo and carries those values for the screens that
 * read them. parser first lets BaseInfo.parser fill the inherited fields from the same text. It
 * then copies each key it finds into the matching setter, building fresh CategoryInfo, UserInfo,
 * ImageAble and MyInfo objects for the nested keys. A nested data object is then run through
 * parser on the same instance, so its values land last. Absent keys leave the current field
 * untouched, which lets one object be filled by several calls in a row.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.info.UserInfo;

/**
 * 跑团信息，图片信息为跑团头像
 */
public class GroupInfo extends ImageAble
{
	/**
	 * All text fields stay null until parser or a setter fills them. parser never clears a field
	 * whose key is missing.
	 */
	private String name;
	private String slogan;
	private String wxfurl;
	private String wxmurl;
	private String qqurl;
	private String sinawburl;
	private String rgqrurl;
	private String rgiivalue;
	private String comtitle;
	private String distance;
	private String leader;
	private String managementrule;
	private String pointrule;
	private String activityrule;
	private String scoreurl;
	private String comtype;
	private String comid;
	private String gnum;
	private String location;
	private String intro;
	private String address;
	private String rank;
	private String createdate;
	private String statusTips;
	private int level;
	private int member;
	private int total;
	private int role;
	private int state;
	/**
	 * Kept as primitives, so a group never parsed with latitude or longitude reads 0.0 rather than
	 * null.
	 */
	private double lat;
	private double lng;
	private boolean ispublic;
	private boolean verify;
	/**
	 * Not read by parser. Only setSel changes it, so it keeps whatever a caller set across later
	 * parser calls.
	 */
	private boolean sel;
	private boolean editintro;
	private CategoryInfo lbinfo;
	private UserInfo creator;
	/**
	 * Holds only the image data built from the background URL; its other inherited fields stay
	 * unset.
	 */
	private ImageAble background;
	private MyInfo myInfo;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSlogan()
	{
		return slogan;
	}

	public void setSlogan(String slogan)
	{
		this.slogan = slogan;
	}

	public String getWxfurl()
	{
		return wxfurl;
	}

	public void setWxfurl(String wxfurl)
	{
		this.wxfurl = wxfurl;
	}

	public String getWxmurl()
	{
		return wxmurl;
	}

	public void setWxmurl(String wxmurl)
	{
		this.wxmurl = wxmurl;
	}

	public String getQqurl()
	{
		return qqurl;
	}

	public void setQqurl(String qqurl)
	{
		this.qqurl = qqurl;
	}

	public String getSinawburl()
	{
		return sinawburl;
	}

	public void setSinawburl(String sinawburl)
	{
		this.sinawburl = sinawburl;
	}

	public String getRgqrurl()
	{
		return rgqrurl;
	}

	public void setRgqrurl(String rgqrurl)
	{
		this.rgqrurl = rgqrurl;
	}

	public String getRgiivalue()
	{
		return rgiivalue;
	}

	public void setRgiivalue(String rgiivalue)
	{
		this.rgiivalue = rgiivalue;
	}

	public String getComtitle()
	{
		return comtitle;
	}

	public void setComtitle(String comtitle)
	{
		this.comtitle = comtitle;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public String getLeader()
	{
		return leader;
	}

	public void setLeader(String leader)
	{
		this.leader = leader;
	}

	public String getManagementrule()
	{
		return managementrule;
	}

	public void setManagementrule(String managementrule)
	{
		this.managementrule = managementrule;
	}

	public String getPointrule()
	{
		return pointrule;
	}

	public void setPointrule(String pointrule)
	{
		this.pointrule = pointrule;
	}

	public String getActivityrule()
	{
		return activityrule;
	}

	public void setActivityrule(String activityrule)
	{
		this.activityrule = activityrule;
	}

	public String getScoreurl()
	{
		return scoreurl;
	}

	public void setScoreurl(String scoreurl)
	{
		this.scoreurl = scoreurl;
	}

	public String getComtype()
	{
		return comtype;
	}

	public void setComtype(String comtype)
	{
		this.comtype = comtype;
	}

	public String getComid()
	{
		return comid;
	}

	public void setComid(String comid)
	{
		this.comid = comid;
	}

	public String getGnum()
	{
		return gnum;
	}

	public void setGnum(String gnum)
	{
		this.gnum = gnum;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getIntro()
	{
		return intro;
	}

	public void setIntro(String intro)
	{
		this.intro = intro;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getRank()
	{
		return rank;
	}

	public void setRank(String rank)
	{
		this.rank = rank;
	}

	public String getCreatedate()
	{
		return createdate;
	}

	public void setCreatedate(String createdate)
	{
		this.createdate = createdate;
	}

	public String getStatusTips()
	{
		return statusTips;
	}

	public void setStatusTips(String statusTips)
	{
		this.statusTips = statusTips;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getMember()
	{
		return member;
	}

	public void setMember(int member)
	{
		this.member = member;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public int getRole()
	{
		return role;
	}

	public void setRole(int role)
	{
		this.role = role;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	/**
	 * The double field is boxed on return, so this never returns null.
	 */
	public Double getLat()
	{
		return lat;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public Double getLng()
	{
		return lng;
	}

	public void setLng(double lng)
	{
		this.lng = lng;
	}

	public boolean isPublic()
	{
		return ispublic;
	}

	public void setPublic(boolean ispublic)
	{
		this.ispublic = ispublic;
	}

	public boolean isVerify()
	{
		return verify;
	}

	public void setVerify(boolean verify)
	{
		this.verify = verify;
	}

	public boolean isSel()
	{
		return sel;
	}

	public void setSel(boolean sel)
	{
		this.sel = sel;
	}

	public boolean isEditintro()
	{
		return editintro;
	}

	public void setEditintro(boolean editintro)
	{
		this.editintro = editintro;
	}

	public CategoryInfo getLbinfo()
	{
		return lbinfo;
	}

	public void setLbinfo(CategoryInfo lbinfo)
	{
		this.lbinfo = lbinfo;
	}

	public UserInfo getCreator()
	{
		return creator;
	}

	public void setCreator(UserInfo creator)
	{
		this.creator = creator;
	}

	public ImageAble getBackground()
	{
		return background;
	}

	public void setBackground(ImageAble background)
	{
		this.background = background;
	}

	public MyInfo getMyInfo()
	{
		return myInfo;
	}

	public void setMyInfo(MyInfo myInfo)
	{
		this.myInfo = myInfo;
	}

	/**
	 * 解析跑团信息。只处理存在的键，data对象按同样格式再解析一次，data中的值优先。
	 * 参数为null时返回false，解析异常时返回true，之前已设置的字段保留。
	 */
	public static boolean parser(String json, GroupInfo info)
	{
		// Nothing is touched when either argument is null, and this is the only path that returns
		// false.
		if (json == null || info == null)
		{
			return false;
		}
		try
		{
			// Runs first, so the keys below can overwrite anything BaseInfo.parser took from the
			// same text.
			BaseInfo.parser(json, info);
			// Text that is not a JSON object makes parseObject throw. Control then lands in the
			// catch, which still returns true with none of the fields below changed.
			JSONObject object = JSONObject.parseObject(json);
			if (object.containsKey("imgurl"))
			{
				// The group's own image. The constant 2002 and true are passed to setImageUrl
				// unchanged, the same as for background.
				info.setImageUrl(object.getString("imgurl"), 2002, true);
			}
			// containsKey is true even when the value is JSON null, so such a key sets the field
			// to null. A numeric value is stored as its string form by getString.
			if (object.containsKey("name"))
			{
				info.setName(object.getString("name"));
			}
			if (object.containsKey("slogan"))
			{
				info.setSlogan(object.getString("slogan"));
			}
			if (object.containsKey("wxfurl"))
			{
				info.setWxfurl(object.getString("wxfurl"));
			}
			if (object.containsKey("wxmurl"))
			{
				info.setWxmurl(object.getString("wxmurl"));
			}
			if (object.containsKey("qqurl"))
			{
				info.setQqurl(object.getString("qqurl"));
			}
			if (object.containsKey("sinawburl"))
			{
				info.setSinawburl(object.getString("sinawburl"));
			}
			if (object.containsKey("rgqrurl"))
			{
				info.setRgqrurl(object.getString("rgqrurl"));
			}
			if (object.containsKey("rgiivalue"))
			{
				info.setRgiivalue(object.getString("rgiivalue"));
			}
			if (object.containsKey("comtitle"))
			{
				info.setComtitle(object.getString("comtitle"));
			}
			if (object.containsKey("distance"))
			{
				info.setDistance(object.getString("distance"));
			}
			if (object.containsKey("leader"))
			{
				info.setLeader(object.getString("leader"));
			}
			if (object.containsKey("managementrule"))
			{
				info.setManagementrule(object.getString("managementrule"));
			}
			if (object.containsKey("pointrule"))
			{
				info.setPointrule(object.getString("pointrule"));
			}
			if (object.containsKey("activityrule"))
			{
				info.setActivityrule(object.getString("activityrule"));
			}
			if (object.containsKey("scoreurl"))
			{
				info.setScoreurl(object.getString("scoreurl"));
			}
			if (object.containsKey("comtype"))
			{
				info.setComtype(object.getString("comtype"));
			}
			if (object.containsKey("comid"))
			{
				info.setComid(object.getString("comid"));
			}
			if (object.containsKey("gnum"))
			{
				info.setGnum(object.getString("gnum"));
			}
			if (object.containsKey("location"))
			{
				info.setLocation(object.getString("location"));
			}
			if (object.containsKey("intro"))
			{
				info.setIntro(object.getString("intro"));
			}
			if (object.containsKey("address"))
			{
				info.setAddress(object.getString("address"));
			}
			if (object.containsKey("rank"))
			{
				info.setRank(object.getString("rank"));
			}
			if (object.containsKey("createdate"))
			{
				info.setCreatedate(object.getString("createdate"));
			}
			// The JSON key is all lower case, while the field is statusTips.
			if (object.containsKey("statustips"))
			{
				info.setStatusTips(object.getString("statustips"));
			}
			// getIntValue gives 0 for a null value, so a key that is present but null resets the
			// number to 0.
			if (object.containsKey("level"))
			{
				info.setLevel(object.getIntValue("level"));
			}
			if (object.containsKey("member"))
			{
				info.setMember(object.getIntValue("member"));
			}
			if (object.containsKey("total"))
			{
				info.setTotal(object.getIntValue("total"));
			}
			if (object.containsKey("role"))
			{
				info.setRole(object.getIntValue("role"));
			}
			if (object.containsKey("state"))
			{
				info.setState(object.getIntValue("state"));
			}
			// The JSON keys are latitude and longitude, but they are stored in lat and lng.
			if (object.containsKey("latitude"))
			{
				info.setLat(object.getDoubleValue("latitude"));
			}
			if (object.containsKey("longitude"))
			{
				info.setLng(object.getDoubleValue("longitude"));
			}
			// 1为是，其他值为否
			if (object.containsKey("ispublic"))
			{
				// For example, ispublic 2 and ispublic 0 both give false; only 1 gives true.
				info.setPublic(object.getIntValue("ispublic") == 1);
			}
			if (object.containsKey("isverify"))
			{
				info.setVerify(object.getIntValue("isverify") == 1);
			}
			if (object.containsKey("editintro"))
			{
				info.setEditintro(object.getIntValue("editintro") == 1);
			}
			if (object.containsKey("lbinfo"))
			{
				// Each nested object is re-read from its JSON text by its own parser into a new
				// instance that replaces the old one. Earlier nested values are therefore never
				// merged.
				CategoryInfo lbinfo = new CategoryInfo();
				CategoryInfo.parser(object.getString("lbinfo"), lbinfo);
				info.setLbinfo(lbinfo);
			}
			if (object.containsKey("creator"))
			{
				UserInfo creator = new UserInfo();
				UserInfo.parser(object.getString("creator"), creator);
				info.setCreator(creator);
			}
			if (object.containsKey("background"))
			{
				// Unlike the other nested keys, background is a plain URL string wrapped in a new
				// ImageAble.
				ImageAble background = new ImageAble();
				background.setImageUrl(object.getString("background"), 2002, true);
				info.setBackground(background);
			}
			if (object.containsKey("myinfo"))
			{
				MyInfo myInfo = new MyInfo();
				MyInfo.parser(object.getString("myinfo"), myInfo);
				info.setMyInfo(myInfo);
			}
			if (object.containsKey("data"))
			{
				// Recursion on the same info. For {"name":"A","data":{"name":"B","member":5}},
				// name is first set to A and then to B, and member is set to 5, so data wins on
				// every key both levels carry. A data value inside data is handled the same way,
				// one level deeper per call.
				parser(object.getString("data"), info);
			}
		}
		catch (Exception e)
		{
			// A failure partway keeps every field set before it and skips all keys after it.
			e.printStackTrace();
		}
		return true;
	}
}
