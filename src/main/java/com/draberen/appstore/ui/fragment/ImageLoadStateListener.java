/*
 * Mirrors an image load on ImageDetailFragment: the progress bar shows while the image loads. On
 * completion the bar hides and mState becomes 2 on success or 3 on failure.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;

import com.draberen.appstore.ui.widget.image.loader.LoadCallback;

final class ImageLoadStateListener implements LoadCallback {
    final ImageDetailFragment fragment;

    ImageLoadStateListener(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        fragment.mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onComplete(boolean success) {
        fragment.mProgressBar.setVisibility(View.GONE);
        if (success) {
            fragment.mState = 2;
        } else {
            fragment.mState = 3;
        }
    }
}
