/*
 * Process-wide singleton that owns five AppDataCache workers (download, installed, update, my
 * apps, collect) and a subscription HandlerThread, and is the Observable that other code watches.
 * This class does not change the caches itself. Each action posts a message code to the right
 * worker's workerHandler, for example 201 to add an installed package, and the worker does the
 * update. Reads go straight to the worker caches under the shared lock field, which the load and
 * refresh tasks also hold while they swap a cache. The static mark methods persist the load
 * progress of each category (UNLOAD, LOADING, LOADED) in AppPreferences.
 */
package com.draberen.appstore.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.local.AppPreferences;
import com.draberen.appstore.util.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public final class AppStateManager extends Observable {
    private static AppStateManager instance = null;
    public AppDataCache collectThread = null;
    public int uninstalledBoughtCount = 0;
    public AppDataCache downloadThread = null;
    public long updateBytes = 0;
    public int updateCount = 0;
    public long uninstalledBoughtBytes = 0;
    public int lastNetworkState = -1;
    /**
     * Guards every read of the worker caches in this class and the cache swaps in CollectLoadTask,
     * CollectRefreshTask and UpdateApplyTask. Keep each hold short, because UI-facing lookups
     * block on it.
     */
    Object lock = new Object();
    public AppDataCache myAppsThread = null;
    public int hiddenCount = 0;
    /**
     * Runs on SUBSCRIPT_THREAD. It receives 700 from initSubscriptions and 701 from
     * requestSubscriptionUpdate.
     */
    Handler subscriptionHandler = null;
    private HandlerThread subscriptionThread = null;
    public Map subscriptions = null;
    public AppDataCache updateThread = null;
    public AppDataCache installedThread = null;

    private AppStateManager() {
        this.downloadThread = new AppDataCache(this);
        this.downloadThread.start("DOWNLOAD_THREAD");
        this.installedThread = new AppDataCache(this);
        this.installedThread.start("INSTALLED_THREAD");
        this.updateThread = new AppDataCache(this);
        this.updateThread.start("UPDATE_THREAD");
        this.myAppsThread = new AppDataCache(this);
        this.myAppsThread.start("MYAPPS_THREAD");
        this.collectThread = new AppDataCache(this);
        this.collectThread.start("COLLECT_THREAD");
        this.subscriptions = new LinkedHashMap();
        this.subscriptionThread = new HandlerThread("SUBSCRIPT_THREAD");
        this.subscriptionThread.start();
        // Built on the started HandlerThread's looper, so subscription messages are handled on
        // that thread, not on the caller's.
        this.subscriptionHandler = new SubscriptHandler(this, this.subscriptionThread.getLooper());
    }

    /**
     * Class-level synchronization makes concurrent first calls create exactly one instance. The
     * constructor runs while that lock is held.
     */
    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    /**
     * Queues a fresh init for downloads (100) and for installed apps (200), then the
     * login-dependent my-apps and collect init, then the subscription init.
     * AppStoreApplication.onCreate calls it.
     */
    public final synchronized void initAll() {
        // The remove-then-send pattern used here and in the other init, clear, refresh and
        // schedule methods keeps at most one pending message of each code, so repeated calls
        // collapse into one run.
        if (this.downloadThread.workerHandler.hasMessages(100)) {
            this.downloadThread.workerHandler.removeMessages(100);
        }
        this.downloadThread.workerHandler.sendMessage(this.downloadThread.workerHandler.obtainMessage(100));
        AppLog.debug("HANDLER_WHAT_INIT_DOWNLOAD");
        if (this.installedThread.workerHandler.hasMessages(200)) {
            this.installedThread.workerHandler.removeMessages(200);
        }
        this.installedThread.workerHandler.sendMessage(this.installedThread.workerHandler.obtainMessage(200));
        AppLog.debug("HANDLER_WHAT_INIT_INSTALLED");
        initMyAppsAndCollect();
        initSubscriptions();
    }

    /**
     * Does nothing when no account is logged in. Otherwise it queues 400 and 500 to the my-apps
     * and collect workers.
     */
    public final synchronized void initMyAppsAndCollect() {
        if (AccountStore.getInstance().isLogin()) {
            if (this.myAppsThread.workerHandler.hasMessages(400)) {
                this.myAppsThread.workerHandler.removeMessages(400);
            }
            this.myAppsThread.workerHandler.sendMessage(this.myAppsThread.workerHandler.obtainMessage(400));
            AppLog.debug("HANDLER_WHAT_INIT_MYAPPS");
            if (this.collectThread.workerHandler.hasMessages(500)) {
                this.collectThread.workerHandler.removeMessages(500);
            }
            this.collectThread.workerHandler.sendMessage(this.collectThread.workerHandler.obtainMessage(500));
            AppLog.debug("HANDLER_WHAT_INIT_COLLECT");
        }
    }

    private synchronized void initSubscriptions() {
        this.subscriptionHandler.sendEmptyMessage(700);
    }

    public final synchronized void requestSubscriptionUpdate() {
        this.subscriptionHandler.sendEmptyMessage(701);
    }

    /**
     * Queues 402 and 502 to the my-apps and collect workers, each collapsed with any pending copy.
     * It does not check login, unlike initMyAppsAndCollect.
     */
    public final synchronized void clearMyAppsAndCollect() {
        if (this.myAppsThread.workerHandler.hasMessages(402)) {
            this.myAppsThread.workerHandler.removeMessages(402);
        }
        this.myAppsThread.workerHandler.sendMessage(this.myAppsThread.workerHandler.obtainMessage(402));
        AppLog.debug("HANDLER_WHAT_CLEAR_MYAPPS");
        if (this.collectThread.workerHandler.hasMessages(502)) {
            this.collectThread.workerHandler.removeMessages(502);
        }
        this.collectThread.workerHandler.sendMessage(this.collectThread.workerHandler.obtainMessage(502));
        AppLog.debug("HANDLER_WHAT_CLEAR_COLLECT");
    }

    /**
     * Debounced by 300 ms: each call within that window pushes the refresh back, so it runs 300 ms
     * after the last call.
     */
    public final synchronized void scheduleDownloadRefresh() {
        if (this.downloadThread.workerHandler.hasMessages(101)) {
            this.downloadThread.workerHandler.removeMessages(101);
        }
        this.downloadThread.workerHandler.sendMessageDelayed(this.downloadThread.workerHandler.obtainMessage(101), 300);
    }

    /**
     * The check runs 180000 ms (3 minutes) after the latest call. Each package add restarts this
     * timer through PackageChangedHandler.
     */
    public final synchronized void scheduleUpdateCheck() {
        if (this.updateThread.workerHandler.hasMessages(301)) {
            this.updateThread.workerHandler.removeMessages(301);
        }
        this.updateThread.workerHandler.sendMessageDelayed(this.updateThread.workerHandler.obtainMessage(301), 180000L);
    }

    /**
     * Uses the same debounce with 5000 ms. The hourly sync alarm, a language change and the clear
     * path of GloableReceiverHandler all reach it.
     */
    public final synchronized void scheduleUpdateRetry() {
        if (this.updateThread.workerHandler.hasMessages(302)) {
            this.updateThread.workerHandler.removeMessages(302);
        }
        this.updateThread.workerHandler.sendMessageDelayed(this.updateThread.workerHandler.obtainMessage(302), 5000L);
    }

    public final synchronized void refreshMyApps() {
        if (this.myAppsThread.workerHandler.hasMessages(407)) {
            this.myAppsThread.workerHandler.removeMessages(407);
        }
        this.myAppsThread.workerHandler.sendMessage(this.myAppsThread.workerHandler.obtainMessage(407));
    }

    public final synchronized void refreshCollect() {
        if (this.collectThread.workerHandler.hasMessages(506)) {
            this.collectThread.workerHandler.removeMessages(506);
        }
        this.collectThread.workerHandler.sendMessage(this.collectThread.workerHandler.obtainMessage(506));
    }

    /**
     * The per-item methods from here on do not collapse pending messages, so each call queues its
     * own message and the worker handles them in send order.
     */
    public final synchronized void addInstalledPackage(String appPackage) {
        this.installedThread.workerHandler.sendMessage(this.installedThread.workerHandler.obtainMessage(201, appPackage));
    }

    public final synchronized void removeInstalledPackage(String appPackage) {
        this.installedThread.workerHandler.sendMessage(this.installedThread.workerHandler.obtainMessage(202, appPackage));
    }

    public final synchronized void addMyApp(AppInfo app) {
        this.myAppsThread.workerHandler.sendMessage(this.myAppsThread.workerHandler.obtainMessage(403, app));
    }

    public final synchronized void updateMyApp(AppInfo app) {
        this.myAppsThread.workerHandler.sendMessage(this.myAppsThread.workerHandler.obtainMessage(408, app));
    }

    public final synchronized void addCollect(AppInfo app) {
        this.collectThread.workerHandler.sendMessage(this.collectThread.workerHandler.obtainMessage(503, app));
    }

    public final synchronized void removeCollect(String appPackage) {
        this.collectThread.workerHandler.sendMessage(this.collectThread.workerHandler.obtainMessage(504, appPackage));
    }

    /**
     * Not synchronized, unlike the methods above. Handler.sendMessage can be called from any
     * thread, so no lock is needed to post.
     */
    public final void hideMyApp(String appPackage) {
        this.myAppsThread.workerHandler.sendMessage(this.myAppsThread.workerHandler.obtainMessage(404, appPackage));
    }

    public final void showMyApp(String appPackage) {
        this.myAppsThread.workerHandler.sendMessage(this.myAppsThread.workerHandler.obtainMessage(405, appPackage));
    }

    public final void updateCollect(AppInfo collect) {
        this.collectThread.workerHandler.sendMessage(this.collectThread.workerHandler.obtainMessage(600, collect));
    }

    /**
     * Looks the package up in the download, update and installed caches, and uses a new AppInfo's
     * default fields when none has it. While the package is in the download cache the result is
     * downloadStatus; otherwise it is appState.
     */
    public final int getAppState(String appPackage) {
        AppInfo app = findApp(appPackage);
        if (app == null) {
            app = new AppInfo();
        }
        return getInstance().isDownloading(appPackage) ? app.downloadStatus : app.appState;
    }

    /**
     * Each contains-check holds the lock only for the lookup, so the answer can change as soon as
     * it returns.
     */
    public final boolean isDownloading(String appPackage) {
        boolean containsKey;
        synchronized (this.lock) {
            containsKey = this.downloadThread.cache.containsKey(appPackage);
        }
        return containsKey;
    }

    /**
     * False when not in the download cache. For a cached entry this and isDownloadPaused are
     * always opposite, split at status 4.
     */
    public final boolean isDownloadActive(String appPackage) {
        boolean active = false;
        synchronized (this.lock) {
            AppInfo found = (AppInfo) this.downloadThread.cache.get(appPackage);
            if (found != null) {
                if (found.downloadStatus != 4) {
                    active = true;
                }
            }
        }
        return active;
    }

    public final boolean isDownloadPaused(String appPackage) {
        boolean paused = false;
        synchronized (this.lock) {
            AppInfo found = (AppInfo) this.downloadThread.cache.get(appPackage);
            if (found != null) {
                if (found.downloadStatus == 4) {
                    paused = true;
                }
            }
        }
        return paused;
    }

    public final boolean containsMyApp(String versionId) {
        boolean containsKey;
        synchronized (this.lock) {
            containsKey = this.myAppsThread.cache.containsKey(versionId);
        }
        return containsKey;
    }

    public final boolean containsInstalled(String appPackage) {
        boolean containsKey;
        synchronized (this.lock) {
            containsKey = this.installedThread.cache.containsKey(appPackage);
        }
        return containsKey;
    }

    public final boolean containsCollect(String versionId) {
        boolean containsKey;
        synchronized (this.lock) {
            containsKey = this.collectThread.cache.containsKey(versionId);
        }
        return containsKey;
    }

    /**
     * Expects the package to be in the installed cache. For a missing key the cast yields null and
     * the field read throws NullPointerException.
     */
    public final String getVersionName(String appPackage) {
        String str;
        synchronized (this.lock) {
            str = ((AppInfo) this.installedThread.cache.get(appPackage)).appVersionName;
        }
        return str;
    }

    public final boolean containsUpdate(String appPackage) {
        boolean containsKey;
        synchronized (this.lock) {
            containsKey = this.updateThread.cache.containsKey(appPackage);
        }
        return containsKey;
    }

    /**
     * Returns a new list built under the lock, so callers can iterate or edit it without touching
     * the cache. The AppInfo objects are still shared with the cache. Any category not matched
     * here, including null, falls through to the collect list.
     */
    public final List getAppList(String appCategory) {
        List list;
        synchronized (this.lock) {
            if (TextUtils.equals(appCategory, "DOWNLOAD")) {
                list = new ArrayList(this.downloadThread.cache.values());
            } else if (TextUtils.equals(appCategory, "INSTALLED")) {
                list = new ArrayList(this.installedThread.cache.values());
            } else if (TextUtils.equals(appCategory, "UPDATE")) {
                list = new ArrayList(this.updateThread.cache.values());
            } else if (TextUtils.equals(appCategory, "MYAPPS")) {
                list = new ArrayList(this.myAppsThread.cache.values());
            } else if (TextUtils.equals(appCategory, "MYAPPS_SHOWN")) {
                // LinkedList, because entries are removed through the iterator. Hidden apps and
                // com.draberen.gms are excluded.
                list = new LinkedList(this.myAppsThread.cache.values());
                if (!list.isEmpty()) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        AppInfo app = (AppInfo) iterator.next();
                        if (app.isHide || TextUtils.equals(app.appPackageName, "com.draberen.gms")) {
                            iterator.remove();
                        }
                    }
                }
            } else if (TextUtils.equals(appCategory, "MYAPPS_HIDEN")) {
                // Keeps only entries flagged isHide. The package excluded from the shown list is
                // not filtered here, so it appears when it is hidden.
                list = new LinkedList(this.myAppsThread.cache.values());
                if (!list.isEmpty()) {
                    Iterator iterator2 = list.iterator();
                    while (iterator2.hasNext()) {
                        if (!((AppInfo) iterator2.next()).isHide) {
                            iterator2.remove();
                        }
                    }
                }
            } else {
                list = new ArrayList(this.collectThread.cache.values());
            }
        }
        return list;
    }

    /**
     * Searches the download, update and installed caches in that order, and the first match wins,
     * so a downloading app's entry shadows its installed one. The my-apps and collect caches are
     * not searched. Returns null when no cache has the package.
     */
    public final AppInfo findApp(String appPackage) {
        AppInfo app = null;
        synchronized (this.lock) {
            if (this.downloadThread.cache.containsKey(appPackage)) {
                app = (AppInfo) this.downloadThread.cache.get(appPackage);
            } else if (this.updateThread.cache.containsKey(appPackage)) {
                app = (AppInfo) this.updateThread.cache.get(appPackage);
            } else if (this.installedThread.cache.containsKey(appPackage)) {
                app = (AppInfo) this.installedThread.cache.get(appPackage);
            }
        }
        return app;
    }

    static boolean isLoggedIn() {
        return AccountStore.getInstance().isLogin();
    }

    /**
     * Each category key maps to one encrypted preference. A missing value counts as UNLOAD, so
     * before any mark call isUnloaded is true and isLoading is false.
     */
    public static boolean isUnloaded(String key) {
        AppPreferences.getInstance();
        return "UNLOAD".equals(AppPreferences.getEncryptedStringOrDefault(key, null, AppStoreApplication.getInstance(), "UNLOAD"));
    }

    public static boolean isLoading(String key) {
        AppPreferences.getInstance();
        return "LOADING".equals(AppPreferences.getEncryptedStringOrDefault(key, null, AppStoreApplication.getInstance(), "UNLOAD"));
    }

    /**
     * Callers include AppStoreApplication on a language change, CollectRefreshTask and a failed
     * update fetch in UpdateFetchCallback.
     */
    public static void markUnloaded(String key) {
        AppPreferences.getInstance();
        AppPreferences.putEncryptedString(key, "UNLOAD", null, AppStoreApplication.getInstance());
    }

    public static void markLoading(String key) {
        AppPreferences.getInstance();
        AppPreferences.putEncryptedString(key, "LOADING", null, AppStoreApplication.getInstance());
    }

    public static void markLoaded(String key) {
        AppPreferences.getInstance();
        AppPreferences.putEncryptedString(key, "LOADED", null, AppStoreApplication.getInstance());
    }

    /**
     * setChanged is needed because java.util.Observable skips notifyObservers otherwise. Observers
     * run on the calling thread, for example the update worker when UpdateApplyTask calls this.
     */
    public final void notifyChanged() {
        setChanged();
        notifyObservers();
    }
}
