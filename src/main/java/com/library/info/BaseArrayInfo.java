/*
 * Holds a key/value pair, plus a push type and a push status read from JSON, and can be passed
 * through a Parcel.
 */
package com.library.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.library.util.Validator;

public class BaseArrayInfo extends BaseInfo implements Parcelable {

	private String key;

	private String value;

	private int push_type;

	private int push_status;

	public int getPush_type() {
		return push_type;
	}

	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}

	public int getPush_status() {
		return push_status;
	}

	public void setPush_status(int push_status) {
		this.push_status = push_status;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * This parser does not call BaseInfo.parser, so errCode and msg keep their defaults. The
	 * "type" key goes to push_type and "status" goes to push_status. Returns false for rejected
	 * input, a null info or any exception.
	 */
	public static boolean parser(String data, BaseArrayInfo info) {
		if (Validator.isEffective(data) && info != null) {
			try {
				JSONObject json = JSONObject.parseObject(data);

				if (json.containsKey("key"))
					info.setKey(json.getString("key"));
				if (json.containsKey("value"))
					info.setValue(json.getString("value"));
				if (json.containsKey("type"))
					info.setPush_type(json.getIntValue("type"));
				if (json.containsKey("status"))
					info.setPush_status(json.getIntValue("status"));

				return true;
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
		return false;
	}

	public BaseArrayInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only key and value are written, as one two-element array. push_type, push_status and the
	 * BaseInfo fields are not written, so they come back as 0 or their defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { getKey(), getValue() });

	}

	public static final Parcelable.Creator<BaseArrayInfo> CREATOR = new Creator<BaseArrayInfo>() {
		public BaseArrayInfo createFromParcel(Parcel source) {
			BaseArrayInfo info = new BaseArrayInfo();

			// readStringArray needs an array of the same length that writeToParcel wrote, which is
			// 2 here.
			String[] strings = new String[2];
			source.readStringArray(strings);

			info.setKey(strings[0]);
			info.setValue(strings[1]);
			return info;
		}

		public BaseArrayInfo[] newArray(int size) {
			return new BaseArrayInfo[size];
		}
	};

	public interface PushType {
		int Type_Class = 1, Type_Question = 2;
	}

	public interface PushStatus {
		int Status_Cloise = 0, Status_Open = 1;
	}

}
