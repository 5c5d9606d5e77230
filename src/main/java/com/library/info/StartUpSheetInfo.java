/*
 * Parses the start-up response: version info, a splash banner, a device token and a date, on top
 * of the paging fields from ListPageAble.parser. A Context is needed because VersionInfo.parser
 * takes one and the token is also passed to LibConfigure with it.
 */
package com.library.info;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.library.banner.info.BannerInfo;
import com.library.datacenter.ListPageAble;
import com.library.util.LibConfigure;

public class StartUpSheetInfo extends ListPageAble<BannerInfo>{
	
	private VersionInfo version;
	BannerInfo splash;	
	private String date;
	

	
	public VersionInfo getVersion() {
		return version;
	}

	public void setVersion(VersionInfo version) {
		this.version = version;
	}

	public BannerInfo getSplash() {
		return splash;
	}

	public void setSplash(BannerInfo splash) {
		this.splash = splash;
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public static boolean parser(Context context, String content, StartUpSheetInfo cd) {
		if(content == null || cd == null){
			return false;
		}
		try {
			ListPageAble.parser(content, cd);
			JSONObject jsonObject = JSONObject.parseObject(content);
			if(jsonObject.containsKey("data")){
				// Only one level of "data" is unwrapped. Fields are then read from the inner
				// object, and keys left on the outer one are ignored.
				jsonObject = jsonObject.getJSONObject("data");
			}
			if(jsonObject.containsKey("version")){
				VersionInfo info = new VersionInfo();
				VersionInfo.parser(jsonObject.getString("version"), info, context);
				cd.setVersion(info);
			}
			if(jsonObject.containsKey("splash")){
				BannerInfo info = new BannerInfo();
				BannerInfo.parser(jsonObject.getString("splash"), info, 2014);
				cd.setSplash(info);
			}
			if(jsonObject.containsKey("token")){
				cd.setToken(jsonObject.getString("token"));
				// The token is stored in two places: on this object and through LibConfigure with
				// the given context.
				LibConfigure.setDeviceToken(context, jsonObject.getString("token"));
			}
			if(jsonObject.containsKey("date")){
				cd.setDate(jsonObject.getString("date"));
			}
		} catch (Exception e) {
			// Any failure returns false without printing the exception. Fields set before the
			// failure stay on the object.
			return false;
		}
		return true;
	}

	@Override
	public void Release() {
		super.Release();
	}
}
