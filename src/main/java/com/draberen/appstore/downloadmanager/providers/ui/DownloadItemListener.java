/*
 * Callbacks for a download row, each given the row view, its list position and its row id;
 * DownloadAdapter calls onItemClick.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.view.View;

public interface DownloadItemListener {
    void onItemClick(View view, int position, long id);
    void onItemDelete(View view, int position, long id);
    void onItemDeleteStartAnimation(View view, int position, long id);
    void onCoverOpen(View view, int position, long id);
    void onCoverClose(View view, int position, long id);
}
