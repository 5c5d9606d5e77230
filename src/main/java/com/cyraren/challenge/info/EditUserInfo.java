/*
 * Carries one participant of an edit template (nickname, avatar, urid and sex) and fills it from a
 * JSON object whose keys match the field names. Missing keys leave fields unchanged, and sex reads
 * as 0 when its value is null. Being Serializable lets it sit inside a serialised EditInfo. parser
 * returns false for null input or text that cannot be parsed.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 编辑的用户信息
 */
public class EditUserInfo implements Serializable {

	private String nickname;
	
	private String avatar;
	
	private String urid;
	
	private int sex;

	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @param urid the urid to set
	 */
	public void setUrid(String urid) {
		this.urid = urid;
	}

	/**
	 * @param sex the sex to set
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUrid() {
		return urid;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * Prints the stack trace and returns false on any exception, and fields set before it stay
	 * set.
	 */
	public static boolean parser (String jsonString, EditUserInfo editUserInfo){
		boolean mark = false;
		if (jsonString == null || editUserInfo == null){
			return mark;
		}
		
		try {
			
			JSONObject object = JSONObject.parseObject(jsonString);
			if (object.containsKey("nickname")){
				editUserInfo.setNickname(object.getString("nickname"));
			}
			
			if (object.containsKey("avatar")){
				editUserInfo.setAvatar(object.getString("avatar"));
			}
			if (object.containsKey("urid")){
				editUserInfo.setUrid(object.getString("urid"));
			}
			if (object.containsKey("sex")){
				editUserInfo.setSex(object.getIntValue("sex"));
			}
			mark = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			mark = false;
		}
		
		return mark;
	}
}
