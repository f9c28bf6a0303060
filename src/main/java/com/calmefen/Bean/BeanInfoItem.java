/*
 * Parses one news item from JSON. optString yields an empty string for any missing key, so no
 * field is null.
 */
package com.calmefen.Bean;

import org.json.JSONObject;

// 资讯
public class BeanInfoItem {
	public String id, title, editor, time, img;

	public BeanInfoItem(JSONObject object) {
		id = object.optString("id");
		title = object.optString("title");
		editor = object.optString("editor");
		time = object.optString("time");
		img = object.optString("img");
	}
}
