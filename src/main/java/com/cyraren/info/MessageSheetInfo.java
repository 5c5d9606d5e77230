/*
 * Parses one page of messages plus an optional single commentlike message. Paging fields go
 * through ListPageAble.parser, each list entry through MessageInfo.parser, and a nested "data"
 * object through this same method recursively.
 */
package com.cyraren.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MessageSheetInfo extends ListPageAble<MessageInfo>
{
	MessageInfo commentlike;
	
	public MessageInfo getCommentlike()
	{
		return commentlike;
	}

	public void setCommentlike(MessageInfo commentlike)
	{
		this.commentlike = commentlike;
	}

	public static boolean parser(String response, MessageSheetInfo outbean)
	{
		if (!Validator.isEffective(response) || outbean == null)
		{
			return false;
		}
		// This call is outside the try, so anything it throws reaches the caller.
		ListPageAble.parser(response, (ListPageAble<?>) outbean);
		try
		{
			JSONObject object = JSONObject.parseObject(response);		
			if (object.containsKey("commentlike"))
			{
				MessageInfo info=new MessageInfo();
				// The result of the child parse is ignored, so the object is attached even when
				// its parse returned false.
				MessageInfo.parser(object.getString("commentlike"), info);
				outbean.setCommentlike(info);
			}
			if (object.containsKey("list"))
			{
				JSONArray array = object.getJSONArray("list");
				List<MessageInfo> banninlist = new ArrayList<MessageInfo>();
				for (int i = 0; i < array.size(); i++)
				{
					MessageInfo bannerinfoTag = new MessageInfo();
					// Every element is added even if its parse fails, so the page size matches the
					// array length.
					MessageInfo.parser(array.getString(i), bannerinfoTag);
					banninlist.add(bannerinfoTag);
				}
				outbean.setObjects(banninlist);
			}
			if (object.containsKey("data"))
			{
				// The recursion writes into the same outbean, so a list inside "data" replaces any
				// top-level list. Its return value is ignored, and the outer call still returns
				// true.
				MessageSheetInfo.parser(object.getString("data"), outbean);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
