/*
 * Holds one delivery address and fills it from JSON through the static parser, after
 * BaseInfo.parser reads the shared fields; PreorderInfo builds one from its uainfo object.
 */
package com.cyraren.store.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

public class ReceiverInfo extends BaseInfo{
	
	/**
	 * All fields start as empty strings, so a key absent from the JSON reads back as an empty
	 * string, not null; a key present with a JSON null does set null.
	 */
	private String uaid = ""; //收货地址id
	private String name = ""; //收货人名称
	private String phone = ""; //收货人手机号码
	private String privinceid = ""; //省id
	private String cityid = ""; //市id
	private String districtid = ""; //区id
	private String region = ""; //区域描述
	private String address = ""; //收货人地址
	public String getUaid() {
		return uaid;
	}
	public void setUaid(String uaid) {
		this.uaid = uaid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPrivinceid() {
		return privinceid;
	}
	public void setPrivinceid(String privinceid) {
		this.privinceid = privinceid;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getDistrictid() {
		return districtid;
	}
	public void setDistrictid(String districtid) {
		this.districtid = districtid;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * Returns true whenever both arguments are non-null, even if the JSON cannot be parsed; the
	 * error is only printed, and fields already set keep their values.
	 */
	public static boolean parser(String json, ReceiverInfo info){
		if(json!=null && info!=null){
			try {				
				BaseInfo.parser(json, info);
				
				JSONObject object = JSONObject.parseObject(json);
				if(object.containsKey("uaid")) info.setUaid(object.getString("uaid"));
				if(object.containsKey("name")) info.setName(object.getString("name"));
				if(object.containsKey("phone")) info.setPhone(object.getString("phone"));
				// The JSON key is provinceid, while the field and its accessors are spelled
				// privinceid.
				if(object.containsKey("provinceid")) info.setPrivinceid(object.getString("provinceid"));
				if(object.containsKey("cityid")) info.setCityid(object.getString("cityid"));
				if(object.containsKey("districtid")) info.setDistrictid(object.getString("districtid"));
				if(object.containsKey("region")) info.setRegion(object.getString("region"));
				if(object.containsKey("address")) info.setAddress(object.getString("address"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
