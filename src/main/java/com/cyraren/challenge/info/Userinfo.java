/*
 * Holds one user's profile, running figures, role and level values, and challenge progress, parsed
 * from a flat JSON object. parser copies each key that is present into the matching field. It does
 * not call BaseInfo.parser and does not look inside a "data" key, so it expects the user fields at
 * the top level. Two image fields, avatar and levelurl, are separate ImageAble objects built from
 * URL strings and are distinct from the ImageAble state this class inherits. Keys handled before
 * an exception stay set and later keys are skipped, yet the call still returns true.
 */
package com.cyraren.challenge.info;

import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;

public class Userinfo extends ImageAble implements Parcelable
{
	private String nickname;// 昵称
	/**
	 * Built in parser from the "avatar" string, not stored as a plain URL.
	 */
	private ImageAble avatar;// 头像地址
	private String urid;// 用户id
	private String sex;// 性别
	private String curdistance; // 总里程
	private String curpace; // 当前个人配速
	private int role;// 角色
	private int usertype;// 用户类型
	private int user_level;// 用户勋章等级
	private int level; // 用户等级
	/**
	 * Built in parser from the "levelurl" string, with the same setImageUrl arguments as avatar.
	 */
	private ImageAble levelurl;

	/**
	 * Filled from the integer "accept" key; stays 0 until that key is parsed.
	 */
	private int accept;
	/**
	 * Filled from the integer "getreward" key; stays 0 until that key is parsed.
	 */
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
	 * Only null arguments return false; reusing the same info for a second response keeps any
	 * field whose key that response lacks.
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

			if (data.containsKey("nickname"))
			{
				info.setNickname(data.getString("nickname"));
			}

			if (data.containsKey("avatar"))
			{
				// A new ImageAble is made on each parse, so an earlier avatar object held
				// elsewhere is not changed.
				ImageAble logo = new ImageAble();
				logo.setImageUrl(data.getString("avatar"), 2002, true);
				info.setAvatar(logo);
			}

			if (data.containsKey("urid"))
			{
				info.setUrid(data.getString("urid"));
			}

			if (data.containsKey("sex"))
			{
				info.setSex(data.getString("sex"));
			}

			if (data.containsKey("curdistance"))
			{
				info.setCurdistance(data.getString("curdistance"));
			}

			if (data.containsKey("curpace"))
			{
				info.setCurpace(data.getString("curpace"));
			}

			// getIntValue is used for the numeric keys, so an empty value sets the field to 0,
			// while a non-numeric one throws and ends the parse.
			if (data.containsKey("role"))
			{
				info.setRole(data.getIntValue("role"));
			}

			if (data.containsKey("usertype"))
			{
				info.setUsertype(data.getIntValue("usertype"));
			}

			if (data.containsKey("user_level"))
			{
				info.setUser_level(data.getIntValue("user_level"));
			}

			if (data.containsKey("level"))
			{
				info.setLevel(data.getIntValue("level"));
			}

			if (data.containsKey("accept"))
			{
				info.setAccept(data.getIntValue("accept"));
			}
			if (data.containsKey("getreward"))
			{
				info.setGetreward(data.getIntValue("getreward"));
			}

			if (data.containsKey("processtips"))
			{
				info.setProcesstips(data.getString("processtips"));
			}
			if (data.containsKey("processstate"))
			{
				info.setProcessstate(data.getIntValue("processstate"));
			}

			if (data.containsKey("levelurl"))
			{
				// Same construction as the avatar, so both images are set up with identical
				// setImageUrl arguments.
				ImageAble levelurl = new ImageAble();
				levelurl.setImageUrl(data.getString("levelurl"), 2002, true);
				info.setLevelurl(levelurl);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Reached after a caught exception as well, so true does not mean every key was read.
		return true;
	}
}
