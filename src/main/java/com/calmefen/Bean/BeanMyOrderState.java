/*
 * Parses one monthly sub-order and attaches the parent order's ids to it.
 */
package com.calmefen.Bean;

import org.json.JSONObject;

// 子订单（每月服务）；status：未服务 / 已服务（可评价）/ 已评价（eid 为评价id）
public class BeanMyOrderState {
	public String sid, month, subOrderNum, status, eid, settlementId, oid;

	public BeanMyOrderState(JSONObject object, String settlementId, String oid) {
		sid = object.optString("sid");
		month = object.optString("month");
		subOrderNum = object.optString("subOrderNum");
		status = object.optString("status");
		eid = object.optString("eid");
		// These come from the arguments, not the JSON object, so each sub-order carries its
		// parent's settlementId and oid.
		this.settlementId = settlementId;
		this.oid = oid;
	}
}
