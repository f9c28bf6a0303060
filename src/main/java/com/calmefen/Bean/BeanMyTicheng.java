/*
 * Parses either record type into one shape. When firstTab is true it reads title and money;
 * otherwise the title becomes "推广用户 " plus the account, and money is empty.
 */
package com.calmefen.Bean;

import org.json.JSONObject;

// 提成记录（title, time, money）或推广记录（account, time，无金额）
public class BeanMyTicheng {
	public String title, time, money;

	public BeanMyTicheng(JSONObject object, boolean firstTab) {
		title = firstTab ? object.optString("title") : "推广用户 " + object.optString("account");
		time = object.optString("time");
		money = firstTab ? object.optString("money") : "";
	}
}
