/*
 * Holds the reply for a payment order, the order number and the shipment payload, parsed by the
 * static parser after BaseInfo.parser reads the shared fields.
 */
package com.cyraren.store.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

public class PayOrderInfo extends BaseInfo{

	private String orderno = null; //订单id
	private String shipment = null; //付款参数列
	private String shipmentjson = null; //付款参数列（JSON）

	public String getShipmentjson() {
		return shipmentjson;
	}

	public void setShipmentjson(String shipmentjson) {
		this.shipmentjson = shipmentjson;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getShipment() {
		return shipment;
	}

	public void setShipment(String shipment) {
		this.shipment = shipment;
	}

	public static boolean parser(String json, PayOrderInfo info){
		if(json!=null && info!=null){
			try {				
				BaseInfo.parser(json, info);
				
				JSONObject object = JSONObject.parseObject(json);
				if(object.containsKey("orderno")) info.setOrderno(object.getString("orderno"));
				if(object.containsKey("shipment")) {
					info.setShipment(object.getString("shipment"));
					// The shipment is kept twice, as the raw string and re-serialised from
					// getJSONObject; if shipment is not a JSON object this throws, the catch
					// swallows it, and only shipment stays set.
					info.setShipmentjson(object.getJSONObject("shipment").toString());
				}
				// A nested data object is parsed into the same instance, so its keys overwrite any
				// set from the outer level.
				if(object.containsKey("data")) parser(object.getString("data"), info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
