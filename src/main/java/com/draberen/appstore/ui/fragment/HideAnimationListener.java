/*
 * Listener for a hiding transition on BaseFragment views. When the animation ends, it may unlock
 * touch input and free screenshot images held by the app info views.
 */
package com.draberen.appstore.ui.fragment;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    final BaseFragment fragment;

    private final ViewGroup container;
    private final boolean hideMode;
    private final boolean refreshInfo;

    HideAnimationListener(BaseFragment fragment,
            boolean hideMode, boolean refreshInfo, ViewGroup container) {
        super();
        this.fragment = fragment;
        this.hideMode = hideMode;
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
        // Outside hide mode the animating flag is cleared first, and its new value, false, is
        // passed on so the parent view accepts touches again.
        if (!hideMode) {
            fragment.mIsAnimating = false;
            fragment.mParentView.setTouchDisabled(fragment.mIsAnimating);
        }

        // 回收不再显示的View中使用的图片资源
        if (refreshInfo) {
            // container must be non-null here. Only the two app info views are recycled, and
            // unlike ShowAnimationListener this runs in both modes.
            if (container.equals(fragment.mAppInfoView)) {
                AppInfoBinder.recycleScreenshots(fragment.mAppInfoView);
            } else if (container.equals(fragment.mDevAppInfoView)) {
                AppInfoBinder.recycleScreenshots(fragment.mDevAppInfoView);
            }
        }
    }
}
