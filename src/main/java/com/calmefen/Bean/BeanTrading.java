/*
 * Parses one trading record's title, time and money as strings.
 */
package com.calmefen.Bean;

import org.json.JSONObject;

// 交易记录（提现、收入、支出）
public class BeanTrading {
	public String title, time, money;

	public BeanTrading(JSONObject object) {
		title = object.optString("title");
		time = object.optString("time");
		money = object.optString("money");
	}
}
