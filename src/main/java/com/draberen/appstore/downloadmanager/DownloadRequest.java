/*
 * Collects the settings for one HTTP or HTTPS download and converts them into ContentValues for
 * insertion into the downloads provider. The constructor checks the source URI, and setters record
 * the optional title, description, destination and roaming choice and return the request for
 * chaining. toContentValues writes the recorded fields together with fixed flags under the
 * provider's column names.
 */
package com.draberen.appstore.downloadmanager;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadRequest {
    private boolean allowedOverRoaming;
    private CharSequence description;
    private Uri destinationUri;
    private CharSequence notificationClass;
    private CharSequence notificationExtras;
    private Uri sourceUri;
    private CharSequence title;
    private static final boolean assertionsDisabled = !DownloadManager2.class.desiredAssertionStatus();
    private int allowedNetworkTypes = -1;
    private boolean allowedOverMetered = true;
    private String mimeType = null;
    private boolean visibleInDownloadsUi = true;
    private int visibility = 0;
    private List<Pair<String, String>> httpHeaders = new ArrayList<>();

    public DownloadRequest(Uri uri) {
        // Roaming defaults to allowed; only setNotAllowedOverRoaming turns it off.
        this.allowedOverRoaming = true;
        if (uri == null) {
            throw new NullPointerException();
        }
        String scheme = uri.getScheme();
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.sourceUri = uri;
    }

    public final DownloadRequest setDestinationInExternalPublicDir(String dirType, String subPath) {
        File parent = Environment.getExternalStoragePublicDirectory(dirType);
        if (subPath == null) {
            throw new NullPointerException("subPath cannot be null");
        }
        // Uri.withAppendedPath treats subPath as an already-encoded segment. For example,
        // DIRECTORY_DOWNLOADS and "app.apk" give a file URI ending in /app.apk under that public
        // directory.
        this.destinationUri = Uri.withAppendedPath(Uri.fromFile(parent), subPath);
        return this;
    }

    public final DownloadRequest setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public final DownloadRequest setDescription(CharSequence description) {
        this.description = description;
        return this;
    }

    public final DownloadRequest setNotAllowedOverRoaming() {
        this.allowedOverRoaming = false;
        return this;
    }

    public final DownloadRequest setVisibleInDownloadsUi() {
        this.visibleInDownloadsUi = true;
        return this;
    }

    final ContentValues toContentValues(String packageName) {
        ContentValues values = new ContentValues();
        // With assertions off the null check is skipped, but the constructor never leaves
        // sourceUri null.
        if (!assertionsDisabled && this.sourceUri == null) {
            throw new AssertionError();
        }
        values.put("uri", this.sourceUri.toString());
        values.put("is_public_api", (Boolean) true);
        values.put("notificationpackage", packageName);
        // A chosen destination is sent as destination 4 with its URI in hint, otherwise as
        // destination 0; DownloadCursor treats both values as local files when building local_uri.
        if (this.destinationUri != null) {
            values.put("destination", (Integer) 4);
            values.put("hint", this.destinationUri.toString());
        } else {
            values.put("destination", (Integer) 0);
        }
        if (!this.httpHeaders.isEmpty()) {
            addRequestHeaders(values);
        }
        // Optional text fields are written only when set and are converted with toString, so
        // absent ones stay out of the values entirely.
        putIfNotNull(values, "title", this.title);
        putIfNotNull(values, "description", this.description);
        putIfNotNull(values, "mimetype", this.mimeType);
        putIfNotNull(values, "notificationclass", this.notificationClass);
        putIfNotNull(values, "notificationextras", this.notificationExtras);
        values.put("no_integrity", (Integer) 1);
        values.put("allow_roaming", Boolean.valueOf(this.allowedOverRoaming));
        values.put("visibility", Integer.valueOf(this.visibility));
        values.put("allowed_network_types", Integer.valueOf(this.allowedNetworkTypes));
        values.put("is_visible_in_downloads_ui", Boolean.valueOf(this.visibleInDownloadsUi));
        return values;
    }

    private static void putIfNotNull(ContentValues contentValues, String key, Object value) {
        if (value != null) {
            contentValues.put(key, value.toString());
        }
    }

    private void addRequestHeaders(ContentValues values) {
        int headerCount = 0;
        for (Pair<String, String> header : this.httpHeaders) {
            String headerString = (String) header.first + ": " + ((String) header.second);
            int headerCount2 = headerCount + 1;
            values.put("http_header_" + headerCount, headerString);
            headerCount = headerCount2;
        }
    }
}
