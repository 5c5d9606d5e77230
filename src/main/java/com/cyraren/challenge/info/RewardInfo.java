/*
 * Fills a RewardInfo with the "reward" string from a JSON response, after BaseInfo.parser and a
 * recursive pass over any nested "data" value.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

public class RewardInfo extends BaseInfo
{

	private String reward;

	public String getReward()
	{
		return reward;
	}

	public void setReward(String reward)
	{
		this.reward = reward;
	}

	public static boolean parser(String source, RewardInfo info)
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
				// The nested pass runs first, so a top-level "reward" overwrites one found inside
				// "data".
				RewardInfo.parser(data.getString("data"), info);
			}

			if (data.containsKey("reward"))
			{
				info.setReward(data.getString("reward"));
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Returns true even when parsing throws; only a null argument gives false.
		return true;
	}

}
