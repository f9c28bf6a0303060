/*
 * Parses a product row from JSON. pid, ptid and xiangou are kept for opening the detail page.
 */
package com.calmefen.Bean;

import org.json.JSONObject;

// 产品与服务
public class BeanProductService {
	public String pid, ptid, xiangou, name, price, img;

	public BeanProductService(JSONObject object) {
		pid = object.optString("pid");
		ptid = object.optString("ptid");
		xiangou = object.optString("xiangou");
		name = object.optString("name");
		price = object.optString("price");
		img = object.optString("img");
	}
}
