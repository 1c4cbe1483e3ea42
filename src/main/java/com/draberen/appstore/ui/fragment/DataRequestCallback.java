/*
 * After an animation finishes, requests page 1 of app comments for the stored key, but only if the
 * fragment is still in state 5 at that moment.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.network.AppApi;

final class DataRequestCallback implements AnimationCallback {
    final BaseFragment fragment;
    private final Object requestKey;

    DataRequestCallback(BaseFragment basefragment, Object obj) {
        fragment = basefragment;
        requestKey = obj;
    }

    @Override
     public final void onDone() {
        if(fragment.mState == 5)
            AppApi.getInstance().fetchAppComments(requestKey, 1, fragment);
    }

}
