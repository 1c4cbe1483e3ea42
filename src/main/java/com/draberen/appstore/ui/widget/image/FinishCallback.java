package com.draberen.appstore.ui.widget.image;

/**
 * Told when the user is done with an image, by a single tap on it.
 */
public interface FinishCallback {
    void onFinish();
}
