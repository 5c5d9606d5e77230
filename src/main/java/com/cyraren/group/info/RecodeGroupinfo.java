/*
 * Parses a response into a list of entries with four string fields each. The whole response first
 * goes to the inherited base parser. The list is then read from the top level, or from inside
 * "data" when that key exists.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class RecodeGroupinfo extends ImageAble
{
	/**
	 * Entries built by the parser each have their own list left null, so the structure is only one
	 * level deep.
	 */
	List<RecodeGroupinfo> list;
	String rcid;
	String rcname;	
	String rctype;	
	String starttime;
	
	public String getStarttime()
	{
		return starttime;
	}

	public void setStarttime(String starttime)
	{
		this.starttime = starttime;
	}

	public String getRctype()
	{
		return rctype;
	}

	public void setRctype(String rctype)
	{
		this.rctype = rctype;
	}

	public String getRcid()
	{
		return rcid;
	}

	public void setRcid(String rcid)
	{
		this.rcid = rcid;
	}

	public String getRcname()
	{
		return rcname;
	}

	public void setRcname(String rcname)
	{
		this.rcname = rcname;
	}

	public List<RecodeGroupinfo> getList()
	{
		return list;
	}

	public void setList(List<RecodeGroupinfo> list)
	{
		this.list = list;
	}

	/**
	 * Unlike the sibling parsers, this returns false when an exception occurs. The list is
	 * assigned only after every entry has parsed, so a failure partway through leaves the previous
	 * list in place.
	 */
	public static boolean parser(String response, RecodeGroupinfo info)
	{
		if (response == null || info == null)
		{
			return false;
		}
		try
		{
			BaseInfo.parser(response, info);
			JSONObject object = JSONObject.parseObject(response);
			// Both shapes work: {"data":{"list":[...]}} and {"list":[...]} reach the same loop
			// below.
			if (object.containsKey("data"))
			{
				object = object.getJSONObject("data");
			}
			if (object.containsKey("list"))
			{
				JSONArray array = object.getJSONArray("list");
				// An empty array skips setList, so the list keeps its old value, which is null if
				// it was never set.
				if (array.size() > 0)
				{
					List<RecodeGroupinfo> list = new ArrayList<>();
					for (int index = 0; index < array.size(); index++)
					{
						RecodeGroupinfo recodeinfo = new RecodeGroupinfo();
						JSONObject obj = array.getJSONObject(index);
						if (obj.containsKey("starttime"))
						{
							recodeinfo.setStarttime(obj.getString("starttime"));
						}
						if (obj.containsKey("rctype"))
						{
							recodeinfo.setRctype(obj.getString("rctype"));
						}
						if (obj.containsKey("rcid"))
						{
							recodeinfo.setRcid(obj.getString("rcid"));
						}
						if (obj.containsKey("rcname"))
						{
							recodeinfo.setRcname(obj.getString("rcname"));
						}
						list.add(recodeinfo);
					}
					info.setList(list);
				}
			}			
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

}
