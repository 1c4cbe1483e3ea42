/*
 * Loads and saves subscribed column objects in the "com.draberen.appstore.subscript" preferences
 * store, keeping one JSON string per key. Loading also records in activeSubscriptCount how many of
 * the loaded entries are not cleared.
 */
package com.draberen.appstore.util;

import android.content.Context;
import android.text.TextUtils;

import com.draberen.appstore.model.Subscript;
import com.draberen.appstore.model.local.AppPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SubscriptStore {
	public static int activeSubscriptCount = 0;

	/**
	 * 载入所有当前已订阅的栏目对象，并保存有多少个活跃状态的订阅对象
	 */
	public static Map loadSubscripts(Context context) {
		Map map = new HashMap();
		// The count is reset on each load and rises only for entries whose isClear is false.
		activeSubscriptCount = 0;

		AppPreferences appPreferences = AppPreferences.getInstance();
		Map allContent = appPreferences.getAllStrings(
				"com.draberen.appstore.subscript", context);
		if (allContent != null && !allContent.isEmpty()) {
			Iterator keyI = allContent.keySet().iterator();
			while (keyI.hasNext()) {
				String key = (String) keyI.next();
				try {
					Object value = Subscript.toSubscript(((String) allContent.get(key)));
					// Entries that fail to parse, or that parse to null, are left out of both the
					// map and the count.
					if (value != null) {
						if (!((Subscript) value).isClear)
							activeSubscriptCount++;
						map.put(key, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * 将当前已订阅的Map对象保存到SP中
	 */
	public static void saveSubscripts(Map map, Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance();
		// The store is cleared before writing, so keys missing from the map are removed; a null or
		// empty map leaves the store empty.
		appPreferences.clearPreferences("com.draberen.appstore.subscript", context);

		if (map != null && !map.isEmpty()) {
			Iterator keyI = map.keySet().iterator();
			while (keyI.hasNext()) {
				String key = (String) keyI.next();
				try {
					Object value = Subscript.toJson((Subscript) map.get(key));
					// An entry whose JSON comes out empty is not written.
					if (!TextUtils.isEmpty((String) value)) {
						AppPreferences.getInstance().putEncryptedString(key,
								(String) value, "com.draberen.appstore.subscript", context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
