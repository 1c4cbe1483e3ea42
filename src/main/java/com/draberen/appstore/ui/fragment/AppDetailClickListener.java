/*
 * Click listener that passes every clicked view straight to MyAppFragment.showAppDetailInfo and
 * adds no checks or state of its own.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;

final class AppDetailClickListener implements View.OnClickListener {
    final MyAppFragment fragment;

    AppDetailClickListener(MyAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.showAppDetailInfo(view);
    }

}
