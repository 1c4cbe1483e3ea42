package com.draberen.appstore.ui.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps a faded-out view transparent once its fade ends; an alpha animation alone snaps back.
 */
public final class FadeOutListener implements Animation.AnimationListener {
    private final View view;

    public FadeOutListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setAlpha(0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
