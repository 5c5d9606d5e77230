/*
 * Models a category or tab item with an id, name, value, type, selection flag, image and nested
 * sub-items. parser fills it from JSON that may use any of several key names per field, and it
 * recurses into child arrays and a nested "data" object. The Parcelable methods carry only a
 * subset of the fields across a Parcel.
 */
package com.library.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfo extends ImageAble implements Parcelable {
	private String id;
	private String name;
	private String value;
	private int type;
	private boolean isSel;

	/**
	 * Children parsed from "subcategory" or "list". It stays null until one of those keys is
	 * parsed.
	 */
	private List<CategoryInfo> subList;

	/**
	 * Starts true. parser never sets it, and it is not parceled.
	 */
	private boolean isEnable = true;

	private boolean hasRedpoint;
	private String jumpurl;

	private boolean privateModelPublic;

	public CategoryInfo() {

	}

	public boolean isPrivateModelPublic() {
		return privateModelPublic;
	}

	public void setPrivateModelPublic(boolean privateModelPublic) {
		this.privateModelPublic = privateModelPublic;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}

	public boolean isHasRedpoint() {
		return hasRedpoint;
	}

	public void setHasRedpoint(boolean hasRedpoint) {
		this.hasRedpoint = hasRedpoint;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {

		this.name = name;
	}

	public List<CategoryInfo> getSubList() {
		return subList;
	}

	public void setSubList(List<CategoryInfo> subList) {
		this.subList = subList;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ImageAble fields are written first, so the Parcel constructor must read them first
		// in the same order.
		super.writeToParcel(dest, flags);
		// Only id, name, value, type and isSel are written. subList, isEnable, hasRedpoint,
		// jumpurl and privateModelPublic are not, so a copy read back has them at their defaults:
		// null, true or false.
		String[] str = { getId(), getName(), getValue() };
		int[] ints = { getType() };

		boolean[] booleans = { isSel() };
		dest.writeStringArray(str);
		dest.writeIntArray(ints);
		dest.writeBooleanArray(booleans);

	}

	private CategoryInfo(Parcel in) {
		super(in);
		// The array sizes 3, 1 and 1 must match what writeToParcel wrote, because Parcel's array
		// readers require equal lengths.
		String[] str = new String[3];
		int[] ints = new int[1];
		boolean[] booleans = new boolean[1];
		in.readStringArray(str);
		in.readIntArray(ints);
		in.readBooleanArray(booleans);
		setId(str[0]);
		setName(str[1]);
		setValue(str[2]);
		setType(ints[0]);
		setSel(booleans[0]);

	}

	public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {

		public CategoryInfo createFromParcel(Parcel source) {
			return new CategoryInfo(source);
		}

		public CategoryInfo[] newArray(int size) {
			return new CategoryInfo[size];
		}
	};

	/**
	 * Runs BaseInfo.parser first, which reads "status" as the response code; here the same key
	 * also sets isSel. Returns false for null input or any exception.
	 */
	public static boolean parser(String data, CategoryInfo info) {
		if (data != null && info != null) {
			try {
				BaseInfo.parser(data, info);
				JSONObject json = JSONObject.parseObject(data);

				// Several keys feed the same field and are checked in order, so the last one
				// present wins. For {"id":"7","lbid":"9","name":"A","title":"B"}, id ends as "9"
				// and name ends as "B".
				if (json.containsKey("urid"))
					info.setId(json.getString("urid"));

				if (json.containsKey("id"))
					info.setId(json.getString("id"));
				if (json.containsKey("tabid"))
					info.setId(json.getString("tabid"));
				if (json.containsKey("actroleid"))
					info.setId(json.getString("actroleid"));

				if (json.containsKey("categoryid"))
					info.setId(json.getString("categoryid"));

				if (json.containsKey("lbid"))
					info.setId(json.getString("lbid"));

				if (json.containsKey("name"))
					info.setName(json.getString("name"));
				if (json.containsKey("actname"))
					info.setName(json.getString("actname"));
				if (json.containsKey("title"))
					info.setName(json.getString("title"));
				if (json.containsKey("lbname"))
					info.setName(json.getString("lbname"));
				if (json.containsKey("description"))
					info.setName(json.getString("description"));
				// type is read from "type", then "tabtype", then "jumpid", so jumpid wins when it
				// is present.
				if (json.containsKey("type"))
					info.setType(json.getIntValue("type"));

				if (json.containsKey("jumpurl"))
					info.setJumpurl(json.getString("jumpurl"));

				if (json.containsKey("tabtype"))
					info.setType(json.getIntValue("tabtype"));
				if (json.containsKey("jumpid"))
					info.setType(json.getIntValue("jumpid"));
				// value is read from "value" and then from "actpoint", so actpoint wins when both
				// are present.
				if (json.containsKey("value"))
					info.setValue(json.getString("value"));
				if (json.containsKey("actpoint"))
					info.setValue(json.getString("actpoint"));
				// isSel is true only when status is 1; any other number gives false.
				if (json.containsKey("status"))
					info.setSel(1 == json.getIntValue("status"));

				if (json.containsKey("privatemodel"))
					info.setPrivateModelPublic(json.getIntValue("privatemodel") == 1);

				// The image URL is read from imgurl, then icon, then lbicon, so the last one
				// present wins. Each is passed with the same 2002 and true.
				if (json.containsKey("imgurl"))
					info.setImageUrl(json.getString("imgurl"),
							2002, true);
				if (json.containsKey("icon"))
					info.setImageUrl(json.getString("icon"),
							2002, true);
				if (json.containsKey("lbicon"))
					info
							.setImageUrl(json.getString("lbicon"),
									2002, true);

				// Both "subcategory" and "list" become subList, and each child is parsed
				// recursively. If both keys exist, list replaces the subcategory children.
				if (json.containsKey("subcategory")) {
					JSONArray jsonArray = json.getJSONArray("subcategory");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < jsonArray.size(); i++) {
						CategoryInfo shopInfo = new CategoryInfo();
						parser(jsonArray.getString(i), shopInfo);
						list.add(shopInfo);
					}
					info.setSubList(list);
				}
				if (json.containsKey("list")) {
					JSONArray jsonArray = json.getJSONArray("list");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < jsonArray.size(); i++) {
						CategoryInfo shopInfo = new CategoryInfo();
						parser(jsonArray.getString(i), shopInfo);
						list.add(shopInfo);
					}
					info.setSubList(list);
				}

				// Parses the nested object into this same instance after the top level, so its
				// keys override top-level values. A child whose JSON has its own "data" recurses
				// again.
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
