package com.draberen.appstore.downloadmanager.providers;

import android.net.Uri;

/**
 * The app's downloads provider: its URIs, columns and status codes. CONTENT_URI holds this
 * app's downloads, ALL_DOWNLOADS_CONTENT_URI every row; both address the same table.
 */
public final class Downloads {
    public static final String AUTHORITY = "com.draberen.appstore.downloads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");
    public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all_downloads");

    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_HTTP_DATA_ERROR = 495;
    public static final int STATUS_UNKNOWN_ERROR = 491;

    private Downloads() {
    }

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }
}
