/*
 * A label/value pair parsed from a JSON object with the keys "keyname" and "valuename". parser
 * sets each field only when its key is present, so absent keys keep their earlier values.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONObject;

public class TipInfo {
	private String keyname;
	private String valuename;
	public String getKeyname() {
		return keyname;
	}
	public void setKeyname(String keyname) {
		this.keyname = keyname;
	}
	public String getValuename() {
		return valuename;
	}
	public void setValuename(String valuename) {
		this.valuename = valuename;
	}
	public static boolean parser(String s, TipInfo info) {
		boolean ret = false;
		if (s != null && info != null) {
			ret = true;
			try {

				JSONObject jo = JSONObject.parseObject(s);
				if(jo.containsKey("keyname")){
					String keyname = jo.getString("keyname");
					info.setKeyname(keyname);
				}
				if(jo.containsKey("valuename")){
					String valuename = jo.getString("valuename");
					info.setValuename(valuename);
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	@Override
	public String toString() {
		// Debug text, for example TipInfo [keyname=a, valuename=null] when valuename was never
		// set.
		return "TipInfo [keyname=" + keyname + ", valuename=" + valuename + "]";
	}
	
}
