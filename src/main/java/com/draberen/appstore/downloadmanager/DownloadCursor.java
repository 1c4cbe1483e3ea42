/*
 * Presents rows from the downloads provider under the public column set in
 * DownloadManager2.COLUMNS rather than the provider's own names. Column lookups go through that
 * public list, while getRawLong and getRawString reach the wrapped cursor by raw name. Special
 * columns are computed as longs, with status and reason translated from internal codes; the rest
 * are strings. Each typed getter converts from one of these two paths, and blobs are not
 * supported.
 */
package com.draberen.appstore.downloadmanager;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import com.draberen.appstore.downloadmanager.providers.Downloads;

import java.io.File;
import java.util.Arrays;

final class DownloadCursor extends CursorWrapper {
    /**
     * Reads DownloadManager2's assertion status; when assertions are off, the equals checks
     * guarded by this flag are skipped, so unmatched columns fall into the last branch of each
     * lookup.
     */
    private static final boolean assertionsDisabled = !DownloadManager2.class.desiredAssertionStatus();
    /**
     * Base content URI; local_uri for non-file destinations is this URI with the row's _id
     * appended.
     */
    private Uri uri;

    public DownloadCursor(Cursor cursor, Uri uri) {
        super(cursor);
        this.uri = uri;
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final int getColumnIndex(String columnName) {
        // The index is the position in the public column list, so it can differ from the wrapped
        // cursor's own index for the same name; it is -1 when the name is absent.
        return Arrays.asList(DownloadManager2.COLUMNS).indexOf(columnName);
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final int getColumnIndexOrThrow(String columnName) {
        int index = getColumnIndex(columnName);
        if (index == -1) {
            throw new IllegalArgumentException("No such column: " + columnName);
        }
        return index;
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final String getColumnName(int columnIndex) {
        int numColumns = DownloadManager2.COLUMNS.length;
        if (columnIndex < 0 || columnIndex >= numColumns) {
            throw new IllegalArgumentException("Invalid column index " + columnIndex + ", " + numColumns + " columns exist");
        }
        return DownloadManager2.COLUMNS[columnIndex];
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final String[] getColumnNames() {
        // Returns a fresh copy, so changes to the returned array do not touch the shared COLUMNS
        // array.
        String[] colNames = new String[DownloadManager2.COLUMNS.length];
        System.arraycopy(DownloadManager2.COLUMNS, 0, colNames, 0, DownloadManager2.COLUMNS.length);
        return colNames;
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final int getColumnCount() {
        return DownloadManager2.COLUMNS.length;
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final byte[] getBlob(int columnIndex) {
        throw new UnsupportedOperationException();
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final double getDouble(int columnIndex) {
        // Every numeric getter funnels through getLong; getFloat, getInt and getShort narrow the
        // result by cast, so large values wrap in int and short.
        return getLong(columnIndex);
    }

    private static boolean isSpecialColumn(String columnName) {
        return DownloadManager2.SPECIAL_COLUMNS.contains(columnName);
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final float getFloat(int columnIndex) {
        return (float) getDouble(columnIndex);
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final int getInt(int columnIndex) {
        return (int) getLong(columnIndex);
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final long getLong(int columnIndex) {
        // Resolves the public name first, so an index outside COLUMNS throws
        // IllegalArgumentException from getColumnName.
        return getLongForColumn(getColumnName(columnIndex));
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final short getShort(int columnIndex) {
        return (short) getLong(columnIndex);
    }

    @Override // android.database.CursorWrapper, android.database.Cursor
    public final String getString(int columnIndex) {
        return getStringForColumn(getColumnName(columnIndex));
    }

    private String getStringForColumn(String columnName) {
        String path2;
        // Special columns are longs rendered as decimal text; for example, total_size 1048576
        // gives "1048576".
        if (isSpecialColumn(columnName)) {
            return Long.toString(getLongForColumn(columnName));
        }
        if (columnName.equals("title")) {
            return getRawString("title");
        }
        if (columnName.equals("description")) {
            return getRawString("description");
        }
        if (columnName.equals("uri")) {
            return getRawString("uri");
        }
        if (columnName.equals("media_type")) {
            return getRawString("mimetype");
        }
        if (columnName.equals("local_filename")) {
            return getRawString("local_filename");
        }
        // With assertions off, any name not matched above is answered as local_uri.
        if (assertionsDisabled || columnName.equals("local_uri")) {
            long destination = getRawLong("destination");
            // Destinations 0 and 4 are the values DownloadRequest.toContentValues writes. For them
            // a file URI is built from local_filename, or null is returned if no filename is
            // recorded.
            if (destination == 4 || destination == 0) {
                String localFilename = getString(getColumnIndex("local_filename"));
                if (localFilename == null) {
                    path2 = null;
                } else {
                    path2 = Uri.fromFile(new File(localFilename)).toString();
                }
                return path2;
            }
            long rawId = getRawLong("_id");
            // For example, _id 7 gives the base URI followed by /7.
            Uri downloadUri = ContentUris.withAppendedId(this.uri, rawId);
            return downloadUri.toString();
        }
        throw new AssertionError();
    }

    private long getLongForColumn(String columnName) {
        if (!isSpecialColumn(columnName)) {
            // A non-special column is parsed from its string form; Long.valueOf throws
            // NumberFormatException for text that is not a whole number, including null.
            return Long.valueOf(getStringForColumn(columnName)).longValue();
        }
        if (columnName.equals("_id")) {
            return getRawLong("_id");
        }
        if (columnName.equals("total_size")) {
            // total_size and bytes_so_far come from the provider columns total_bytes and
            // current_bytes.
            return getRawLong("total_bytes");
        }
        if (columnName.equals("download_speed")) {
            return getRawLong("download_speed");
        }
        if (columnName.equals("status")) {
            return toPublicStatus((int) getRawLong("status"));
        }
        if (columnName.equals("reason")) {
            // Reason is derived from the raw status through its public category. Paused statuses
            // give codes 1 to 4, failed ones give an HTTP code or a 1000-range code, and every
            // other category gives 0.
            int status = (int) getRawLong("status");
            switch (toPublicStatus(status)) {
                case 4:
                    switch (status) {
                        case 194:
                            return 1L;
                        case 195:
                            return 2L;
                        case 196:
                            return 3L;
                        default:
                            return 4L;
                    }
                default:
                    return 0L;
                case 16:
                    // Statuses 400–487 and 500–599 pass through as HTTP codes, so 404 gives reason
                    // 404. The rest of the failure range maps below: 492 gives 1001, and 490 gives
                    // 1000.
                    if ((400 <= status && status < 488) || (500 <= status && status < 600)) {
                        return status;
                    }
                    switch (status) {
                        case 488:
                            return 1009L;
                        case 489:
                            return 1008L;
                        case 492:
                            return 1001L;
                        case 493:
                        case 494:
                            return 1002L;
                        case 495:
                            return 1004L;
                        case 497:
                            return 1005L;
                        case 498:
                            return 1006L;
                        case 499:
                            return 1007L;
                        default:
                            return 1000L;
                    }
            }
        } else if (columnName.equals("bytes_so_far")) {
            return getRawLong("current_bytes");
        } else {
            if (!assertionsDisabled && !columnName.equals("last_modified_timestamp")) {
                throw new AssertionError();
            }
            // lastmod backs last_modified_timestamp; with assertions off, every other special name
            // also lands here.
            return getRawLong("lastmod");
        }
    }

    private long getRawLong(String column) {
        // The raw helpers call the superclass lookup so they use the provider's column names,
        // bypassing the public-name mapping above.
        return super.getLong(super.getColumnIndex(column));
    }

    private String getRawString(String column) {
        return super.getString(super.getColumnIndex(column));
    }

    /**
     * Public values are the single bits 1, 2, 4, 8 and 16. These are the same flags
     * DownloadFilter.setFilterByStatus tests, so a status read here matches the filter that selects
     * it. Any unlisted internal status becomes 16.
     */
    private static int toPublicStatus(int internalStatus) {
        switch (internalStatus) {
            case 190:
                return 1;
            case 192:
            case 498:
                return 2;
            case 193:
            case 194:
            case 195:
            case 196:
                return 4;
            case 200:
                return 8;
            default:
                // With assertions on, a status that Downloads does not class as an error throws
                // here instead of being reported as failed.
                if (!assertionsDisabled && !Downloads.isStatusError(internalStatus)) {
                    throw new AssertionError();
                }
                return 16;
        }
    }
}
