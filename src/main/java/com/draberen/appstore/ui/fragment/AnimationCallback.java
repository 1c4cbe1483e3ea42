/*
 * Single-method callback that ShowAnimationListener invokes once a showing (non-hide) animation
 * has ended.
 */
package com.draberen.appstore.ui.fragment;

public interface AnimationCallback {
    public void onDone();
}
