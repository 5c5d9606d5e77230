/*
 * Holds one goods entry, with every field kept as a string, and fills it from a JSON object
 * through the static parser. The parser first lets BaseInfo.parser read the shared fields, then
 * copies each known key onto the matching setter, so a key missing from the JSON leaves that field
 * as it was. The mapping is not one-to-one by name: the JSON key pname fills name, and imgurl
 * fills the image URL inherited from ImageAble. PreorderInfo builds one instance per element of
 * its plist array.
 */
package com.cyraren.store.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

public class GoodsInfo extends ImageAble {

	private String pid = null; //商品id
	private String piid = null; //商品对应属性id
	private String name = null; //商品名称
	private String freight =null; //商品邮费
	private String price = null; //商品价格
	private String points = null; //商品兑换的积分
	private String number = null; //商品兑换数量
	private String spec = null; //商品属性列表

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPiid() {
		return piid;
	}

	public void setPiid(String piid) {
		this.piid = piid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	/**
	 * Returns true whenever both arguments are non-null, even when parsing throws; the exception
	 * is only printed, and any setters that already ran keep their values.
	 */
	public static boolean parser(String json, GoodsInfo info){
		if(json!=null && info!=null){
			try {				
				BaseInfo.parser(json, info);
				
				JSONObject object = JSONObject.parseObject(json);
				if(object.containsKey("pid")) info.setPid(object.getString("pid"));
				if(object.containsKey("piid")) info.setPiid(object.getString("piid"));
				if(object.containsKey("pname")) info.setName(object.getString("pname"));
				if(object.containsKey("freight")) info.setFreight(object.getString("freight"));
				if(object.containsKey("price")) info.setPrice(object.getString("price"));
				if(object.containsKey("points")) info.setPoints(object.getString("points"));
				if(object.containsKey("number")) info.setNumber(object.getString("number"));
				if(object.containsKey("spec")) info.setSpec(object.getString("spec"));
				if(object.containsKey("imgurl")) info.setImageUrl(object.getString("imgurl"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
