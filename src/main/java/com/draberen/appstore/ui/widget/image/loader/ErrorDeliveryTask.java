/*
 * Runs on the manager's handler to report a failed load: it calls the current LoadCallback with
 * false and sets the error drawable on the view.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.widget.ImageView;

import com.draberen.appstore.R;

final class ErrorDeliveryTask implements Runnable {
    final MainThreadDelivery delivery;
    private final ImageView imageView;

    ErrorDeliveryTask(MainThreadDelivery mainThreadDelivery, final ImageView imageView) {
        delivery = mainThreadDelivery;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        if (delivery.manager.mLoadCallback != null) {
            delivery.manager.mLoadCallback.onComplete(false);
        }
        // The view is null when the task no longer owned it at failure time.
        if (imageView != null) {
            imageView.setImageResource(R.drawable.error);
        }
    }
}
