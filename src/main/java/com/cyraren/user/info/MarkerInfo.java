/*
 * Describes a located item with distance, duration, pace, time, coordinates and status, along with
 * its user, share data, tips and child items, built from a JSON string by the static parser.
 * parser sets each field only when its key is present, so absent keys leave existing values alone.
 * It reads the top-level keys first and then runs itself again on the nested "data", "recordinfo"
 * and "userinfo" objects against the same instance. Matching keys inside those objects therefore
 * overwrite top-level values. Arrays are walked with org.json's JSONArray, while objects go
 * through fastjson.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MarkerInfo extends ImageAble{
	private UserInfo user;
	private String rid;
	private String inputtype;
	public String getInputtype() {
		return inputtype;
	}

	public void setInputtype(String inputtype) {
		this.inputtype = inputtype;
	}

	private String distance;
	private String duration;
	private String pace;
	private String time;
	private String status;
	
	public ShareInfo getShareinfo() {
		return shareinfo;
	}

	public void setShareinfo(ShareInfo shareinfo) {
		this.shareinfo = shareinfo;
	}
	private ShareInfo shareinfo;

	private double longitude;
	private double latitude;
	/**
	 * Child markers, each filled by the same parser, so they may carry further nested lists.
	 */
	private List<MarkerInfo> list;
	
	/**
	 * Label/value pairs read from the "tipslist" key.
	 */
	private List<TipInfo> tiplist;
	public List<TipInfo> getTiplist() {
		return tiplist;
	}

	public void setTiplist(List<TipInfo> tiplist) {
		this.tiplist = tiplist;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}


	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<MarkerInfo> getList() {
		return list;
	}

	public void setList(List<MarkerInfo> list) {
		this.list = list;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPace() {
		return pace;
	}

	public void setPace(String pace) {
		this.pace = pace;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public static boolean parser(String s, MarkerInfo info) {
		boolean ret = false;
		if (s != null && info != null) {
			ret = true;
			try {
				JSONObject jo = JSONObject.parseObject(s);
				if (jo.containsKey("list")) {
					List<MarkerInfo> s_list = new ArrayList<MarkerInfo>();
					// The array is read again from its string form with org.json rather than
					// fastjson; array.getString(i) then yields each element's JSON text for the
					// recursive parse.
					JSONArray array = new JSONArray(jo.getString("list"));
					for (int i = 0; i < array.length(); i++) {
						MarkerInfo markerInfo = new MarkerInfo();
						parser(array.getString(i), markerInfo);
						s_list.add(markerInfo);
					}
					info.setList(s_list);
				}
									
				// The "avatar" key goes into the image URL that MarkerInfo inherits from
				// ImageAble.
				if(jo.containsKey("avatar")){
					String avatar = jo.getString("avatar");
					info.setImageUrl(avatar);
				}
				if(jo.containsKey("userinfo")) {
					UserInfo userInfo = new UserInfo();
					UserInfo.parser(jo.getString("userinfo"), userInfo);
					info.setUser(userInfo);
				}
				if(jo.containsKey("rid")){
					String rid = jo.getString("rid");
					info.setRid(rid);
				}
				if(jo.containsKey("distance")){
					String distance = jo.getString("distance");
					info.setDistance(distance);
				}
				if(jo.containsKey("duration")){
					String duration = jo.getString("duration");
					info.setDuration(duration);
				}
				if(jo.containsKey("pace")){
					String pace = jo.getString("pace");
					info.setPace(pace);
				}
				if(jo.containsKey("time")){
					String time = jo.getString("time");
					info.setTime(time);
				}
				// Coordinates are read as primitive doubles through getDoubleValue.
				if(jo.containsKey("longitude")){
					double longitude = jo.getDoubleValue("longitude");
					info.setLongitude(longitude);
				}
				if(jo.containsKey("latitude")){
					double latitude = jo.getDoubleValue("latitude");
					info.setLatitude(latitude);
				}
				if(jo.containsKey("inputtype")){
					String inputtype = jo.getString("inputtype");
					info.setInputtype(inputtype);
				}
				if(jo.containsKey("status")){
					String status = jo.getString("status");
					info.setStatus(status);
				}
				// These three calls run after the flat fields, so values inside "data",
				// "recordinfo" or "userinfo" win. For example,
				// {"distance":"5","data":{"distance":"6"}} ends with distance "6". The return
				// values of these calls are ignored.
				if(jo.containsKey("data"))
					parser(jo.getString("data"), info);
				if(jo.containsKey("recordinfo"))
					parser(jo.getString("recordinfo"), info);
				// "userinfo" is used twice: once into the separate UserInfo above, and here so
				// that its keys, such as "avatar", also land on the marker itself.
				if (jo.containsKey("userinfo")){
					parser(jo.getString("userinfo"), info);
				}
				if(jo.containsKey("tipslist")){
					List<TipInfo> tipInfos = new ArrayList<TipInfo>();
					JSONArray array = new JSONArray(jo.getString("tipslist"));
					for(int i=0;i<array.length();i++){
						TipInfo tipInfo = new TipInfo();
						TipInfo.parser(array.getString(i), tipInfo);
						tipInfos.add(tipInfo);
					}
					info.setTiplist(tipInfos);
					
				}
				if (jo.containsKey("shareinfo")){
					ShareInfo infos =new ShareInfo();
					ShareInfo.parser(jo.getString("shareinfo"), infos);
					info.setShareinfo(infos);
				}
			} catch (Exception e) {
				// Exceptions are only printed, and fields set before the failure stay on info.
				e.printStackTrace();
			}
		}
		return ret;
	}
}
