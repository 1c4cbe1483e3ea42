/*
 * Handles the status-bar click broadcast that the list registers while attached, by snapping its
 * first open row shut without animation.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StatusBarClickReceiver extends BroadcastReceiver {
	final DownloadListView listView;

	StatusBarClickReceiver(DownloadListView paramDownloadListView) {
		this.listView = paramDownloadListView;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		this.listView.closeOpenItem(true);
	}
}
