/*
 * Reads fields from org.json values, falling back when the object or array is null or the key is
 * absent. The getSecond and getJsonArrayString helpers chain getJSONObject, getJSONArray or
 * getObjFromArray into getString, so each step falls back the same way.
 */
package com.yy.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 读取工具：缺少的字段返回 "" 或空对象/空数组，不返回 null
 */
public class JsonUtils {

	public static String getString(JSONObject obj, String key) {
		// isNull is true both for a missing key and for a JSON null, and both give "".
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		// optString converts non-string values, so the number 12 is returned as "12".
		return obj.optString(key);
	}

	public static String getSecondJsonString(JSONObject obj, String outer, String key) {
		return getString(getJSONObject(obj, outer), key);
	}

	public static JSONObject getJSONObject(JSONObject obj, String key) {
		JSONObject o = obj == null ? null : obj.optJSONObject(key);
		// A new empty object is returned for a missing or non-object value, so chained lookups go
		// on without null checks.
		return o == null ? new JSONObject() : o;
	}

	public static JSONArray getJSONArray(JSONObject obj, String key) {
		JSONArray a = obj == null ? null : obj.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	public static JSONArray getSecondArray(JSONObject obj, String outer, String key) {
		return getJSONArray(getJSONObject(obj, outer), key);
	}

	public static JSONObject getObjFromArray(JSONArray array, int i) {
		JSONObject o = array == null ? null : array.optJSONObject(i);
		return o == null ? new JSONObject() : o;
	}

	public static String getJsonArrayString(JSONArray array, int i, String key) {
		return getString(getObjFromArray(array, i), key);
	}
}
