/*
 * Queues downloads for the apps that AppStateManager lists under "UPDATE", at most once an hour
 * for the whole process. autoUpdateApps returns early when auto-update is off or safe mode is on.
 * Under the class lock it checks and stamps lastUpdateTime, skips apps that need nothing or
 * already have a running or paused download, tags the rest with tab source "myapp", and starts
 * them through DownloadLauncher. Apps whose URL is not HTTP get a toast instead.
 */
package com.draberen.appstore.download.task;

import android.content.Context;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.R;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.SettingsUtils;
import com.draberen.appstore.util.ToastUtils;

import java.util.Iterator;
import java.util.List;

public class AutoUpdateManager {

	/**
	 * Static and guarded by the class lock, so the hourly limit is shared by every caller in the
	 * process.
	 */
	private static long lastUpdateTime = 0;
	private static AutoUpdateManager instance = null;
	private Context context;

	private AutoUpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * The first context passed is kept for the singleton's life; contexts from later calls are
	 * ignored.
	 */
	public static synchronized AutoUpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new AutoUpdateManager(context);
		}
		return instance;
	}

	public final void autoUpdateApps() {
		if (!SettingsUtils.isAutoUpdate(context)) {
			AppLog.info(" Setting's auto-update is false");
			return;
		}
		if (AppStoreApplication.getInstance().checkSafeMode()) {
			AppLog.info(" SafeMode is true, No need to auto-update");
			return;
		}
		synchronized (AutoUpdateManager.class) {
			long current = System.currentTimeMillis();
			// The first call stamps and runs. For example, a call 30 minutes later returns, and
			// one 61 minutes later runs and restamps. The stamp is set before the list is
			// processed, so a pass that queues nothing still uses up the hour.
			if (lastUpdateTime == 0) {
				lastUpdateTime = current;
			} else {
				if ((current - lastUpdateTime) < 60*60*1000) {//1h
					return;
				}
				lastUpdateTime = current;
			}
			AppLog.info("Execute auto-update apps");
			List<AppInfo> appInfos = AppStateManager.getInstance().getAppList(
					"UPDATE");
			Iterator appIterator = appInfos.iterator();
			while (appIterator.hasNext()) {
				 AppInfo appInfo = (AppInfo) appIterator.next();
				 String packageName = appInfo.appPackageName;
				 // Skip apps installed with no pending update, and apps whose download is running
				 // or paused, so none is queued twice.
				 if ((AppStateManager.getInstance().containsInstalled(packageName) && !AppStateManager.getInstance().containsUpdate(
							packageName))|| AppStateManager.getInstance().isDownloadActive(packageName)
						|| AppStateManager.getInstance().isDownloadPaused(packageName)) {
					continue;
				}
				 // DownloadLauncher appends this as "&source=myapp" to the download URL.
				 appInfo.tabSource = "myapp";
				if (AppUtils.isHttpUrl(appInfo.appDownloadUrl)) {
					 DownloadLauncher.startDownload(context, appInfo);
				} else {
				 	 ToastUtils.showToastRes(context,R.string.download_error_url);
				}
			}
		}
	}

}
