/*
 * Lists unfinished downloads from a cursor in a swipeable list and acts on taps according to the
 * download's status: pause, resume, open the file or restart. The cursor is queried in onCreate,
 * bound to a DownloadAdapter in onActivityCreated, and replaced on resume if the fragment was
 * stopped. While a row's delete animation runs, taps are ignored and the adapter's automatic
 * requery is turned off. Both are restored when the delete finishes.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.R;
import com.draberen.appstore.downloadmanager.DownloadManager2;
import com.draberen.appstore.downloadmanager.providers.DownloadLauncher;
import com.draberen.appstore.downloadmanager.providers.ui.view.DownloadListView;

public class DownloadingFragment extends Fragment implements
        DownloadItemListener {
    private Cursor mCursor;

    private boolean isDelAnimationStart;

    private DownloadManager2 mDownloadManager;

    /**
     * Records that onStop ran, so onResume knows the cursor may be stale and queries again.
     */
    private boolean mIsStop;

    private DownloadAdapter mDownloadingAdapter;

    DownloadListView mDownloadListview;

    public static DownloadingFragment newInstance() {
        return new DownloadingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDownloadManager = AppStoreApplication.getInstance()
                .createDownloadManager();
        mDownloadManager.init();
        mCursor = queryDownloadingItems();
    }

    /**
     * Collects the ids of unfinished downloads, then queries again by those ids; when there are
     * none, the empty first cursor is returned as is. The second query keeps the deleted filter
     * and newest-first order but not the status and notification package conditions.
     */
    private Cursor queryDownloadingItems() {
        Cursor cursor = DownloadQuery.queryUnfinished(getActivity());
        long[] ids = getDownloadingIds(cursor);
        Cursor newCursor = ids.length > 0 ? DownloadQuery.queryByIds(
                getActivity(), ids) : cursor;
        return newCursor;
    }

    /**
     * Reads each row's _id in cursor order; an empty cursor yields a zero-length array.
     */
    private long[] getDownloadingIds(Cursor cursor) {
        int columnIndex = cursor.getColumnIndexOrThrow("_id");
        int count = cursor.getCount();
        long[] ids = new long[count];
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                ids[i] = cursor.getLong(columnIndex);
            }
            return ids;
        }
        return ids;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloading, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDownloadListview = (DownloadListView) getView().findViewById(
                R.id.downloading_list);
        mDownloadingAdapter = new DownloadAdapter(getActivity(), mCursor, this);
        mDownloadListview.setAdapter(mDownloadingAdapter);
        // The empty view goes into the list's parent so it can be shown in place of the list when
        // the cursor is empty.
        View emptyView = getActivity().getLayoutInflater().inflate(
                R.layout.downloading_emptyview, null);
        ((ViewGroup) mDownloadListview.getParent()).addView(emptyView);
        mDownloadListview.setEmptyView(emptyView);
    }

    @Override
    public void onItemClick(View v, int position, long itemId) {
        // Taps are ignored during a delete animation, and every action requires an available
        // network; without one, a short toast is shown and nothing else happens.
        if (!isDelAnimationStart) {
            boolean netWorkAvailable = DownloadQuery
                    .isNetworkAvailable(getActivity());
            if (!netWorkAvailable) {
                Toast.makeText(getActivity(), R.string.cant_continue_download,
                        0).show();
                return;
            }
            ViewHolder vh = (ViewHolder) v.getTag();
            // Statuses 1 and 2 pause, 4 resumes, 8 opens the downloaded file and 16 restarts;
            // other values do nothing. Pause and resume query again at once so the row shows the
            // new state.
            switch (vh.info.status) {
            case 1:
            case 2:
                mDownloadManager.pauseDownload(vh.itemId);
                mDownloadingAdapter.requery2();
                break;
            case 4:
                mDownloadManager.resumeDownload(vh.itemId);
                mDownloadingAdapter.requery2();
                break;
            case 8:
                boolean successed = DownloadLauncher.openDownloadedFile(
                        getActivity(), vh.itemId, 0);
                if (!successed) {
                    Toast.makeText(getActivity(),
                            R.string.download_no_application_title, 0).show();
                }
                break;
            case 16:
                try {
                    // An id of -1 is skipped, and any exception from restarting is printed rather
                    // than passed on.
                    if (vh.itemId != -1) {
                        mDownloadManager.restartDownload(vh.itemId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onCoverOpen(View v, int position, long itemId) {
    }

    @Override
    public void onCoverClose(View v, int position, long id) {
    }

    /**
     * Stopping automatic requery keeps the cursor from changing while the row animates away.
     */
    @Override
    public void onItemDeleteStartAnimation(View v, int position, long itemId) {
        isDelAnimationStart = true;
        mDownloadingAdapter.setAutoRequery(false);
    }

    /**
     * Queries once after re-enabling automatic requery so the deleted row disappears.
     */
    @Override
    public void onItemDelete(View v, int position, long itemId) {
        isDelAnimationStart = false;
        mDownloadingAdapter.setAutoRequery(true);
        mDownloadingAdapter.requery2();
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStop = true;
        if (mDownloadListview.hasOpenItem())
            mDownloadListview.closeOpenItem(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fresh cursor is swapped in only after a stop; a resume without a prior stop keeps
        // the current one.
        if (mIsStop) {
            mIsStop = false;
            Cursor curs = queryDownloadingItems();
            mDownloadingAdapter.changeCursor(curs);
        }
    }

    /**
     * Returns true only if an open swipe item was closed.
     */
    public boolean onBackPressed() {
        boolean closeOpenItem = false;
        if (mDownloadListview.hasOpenItem()) {
            mDownloadListview.closeOpenItem(false);
            closeOpenItem = true;
        }
        return closeOpenItem;
    }
}
