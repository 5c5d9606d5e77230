package com.cyraren.challenge.info;

import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;

/**
 * User record parsed from a flat JSON object. Two image fields are wrapped as ImageAble, and
 * everything else is stored as a string or int.
 */
public class Userinfo extends ImageAble implements Parcelable
{
	private String nickname;// 昵称
	private ImageAble avatar;// 头像地址
	private String urid;// 用户id
	private String sex;// 性别
	private String curdistance; // 总里程
	private String curpace; // 当前个人配速
	private int role;// 角色
	private int usertype;// 用户类型
	private int user_level;// 用户勋章等级
	private int level; // 用户等级
	private ImageAble levelurl;

	private int accept;
	private int getreward;

	private String processtips;// 用户当前配速与挑战跑配速的差值
	private int processstate;// 进度状态

	public void setProcessstate(int processstate)
	{
		this.processstate = processstate;
	}

	public void setProcesstips(String processtips)
	{
		this.processtips = processtips;
	}

	public int getProcessstate()
	{
		return processstate;
	}

	public String getProcesstips()
	{
		return processtips;
	}

	public int getGetreward()
	{
		return getreward;
	}

	public void setGetreward(int getreward)
	{
		this.getreward = getreward;
	}

	public int getAccept()
	{
		return accept;
	}

	public void setAccept(int accept)
	{
		this.accept = accept;
	}

	public void setRole(int role)
	{
		this.role = role;
	}

	public void setUsertype(int usertype)
	{
		this.usertype = usertype;
	}

	public void setUser_level(int user_level)
	{
		this.user_level = user_level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public void setLevelurl(ImageAble levelurl)
	{
		this.levelurl = levelurl;
	}

	public int getRole()
	{
		return role;
	}

	public int getUsertype()
	{
		return usertype;
	}

	public int getUser_level()
	{
		return user_level;
	}

	public int getLevel()
	{
		return level;
	}

	public ImageAble getLevelurl()
	{
		return levelurl;
	}

	public String getCurdistance()
	{
		return curdistance;
	}

	public String getCurpace()
	{
		return curpace;
	}

	public void setCurdistance(String curdistance)
	{
		this.curdistance = curdistance;
	}

	public void setCurpace(String curpace)
	{
		this.curpace = curpace;
	}

	public String getNickname()
	{
		return nickname;
	}

	public ImageAble getAvatar()
	{
		return avatar;
	}

	public String getUrid()
	{
		return urid;
	}

	public String getSex()
	{
		return sex;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setAvatar(ImageAble avatar)
	{
		this.avatar = avatar;
	}

	public void setUrid(String urid)
	{
		this.urid = urid;
	}

	public void setSex(String sex)
	{
		this.sex = sex;
	}

	/**
	 * Returns false only for a null argument. Keys absent from the JSON leave fields unchanged. If
	 * parsing throws partway, the fields set so far stay set and it still returns true.
	 */
	public static boolean parser(String source, Userinfo info)
	{
		if (null == source || null == info)
		{
			return false;
		}

		try
		{

			JSONObject data = JSONObject.parseObject(source);

			if (data.has("nickname"))
			{
				info.setNickname(data.optString("nickname"));
			}

			// The avatar URL gets its own ImageAble, built with the same arguments as levelurl
			// below.
			if (data.has("avatar"))
			{
				ImageAble logo = new ImageAble();
				logo.setImageUrl(data.optString("avatar"), 2002, true);
				info.setAvatar(logo);
			}

			if (data.has("urid"))
			{
				info.setUrid(data.optString("urid"));
			}

			if (data.has("sex"))
			{
				info.setSex(data.optString("sex"));
			}

			if (data.has("curdistance"))
			{
				info.setCurdistance(data.optString("curdistance"));
			}

			if (data.has("curpace"))
			{
				info.setCurpace(data.optString("curpace"));
			}

			// optInt is used for the numeric keys, so a non-numeric value sets the field to
			// optInt's default rather than leaving it unchanged.
			if (data.has("role"))
			{
				info.setRole(data.optInt("role"));
			}

			if (data.has("usertype"))
			{
				info.setUsertype(data.optInt("usertype"));
			}

			if (data.has("user_level"))
			{
				info.setUser_level(data.optInt("user_level"));
			}

			if (data.has("level"))
			{
				info.setLevel(data.optInt("level"));
			}

			if (data.has("accept"))
			{
				info.setAccept(data.optInt("accept"));
			}
			if (data.has("getreward"))
			{
				info.setGetreward(data.optInt("getreward"));
			}

			if (data.has("processtips"))
			{
				info.setProcesstips(data.optString("processtips"));
			}
			if (data.has("processstate"))
			{
				info.setProcessstate(data.optInt("processstate"));
			}

			// Wrapped the same way as the avatar, so both images go through identical setImageUrl
			// arguments.
			if (data.has("levelurl"))
			{
				ImageAble levelurl = new ImageAble();
				levelurl.setImageUrl(data.optString("levelurl"), 2002, true);
				info.setLevelurl(levelurl);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}
}
