/*
 * Receiver for the "radio_changed" broadcast that RadioCheckedListener sends. It closes open items
 * in MyAppFragment's hidden and collection lists.
 */
package com.draberen.appstore.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class RadioChangeReceiver extends BroadcastReceiver {
    final MyAppFragment fragment;

    RadioChangeReceiver(MyAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and each list is skipped while it is null.
        final boolean isSimEvent = TextUtils.equals(intent.getAction(),
                "com.draberen.appstore.radio_changed");

         if (isSimEvent) {
            if (fragment.mHideListView != null) {
                fragment.mHideListView.closeOpenItems(false);
            }
            if (fragment.mCollectionListView != null) {
                fragment.mCollectionListView.closeOpenItems(false);
            }
        }
    }

}
