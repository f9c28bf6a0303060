package com.calmefen.Bean;

import org.json.JSONObject;

// 首页产品
public class BeanTab1ProductDetails {
	public String pid, ptid, xiangou, name, price, img;

	public BeanTab1ProductDetails(JSONObject object) {
		pid = object.optString("pid");
		ptid = object.optString("ptid");
		xiangou = object.optString("xiangou");
		name = object.optString("name");
		price = object.optString("price");
		img = object.optString("img");
	}
}
