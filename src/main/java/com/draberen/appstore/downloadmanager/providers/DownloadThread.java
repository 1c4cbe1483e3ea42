/*
 * Each download id gets at most one thread: startIfIdle claims the id in the shared RUNNING set
 * before starting, and run releases it in a finally block whatever the outcome. run loads the row
 * with loadRecord; executeDownload then opens the connection and writes the reply's headers and
 * status to the row. transferData copies the body into the file, and reportProgress stores
 * progress and checks the row for a pause or delete. A StatusException ends with that error status
 * and the completion broadcast; a ThreadAbortException ends silently.
 */
package com.draberen.appstore.downloadmanager.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.draberen.appstore.network.cert.RequestQueueProvider;
import com.draberen.appstore.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Downloads one row of the downloads provider into its hint file with an HTTP GET, resuming with
 * a Range request from the bytes already there. It records progress and speed as it goes, stops
 * when the row is paused or deleted, and at a final status broadcasts DOWNLOAD_COMPLETE to the
 * app that enqueued it.
 */
final class DownloadThread extends Thread {
    /**
     * Ids that have a live thread; every access holds its lock, since the service and the download
     * threads use it from different threads.
     */
    private static final Set<Long> RUNNING = new HashSet<Long>();
    private static final int BUFFER_SIZE = 8192;
    private static final long PROGRESS_INTERVAL = 500;

    private final Context context;
    private final long id;
    private final Uri rowUri;
    private String notificationPackage;
    private String storedETag;

    private DownloadThread(Context context, long id) {
        super("download-" + id);
        this.context = context;
        this.id = id;
        this.rowUri = ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, id);
    }

    static void startIfIdle(Context context, long id) {
        synchronized (RUNNING) {
            // add returns false when the id is already present, so a second call for the same id
            // starts nothing.
            if (!RUNNING.add(id)) {
                return;
            }
        }
        // Started outside the lock; the id is already claimed, so no other caller can start a
        // duplicate meanwhile.
        new DownloadThread(context, id).start();
    }

    static boolean isRunning(long id) {
        synchronized (RUNNING) {
            return RUNNING.contains(id);
        }
    }

    /** The MIME type in lower case without parameters, or null. */
    static String sanitizeMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // Example: " Text/HTML; charset=UTF-8 " becomes "text/html; charset=utf-8", then is cut at
        // the semicolon to "text/html".
        mimeType = mimeType.trim().toLowerCase(Locale.ROOT);
        int semicolon = mimeType.indexOf(';');
        return semicolon == -1 ? mimeType : mimeType.substring(0, semicolon).trim();
    }

    @Override
    public void run() {
        try {
            DownloadRecord record = loadRecord();
            if (record == null) {
                return;
            }
            DownloadState state = new DownloadState(record);
            // The ETag saved with the row is sent back as If-Range when the download resumes.
            state.eTag = storedETag;
            int finalStatus;
            try {
                executeDownload(state);
                finalStatus = Downloads.STATUS_SUCCESS;
            } catch (StatusException e) {
                AppLog.error("download " + id + " failed: " + e.getMessage());
                finalStatus = e.finalStatus;
            } catch (ThreadAbortException e) {
                // Paused or deleted: the row keeps what the pause or delete left, and no broadcast
                // goes out.
                return;
            }
            // Written for success and every error status alike; the broadcast that follows goes
            // only to notificationPackage, the package read from the row.
            ContentValues values = new ContentValues();
            values.put("status", finalStatus);
            values.put("download_speed", 0);
            values.put("lastmod", System.currentTimeMillis());
            context.getContentResolver().update(rowUri, values, null, null);
            Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
            intent.setPackage(notificationPackage);
            intent.putExtra("extra_download_id", id);
            context.sendBroadcast(intent);
        } finally {
            synchronized (RUNNING) {
                // Released even when loadRecord finds no row or an exception escapes, so the
                // service can start this id again later.
                RUNNING.remove(id);
            }
        }
    }

    private DownloadRecord loadRecord() {
        Cursor cursor = context.getContentResolver().query(rowUri,
                new String[]{"uri", "hint", "mimetype", "current_bytes", "total_bytes", "notificationpackage", "etag"},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadRecord record = new DownloadRecord();
            record.url = cursor.getString(0);
            // The hint column holds a URI; only its path is used as the local file name.
            record.fileName = Uri.parse(cursor.getString(1)).getPath();
            record.mimeType = cursor.getString(2);
            record.totalBytes = cursor.getLong(4);
            notificationPackage = cursor.getString(5);
            storedETag = cursor.getString(6);
            File file = new File(record.fileName);
            // Bytes already there are kept only when they are the ones recorded.
            if (cursor.getLong(3) == 0 || file.length() != cursor.getLong(3)) {
                // Example: current_bytes 1000 and a 1000-byte file keep the file and resume with
                // Range bytes=1000-; a 900-byte file or a recorded 0 deletes it, and the download
                // restarts at byte zero.
                file.delete();
            }
            return record;
        } finally {
            cursor.close();
        }
    }

    private void executeDownload(DownloadState state) throws StatusException, ThreadAbortException {
        File file = new File(state.fileName);
        File parent = file.getParentFile();
        // A failed mkdirs ends the download with STATUS_FILE_ERROR before any network use.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new StatusException(this, Downloads.STATUS_FILE_ERROR, "cannot create " + parent);
        }
        // A file that survived loadRecord means a resume; a missing file has length 0.
        state.bytesSoFar = file.length();
        state.continuing = state.bytesSoFar > 0;
        HttpURLConnection connection = null;
        try {
            // The URL passes through RequestQueueProvider.rewrite, so the appstore.server property
            // redirects downloads the same way as API calls.
            connection = (HttpURLConnection) new URL(RequestQueueProvider.rewrite(state.url)).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            if (state.continuing) {
                connection.setRequestProperty("Range", "bytes=" + state.bytesSoFar + "-");
                if (state.eTag != null) {
                    // With If-Range the server sends only the remaining range while the ETag still
                    // matches, and the whole file with 200 otherwise.
                    connection.setRequestProperty("If-Range", state.eTag);
                }
            }
            int code = connection.getResponseCode();
            // 200 means the whole body comes again, so the file is rewritten from the start rather
            // than appended to.
            if (code == HttpURLConnection.HTTP_OK) {
                state.continuing = false;
                state.bytesSoFar = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL || !state.continuing) {
                throw new StatusException(this, Downloads.isStatusError(code) ? code : Downloads.STATUS_UNKNOWN_ERROR,
                        "HTTP " + code);
            }
            long length = connection.getContentLength();
            // Content-Length counts only what this reply sends: resuming at 1000 with a 4000-byte
            // reply gives a total of 5000; an unknown length gives -1.
            state.bytesTotal = length < 0 ? -1 : state.bytesSoFar + length;
            state.eTag = connection.getHeaderField("ETag");
            if (connection.getContentType() != null) {
                state.mimeType = sanitizeMimeType(connection.getContentType());
            }
            ContentValues values = new ContentValues();
            values.put("status", Downloads.STATUS_RUNNING);
            values.put("total_bytes", state.bytesTotal);
            values.put("current_bytes", state.bytesSoFar);
            values.put("etag", state.eTag);
            values.put("mimetype", state.mimeType);
            // _data is the column the service reads to delete the file when the row is deleted.
            values.put("_data", file.getAbsolutePath());
            context.getContentResolver().update(rowUri, values, null, null);
            transferData(state, connection.getInputStream(), file);
        } catch (IOException e) {
            // Any I/O failure, including the short body that transferData reports, ends as
            // STATUS_HTTP_DATA_ERROR.
            throw new StatusException(this, Downloads.STATUS_HTTP_DATA_ERROR, String.valueOf(e), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void transferData(DownloadState state, InputStream in, File file)
            throws IOException, ThreadAbortException {
        byte[] buffer = new byte[BUFFER_SIZE];
        // Appends when resuming after a 206; otherwise the file is truncated.
        state.outputStream = new FileOutputStream(file, state.continuing);
        state.startTime = SystemClock.elapsedRealtime();
        long lastUpdate = state.startTime;
        long bytesAtLastUpdate = state.bytesSoFar;
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                state.outputStream.write(buffer, 0, count);
                state.bytesSoFar += count;
                long now = SystemClock.elapsedRealtime();
                if (now - lastUpdate >= PROGRESS_INTERVAL) {
                    // Bytes per second over the last interval: 300000 bytes in 600 ms gives
                    // 500000. The divisor is at least PROGRESS_INTERVAL, so never zero.
                    long speed = (state.bytesSoFar - bytesAtLastUpdate) * 1000 / (now - lastUpdate);
                    reportProgress(state.bytesSoFar, speed, file);
                    lastUpdate = now;
                    bytesAtLastUpdate = state.bytesSoFar;
                }
            }
        } finally {
            in.close();
            state.outputStream.close();
        }
        // A last write of the byte count with speed 0, which also catches a pause or delete made
        // during the final interval.
        reportProgress(state.bytesSoFar, 0, file);
        // An unknown total of -1 skips this check.
        if (state.bytesTotal >= 0 && state.bytesSoFar < state.bytesTotal) {
            // The connection closed before the length that the server gave: the download fails.
            throw new IOException("closed at " + state.bytesSoFar + " of " + state.bytesTotal);
        }
    }

    /** Stores the progress, then stops the thread when the row was paused or deleted meanwhile. */
    private void reportProgress(long bytesSoFar, long speed, File file) throws ThreadAbortException {
        ContentValues values = new ContentValues();
        values.put("current_bytes", bytesSoFar);
        values.put("download_speed", speed);
        context.getContentResolver().update(rowUri, values, null, null);
        Cursor cursor = context.getContentResolver().query(rowUri, new String[]{"control", "deleted"}, null, null, null);
        // A missing row or a null cursor counts as deleted, so a row the service removed makes the
        // thread delete the file and stop.
        boolean gone = true;
        boolean paused = false;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    gone = cursor.getInt(1) == 1;
                    paused = cursor.getInt(0) == Downloads.CONTROL_PAUSED;
                }
            } finally {
                cursor.close();
            }
        }
        // A paused download keeps its file, and loadRecord keeps it on the next run when its
        // length matches current_bytes.
        if (gone) {
            file.delete();
        }
        if (gone || paused) {
            throw new ThreadAbortException(this);
        }
    }
}
