/*
 * Fills a PublishInfo with the integer "cmid" from a JSON response, after BaseInfo.parser and a
 * recursive pass over any nested "data" value.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

public class PublishInfo extends BaseInfo
{
	private int cmid;

	public int getCmid()
	{
		return cmid;
	}

	public void setCmid(int cmid)
	{
		this.cmid = cmid;
	}

	public static boolean parser(String source, PublishInfo info)
	{
		if (null == source || null == info)
		{
			return false;
		}

		try
		{
			BaseInfo.parser(source, info);

			JSONObject data = JSONObject.parseObject(source);

			if (data.containsKey("data"))
			{
				// The nested pass runs first, so a top-level "cmid" overwrites one found inside
				// "data".
				PublishInfo.parser(data.getString("data"), info);
			}

			if (data.containsKey("cmid"))
			{
				info.setCmid(data.getIntValue("cmid"));
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Returns true even after a parse exception; only a null argument gives false.
		return true;
	}
}
