/*
 * Listener for BaseFragment view transitions. When the animation ends, it either finishes a
 * showing transition or frees screenshots after a hiding one.
 */
package com.draberen.appstore.ui.fragment;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {
    final BaseFragment fragment;

    private final ViewGroup container;
    private final boolean hideMode;
    private final boolean refreshInfo;
    private final AnimationCallback callback;

    ShowAnimationListener(BaseFragment fragment,
            boolean hideMode, AnimationCallback callback,
            boolean refreshInfo, ViewGroup container) {
        super();
        this.fragment = fragment;
        this.hideMode = hideMode;
        this.callback = callback;
        this.refreshInfo = refreshInfo;
        this.container = container;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // In show mode the animating flag is cleared and touch is re-enabled before the optional
        // callback runs, so the callback sees touch already unlocked.
        if (!hideMode) {
            fragment.mIsAnimating = false;
            fragment.mParentView.setTouchDisabled(fragment.mIsAnimating);
            if (callback != null) {
                callback.onDone();
            }
        } else if (refreshInfo) {
            // 回收不再显示的View中使用的图片资源
            if (container.equals(fragment.mAppInfoView)) {
                AppInfoBinder.recycleScreenshots(fragment.mAppInfoView);
            } else if (container.equals(fragment.mDevAppInfoView)) {
                AppInfoBinder.recycleScreenshots(fragment.mDevAppInfoView);
            }
        }
    }
}
