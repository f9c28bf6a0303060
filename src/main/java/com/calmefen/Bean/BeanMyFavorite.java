/*
 * Parses one favorite from JSON, with fid as its identifier.
 */
package com.calmefen.Bean;

import org.json.JSONObject;

// 收藏
public class BeanMyFavorite {
	public String fid, name, price, img;

	public BeanMyFavorite(JSONObject object) {
		fid = object.optString("fid");
		name = object.optString("name");
		price = object.optString("price");
		img = object.optString("img");
	}
}
