/*
 * Parses a paged about sheet made of a logo image, a title and a list of AboutInfo entries. It
 * builds on the paging fields that ListPageAble.parser reads.
 */
package com.library.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.image.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class AboutSheetInfo extends ListPageAble<AboutInfo> {
	ImageAble logo;
	String title;

	public ImageAble getLogo() {
		return logo;
	}

	public void setLogo(ImageAble logo) {
		this.logo = logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Keys nested under "data" are parsed into the same object by a recursive call after the top
	 * level, so their values override top-level ones. Returns false for null input or any
	 * exception.
	 */
	public static boolean parser(String data, AboutSheetInfo info) {
		if (data != null && info != null) {
			try {
				ListPageAble.parser(data, info);
				JSONObject json = JSONObject.parseObject(data);

				if (json.containsKey("imgurl")) {

					ImageAble logo = new ImageAble();
					logo.setImageUrl(json.getString("imgurl"),
							2001, true);
					info.setLogo(logo);
				}
				if (json.containsKey("title"))
					info.setTitle(json.getString("title"));
				if (json.containsKey("list")) {
					// Each element is parsed on its own. AboutInfo.parser catches its own errors,
					// so an element that fails is still added with whatever fields it got.
					JSONArray jsonArray = JSONArray.parseArray(json.getString("list"));
					List<AboutInfo> list = new ArrayList<AboutInfo>();
					for (int i = 0; i < jsonArray.size(); i++) {
						AboutInfo shopInfo = new AboutInfo();
						AboutInfo.parser(jsonArray.getString(i), shopInfo);
						list.add(shopInfo);
					}

					info.setObjects(list);
				}
				if (json.containsKey("data")) {
					parser(json.getString("data"), info);
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
		return false;
	}
}
