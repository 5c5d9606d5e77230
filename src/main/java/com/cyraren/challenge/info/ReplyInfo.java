/*
 * Reads "cmid", "content" and "time" from one flat JSON object into a ReplyInfo. Unlike the other
 * parsers here it neither calls BaseInfo.parser nor looks inside a "data" key.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

public class ReplyInfo extends BaseInfo
{
	private int cmid;

	public int getCmid()
	{
		return cmid;
	}

	private String content;

	public String getContent()
	{
		return content;
	}

	private String time;

	public String getTime()
	{
		return time;
	}

	public void setCmid(int cmid)
	{
		this.cmid = cmid;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	/**
	 * Absent keys leave the fields as they were; a non-numeric "cmid" throws, which ends the parse
	 * before "content" and "time" are read.
	 */
	public static boolean parser(String source, ReplyInfo info)
	{
		if (null == source || null == info)
		{
			return false;
		}

		try
		{

			JSONObject data = JSONObject.parseObject(source);

			if (data.containsKey("cmid"))
			{
				info.setCmid(data.getIntValue("cmid"));
			}

			if (data.containsKey("content"))
			{
				info.setContent(data.getString("content"));
			}

			if (data.containsKey("time"))
			{
				info.setTime(data.getString("time"));
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Returns true even after an exception, keeping any fields already set; only a null
		// argument gives false.
		return true;
	}
}
