/*
 * Holds a list of BannerInfo entries on top of ListPageAble, plus an optional title. parser runs
 * the ListPageAble parse first, then fills the list from a banner or notice array, and recurses
 * into a nested data string so wrapped responses fill the same object.
 */
package com.library.banner.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class BannerSheetInfo extends ListPageAble<BannerInfo> {
	String Title;

	public BannerSheetInfo() {
		super();
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public List<BannerInfo> getMeidas() {
		return getDatas();
	}

	public void setMedias(List<BannerInfo> medias) {
		setObjects(medias);
	}

	public void addMedia(BannerInfo media) {
		addTail(media);
	}

	public static boolean parser(String src, BannerSheetInfo info, int scaleType) {
		if (!Validator.isEffective(src) || info == null)
			return false;
		try {
			ListPageAble.parser(src, info);
			JSONObject json = JSONObject.parseObject(src);
			if (json.containsKey("banner")) {
				JSONArray _ProductItems = json.getJSONArray("banner");
				List<BannerInfo> _medias = new ArrayList<BannerInfo>();
				for (int i = 0; i < _ProductItems.size(); i++) {
					BannerInfo debin = new BannerInfo();
					BannerInfo.parser(_ProductItems.getString(i), debin,
							scaleType);
					_medias.add(debin);
				}
				info.setObjects(_medias);
			}

			// A notice array replaces any list just built from banner; each entry is added even
			// when BannerInfo.parser fails on it.
			if (json.containsKey("notice")) {
				JSONArray _ProductItems = json.getJSONArray("notice");
				List<BannerInfo> _medias = new ArrayList<BannerInfo>();
				for (int i = 0; i < _ProductItems.size(); i++) {
					BannerInfo debin = new BannerInfo();
					BannerInfo.parser(_ProductItems.getString(i), debin,
							scaleType);
					_medias.add(debin);
				}
				info.setObjects(_medias);
			}
			// The nested call may replace the list again and its result is ignored; true comes
			// back whenever no exception was thrown.
			if (json.containsKey("data")) {
				parser(json.getString("data"), info,
						scaleType);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
