/*
 * On any change under the observed downloads URI, asks AppStateManager to schedule a download
 * refresh and logs the URI. Callbacks run on the handler passed to the constructor.
 */
package com.draberen.appstore.download.receiver;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.util.AppLog;

public final class DownloadProviderObserver extends ContentObserver {
    public DownloadProviderObserver(Handler handler) {  
        super(handler);  
    }   
 
    @Override
    public final synchronized void onChange(boolean paramBoolean, Uri uri) {
    	super.onChange(paramBoolean, uri);
    	AppStateManager.getInstance().scheduleDownloadRefresh();
    	AppLog.info(" onChange AppsDownloadProviderReceiver by Uri["+uri+"]");
    }
}
