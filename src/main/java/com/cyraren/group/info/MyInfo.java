/*
 * Holds two string fields copied from a JSON object; the static parser fills an existing instance
 * in place rather than creating a new one.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONObject;

public class MyInfo
{
	private String urid;
	private String nickname;

	public String getUrid()
	{
		return urid;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setUrid(String urid)
	{
		this.urid = urid;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	/**
	 * Returns false only when an argument is null. Otherwise it returns true even if the text
	 * fails to parse, because the exception is printed and then swallowed. A key missing from the
	 * JSON leaves its field unchanged.
	 */
	public static boolean parser(String resource, MyInfo info)
	{
		if (resource == null || info == null)
		{
			return false;
		}
		JSONObject object;
		try
		{
			object = JSONObject.parseObject(resource);
			if (object.containsKey("urid"))
			{
				info.setUrid(object.getString("urid"));
			}
			if (object.containsKey("nickname"))
			{
				info.setNickname(object.getString("nickname"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

}
