/*
 * Told when display starts and whether a load succeeded or failed.
 */
package com.draberen.appstore.ui.widget.image.loader;

public interface LoadCallback {
    void onStart();
    void onComplete(boolean complete);
}
