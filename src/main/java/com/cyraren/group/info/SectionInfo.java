/*
 * Holds a section's divtitle and divid, filled from JSON by the static parser into an instance the
 * caller supplies.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONObject;

public class SectionInfo
{
	private String divtitle;
	private String divid;

	public String getDivtitle()
	{
		return divtitle;
	}

	public void setDivtitle(String divtitle)
	{
		this.divtitle = divtitle;
	}

	public String getDivid()
	{
		return divid;
	}

	public void setDivid(String divid)
	{
		this.divid = divid;
	}

	/**
	 * Returns false only when an argument is null. A parse failure is printed and still yields
	 * true, and absent keys leave fields untouched.
	 */
	public static boolean parser(String resource, SectionInfo info)
	{
		if (resource == null || info == null)
		{
			return false;
		}
		JSONObject object;
		try
		{
			object = JSONObject.parseObject(resource);
			if (object.containsKey("divtitle"))
			{
				info.setDivtitle(object.getString("divtitle"));
			}
			if (object.containsKey("divid"))
			{
				info.setDivid(object.getString("divid"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

}
