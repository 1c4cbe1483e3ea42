/*
 * Loads, saves and clears the manager's subscription map on its looper, keeping the unclear count
 * in lastNetworkState. Code 700 loads from SubscriptStore, takes its activeSubscriptCount and
 * reports it to the launcher; 702, scheduled by refreshUpdateStats, saves the map and resends the
 * count; 701 marks every entry clear, zeroes the count and saves.
 */
package com.draberen.appstore.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.Subscript;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.SubscriptStore;

import java.util.Set;

final class SubscriptHandler extends Handler {
	final AppStateManager owner;

	SubscriptHandler(AppStateManager manager, Looper looper) {
		super(looper);
		owner = manager;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 700:
			owner.subscriptions = SubscriptStore.loadSubscripts(AppStoreApplication.getInstance());
			owner.lastNetworkState = SubscriptStore.activeSubscriptCount;
			AppUtils.sendUnreadCountToLauncher(AppStoreApplication.getInstance(), owner.lastNetworkState);
			break;
		case 702:
			SubscriptStore.saveSubscripts(owner.subscriptions, AppStoreApplication.getInstance());
			AppUtils.sendUnreadCountToLauncher(AppStoreApplication.getInstance(), owner.lastNetworkState);
			break;
		// No launcher update is sent here, so the launcher keeps the old count until the next 700
		// or 702.
		case 701:
			Set<String> set = owner.subscriptions.keySet();
			for (String packageName : set) {
			    ((Subscript)owner.subscriptions.get(packageName)).isClear = true;
			}
			owner.lastNetworkState = 0;
			SubscriptStore.saveSubscripts(owner.subscriptions, AppStoreApplication.getInstance());
			break; 
		}
	}
}
