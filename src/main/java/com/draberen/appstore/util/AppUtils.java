/*
 * Static helpers for the app's UI and network checks. Network type detection feeds the Wi-Fi and
 * connectivity tests and the image-loading gate. Two timestamp throttles, kept as shared static
 * state, reject rapid repeated actions. The other helpers build a locale tag, hide the keyboard,
 * broadcast an unread count, map a rating to a drawable, test URL schemes and start an update
 * check.
 */
package com.draberen.appstore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.R;
import com.draberen.update.UpdateChecker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class AppUtils {
	private static long lastShortActionTime = 0;
	private static long lastActionTime = 0;
	public static int networkState = 0;

	/**
	 * Returns 2 for Wi-Fi, 1 for mobile only and 0 otherwise; Wi-Fi is tested first, so a device
	 * with both reports 2. If a lookup throws, any state still null counts as not connected.
	 */
	public static synchronized int getNetworkType(Context context) {
		int networkType = 0;
		ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = null;
		NetworkInfo.State wifi = null;
		try {
			wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}catch(Exception e) {
			e.printStackTrace();
		}

		if(wifi == NetworkInfo.State.CONNECTED) {
			networkType = 2;
		} else if(mobile == NetworkInfo.State.CONNECTED) {
			networkType = 1;
		} else {
			networkType = 0;
		}
		return networkType;
	}

	/**
	 * 比较按钮按下间隔时间，小于一定值就返回false
	 */
	public static boolean allowShortAction() {
		// Only an accepted call moves the timestamp. With a call accepted at 1000 ms, one at 1200
		// ms is rejected and one at 1300 ms is accepted.
		boolean allow = SystemClock.uptimeMillis() - lastShortActionTime >= 300;
		if(allow) {
			lastShortActionTime = SystemClock.uptimeMillis();
		}
		return allow;
	}

	/**
	 * 比较按钮按下间隔时间，小于一定值就返回false
	 */
	public static boolean allowAction() {
		// Same rule with a 500 ms gap and its own timestamp, so the two throttles never affect
		// each other.
		boolean allow =  SystemClock.uptimeMillis() - lastActionTime >= 500;
		if(allow) {
			lastActionTime = SystemClock.uptimeMillis();
		}
		return allow;
	}

	public static String getLocaleTag() {
		// For example "en-US"; an empty country leaves a trailing hyphen, as in "en-".
		return new StringBuilder(Locale.getDefault().getLanguage()).append("-")
		.append(Locale.getDefault().getCountry()).toString();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(View ev, Context context) {
		if (ev != null && context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ev.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void sendUnreadCountToLauncher(Context context, int count) {
		// A zero count is sent even when the update-count setting is off, so the launcher can
		// still clear an old badge.
		if(SettingsUtils.isShowUpdateCount(context) || count == 0) {
			Intent i = new Intent("com.draberen.launcher.new_message");
			i.putExtra("extra_packagename", "com.draberen.appstore");
			i.putExtra("extra_componentname", "com.draberen.appstore.AppStoreActivity");
			i.putExtra("extra_message_count", count);
			context.sendBroadcast(i);
			AppLog.debug("Send broadcast [" + count +"] to launcher.");
		}
	}

	/**
	 * 判断网络是否是WiFi
	 */
	public static boolean isWifiConnected(Context context) {
		return 2 == getNetworkType(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return getNetworkType(context) != 0;
	}

	/**
	 * 根据评分获取资源id
	 */
	public static int getRateDrawableId(Context context, float rate, boolean isWhite) {
		if(rate > 5) {
			rate = 5;
		}
		// US symbols keep the separator a dot, so Float.valueOf can parse the rounded text in any
		// locale; 3.66 becomes 3.7.
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		float floatRate = Float.valueOf(df.format(rate)).floatValue();
		String drawableId = null;
		// The tenths digit picks the icon: 0 to 2 rounds down, 3 to 7 adds a half, and 8 or 9
		// rounds up. For example 3.7 gives "3_5" and 4.8 gives "5".
		int lessNum = (int)(floatRate * 10) % 10;
		if(lessNum >= 0 && lessNum <= 2) {
			int fd = (int) floatRate;
			drawableId = String.valueOf(fd);
		} else if(lessNum > 2 && lessNum < 8) {
			int fd = (int) floatRate;
			drawableId = String.valueOf(fd) + "_5";
		} else if(lessNum >= 8 && lessNum <= 9) {
			int fd = (int) floatRate;
			drawableId = String.valueOf(fd + 1);
		}
		if(isWhite) {
			drawableId = "yellow_rate_" + drawableId;
		} else {
			// A plain zero maps to "rate_none", while the yellow set keeps "yellow_rate_0".
			drawableId = "0".equals(drawableId) ? "rate_none" : "rate_" + drawableId;
		}
		return context.getResources().getIdentifier(drawableId, "drawable", context.getPackageName());
	}

	public static boolean isHttpUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (scheme == null) {
				return false;
			}
			// The comparison is case-sensitive, and parse errors fall through to false.
			if (scheme.equals("http") || scheme.equals("https")) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * WiFi 连接时或未开启仅 WLAN 显示图片时返回 true
	 */
	public static boolean canLoadImages() {
		AppStoreApplication context = AppStoreApplication.getInstance();
		// Images load on Wi-Fi, or on any connection when the WLAN-only image setting is off.
		return getNetworkType(context) == 2 || !SettingsUtils.isShowImageOnlyWlan(context);
	}

	public static void checkForUpdate(Activity activity, boolean manualCheck) {
		// init, prepare and check are called in this order on a fresh checker.
		UpdateChecker updateChecker = new UpdateChecker(
				activity, "http://update.example/appstore/update_info", manualCheck, activity.getString(R.string.app_name));
		updateChecker.init();
		updateChecker.prepare();
		updateChecker.check();
	}
}
