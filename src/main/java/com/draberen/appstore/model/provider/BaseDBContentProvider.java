/*
 * Gives a SQLite-backed content provider transactional writes and deferred change notifications.
 * insert, delete, update and bulkInsert each open the writable database from the subclass's helper
 * and run insertRow, deleteRows or updateRows inside a transaction. They record in hasChanges
 * whether anything changed and flush notifications after the transaction ends. applyBatch runs all
 * its operations in one transaction and marks the thread as in a batch, so the calls made through
 * ContentProviderOperation.apply skip their own transactions and flushes. The shared activeBatches
 * count holds back every flush until no batch is running on any thread.
 */
package com.draberen.appstore.model.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import com.draberen.appstore.util.AppLog;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDBContentProvider extends ContentProvider
        implements SQLiteTransactionListener {

    /**
     * Replaced on each call by openDatabase with whatever createOpenHelper returns.
     */
    protected SQLiteOpenHelper openHelper;

    /**
     * Handle of the transaction in progress. Each top-level write and each batch reassigns it
     * before beginning its transaction.
     */
    protected SQLiteDatabase database;

    /**
     * Set by any write that reports a change, and cleared only by flushNotifications, which
     * decides from it whether to notify.
     */
    private volatile boolean hasChanges;

    /**
     * Per-thread Boolean that is true while this thread runs applyBatch, and null on threads that
     * never started a batch.
     */
    private final ThreadLocal inBatch = new ThreadLocal();

    /**
     * Number of applyBatch calls currently running on any thread.
     */
    private final AtomicInteger activeBatches = new AtomicInteger();

    /**
     * Filled by subclasses. It is emptied on every flush that runs while no batch is active,
     * whether or not notifications were sent;
     * null means nothing is sent.
     */
    protected Set notifyUris;

    /**
     * Inserts all rows under one transaction. If insertRow throws, the transaction ends without
     * being marked successful and the flush is skipped. This method does not check isInBatch and
     * always starts its own transaction.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        if (!openDatabase()) {
            return 0;
        }
        int requestSize = valuesArray.length;
        int numValues = requestSize;
        database = openHelper.getWritableDatabase();
        if (database == null || !database.isOpen()) {
            return 0;
        }
        database.beginTransactionWithListener(this);
        try {
            for (int i = 0; i < numValues; i++) {
                Uri result = insertRow(uri, valuesArray[i]);
                if (result != null) {
                    hasChanges = true;
                }
                // When another thread is waiting, this commits the rows so far and begins a new
                // transaction to let that thread in. A later failure then rolls back only the rows
                // after the yield.
                database.yieldIfContendedSafely();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        flushNotifications();
        // Returns the number of rows requested, not a count of rows that insertRow accepted. An
        // empty array runs an empty transaction and returns 0.
        return requestSize;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!openDatabase()) {
            return null;
        }
        // Outside a batch, the write gets its own transaction and a flush. Inside one, it joins
        // the batch's open transaction and leaves the flush to applyBatch.
        if (!isInBatch()) {
            database = openHelper.getWritableDatabase();
            if (database == null || !database.isOpen()) {
                return null;
            }
            Uri uriResult;
            database.beginTransactionWithListener(this);
            try {
                uriResult = insertRow(uri, values);
                if (uriResult != null) {
                    hasChanges = true;
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            flushNotifications();
            return uriResult;
        } else {
            Uri uriResult = insertRow(uri, values);
            if (uriResult != null) {
                hasChanges = true;
            }
            return uriResult;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!openDatabase()) {
            return 0;
        }
        // Same split as insert; a positive row count marks a change.
        if (!isInBatch()) {
            database = openHelper.getWritableDatabase();
            if (database == null || !database.isOpen()) {
                return 0;
            }
            int result = 0;
            database.beginTransactionWithListener(this);
            try {
                result = deleteRows(uri, selection, selectionArgs);
                if (result > 0) {
                    hasChanges = true;
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            flushNotifications();
            return result;
        } else {
            int updateCount = deleteRows(uri, selection, selectionArgs);
            if (updateCount > 0) {
                hasChanges = true;
            }
            return updateCount;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!openDatabase()) {
            return 0;
        }
        if (!isInBatch()) {
            database = openHelper.getWritableDatabase();
            if (database == null || !database.isOpen()) {
                return 0;
            }
            int result = 0;
            database.beginTransactionWithListener(this);
            try {
                result = updateRows(uri, values, selection, selectionArgs);
                if (result > 0) {
                    hasChanges = true;
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            flushNotifications();
            return result;
        } else {
            int updateCount = updateRows(uri, values, selection, selectionArgs);
            if (updateCount > 0) {
                hasChanges = true;
            }
            return updateCount;
        }
    }

    /**
     * Runs all operations in one transaction. An operation that throws ends the transaction
     * without success, rolling everything back, and the exception propagates after the finally
     * block. Returns null when no helper or open database is available.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList operations) throws OperationApplicationException {
        ContentProviderResult[] results = null;
        if (!openDatabase()) {
            return results;
        }
        database = openHelper.getWritableDatabase();
        if (database == null || !database.isOpen()) {
            return results;
        }
        database.beginTransactionWithListener(this);
        try {
            activeBatches.incrementAndGet();
            inBatch.set(true);
            final int numOperations = operations.size();
            results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                ContentProviderOperation operation =
                        (ContentProviderOperation) operations.get(i);
                // Each operation receives the results so far, so it can use back-references to
                // rows produced earlier in the batch.
                results[i] = operation.apply(this, results, i);
            }
            database.setTransactionSuccessful();
        } finally {
            // The flag is cleared before the count drops, so the flush below runs unless another
            // thread's batch is still active.
            inBatch.set(false);
            database.endTransaction();
            activeBatches.decrementAndGet();
            flushNotifications();
        }
        return results;
    }

    /**
     * Notifies only if some write changed rows, but the pending URI set is cleared either way.
     * While any batch is running, the flush is left to that batch.
     */
    private synchronized void flushNotifications() {
        // Example: while thread A's batch runs, thread B's insert sets hasChanges and returns here
        // without notifying. A's flush at the end of its batch then sees hasChanges and notifies
        // for both.
        if (activeBatches.get() > 0) {
            return;
        }
        if (hasChanges) {
            hasChanges = false;
            notifyObservers(true);
        } else {
            notifyObservers(false);
        }
    }

    /**
     * Holds the set's lock while sending and clearing, so additions that also lock the set cannot
     * interleave with the clear.
     */
    private void notifyObservers(boolean isNeedNotify) {
        if (notifyUris != null) {
            synchronized (notifyUris) {
                ContentResolver cr = getContext().getContentResolver();
                for (Object notifyUri : notifyUris) {
                    if (isNeedNotify) {
                        cr.notifyChange((Uri) notifyUri, null);
                    }
                }
                notifyUris.clear();
            }
        }
    }

    /**
     * The provider passes itself as the transaction listener, and these callbacks do nothing.
     */
    @Override
    public void onBegin() {
    }

    @Override
    public void onCommit() {
    }

    @Override
    public void onRollback() {
    }

    private boolean isInBatch() {
        // A thread that never ran applyBatch gets null from the ThreadLocal, so the null check
        // must come before unboxing.
        return (inBatch.get() != null) && ((Boolean) inBatch.get());
    }

    /**
     * Asks the subclass for its helper on each call. A null helper logs a warning and makes the
     * caller return 0 or null.
     */
    private boolean openDatabase() {
        boolean isLegal = true;
        openHelper = createOpenHelper();
        if (openHelper == null) {
            AppLog.warn("init database failed.");
            isLegal = false;
        }
        return isLegal;
    }

    /**
     * Subclasses supply the helper whose writable database the write methods use.
     */
    protected abstract SQLiteOpenHelper createOpenHelper();

    /**
     * Called within an open transaction; a non-null result counts as a change.
     */
    protected abstract Uri insertRow(Uri uri, ContentValues values);

    /**
     * A result above 0 counts as a change.
     */
    protected abstract int deleteRows(Uri uri, String selection, String[] selectionArgs);

    protected abstract int updateRows(Uri uri, ContentValues values, String selection,
            String[] selectionArgs);
}
