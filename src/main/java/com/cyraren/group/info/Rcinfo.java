/*
 * Holds four string fields copied from a JSON object by the static parser, which writes into a
 * caller-supplied instance. The same-named keys map one to one onto the fields.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONObject;

public class Rcinfo
{
	/**
	 * The fields are package-private, so other classes in this package can read or write them
	 * without the accessors.
	 */
	String rcid;
	String rctype;
	String rcname;
	String rcarm;

	public String getRcid()
	{
		return rcid;
	}

	public void setRcid(String rcid)
	{
		this.rcid = rcid;
	}

	public String getRctype()
	{
		return rctype;
	}

	public void setRctype(String rctype)
	{
		this.rctype = rctype;
	}

	public String getRcname()
	{
		return rcname;
	}

	public void setRcname(String rcname)
	{
		this.rcname = rcname;
	}

	public String getRcarm()
	{
		return rcarm;
	}

	public void setRcarm(String rcarm)
	{
		this.rcarm = rcarm;
	}

	/**
	 * Returns true whenever both arguments are non-null, including when parsing throws, since the
	 * catch only prints. Each setter runs only if its key is present, so a later failure keeps any
	 * fields already set.
	 */
	public static boolean parser(String resource, Rcinfo info)
	{
		if (resource == null || info == null)
		{
			return false;
		}
		try
		{
			JSONObject object = JSONObject.parseObject(resource);
			if (object.containsKey("rcid"))
			{
				info.setRcid(object.getString("rcid"));
			}
			if (object.containsKey("rctype"))
			{
				info.setRctype(object.getString("rctype"));
			}
			if (object.containsKey("rcname"))
			{
				info.setRcname(object.getString("rcname"));
			}
			if (object.containsKey("rcarm"))
			{
				info.setRcarm(object.getString("rcarm"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

}
