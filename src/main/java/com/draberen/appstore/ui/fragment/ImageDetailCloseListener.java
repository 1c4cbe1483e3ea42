/*
 * Finish callback for the image detail view that closes the host activity. It skips this when
 * getActivity() returns null because the fragment is no longer attached.
 */
package com.draberen.appstore.ui.fragment;

import android.app.Activity;

import com.draberen.appstore.ui.widget.image.FinishCallback;

final class ImageDetailCloseListener implements FinishCallback {
    final ImageDetailFragment fragment;

    ImageDetailCloseListener(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
