/*
 * Shows finished downloads in a swipeable list fed by a DownloadQueryHandler. The handler is
 * created in onCreate with a callback that hands its results to putDataAndNotifyDataSetChanged. A
 * reload is requested with message 1 whenever the fragment resumes or becomes visible again. The
 * list data live in mAdapterInfos, which the adapter and DownloadedItemListener share.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draberen.appstore.R;
import com.draberen.appstore.downloadmanager.providers.ui.view.DownloadListView;

import java.util.ArrayList;

public class DownloadedFragment extends Fragment {
    /**
     * Filled in place and never replaced, since the adapter holds this exact list.
     */
    ArrayList mAdapterInfos = new ArrayList();

    DownloadedAdapter mAdapter;

    private DownloadItemListener mDownloadedItemListener = new DownloadedItemListener(
            this);

    private DownloadListView mDownloadedListView;

    private DownloadQueryHandler mHandler;

    public static DownloadedFragment newInstance() {
        return new DownloadedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mHandler = new DownloadQueryHandler(getActivity());
        mHandler.setCallback(new DownloadedDataCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded, container,
                false);
        mDownloadedListView = (DownloadListView) view
                .findViewById(android.R.id.list);
        // The empty view is added to the fragment's root so the list can show it while it has no
        // rows.
        View emptyView = getActivity().getLayoutInflater().inflate(
                R.layout.downloaded_emptyview, null);
        ((ViewGroup) view).addView(emptyView);
        mDownloadedListView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity switches tabs with hide and show, which do not call onResume, so the list
        // is also reloaded when this tab becomes visible.
        if (!hidden) {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Returns true only if an open swipe item was closed.
     */
    public boolean onBackPressed() {
        boolean closeOpenItem = false;
        if (mDownloadedListView.hasOpenItem()) {
            mDownloadedListView.closeOpenItem(false);
            closeOpenItem = true;
        }
        return closeOpenItem;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDownloadedListView.hasOpenItem()) {
            mDownloadedListView.closeOpenItem(true);
        }
    }

    /**
     * Copies the new rows into the shared list before checking the activity, so the data are kept
     * even while detached. The adapter is created on the first result and only notified
     * afterwards.
     */
    final void putDataAndNotifyDataSetChanged(ArrayList infos) {
        mAdapterInfos.clear();
        mAdapterInfos.addAll(infos);
        if (getActivity() == null) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = new DownloadedAdapter(getActivity(), mAdapterInfos,
                    mDownloadedItemListener);
            mDownloadedListView.setAdapter(mAdapter);
        } else {
            BaseAdapter adapter = (BaseAdapter) mDownloadedListView
                    .getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
}
