/*
 * Turns a JSON reward-sheet response into this paged list of MyRewardInfo records plus summary
 * strings. parser first runs ListPageAble.parser and BaseInfo.parser on the same source, then
 * reads its own top-level keys, and builds one MyRewardInfo for each element of "list". It then
 * calls itself on any "data" value, so a wrapped payload fills the same object. It returns false
 * when the Validator.isEffective check fails, when info is null, or when the JSON cannot be read.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.info.BaseInfo;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MyRewardSheetInfo extends ListPageAble<MyRewardInfo>
{
	private String totalrewards; // 我获得的总奖励

	public String getTotalrewards()
	{
		return totalrewards;
	}

	public void setTotalrewards(String totalrewards)
	{
		this.totalrewards = totalrewards;
	}

	private String resetrewards; // 我待领取的奖励

	public String getResetrewards()
	{
		return resetrewards;
	}

	public void setResetrewards(String resetrewards)
	{
		this.resetrewards = resetrewards;
	}

	private String helpurl;

	public String getHelpurl()
	{
		return helpurl;
	}

	public void setHelpurl(String helpurl)
	{
		this.helpurl = helpurl;
	}

	private String allpages;

	public String getAllpages()
	{
		return allpages;
	}

	private String page;

	public String getPage()
	{
		return page;
	}

	public void setAllpages(String allpages)
	{
		this.allpages = allpages;
	}

	public void setPage(String page)
	{
		this.page = page;
	}

	private String total;

	public String getTotal()
	{
		return total;
	}

	public void setTotal(String total)
	{
		this.total = total;
	}

	/**
	 * Fields are set only for keys that are present, so absent keys leave earlier values on info
	 * unchanged.
	 */
	public static boolean parser(String source, MyRewardSheetInfo info)
	{
		if (Validator.isEffective(source) && null != info)
		{
			ListPageAble.parser(source, info);
			BaseInfo.parser(source, info);
			try
			{
				JSONObject data = JSONObject.parseObject(source);

				if (data.containsKey("page"))
				{
					info.setPage(data.getString("page"));
				}

				if (data.containsKey("allpages"))
				{
					info.setAllpages(data.getString("allpages"));
				}

				if (data.containsKey("total"))
				{
					info.setTotal(data.getString("total"));
				}

				if (data.containsKey("totalrewards"))
				{
					info.setTotalrewards(data.getString("totalrewards"));
				}

				if (data.containsKey("resetrewards"))
				{
					info.setResetrewards(data.getString("resetrewards"));
				}

				if (data.containsKey("helpurl"))
				{
					info.setHelpurl(data.getString("helpurl"));
				}

				if (data.containsKey("list"))
				{
					JSONArray arr = data.getJSONArray("list");
					List<MyRewardInfo> myRewardInfoList = new ArrayList<MyRewardInfo>();
					// Each element is passed to MyRewardInfo.parser as its own JSON string, and
					// the records keep the array order.
					for (int i = 0; i < arr.size(); i++)
					{
						MyRewardInfo record = new MyRewardInfo();
						MyRewardInfo.parser(arr.getString(i), record);
						myRewardInfoList.add(record);
					}
					// The new list replaces whatever objects info held before; an empty array
					// gives an empty list.
					info.setObjects(myRewardInfoList);
				}

				if (data.containsKey("data"))
				{
					// The nested pass runs after the outer keys are set, so a key found inside
					// "data" overwrites the outer value of the same name.
					MyRewardSheetInfo.parser(data.getString("data"), info);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
			return true;
		}

		return false;

	}
}
