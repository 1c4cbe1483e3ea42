/*
 * Listener the list calls to request a refresh or the next page of items.
 */
package com.draberen.appstore.ui.widget;

public interface RefreshLoadCallback {
    public void onRefresh();
    public void onLoadMore();
}
