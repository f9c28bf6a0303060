/*
 * Parses an order from JSON into plain strings. It is Serializable so AdapterMyOrder can pass it
 * to the detail pages in a Bundle.
 */
package com.calmefen.Bean;

import java.io.Serializable;

import org.json.JSONObject;

// 订单
public class BeanMyOrder implements Serializable {
	public String oid, pid, ptid, xiangou, name, img, price, number, status, statusMsg, settlementId;

	public BeanMyOrder(JSONObject object) {
		oid = object.optString("oid");
		pid = object.optString("pid");
		ptid = object.optString("ptid");
		xiangou = object.optString("xiangou");
		name = object.optString("name");
		img = object.optString("img");
		price = object.optString("price");
		number = object.optString("number");
		// status drives routing and button visibility in AdapterMyOrder; statusMsg is only
		// displayed.
		status = object.optString("status");
		statusMsg = object.optString("statusMsg");
		settlementId = object.optString("settlementId");
	}
}
