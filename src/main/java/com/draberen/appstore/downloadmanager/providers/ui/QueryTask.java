/*
 * Runs the newest pending download query on the handler's executor thread and posts the matching
 * files back to the handler. It takes the query under the shared lock, reads rows through
 * DownloadQuery, and keeps only rows whose file exists and whose download DownloadQuery reports as
 * successful. It stops early, posting nothing, when a newer query arrives during the scan.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import com.draberen.appstore.downloadmanager.providers.FileCategoryHelper;

import java.io.File;
import java.util.ArrayList;

final class QueryTask implements Runnable {

    /**
     * DownloadQueryHandler passes itself as both arguments.
     */
    public QueryTask(DownloadQueryHandler downloadquery, DownloadQueryHandler query2) {
        owner = downloadquery;
        loader = query2;
    }

    @Override
    public final void run() {
        // Nothing is done or posted when an earlier task already took the pending query or the
        // activity is finishing.
        if (loader.pendingQueries.size() != 0 && !owner.activity.isFinishing()) {
            String query;
            synchronized (owner.lock) {
                while (loader.pendingQueries.size() > 1) {
                    loader.pendingQueries.removeFirst();
                }
                query = (String) loader.pendingQueries.removeLast();
            }
            // results is the handler's shared list, cleared at the start of every run that gets
            // this far.
            loader.results.clear();
            // Mode 2 with no selection arguments skips the query and posts an empty list.
            if (owner.mode != 2 || loader.selectionArgs != null && loader.selectionArgs.length != 0) {

                Cursor cur = DownloadQuery.queryFiltered(owner.activity, query, loader.selectionArgs);
                if (cur != null) {
                    try {
                        if (cur.moveToFirst()) {
                            do {

                                // a newer query is pending, drop this one
                                if (loader.pendingQueries.size() > 0) {
                                    // The finally block still closes the cursor, and the newer
                                    // query's own task posts its result.
                                    return;
                                }

                                DownloadedInfo info = new DownloadedInfo(cur);
                                Activity activity = owner.activity;
                                FileCategoryHelper.getInstance();
                                info.fileType = FileCategoryHelper.getCategory(info.path, info.mimeType);
                                if (TextUtils.isEmpty(info.path)) {
                                    continue;
                                }
                                File file = new File(info.path);
                                if (file.exists() && DownloadQuery.isDownloadSuccessful(info.id)) {
                                    loader.results.add(info);
                                }
                            } while (cur.moveToNext());
                        }
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }
            QueryResult result = new QueryResult(owner);
            // Posts a copy of the handler's list so later queries do not change it.
            result.results = new ArrayList<>(loader.results);
            result.query = query;
            final Message msg = Message.obtain(loader, 2, result);
            loader.sendMessage(msg);
        }
    }

    final DownloadQueryHandler owner;

    DownloadQueryHandler loader;
}
