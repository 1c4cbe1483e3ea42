/*
 * Builds the intents that drive AppsDownloadService to start, pause and continue a download. Each
 * method appends "&source=<tabSource>" to the URL once and sets the file name to the package name
 * plus ".apk". It picks a ".local" action when appSource is empty or "local", and ".other"
 * otherwise. startDownload first removes any cached download-manager entry for the package and
 * deletes a leftover file at apkPath. All three methods are static synchronized, so they share the
 * class lock and never run at the same time.
 */
package com.draberen.appstore.download.task;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.service.AppsDownloadService;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.util.AppLog;

import java.io.File;
import java.util.Map;

public final class DownloadLauncher {
    public static synchronized void startDownload(Context context, AppInfo appInfo) {
    	final String packageName = appInfo.appPackageName;
        // a running task for the same package is removed before starting again
        Map<String, AppInfo> hashMap = AppStateManager.getInstance().downloadThread.cache;
        // The cache is keyed by package name and may be null; only an existing entry's download id
        // is removed.
        if (hashMap != null && hashMap.containsKey(packageName)) {
            AppInfo taskAppInfo = hashMap.get(packageName);
            long downloadId = taskAppInfo.downloadId;
            AppStoreApplication.getInstance().createDownloadManager().remove(new long[]{downloadId});
        }
        String pathStr = apkPath(packageName);
        AppLog.debug("path = "+pathStr);
        File file = new File(pathStr);
        // Any earlier APK at the target path is deleted before the new download is queued.
        if(file.exists()){
            file.delete();
        }
        
        Intent intent = new Intent();
        intent.setClass(context, AppsDownloadService.class);
        String url = appInfo.appDownloadUrl;
        if (!url.contains("&source="+appInfo.tabSource)) {
            url += "&source=" + appInfo.tabSource;
            appInfo.appDownloadUrl = url;
        }
        
        appInfo.downloadFileName = appInfo.appPackageName+".apk";
        intent.putExtra("download_info", appInfo);
        // A null or empty appSource counts as local.
        boolean isLocalApp = TextUtils.isEmpty(appInfo.appSource)||TextUtils.equals(appInfo.appSource, "local");
        if (isLocalApp) {
            intent.setAction("appstore.intent.download.local");
        } else {
            intent.setAction("appstore.intent.download.other");
      }
    	context.startService(intent);
    	AppLog.info("Start service for download " + intent);
    }
    /** The file that a download of packageName is saved to and installed from. */
    public static String apkPath(String packageName) {
        // For package com.a.b, the path is the external storage root, then the fixed folder named
        // below, then "com.a.b.apk".
        StringBuffer stringBuffer = new StringBuffer(Environment.getExternalStorageDirectory().toString());
        stringBuffer.append("/smartisan/appstore_danfa/").append(packageName)
                .append(".apk");
        return stringBuffer.toString();
    }

    /**
     * Prepares the AppInfo the same way as startDownload but removes no entry and deletes no file;
     * only the action differs.
     */
    public static synchronized void pauseDownload(Context context, AppInfo appInfo) {        
        Intent intent = new Intent();
        intent.setClass(context, AppsDownloadService.class);
        String url = appInfo.appDownloadUrl;
        if (!url.contains("&source=" + appInfo.tabSource)) {
            url += "&source=" + appInfo.tabSource;
            appInfo.appDownloadUrl = url;
        }

        appInfo.downloadFileName = appInfo.appPackageName+".apk";        
        
        intent.putExtra("download_info", appInfo);
        boolean isLocalApp = TextUtils.isEmpty(appInfo.appSource)||TextUtils.equals(appInfo.appSource, "local");
        if (isLocalApp) {
        	intent.setAction("appstore.intent.pause.local");
        } else {
            intent.setAction("appstore.intent.pause.other");
      }
        context.startService(intent);
        AppLog.info("Start service for pause " + intent);
    }

    /**
     * Same preparation as pauseDownload, sending the continue action for local or other sources.
     */
    public static synchronized void continueDownload(Context context, AppInfo appInfo) {        
        Intent intent = new Intent();
        intent.setClass(context, AppsDownloadService.class);
        String url = appInfo.appDownloadUrl;
        if (!url.contains("&source=" + appInfo.tabSource)) {
            url += "&source=" + appInfo.tabSource;
            appInfo.appDownloadUrl = url;
        }

        appInfo.downloadFileName = appInfo.appPackageName+".apk";        
        
        intent.putExtra("download_info", appInfo);
        boolean isLocalApp = TextUtils.isEmpty(appInfo.appSource)||TextUtils.equals(appInfo.appSource, "local");
        if (isLocalApp) {
            intent.setAction("appstore.intent.continue.local");
        } else {
            intent.setAction("appstore.intent.continue.other");
      }
        context.startService(intent);
        AppLog.info("Start service for continue " + intent);
    }

}
