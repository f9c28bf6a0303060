/*
 * Parses one points record; integral stays a string.
 */
package com.calmefen.Bean;

import org.json.JSONObject;

// 积分记录
public class BeanMyScore {
	public String title, time, integral;

	public BeanMyScore(JSONObject object) {
		title = object.optString("title");
		time = object.optString("time");
		integral = object.optString("integral");
	}
}
