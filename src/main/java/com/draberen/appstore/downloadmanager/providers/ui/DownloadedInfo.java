/*
 * Holds one download row read from the downloads cursor, with the provider's status code folded
 * into one of five flag values. DownloadAdapter refills one instance per row in place, while
 * QueryTask builds new ones and also sets fileType. Equality and hashing use the row id alone.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.database.Cursor;

import com.draberen.appstore.downloadmanager.providers.Downloads;

public final class DownloadedInfo {

    public long id;

    public int type = 0;

    public int fileType;

    public long lastModified;

    public long totalSize;

    public long curSize;

    public String title;

    public String sortKey;

    public String section;

    public String flowText;

    public String uri;

    public String mimeType;

    public String path;

    public String mediaUri;

    public int status;

    public int displayStatus;

    public int fileFlag;

    public String hint;

    public DownloadedInfo() {
    }

    public DownloadedInfo(Cursor cursor) {
        loadFromCursor(cursor);
    }

    /**
     * Each column is looked up by name, so a cursor missing any of them throws
     * IllegalArgumentException. type, fileType, sortKey, section, flowText, displayStatus and
     * fileFlag are not touched, so a reused instance keeps whatever it held before for those.
     */
    public final void loadFromCursor(Cursor cursor) {
        id = getLongColumn(cursor, "_id");
        lastModified = getLongColumn(cursor, "lastmod");
        totalSize = getLongColumn(cursor, "total_bytes");
        curSize = getLongColumn(cursor, "current_bytes");
        mediaUri = getStringColumn(cursor, "mediaprovider_uri");
        title = getStringColumn(cursor, "title");
        uri = getStringColumn(cursor, "uri");
        mimeType = getStringColumn(cursor, "mimetype");
        path = getStringColumn(cursor, "_data");
        mediaUri = getStringColumn(cursor, "mediaprovider_uri");
        hint = getStringColumn(cursor, "hint");
        final int rawStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        // Maps provider status codes to the flags 1 (pending), 2 (running), 4 (paused), 8 (successful), 16 (failed)
        final int internalStatus;
        switch (rawStatus) {
            case 190:
                internalStatus = 1;
                break;
            case 192:
            // 498 counts as running, as DownloadCursor and DownloadFilter read it.
            case 498:
                internalStatus = 2;
                break;
            case 193:
            case 194:
            case 195:
            case 196:
                internalStatus = 4;
                break;
            case 200:
                internalStatus = 8;
                break;
            default:
                // Any other code becomes failed (16); when assertions are enabled for
                // DownloadedFragment, a code that Downloads.isStatusError rejects throws
                // AssertionError instead.
                if (!assertionsOff && !Downloads.isStatusError(rawStatus)) {
                    throw new AssertionError();
                }
                internalStatus = 16;
                break;
        }

        status = internalStatus;
    }

    /**
     * Hashes only id, folding its high and low 32 bits together, so it agrees with equals; for id
     * 5 the result is 31 * 1 + 5 = 36.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    /**
     * Two instances are equal when they are of exactly this class and share an id, even if their
     * sizes or status differ.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        DownloadedInfo other = (DownloadedInfo) obj;

        return id == other.id;
    }
    
    @Override
    public final String toString() {
        return "DownloadedInfo [type=" + type + ", mFileType=" + fileType + ", id=" + id + ", lastModyTime=" + lastModified
                + ", totalSize=" + totalSize + ", curSize=" + curSize + ", title=" + title + ", uri=" + uri + ", sortkey="
                + sortKey + ", section=" + section + ", flowText=" + flowText + ", mimeType=" + mimeType + ", path=" + path
                + ", mediaUri=" + mediaUri + ", status=" + status + ", mFileFlag=" + fileFlag + "]";
    }

    private static long getLongColumn(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    private static String getStringColumn(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Evaluated once when this class loads, from DownloadedFragment's assertion setting rather
     * than this class's.
     */
    private static final boolean assertionsOff = !DownloadedFragment.class.desiredAssertionStatus();
}
