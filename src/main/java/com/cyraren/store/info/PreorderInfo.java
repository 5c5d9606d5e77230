/*
 * Holds a pre-order, that is the receiver and the list of goods, read from JSON by the static
 * parser. The parser hands the nested uainfo object to ReceiverInfo.parser and each plist element
 * to GoodsInfo.parser. paytype and payname are set only through their setters, not by this parser.
 */
package com.cyraren.store.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class PreorderInfo extends BaseInfo{

	private int paytype; //购物支付方式
	private String payname = null; //支付方式名称
	private ReceiverInfo receiver = null; //收货人信息
	private List<GoodsInfo> listGoods = null; //商品列表

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public String getPayname() {
		return payname;
	}

	public void setPayname(String payname) {
		this.payname = payname;
	}

	public ReceiverInfo getReceiver() {
		return receiver;
	}

	public void setReceiver(ReceiverInfo receiver) {
		this.receiver = receiver;
	}

	public List<GoodsInfo> getListGoods() {
		return listGoods;
	}

	public void setListGoods(List<GoodsInfo> listGoods) {
		this.listGoods = listGoods;
	}

	public static boolean parser(String json, PreorderInfo info){
		if(json!=null && info!=null){
			try {				
				BaseInfo.parser(json, info);
				
				JSONObject object = JSONObject.parseObject(json);
				
				if(object.containsKey("uainfo")){
					ReceiverInfo receiver = new ReceiverInfo();
					ReceiverInfo.parser(object.getString("uainfo"), receiver);
					info.setReceiver(receiver);
				}
				if(object.containsKey("plist")){
					JSONArray array = object.getJSONArray("plist");
					// A fresh list replaces any earlier one, and an empty plist yields an empty
					// list rather than null. Each element is passed on as its JSON text, and an
					// element that fails to parse is still added, since GoodsInfo.parser catches
					// its own errors.
					List<GoodsInfo> listGoods = new ArrayList<GoodsInfo>();
					for(int i=0; i<array.size(); i++){
						GoodsInfo goods = new GoodsInfo();
						GoodsInfo.parser(array.getString(i), goods);
						listGoods.add(goods);
					}
					info.setListGoods(listGoods);
				}
				if(object.containsKey("data")) parser(object.getString("data"), info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
