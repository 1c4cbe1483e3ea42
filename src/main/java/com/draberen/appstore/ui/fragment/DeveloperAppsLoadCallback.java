/*
 * On animation end, posts DeveloperAppsLoadRunnable to the UI thread, and skips it when the
 * fragment has no activity or is marked for destruction.
 */
package com.draberen.appstore.ui.fragment;

final class DeveloperAppsLoadCallback implements AnimationCallback {
    final BaseFragment fragment;

    DeveloperAppsLoadCallback(BaseFragment basefragment) {
        fragment = basefragment;
    }

    @Override
     public final void onDone() {
        if(fragment.mActivity == null || fragment.mIsToDestroy)
            return;
        else {
            fragment.mActivity.runOnUiThread(new DeveloperAppsLoadRunnable(this));
            return;
        }
    }

}
