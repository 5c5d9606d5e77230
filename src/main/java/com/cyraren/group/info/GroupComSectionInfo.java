/*
 * Parses a response whose list holds section entries into SectionInfo objects kept on one
 * GroupComSectionInfo.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GroupComSectionInfo extends BaseInfo {
	/**
	 * {"data":{},"list":[{"secid":"1","sectitle":"抓排名","comtitle":"抓排名","comid":"1","secext":"周环比提升最大"
	 */
	private List<SectionInfo> listSection;

	public List<SectionInfo> getListSection() {
		return listSection;
	}

	public void setListSection(List<SectionInfo> listSection) {
		this.listSection = listSection;
	}

	/**
	 * Unlike GroupSearchTabInfo, this parser does not read status fields through BaseInfo.parser.
	 * A nested data object is parsed into the same instance first, so a top-level list then
	 * replaces any list it set. Returns true for any non-null arguments, even when parsing throws.
	 */
	public static boolean parser(String respose, GroupComSectionInfo sheetInfo) {
		if (respose == null || sheetInfo == null) {
			return false;
		}
		try {
			JSONObject jobject = JSONObject.parseObject(respose);

			if (jobject.containsKey("data")) {
				GroupComSectionInfo.parser(jobject.getString("data"), sheetInfo);
			}
			if (jobject.containsKey("list")) {
				List<SectionInfo> list = new ArrayList<>();
				JSONArray jsonarray = new JSONArray(jobject.getString("list"));
				for (int i = 0; i < jsonarray.length(); i++) {
					SectionInfo groupComInfo = new SectionInfo();
					SectionInfo.parser(jsonarray.getString(i), groupComInfo);
					list.add(groupComInfo);
				}
				sheetInfo.setListSection(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}

}
