/*
 * Holds one cached data set (a map, a snapshot map and a ready flag) with its own worker thread,
 * and derives shared counts from the manager's download, installed, update and my-apps caches.
 * start builds the map and a CacheHandler on a new HandlerThread, so messages for this instance
 * run one at a time on that thread. The refresh methods copy the maps they read under store.lock,
 * compute without holding it, then write totals back into the manager. notifyIfLoaded sends the
 * manager's change notification once every entry the current login state needs is ready.
 */
package com.draberen.appstore.cache;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.Subscript;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppDataCache {
	final AppStateManager store;
	public Map cache = null;
	public Map snapshot = null;
	public HandlerThread workerThread = null;
	public Handler workerHandler = null;
	public boolean ready = false;

	public AppDataCache(AppStateManager manager) {
		store = manager;
	}

	/**
	 * Must run before anything is sent to workerHandler, which stays null until then; a second
	 * call starts another thread and replaces the map.
	 */
	public final void start(String threadName) {
		cache = new LinkedHashMap();
		workerThread = new HandlerThread(threadName);
		workerThread.start();
		workerHandler = new CacheHandler(this, workerThread.getLooper());
	}

	/**
	 * Each loader calls this after setting its own ready flag, so whichever needed load finishes
	 * last sends the one notification. Logged in, all five flags must be true, and a false one
	 * returns without trying the shorter check; logged out, my-apps and collect are ignored.
	 */
	final void notifyIfLoaded() {
		if (AppStateManager.isLoggedIn()) {
			if (store.downloadThread.ready && store.installedThread.ready
					&& store.updateThread.ready && store.myAppsThread.ready
					&& store.collectThread.ready)
				store.notifyChanged();
			return;
		}
		if ((store.downloadThread.ready) && (store.installedThread.ready)
				&& (store.updateThread.ready)) {
			store.notifyChanged();
			return;
		}
	}

	/**
	 * An update counts when its package has no download, or when the download has status 4 and
	 * pauseCode 4 or 5; any other download leaves it out. Remaining bytes use the download's
	 * figures when its total is known: total 10000 and current 4000 add 6000, while a total of 0
	 * falls back to the full appBytes.
	 */
	final void refreshUpdateStats() {
		Map downloads;
		Map updates;
		synchronized (store.lock) {
			downloads = new HashMap(store.downloadThread.cache);
			updates = new HashMap(store.updateThread.cache);
		}
		Map subscripts = new HashMap();
		int unclearCount = 0;
		int updateCount = 0;
		long updateBytes = 0L;
		Iterator iterator = updates.values().iterator();
		while (iterator.hasNext()) {
			AppInfo updateInfo = (AppInfo) iterator.next();
			if (!downloads.containsKey(updateInfo.appPackageName)) {
				updateCount++;
				updateBytes += updateInfo.appBytes;
			} else {
				AppInfo downloadInfo = (AppInfo) downloads
						.get(updateInfo.appPackageName);
				if (downloadInfo.downloadStatus == 4
						&& ((downloadInfo.pauseCode == 4L)
						|| (downloadInfo.pauseCode == 5L))) {
					updateCount++;
					if (downloadInfo.downloadTotalBytes <= 0L)
						updateBytes += updateInfo.appBytes;
					else
						updateBytes += downloadInfo.downloadTotalBytes
								- downloadInfo.downloadCurrentBytes;
				}
			}
			Subscript subscript;
			// A known subscript is reused in place and marked unclear again only when the update's
			// version code is newer. Packages with no update drop out, because the new map
			// replaces the old one below.
			if (store.subscriptions
					.containsKey(updateInfo.appPackageName)) {
				subscript = (Subscript) store.subscriptions
						.get(updateInfo.appPackageName);
				if (subscript.appVersionCode < updateInfo.appVersionCode) {
					subscript.appVersionName = updateInfo.appVersionName;
					subscript.appVersionCode = updateInfo.appVersionCode;
					subscript.isClear = false;
				}
				subscripts.put(subscript.appPackageName, subscript);
			} else {
				subscript = new Subscript();
				subscript.appName = updateInfo.appName;
				subscript.appPackageName = updateInfo.appPackageName;
				subscript.appVersionName = updateInfo.appVersionName;
				subscript.appVersionCode = updateInfo.appVersionCode;
				subscript.isClear = false;
				subscripts.put(subscript.appPackageName, subscript);
			}
			if (!subscript.isClear)
				unclearCount++;
		}
		store.subscriptions = subscripts;
		store.updateCount = (updateCount > 0 ? updateCount : 0);
		store.updateBytes = (updateBytes > 0L ? updateBytes : 0L);
		// Only a change in the unclear count schedules a save; other subscription edits made above
		// wait for the next save.
		if (store.lastNetworkState != unclearCount) {
			store.lastNetworkState = unclearCount;
			// Debounce the save: the subscript handler is the one that receives 702.
			Handler subscriptHandler = AppStateManager.getInstance().subscriptionHandler;
			if (subscriptHandler.hasMessages(702))
				subscriptHandler.removeMessages(702);
			subscriptHandler.sendEmptyMessageDelayed(702, 1000L);
		}
	}

	/**
	 * Counts not-hidden my-apps entries that still need work, meaning not installed, or installed
	 * with an update; the totals go to uninstalledBoughtCount and uninstalledBoughtBytes, never
	 * below zero.
	 */
	final void refreshPendingStats() {
		Map myApps;
		Map installed;
		Map updates;
		Map downloads;
		synchronized (store.lock) {
			myApps = new HashMap(store.myAppsThread.cache);
			installed = new HashMap(store.installedThread.cache);
			updates = new HashMap(store.updateThread.cache);
			downloads = new HashMap(store.downloadThread.cache);
		}
		Iterator iterator = myApps.values().iterator();
		int count = 0;
		long bytes = 0L;
		while (true) {
			AppInfo appInfo;
			if (!iterator.hasNext()) {
				store.uninstalledBoughtCount = (count > 0 ? count : 0);
				store.uninstalledBoughtBytes = (bytes > 0L ? bytes : 0L);
				return;
			}
			appInfo = (AppInfo) iterator.next();
			if (!appInfo.isHide) {
				// Skip apps that are installed and have no pending update.
				if (installed.containsKey(appInfo.appPackageName)
						&& !updates.containsKey(appInfo.appPackageName))
					continue;
				if (!downloads.containsKey(appInfo.appPackageName)) {
					count++;
					bytes += appInfo.appBytes;
					continue;
				}
				AppInfo downloadInfo = (AppInfo) downloads
						.get(appInfo.appPackageName);
				// A download in any state other than 4 leaves the app out of both totals.
				if (downloadInfo.downloadStatus != 4)
					continue;
				count++;
				// Same rule as for updates: known total minus current bytes, else the full
				// appBytes.
				if (downloadInfo.downloadTotalBytes <= 0L)
					bytes += appInfo.appBytes;
				else
					bytes = bytes + downloadInfo.downloadTotalBytes
							- downloadInfo.downloadCurrentBytes;
			}
		}
	}

	/**
	 * Counts my-apps entries with isHide set by subtracting each visible one from the size: 5
	 * entries with 3 visible give 2, stored in hiddenCount.
	 */
	final void refreshHiddenStats() {
		Map myApps;
		synchronized (store.lock) {
			myApps = new HashMap(store.myAppsThread.cache);
		}
		int hiddenCount = myApps.size();
		Iterator iterator = myApps.values().iterator();
		while (true) {
			if (!iterator.hasNext()) {
				store.hiddenCount = (hiddenCount < 0 ? 0 : hiddenCount);
				return;
			}
			if (((AppInfo) iterator.next()).isHide)
				continue;
			hiddenCount--;
		}
	}

	// True for updated system apps and for apps that are not system apps.
	static boolean isVisibleApp(ApplicationInfo info) {
		return ((info.flags & 0x80) != 0)
				|| ((info.flags & 0x1) == 0);
	}
}
