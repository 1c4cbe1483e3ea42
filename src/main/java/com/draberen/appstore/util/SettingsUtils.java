/*
 * Reads three boolean settings through AppPreferences, all from the
 * "com.draberen.appstore.setting" store: automatic update, showing the update count, and loading
 * images only on WLAN.
 */
package com.draberen.appstore.util;

import android.content.Context;

import com.draberen.appstore.model.local.AppPreferences;

public final class SettingsUtils {
	public static boolean isAutoUpdate(Context context) {
		return AppPreferences.getInstance().getBoolean2("isAutoUpdate",
				"com.draberen.appstore.setting", context);
	}

	public static boolean isShowUpdateCount(Context context) {
		return AppPreferences.getInstance().getBoolean2("isShowUpdateCount",
				"com.draberen.appstore.setting", context);
	}

	public static boolean isShowImageOnlyWlan(Context context) {
		return AppPreferences.getInstance().getBoolean2("isShowImageOnlyWlan",
				"com.draberen.appstore.setting", context);
	}
}
