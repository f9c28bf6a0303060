/*
 * Home-page product bean, identical in fields and parsing to BeanProductService.
 */
package com.calmefen.Bean;

import org.json.JSONObject;

// 首页产品：与产品与服务的行相同
public class BeanTab1ProductDetails extends BeanProductService {

	public BeanTab1ProductDetails(JSONObject object) {
		super(object);
	}
}
