/*
 * The update server's JSON answer, read once by parse. Missing versionCode or downloadUrl makes
 * parse throw JSONException, which the check treats as a failed fetch; the other keys fall back to
 * defaults, and force defaults to false.
 */
package com.draberen.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update server's answer: the newest version, its notes, and where to get the APK with its
 * MD5 checksum.
 */
final class UpdateInfo {
    /**
     * Compared with the installed app's version code; only a larger value means an update.
     */
    private int versionCode;
    private String versionName;
    private String description;
    private String downloadUrl;
    private String checksum;
    /**
     * When true the update dialog cannot be cancelled, "don't remind" is not offered and
     * cancelling finishes the activity.
     */
    private boolean force;

    static UpdateInfo parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        UpdateInfo info = new UpdateInfo();
        info.versionCode = object.getInt("versionCode");
        info.versionName = object.optString("versionName");
        info.description = object.optString("description");
        info.downloadUrl = object.getString("downloadUrl");
        info.checksum = object.optString("checksum");
        info.force = object.optBoolean("force");
        return info;
    }

    int getVersionCode() {
        return versionCode;
    }

    String getVersionName() {
        return versionName;
    }

    String getDescription() {
        return description;
    }

    String getDownloadUrl() {
        return downloadUrl;
    }

    String getChecksum() {
        return checksum;
    }

    boolean isForce() {
        return force;
    }
}
