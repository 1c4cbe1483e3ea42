/*
 * Application entry point that, on creation, records safe mode, builds a user-agent string,
 * settles a 15-character device identifier and primes the app-state caches before any component
 * runs. The static instance is set in onCreate, so getInstance returns null before that. The
 * stored locale language is compared with the current one, and on a mismatch the UPDATE, MYAPPS
 * and COLLECT load states are reset to UNLOAD. onConfigurationChanged repeats the locale sync at
 * runtime and asks AppStateManager to refresh.
 */
package com.draberen.appstore;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.receiver.DownloadObserverRegistrar;
import com.draberen.appstore.downloadmanager.DownloadManager2;
import com.draberen.appstore.model.local.AppPreferences;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.ToastUtils;

import java.util.Locale;

public class AppStoreApplication extends Application {
    private static AppStoreApplication instance = null;
    /**
     * True from SDK level 21 upward, because the test is strictly greater than 20.
     */
    public static boolean lollipopOrLater = Build.VERSION.SDK_INT > 20;
    private String imei;
    private Locale locale;
    private boolean safeMode;
    private String userAgent;

    public static AppStoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info("init appstore application data");
        boolean provisioned;
        instance = this;
        this.safeMode = getPackageManager().isSafeMode();
        this.userAgent = "STORE Client/0.2.0 (Android; " + Build.MODEL + "; " + Build.VERSION.RELEASE + ")";
        // The identifier is resolved in order: the stored system setting, then the telephony
        // device ID, then the current time in milliseconds zero-padded to 15 digits. Any value
        // whose length is not 15 falls through to the next source. For example, a 13-digit
        // millisecond time gets two leading zeros.
        this.imei = Settings.System.getString(getContentResolver(), "smartisan_appstore_imei");
        if (this.imei == null || this.imei.length() != 15) {
            this.imei = ((TelephonyManager) getSystemService("phone")).getDeviceId();
            if (this.imei == null || this.imei.length() != 15) {
                this.imei = String.format("%015d", new Object[]{Long.valueOf(System.currentTimeMillis())});
            }
            // Written back only when the stored value was missing or invalid, so later launches
            // reuse it from the setting.
            Settings.System.putString(getContentResolver(), "smartisan_appstore_imei", this.imei);
        }
        if (Settings.Global.getInt(getContentResolver(), "device_provisioned", 0) == 1) {
            provisioned = true;
        } else {
            provisioned = false;
        }
        // While device_provisioned is not 1 (it reads as 0 when absent), the launch-time setting
        // is reset to 1 on every start.
        if (!provisioned) {
            Settings.System.putLong(getContentResolver(), "AppStore_LAUNCH_TIME", 1);
        }
        AppLog.info("init appstore cache data");
        AppPreferences.getInstance();
        String lastLanguage = AppPreferences.getEncryptedString("LOCALE_LANGUAGE", null, this);
        this.locale = Locale.getDefault();
        // TextUtils.equals treats a null stored language as different from any real one, so the
        // first start also marks the three categories unloaded.
        if (!TextUtils.equals(this.locale.getLanguage(), lastLanguage)) {
            AppStateManager.getInstance();
            AppStateManager.markUnloaded("UPDATE");
            AppStateManager.getInstance();
            AppStateManager.markUnloaded("MYAPPS");
            AppStateManager.getInstance();
            AppStateManager.markUnloaded("COLLECT");
        }
        // Stores the current language so the next onCreate compares against it.
        syncLocaleToCache();
        AppStateManager.getInstance().initAll();
        AppLog.info("register appstore content observer");
        DownloadObserverRegistrar.registerObserver(this);
    }

    public final boolean checkSafeMode() {
        if (this.safeMode) {
            ToastUtils.showToastRes(instance, R.string.alert_safe_mode);
        }
        return this.safeMode;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    public final String getImei() {
        return this.imei;
    }

    public final DownloadManager2 createDownloadManager() {
        return new DownloadManager2(getContentResolver(), getPackageName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when the locale has really changed, and ignores a null config or locale.
        // Unlike onCreate, it refreshes my apps and collections directly and queues an update
        // retry instead of marking the categories unloaded.
        if (newConfig != null && newConfig.locale != null && !newConfig.locale.equals(this.locale)) {
            AppLog.debug("language changed,  re-sync cache data ");
            this.locale = newConfig.locale;
            syncLocaleToCache();
            AppStateManager.getInstance().refreshMyApps();
            AppStateManager.getInstance().refreshCollect();
            AppStateManager.getInstance().scheduleUpdateRetry();
        }
    }

    private void syncLocaleToCache() {
        AppPreferences.getInstance();
        AppPreferences.putEncryptedString("LOCALE_LANGUAGE", this.locale.getLanguage(), null, this);
    }
}
