/*
 * Receives a task's outcome: a bitmap to show in the view, or failure.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DisplayCallback {
    void showBitmap(final ImageView imageView, final Bitmap bitmap);

    void showError(final ImageView imageView);
}
