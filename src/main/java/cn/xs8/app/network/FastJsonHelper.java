package cn.xs8.app.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON to bean mapping. Each method returns null (or an empty list) where the text is empty or
 * does not fit the type, so callers test the result rather than catch.
 */
public class FastJsonHelper {

	public static <T> T getObject(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> List<T> getListObject(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return new ArrayList<T>();
		}
		try {
			List<T> list = JSON.parseArray(json, cls);
			return list == null ? new ArrayList<T>() : list;
		} catch (Exception e) {
			return new ArrayList<T>();
		}
	}

	/** A JSON object's members, each value as its JSON text (or plain string). */
	public static Map<String, String> getMapStr(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = JSON.parseObject(json);
			if (obj != null) {
				for (Map.Entry<String, Object> e : obj.entrySet()) {
					map.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
				}
			}
		} catch (Exception e) {
			return map;
		}
		return map;
	}

	/** A JSON object whose members are arrays of numbers, e.g. {"cm":[2,5,10]}. */
	public static Map<String, Integer[]> getMapIntArray(String json) {
		Map<String, Integer[]> map = new HashMap<String, Integer[]>();
		try {
			JSONObject obj = JSON.parseObject(json);
			if (obj != null) {
				for (String key : obj.keySet()) {
					JSONArray a = obj.getJSONArray(key);
					map.put(key, a == null ? new Integer[0] : a.toJavaObject(new TypeReference<Integer[]>() {
					}));
				}
			}
		} catch (Exception e) {
			return map;
		}
		return map;
	}
}
