/*
 * Process-wide singleton over the version_update shared preferences. It stores whether to show the
 * update dialog, whether an update is needed, the current download id and the update time. The
 * first getInstance call binds it to that context's preferences and registers a change listener.
 * Later calls reuse that instance whatever context they pass.
 */
package com.draberen.update;

import android.content.Context;
import android.content.SharedPreferences;

public final class UpdatePreferences {

    private static UpdatePreferences instance = null;
    UpdateStateListener listener;
    private SharedPreferences prefs;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    private UpdatePreferences() {
    }

    public static UpdatePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UpdatePreferences();
            instance.prefs = context.getSharedPreferences("version_update", 0);
            instance.prefsListener = new UpdatePreferencesListener(instance);
            instance.prefs.registerOnSharedPreferenceChangeListener(instance.prefsListener);
        }
        return instance;
    }

    public final boolean isShowDialog() {
        return prefs.getBoolean("show_dialog", true);
    }

    public final void setShowDialog(boolean showDialog) {
        // commit writes synchronously and notifies the registered change listener.
        prefs.edit().putBoolean("show_dialog", showDialog).commit();
    }

    public final void setNeedUpdate(boolean needUpdate) {
        prefs.edit().putBoolean("need_update", needUpdate).commit();
    }

    public final void setDownloadId(long downloadId) {
        prefs.edit().putLong("download_id", downloadId).commit();
    }

    public final long getDownloadId() {
        // Returns -1 when no download id has been stored yet.
        return prefs.getLong("download_id", -1L);
    }

    public final void setUpdateTime(long updateTime) {
        prefs.edit().putLong("update_time", updateTime).commit();
    }
}
