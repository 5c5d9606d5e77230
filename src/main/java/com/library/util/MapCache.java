/*
 * A string-keyed map of any objects where every access locks the instance; get returns null both
 * for an unknown key and for a stored null.
 */
package com.library.util;

import java.util.HashMap;

/**
 * 请求参数与结果缓存的键值表
 */
public class MapCache {
	private HashMap<String, Object> mMap = new HashMap<String, Object>();

	public MapCache() {
	}

	public synchronized void put(String key, Object value) {
		mMap.put(key, value);
	}

	public synchronized Object get(String key) {
		return mMap.get(key);
	}

	public synchronized void clear() {
		mMap.clear();
	}
}
