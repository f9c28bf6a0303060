/*
 * Parses a delivery address from JSON into string fields plus a default flag. It is Serializable
 * so it can travel in an Intent or Bundle.
 */
package com.calmefen.Bean;

import java.io.Serializable;

import org.json.JSONObject;

// 收货地址
public class BeanMyAddress implements Serializable {
	public String aid, companyName, contactPerson, contactPhone, provinceName, cityName, districtName, address;
	public boolean isDefaultAddress;

	public BeanMyAddress(JSONObject object) {
		aid = object.optString("aid");
		companyName = object.optString("companyName");
		contactPerson = object.optString("contactPerson");
		contactPhone = object.optString("contactPhone");
		provinceName = object.optString("provinceName");
		cityName = object.optString("cityName");
		districtName = object.optString("districtName");
		address = object.optString("address");
		// optBoolean yields false when the key is absent or not convertible, so an address counts
		// as non-default unless the server says otherwise.
		isDefaultAddress = object.optBoolean("isDefaultAddress");
	}
}
