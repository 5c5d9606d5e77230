/*
 * Holds a tab's type and tabname, filled from JSON by the static parser into an existing instance.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONObject;

public class TabInfo
{
	private String type;
	private String tabname;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getTabname()
	{
		return tabname;
	}

	public void setTabname(String tabname)
	{
		this.tabname = tabname;
	}

	/**
	 * Returns true for any non-null pair of arguments, even when parsing throws. Missing keys
	 * leave the matching fields as they were.
	 */
	public static boolean parser(String resource, TabInfo info)
	{
		if (resource == null || info == null)
		{
			return false;
		}
		JSONObject object;
		try
		{
			object = JSONObject.parseObject(resource);
			if (object.containsKey("type"))
			{
				info.setType(object.getString("type"));
			}
			if (object.containsKey("tabname"))
			{
				info.setTabname(object.getString("tabname"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

}
