/*
 * Describes a version offered by a server: its id, description, download URL, MD5, forced-download
 * flag and a reminder fraction, all filled from JSON by parser. getIsNewest compares the id with a
 * fixed installed version, one segment at a time. isPercentUpdata makes a random draw against the
 * reminder fraction.
 */
package com.library.info;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.library.util.DataConverter;

import java.util.Random;

public class VersionInfo extends BaseInfo{
	private static final String TAG = "VersionInfo";
	String VersionID;
	String Description;
	String DownloadUrl;
	/**
	 * Stays false unless "forcedown" is present and equals 1.
	 */
	boolean isNeedForceDown = false;
	String md5;
	/**
	 * Fraction read from "remindper", which isPercentUpdata scales by 100.
	 */
	float remidper;
	public static final int BUG_FIX = 1;
	public static final int VERSION_UPDATE = 0;
	public static final int DEVELOP = 3;
	public static final int NO_CHANGE = 2;
	boolean isNewest = true;
	
	
	
	
	
	public String getVersionID() {
		return VersionID;
	}




	public void setVersionID(String versionID) {
		VersionID = versionID;
	}




	public String getDescription() {
		return Description;
	}




	public void setDescription(String description) {
		Description = description;
	}




	public String getDownloadUrl() {
		return DownloadUrl;
	}




	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}




	public float getRemidper() {
		return remidper;
	}




	public void setRemidper(float remidper) {
		this.remidper = remidper;
	}




	public String getMd5() {
		return md5;
	}




	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
		




	/**
	 * Compares up to four dot-separated segments, major first. A greater major or minor segment
	 * gives VERSION_UPDATE, a greater third gives BUG_FIX and a greater fourth gives DEVELOP. A
	 * smaller or equal version gives NO_CHANGE. For example, "2.7" becomes "2.7.0": major 2 equals
	 * 2 and minor 7 exceeds 6, so the result is VERSION_UPDATE.
	 */
	public int getIsNewest() {
		String installed = "0";
		String[] installedKey = new String[]{"0"};
		String[] serverKey = new String[]{"0"};
		// Appending ".0" gives a one-part id a second segment, so "3" splits into two parts. The
		// check below returns NO_CHANGE when the id adds nothing before the suffix.
		String serverVersion = VersionID + ".0";
		if(serverVersion.equals(".0")){
			return NO_CHANGE;
		}
		int installedKeyNum = 1;
		int serverKeyNum = 1;
		// Every call compares against this literal. For example, server "2.6.7" gives BUG_FIX,
		// because its third segment 7 exceeds 6 while the first two are equal.
		installed = "2.6.6.0";
		try {
			installedKey = installed.split("\\.");
			installedKeyNum = installedKey.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			serverKey = serverVersion.split("\\.");
			serverKeyNum = serverKey.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(installedKey[0] != null && serverKey[0] != null){
			int installedMainVersion = DataConverter.parseInt(installedKey[0]);
			int serverMainVersion = DataConverter.parseInt(serverKey[0]);
			if(serverMainVersion > installedMainVersion){
				return VERSION_UPDATE;
			}else if(serverMainVersion == installedMainVersion && installedKeyNum > 1 && serverKeyNum > 1){
				if(installedKey[1] != null && serverKey[1] != null){
					int installedSubVersion = DataConverter.parseInt(installedKey[1]);
					int serverSubVersion = DataConverter.parseInt(serverKey[1]);
					if(serverSubVersion > installedSubVersion){
						return VERSION_UPDATE;
					}else if(serverSubVersion == installedSubVersion && installedKeyNum > 2 && serverKeyNum > 2){
						if(installedKey[2] != null && serverKey[2] != null){
							int installedRevisedVersion = DataConverter.parseInt(installedKey[2]);
							int serverRevisedVersion = DataConverter.parseInt(serverKey[2]);
							if(serverRevisedVersion > installedRevisedVersion){
								return BUG_FIX;
							}else if(serverRevisedVersion == installedRevisedVersion && installedKeyNum > 3 && serverKeyNum > 3){
								if(installedKey[3] != null && serverKey[3] != null){
									int installedDevelVersion = DataConverter.parseInt(installedKey[3]);
									int serverDevelVersion = DataConverter.parseInt(serverKey[3]);
									if(serverDevelVersion > installedDevelVersion){
										return DEVELOP;
									}
								}
							}
						}
					}
				}
			}
		}
		return NO_CHANGE;
	}


	/**
	 * remidper is a fraction. For example, 0.3 gives per 30, so slots 0 to 29 are true and one
	 * random slot decides. nextInt(100) draws 0 to 99. A value of 1 or more makes every slot true,
	 * and 0 or less makes none true.
	 */
	public boolean isPercentUpdata(){
		int per = (int) (remidper * 100);
		boolean isPerUpdate[] = new boolean[100];
		for (int i = 0;i < 100;i++) {
			isPerUpdate[i] = i < per;
		}
		// A new Random is created on each call, so repeated calls with the same fraction can give
		// different answers.
		return isPerUpdate[new Random().nextInt(100)];
	}

	public boolean getIsNeedForceDown() {
		return isNeedForceDown;
	}

	public void setNeedForceDown(boolean isNeedForceDown) {
		this.isNeedForceDown = isNeedForceDown;
	}


	/**
	 * context is only passed on to the nested call and is not otherwise read here.
	 */
	public static boolean parser(String content, VersionInfo vi, Context context){
		boolean isParserSuccess = false;
		try {
			BaseInfo.parser(content, vi);
			JSONObject jsonObject = JSONObject.parseObject(content);
			if(jsonObject.containsKey("v")){
				vi.setVersionID(jsonObject.getString("v"));
			}
			if(jsonObject.containsKey("desc")){
				vi.setDescription(jsonObject.getString("desc"));
			}
			if(jsonObject.containsKey("downurl")){
				vi.setDownloadUrl(jsonObject.getString("downurl"));
			}
			if(jsonObject.containsKey("forcedown")){
				vi.setNeedForceDown(jsonObject.getIntValue("forcedown") == 1);
			}
			if(jsonObject.containsKey("md5")){
				vi.setMd5(jsonObject.getString("md5"));
			}
			if(jsonObject.containsKey("remindper")){
				vi.setRemidper(jsonObject.getFloat("remindper"));
			}
			
			if(jsonObject.containsKey("data")){
				// Fields in the nested "data" overwrite those read above, and its own result is
				// ignored.
				parser(jsonObject.getString("data"), vi, context);
			}
			
			isParserSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Reaches true only when the whole try block completes.
		return isParserSuccess;
	}

}
