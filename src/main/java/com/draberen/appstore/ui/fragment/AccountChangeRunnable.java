/*
 * Handles an account event: a Bundle whose "key" is "login" or "logout" and whose "error" is
 * absent makes the fragment run a full account refresh, and any other input, including null data,
 * only updates the visible view.
 */
package com.draberen.appstore.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.draberen.appstore.model.AppStoreError;

final class AccountChangeRunnable implements Runnable {

    @Override
     public final void run() {
    if(data != null) {
        Bundle bundle = (Bundle)data;
        AppStoreError apperror = (AppStoreError)bundle.getSerializable("error");
        String s = bundle.getString("key");
        // An empty key, a present error or any other key value falls through to updateVisibleView
        // below.
        if(!TextUtils.isEmpty(s) && apperror == null && ("login".equals(s) || "logout".equals(s))) {
            fragment.refreshViewAfterAccountChange();
            return;
        }
    }
    fragment.updateVisibleView();
}

     AccountChangeRunnable(BaseFragment basefragment, Object obj) {
        fragment = basefragment;
        data = obj;
    }

    private final Object data;
    final BaseFragment fragment;
}
