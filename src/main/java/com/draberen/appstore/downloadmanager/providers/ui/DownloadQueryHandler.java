/*
 * Runs download queries on a background thread and delivers their results back through this
 * handler. A what-1 message queues a query string, keeping only the newest one, and submits a
 * QueryTask; the task posts a what-2 message with a QueryResult, whose list is handed to the
 * QueryCallback if one is set.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadQueryHandler extends Handler {

    public DownloadQueryHandler(Activity activity) {
        lock = new Object();
        mode = 1;
        pendingQueries = new LinkedList();
        results = new ArrayList<DownloadedInfo>();
        this.activity = activity;
        mode = 1;
    }

    public final void setCallback(QueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            return;

        case 1:
            // lock is shared with QueryTask, which drains the same list on the executor thread.
            synchronized (lock) {
                pendingQueries.addLast((message.obj == null) ? "" : (String) message.obj);
                while (pendingQueries.size() > 1) {
                    pendingQueries.removeFirst();
                }
            }
            queryTask = new QueryTask(this, this);
            // One task is submitted per message; if two queries arrive before the first task runs,
            // that task takes the newer one and the second task finds the list empty and posts
            // nothing.
            executor.submit(queryTask);
            break;

        case 2:
            if (message.obj instanceof QueryResult) {

                QueryResult result = (QueryResult) message.obj;
                if (callback != null) {
                    QueryCallback callback = this.callback;
                    ArrayList<DownloadedInfo> arraylist = result.results;
                    String query = result.query;
                    callback.onResult(arraylist);
                }
            }

            break;
        }
    }

    /**
     * Read by QueryTask: in mode 2 a null or empty array means no query is run and an empty result
     * is posted.
     */
    long selectionArgs[];

    Activity activity;

    private com.draberen.appstore.downloadmanager.providers.ui.QueryCallback callback;

    LinkedList pendingQueries;

    private QueryTask queryTask;

    ArrayList results;

    Object lock;

    int mode;

    /**
     * Static, so all handler instances share one thread and their tasks run one at a time in
     * submit order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

}
