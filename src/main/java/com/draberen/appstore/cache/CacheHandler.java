/*
 * Runs one worker thread's messages, each code either loading a whole data set or applying a
 * single change to the download, installed, update, my-apps or collect cache held by the manager.
 * Map swaps and edits happen under store.lock; the derived counts are then recomputed through
 * AppDataCache's refresh methods, listeners are notified, and the change is written to
 * LocalAppStore. Load codes 100, 200, 300, 400 and 500 clear their entry's ready flag first and
 * set it back only on the paths that finish here, then call notifyIfLoaded. Code 200 always queues
 * 300 on the update entry's handler, so update checks follow an installed-app load. Most my-apps
 * and collect edits reschedule a sync (406 or 505) for 180000 ms later.
 */
package com.draberen.appstore.cache;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.download.task.DownloadDataSource;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.util.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CacheHandler extends Handler {
	final AppDataCache owner;

	CacheHandler(AppDataCache cache, Looper looper) {
		super(looper);
		owner = cache;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// Both maps are swapped under one lock so readers never see a new download map with an old
		// snapshot. Update and pending counts are recomputed because both read downloads.
		case 100: {
			owner.store.downloadThread.ready = false;
			Map downloads = DownloadDataSource.loadDownloads();
			Map snapshot = DownloadDataSource.loadSnapshot();
			synchronized (owner.store.lock) {
				owner.store.downloadThread.cache = downloads;
				owner.store.downloadThread.snapshot = snapshot;
			}
			owner.refreshUpdateStats();
			owner.refreshPendingStats();
			owner.store.downloadThread.ready = true;
			owner.notifyIfLoaded();
			return;
		}
		// Same swap as 100 but through reloadDownloads and with the ready flag left alone, so it
		// notifies directly instead of waiting on the other loads.
		case 101: {
			Map downloads = DownloadDataSource.reloadDownloads();
			Map snapshot = DownloadDataSource.loadSnapshot();
			synchronized (owner.store.lock) {
				owner.store.downloadThread.cache = downloads;
				owner.store.downloadThread.snapshot = snapshot;
			}
			owner.refreshUpdateStats();
			owner.refreshPendingStats();
			owner.store.notifyChanged();
			return;
		}
		case 200: {
			owner.store.installedThread.ready = false;
			try {
				// The first load marks INSTALLED as loading and scans the package manager; later
				// loads read the copy kept in LocalAppStore.
				if (AppStateManager.isUnloaded("INSTALLED")) {
					AppStateManager.markLoading("INSTALLED");
					Map installedApps = new LinkedHashMap<String,AppInfo>();
					PackageManager packageManager = AppStoreApplication
							.getInstance().getPackageManager();
					List<PackageInfo> packages = packageManager
							.getInstalledPackages(0);
					// Only packages passing isVisibleApp are kept, keyed by package name, in the
					// order the package manager returns them.
					for (PackageInfo packageInfo : packages) {
						if (AppDataCache.isVisibleApp(packageInfo.applicationInfo)) {
							AppInfo appInfo = new AppInfo();
							appInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager)
									.toString();
							appInfo.appState = 128;
							appInfo.appPackageName = packageInfo.packageName;
							appInfo.appVersionName = packageInfo.versionName;
							appInfo.appVersionCode = packageInfo.versionCode;
							appInfo.appFirstInstallTime = packageInfo.firstInstallTime;
							appInfo.appLastUpdateTime = packageInfo.lastUpdateTime;
							installedApps.put(appInfo.appPackageName, appInfo);
						}
					}
					synchronized (owner.store.lock) {
						owner.store.installedThread.cache = installedApps;
					}
					// Only pending counts are recomputed here, since refreshUpdateStats does not
					// read the installed cache.
					owner.refreshPendingStats();
					LocalAppStore.insertInstalledApps(
							AppStoreApplication.getInstance(), installedApps);
					AppStateManager.markLoaded("INSTALLED");
				} else {
					synchronized (owner.store.lock) {
						owner.store.installedThread.cache = LocalAppStore.getAllInstalledFullAppsInfo(AppStoreApplication.getInstance());
					}
					owner.refreshPendingStats();
				}
			} catch (RuntimeException exception) {
				exception.printStackTrace();
			}
			// Any queued 300 is removed first so at most one update check sits waiting, and it is
			// built from the installed map just stored.
			if (owner.store.updateThread.workerHandler
					.hasMessages(300))
				owner.store.updateThread.workerHandler
						.removeMessages(300);
			owner.store.updateThread.workerHandler
					.sendMessage(owner.store.updateThread.workerHandler
							.obtainMessage(300));
			AppLog.debug("HANDLER_WHAT_INIT_UPDATE");
			owner.store.installedThread.ready = true;
			owner.notifyIfLoaded();
			return;

		}
		// Builds the same entry as the full scan for one package; it drops that package's update
		// and download entries and stores the installed one under a single lock. A package failing
		// isVisibleApp changes nothing, and NameNotFoundException is printed and ignored.
		case 201: {
			String str = (String) message.obj;
			try {
				PackageManager packageManager = AppStoreApplication.getInstance().getPackageManager();
				PackageInfo packageInfo = packageManager
						.getPackageInfo(str, 0);
				if (AppDataCache.isVisibleApp(packageInfo.applicationInfo)) {
					AppInfo appInfo = new AppInfo();
					appInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager)
							.toString();
					appInfo.appState = 128;
					appInfo.appPackageName = packageInfo.packageName;
					appInfo.appVersionName = packageInfo.versionName;
					appInfo.appVersionCode = packageInfo.versionCode;
					appInfo.appFirstInstallTime = packageInfo.firstInstallTime;
					appInfo.appLastUpdateTime = packageInfo.lastUpdateTime;
					synchronized (owner.store.lock) {
						owner.store.updateThread.cache.remove(str);
						owner.store.downloadThread.cache.remove(str);
						owner.store.installedThread.cache.put(str, appInfo);
					}
					owner.refreshUpdateStats();
					owner.refreshPendingStats();
					owner.store.notifyChanged();
					LocalAppStore.addInstalledApp(AppStoreApplication.getInstance(), appInfo);
				}
				return;
			} catch (PackageManager.NameNotFoundException exception) {
				exception.printStackTrace();
				return;
			}
		}
		// The package is removed from the update and installed caches; a download entry is only
		// logged, not removed.
		case 202: {
			String str = (String) message.obj;
			synchronized (owner.store.lock) {
				if (owner.store.updateThread.cache.containsKey(str))
					AppLog.debug("removeInstalledCache contained in UpdateDataCache with pkgName:" + str);
				owner.store.updateThread.cache.remove(str);
				if (owner.store.downloadThread.cache.containsKey(str))
					AppLog.debug("removeInstalledCache contained in mDownloadDataCache with pkgName:" + str);
				if (owner.store.installedThread.cache.containsKey(str))
					AppLog.debug("removeInstalledCache contained in mInstalledDataCache with pkgName:" + str);
				owner.store.installedThread.cache.remove(str);
			}
			owner.refreshUpdateStats();
			owner.refreshPendingStats();
			owner.store.notifyChanged();
			LocalAppStore.removeInstalledApp(AppStoreApplication.getInstance(), str);
			return;
		}
		// While UPDATE is unloaded or still loading, the installed apps go to a network check
		// whose result UpdateFetchCallback2 receives, and the ready flag is not set here.
		// Otherwise updates come from LocalAppStore and the load finishes at once.
		case 300: {
			owner.store.updateThread.ready = false;
			if (AppStateManager.isUnloaded("UPDATE")
					|| AppStateManager.isLoading("UPDATE")) {
				AppStateManager.markLoading("UPDATE");
				// The values are copied under the lock so the network call works on a list that
				// later installed-cache edits cannot change.
				List<AppInfo> lisAppInfo;
				synchronized (owner.store.lock) {
					lisAppInfo = new ArrayList<AppInfo>(owner.store.installedThread.cache.values());
				}
				AppApi.getInstance().checkUpdates(lisAppInfo, new UpdateFetchCallback2(owner));
			} else {
				synchronized (owner.store.lock) {
					owner.store.updateThread.cache = LocalAppStore.getUpdates(AppStoreApplication.getInstance());
				}
				owner.refreshUpdateStats();
				owner.refreshPendingStats();
				owner.store.updateThread.ready = true;
				owner.notifyIfLoaded();
				return;
			}
			return;
		}
		// Checks the list LocalAppStore returns through UpdateFetchCallback; unlike 300 it touches
		// no load state or ready flag.
		case 301: {
			List lisTmp;
			synchronized (owner.store.lock) {
				lisTmp = LocalAppStore.getUnUpdatesWithVerCode(AppStoreApplication.getInstance());
			}
			AppApi.getInstance().checkUpdates(lisTmp, new UpdateFetchCallback(owner));
			return;
		}
		// A null or empty installed set sends no request; otherwise results reach FetchCallback,
		// which posts its work back onto the update thread.
		case 302:
			Map installedApps = LocalAppStore.getAllInstalledFullAppsInfo(AppStoreApplication.getInstance());
			if ((installedApps != null) && (!installedApps.isEmpty())) {
				List appList = new ArrayList(installedApps.values());
				AppApi.getInstance().checkUpdates(appList, new FetchCallback(owner));
			}
			return;

		// My-apps counterpart of 300; the hidden count is refreshed as well because it reads only
		// my-apps.
		case 400:
			owner.store.myAppsThread.ready = false;
			if (AppStateManager.isUnloaded("MYAPPS") || AppStateManager.isLoading("MYAPPS")) {
				AppStateManager.markLoading("MYAPPS");
				AppApi.getInstance().fetchBoughtApps(new MyAppsListCallback(owner));
				return;
			}
			synchronized (owner.store.lock) {
				owner.store.myAppsThread.cache = LocalAppStore.getMyApps(AppStoreApplication.getInstance());
			}
			owner.refreshPendingStats();
			owner.refreshHiddenStats();
			owner.store.myAppsThread.ready = true;
			owner.notifyIfLoaded();
			return;
		// The whole map from message.obj replaces the cache and is stored in memory before it is
		// written to LocalAppStore.
		case 401: {
			Map apps = (Map) message.obj;
			synchronized (owner.store.lock) {
				owner.store.myAppsThread.cache = apps;
			}
			owner.refreshPendingStats();
			owner.refreshHiddenStats();
			owner.store.notifyChanged();
			LocalAppStore.insertMyApps(apps, AppStoreApplication.getInstance());
			return;
		}
		case 402: {
			synchronized (owner.store.lock) {
				// Clearing zeroes uninstalledBoughtCount and hiddenCount directly and marks MYAPPS
				// unloaded, so the next 400 fetches from the network again.
				owner.store.myAppsThread.cache.clear();
			}
			owner.store.uninstalledBoughtCount = 0;
			owner.store.hiddenCount = 0;
			AppStateManager.markUnloaded("MYAPPS");
			owner.store.notifyChanged();
			LocalAppStore.clearMyApps(AppStoreApplication.getInstance());
			return;
		}
		// When logged in, a package already cached keeps its cached object, and that object, not
		// the message's, is written to storage. A new one goes into a fresh map ahead of the
		// existing entries, so it comes first in iteration. When logged out only the storage write
		// happens.
		case 403: {
			AppInfo appInfo = (AppInfo) message.obj;
			if (AppStateManager.isLoggedIn()) {
				synchronized (owner.store.lock) {
					if (owner.store.myAppsThread.cache.containsKey(appInfo.appPackageName))
						appInfo = (AppInfo) owner.store.myAppsThread.cache.get(appInfo.appPackageName);
					else {
						Map apps = new LinkedHashMap();
						apps.put(appInfo.appPackageName, appInfo);
						apps.putAll(owner.store.myAppsThread.cache);
						owner.store.myAppsThread.cache = apps;
					}
				}
				owner.refreshPendingStats();
				owner.refreshHiddenStats();
				owner.store.notifyChanged();
				// Removing and resending 406 means a run of changes within 180000 ms ends in one
				// sync, sent that long after the last change.
				if (owner.store.myAppsThread.workerHandler.hasMessages(406))
					owner.store.myAppsThread.workerHandler.removeMessages(406);
				owner.store.myAppsThread.workerHandler.sendMessageDelayed(owner.store.myAppsThread.workerHandler.obtainMessage(406), 180000L);
			}
			LocalAppStore.updateMyApp(AppStoreApplication.getInstance(), appInfo);
			return;
		}
		// Sets isHide on the cached entry; if the package is not cached, null is what gets passed
		// to updateMyApp.
		case 404: {
			String str = (String) message.obj;
			AppInfo hiddenApp;
			synchronized (owner.store.lock) {
				hiddenApp = (AppInfo) owner.store.myAppsThread.cache.get(str);
				if (hiddenApp != null)
					hiddenApp.isHide = true;
			}
			owner.refreshPendingStats();
			owner.refreshHiddenStats();
			owner.store.notifyChanged();
			LocalAppStore.updateMyApp(AppStoreApplication.getInstance(), hiddenApp);
			if (owner.store.myAppsThread.workerHandler.hasMessages(406))
				owner.store.myAppsThread.workerHandler.removeMessages(406);
			owner.store.myAppsThread.workerHandler.sendMessageDelayed(owner.store.myAppsThread.workerHandler.obtainMessage(406), 180000L);
			return;
		}
		// Mirror of 404 that clears isHide.
		case 405: {
			String str = (String) message.obj;
			AppInfo shownApp;
			synchronized (owner.store.lock) {
				shownApp = (AppInfo) owner.store.myAppsThread.cache.get(str);
				if (shownApp != null)
					shownApp.isHide = false;
			}
			owner.refreshPendingStats();
			owner.refreshHiddenStats();
			owner.store.notifyChanged();
			LocalAppStore.updateMyApp(AppStoreApplication.getInstance(), shownApp);
			if (owner.store.myAppsThread.workerHandler.hasMessages(406))
				owner.store.myAppsThread.workerHandler.removeMessages(406);
			owner.store.myAppsThread.workerHandler.sendMessageDelayed(owner.store.myAppsThread.workerHandler.obtainMessage(406), 180000L);
			return;
		}
		// Like 403, except an entry already cached gets appState 32 while a new one is inserted
		// unchanged.
		case 408: {
			AppInfo boughtApp = (AppInfo) message.obj;
			if (AppStateManager.isLoggedIn()) {
				synchronized (owner.store.lock) {
					if (owner.store.myAppsThread.cache.containsKey(boughtApp.appPackageName)) {
						boughtApp = (AppInfo) owner.store.myAppsThread.cache.get(boughtApp.appPackageName);
						boughtApp.appState = 32;
					} else {
						Map apps = new LinkedHashMap();
						apps.put(boughtApp.appPackageName, boughtApp);
						apps.putAll(owner.store.myAppsThread.cache);
						owner.store.myAppsThread.cache = apps;
					}
				}
				owner.refreshPendingStats();
				owner.refreshHiddenStats();
				owner.store.notifyChanged();
				if (owner.store.myAppsThread.workerHandler.hasMessages(406))
					owner.store.myAppsThread.workerHandler.removeMessages(406);
				owner.store.myAppsThread.workerHandler.sendMessageDelayed(owner.store.myAppsThread.workerHandler.obtainMessage(406), 180000L);
			}
			LocalAppStore.updateMyApp(AppStoreApplication.getInstance(), boughtApp);
			return;
		}
		// Collect counterpart of 400, with no count refresh because no derived count reads
		// collections.
		case 500: {
			owner.store.collectThread.ready = false;
			if (AppStateManager.isUnloaded("COLLECT") || AppStateManager.isLoading("COLLECT")) {
				AppStateManager.markLoading("COLLECT");
				AppApi.getInstance().fetchCollectedApps(new MyAppsSyncCallback(owner));
				return;
			}
			synchronized (owner.store.lock) {
				owner.store.collectThread.cache = LocalAppStore.getCollections(AppStoreApplication.getInstance());
			}
			owner.store.collectThread.ready = true;
			owner.notifyIfLoaded();
			return;
		}
		case 501: {
			Map collections = (Map) message.obj;
			synchronized (owner.store.lock) {
				owner.store.collectThread.cache = collections;
			}
			owner.store.notifyChanged();
			LocalAppStore.insertAllCollections(collections, AppStoreApplication.getInstance());
			return;
		}
		// Like 402 but there are no counts to zero; COLLECT becomes unloaded so the next 500 goes
		// to the network.
		case 502: {
			synchronized (owner.store.lock) {
				owner.store.collectThread.cache.clear();
			}
			AppStateManager.markUnloaded("COLLECT");
			owner.store.notifyChanged();
			LocalAppStore.clearCollections(AppStoreApplication.getInstance());
			return;
		}
		// The flag is set on the passed object; if the package is already cached, the cached entry
		// is kept and only the passed object is written to storage.
		case 503: {
			AppInfo collectedApp = (AppInfo) message.obj;
			synchronized (owner.store.lock) {
				if (collectedApp != null)
					collectedApp.isCollected = true;
				if (!owner.store.collectThread.cache.containsKey(collectedApp.appPackageName))
					owner.store.collectThread.cache.put(collectedApp.appPackageName, collectedApp);
			}
			owner.store.notifyChanged();
			LocalAppStore.updateCollection(AppStoreApplication.getInstance(), collectedApp);
			if (owner.store.collectThread.workerHandler.hasMessages(505))
				owner.store.collectThread.workerHandler.removeMessages(505);
			owner.store.collectThread.workerHandler.sendMessageDelayed(owner.store.collectThread.workerHandler.obtainMessage(505), 180000L);
			return;
		}
		// remove returns the cached entry, or null when the package was absent, and that value is
		// what gets written.
		case 504: {
			String str = (String) message.obj;
			AppInfo removedApp;
			synchronized (owner.store.lock) {
				removedApp = (AppInfo) owner.store.collectThread.cache.remove(str);
				if (removedApp != null)
					removedApp.isCollected = false;
			}
			owner.store.notifyChanged();
			LocalAppStore.updateCollection(AppStoreApplication.getInstance(), removedApp);
			if (owner.store.collectThread.workerHandler.hasMessages(505))
				owner.store.collectThread.workerHandler.removeMessages(505);
			owner.store.collectThread.workerHandler.sendMessageDelayed(owner.store.collectThread.workerHandler.obtainMessage(505), 180000L);
			return;
		}
		// An update-cache score is written only when it differs, while my-apps and collect entries
		// are overwritten whenever present. Listeners hear of any match; the my-app score is
		// stored when the package was found in updates or my-apps, the collection score
		// separately.
		case 600:
			AppInfo scoredApp = (AppInfo) message.obj;
			boolean updateMyApps = false;
			boolean updateCollect = false;
			boolean updateAppInfo = false;
			synchronized (owner.store.lock) {
				if ((owner.store.updateThread.cache.containsKey(scoredApp.appPackageName)) && (((AppInfo) owner.store.updateThread.cache.get(scoredApp.appPackageName)).appScores != scoredApp.appScores)) {
					((AppInfo) owner.store.updateThread.cache.get(scoredApp.appPackageName)).appScores = scoredApp.appScores;
					updateAppInfo = true;
				}
				if (owner.store.myAppsThread.cache.containsKey(scoredApp.appPackageName)) {
					((AppInfo) owner.store.myAppsThread.cache.get(scoredApp.appPackageName)).appScores = scoredApp.appScores;
					updateMyApps = true;
				}
				if (owner.store.collectThread.cache.containsKey(scoredApp.appPackageName)) {
					((AppInfo) owner.store.collectThread.cache.get(scoredApp.appPackageName)).appScores = scoredApp.appScores;
					updateCollect = true;
				}
			}
			if ((updateAppInfo) || (updateMyApps) || (updateCollect))
				owner.store.notifyChanged();
			if ((updateAppInfo) || (updateMyApps))
				LocalAppStore.updateMyAppScore(AppStoreApplication
						.getInstance(),
						scoredApp.appPackageName,
						scoredApp.appScores);
			if (updateCollect)
				LocalAppStore.updateCollectionScore(AppStoreApplication
						.getInstance(),
						scoredApp.appPackageName,
						scoredApp.appScores);
			return;
		// 505 and 506 run the same collected-apps sync with different callbacks, as 406 and 407 do
		// for hidden apps.
		case 505: {
			AppApi.getInstance().syncCollectedApps(new CollectCheckCallback(owner));
			return;
		}
		case 506: {
			AppApi.getInstance().syncCollectedApps(new CollectDetailCallback(owner));
			return;
		}
		case 406: {
			AppApi.getInstance().syncHiddenApps(new UpdateCheckCallback(owner));
			return;
		}
		case 407: {
			AppApi.getInstance().syncHiddenApps(new MyAppsCheckCallback(owner));
			return;
		}
		}
	}
}
