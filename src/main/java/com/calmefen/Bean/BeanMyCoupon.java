/*
 * Parses one coupon's amount, name and validity times from JSON, keeping each as a string.
 */
package com.calmefen.Bean;

import org.json.JSONObject;

// 优惠券
public class BeanMyCoupon {
	public String money, name, startTime, lastTime;

	public BeanMyCoupon(JSONObject object) {
		money = object.optString("money");
		name = object.optString("name");
		startTime = object.optString("startTime");
		lastTime = object.optString("lastTime");
	}
}
