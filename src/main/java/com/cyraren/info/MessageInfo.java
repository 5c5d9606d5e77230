/*
 * Extends the banner model with a read flag and a date. Shared banner fields are parsed first, and
 * then this class's keys are read from the same JSON.
 */
package com.cyraren.info;

import com.alibaba.fastjson.JSONObject;
import com.library.banner.info.BannerInfo;
import com.library.util.Validator;

public class MessageInfo extends BannerInfo
{
	boolean isReaded;
	String date;

	public boolean isReaded()
	{
		return isReaded;
	}

	public void setReaded(boolean isReaded)
	{
		this.isReaded = isReaded;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public static boolean parser(String response, MessageInfo outbean)
	{
		if (!Validator.isEffective(response) || outbean == null)
		{
			return false;
		}
		try
		{
			// The base parse runs before the local keys, so it cannot overwrite the read flag or
			// date set below.
			BannerInfo.parser(response, (BannerInfo) outbean, 2002);
			JSONObject object = JSONObject.parseObject(response);
			if (object.containsKey("isread"))
			{
				outbean.setReaded(object.getIntValue("isread") == 1);
			}
			// Both keys set the same flag, and redpoint is checked second, so it wins. For
			// example, isread=1 with redpoint=1 leaves the message unread.
			if (object.containsKey("redpoint"))
			{
				outbean.setReaded(object.getIntValue("redpoint") == 0);
			}
			if (object.containsKey("date"))
			{
				outbean.setDate(object.getString("date"));
			}
			return true;
		}
		catch (Exception e)
		{
			// Returns false, but fields assigned before the failure stay set.
			e.printStackTrace();
			return false;
		}
	}
}
