/*
 * Animation-end callback that requests fresh app info for the stored AppInfo's package name, but
 * only if the fragment is still in state 9 when the animation ends.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.network.AppApi;

final class PackageStateCallback implements AnimationCallback {

    @Override
    public final void onDone() {
        if(fragment.mState == 9)
            AppApi.getInstance().fetchAppInfo(appInfo.appPackageName, fragment);
    }

     PackageStateCallback(BaseFragment basefragment, AppInfo appinfo) {
        fragment = basefragment;
        appInfo = appinfo;
    }

    private final AppInfo appInfo;
    final BaseFragment fragment;
}
