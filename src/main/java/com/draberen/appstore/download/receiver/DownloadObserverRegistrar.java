/*
 * Registers a DownloadProviderObserver on the Downloads content URI, including all URIs below it,
 * so any change to a download row triggers a refresh.
 */
package com.draberen.appstore.download.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.draberen.appstore.downloadmanager.providers.Downloads;
import com.draberen.appstore.util.AppLog;

public final class DownloadObserverRegistrar {
    private static Uri contentUri = Downloads.CONTENT_URI;

    private static ContentObserver observer;

    /**
     * Created when the class loads, so observer callbacks run on the looper of the thread that
     * first uses this class.
     */
    private static Handler observerHandler = new Handler();

    public static void registerObserver(Context context) {
    	Uri tempUri = contentUri;
    	// Each call replaces the static reference with a new observer.
    	observer = new DownloadProviderObserver(observerHandler);
    	ContentResolver localContentResolver = context.getContentResolver();
    	localContentResolver.registerContentObserver(tempUri, true, observer); 
    	AppLog.info(" Register AppsDownloadProviderReceiver by Uri["+tempUri+"]");
    }
}
