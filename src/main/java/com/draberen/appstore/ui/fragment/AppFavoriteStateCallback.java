/*
 * Animation-end callback that reloads app info for mNormalAppPkgName only if the fragment is still
 * in state 3. Action 0 requests partner app info, action 1 requests normal app info, and any other
 * value does nothing.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.network.AppApi;

final class AppFavoriteStateCallback implements AnimationCallback {

    @Override
    public final void onDone() {
        if(fragment.mState == 3)
            switch(action) {
            case 0:
                AppApi.getInstance().fetchPartnerAppInfo(fragment.mNormalAppPkgName, fragment);
                break;

            case 1:
                AppApi.getInstance().fetchAppInfo(fragment.mNormalAppPkgName, fragment);
                break;
        }
    }

     AppFavoriteStateCallback(BaseFragment basefragment, int i) {
        fragment = basefragment;
        action = i;
    }

    private final int action;
    final BaseFragment fragment;
}
