/*
 * Undoes a like when its animation begins. It marks the comment busy, fades the icon back to the
 * plain support drawable, and sends the cancel-like request with the fragment and support view.
 */
package com.draberen.appstore.ui.fragment;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.CommentInfo;
import com.draberen.appstore.network.AppApi;

final class SupportStartAnimationListener implements Animation.AnimationListener {
    final BaseFragment fragment;

    private final ImageView supportIcon;
    private final CommentInfo info;
    private final View supportView;

    SupportStartAnimationListener(BaseFragment fragment, CommentInfo info, ImageView supportIcon,
            View supportView) {
        super();
        this.fragment = fragment;
        this.info = info;
        this.supportIcon = supportIcon;
        this.supportView = supportView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // isSupporting is set to true here as well, just as when liking, and this listener never
        // resets it.
        info.isSupporting = true;
        TransitionDrawable drawable = fragment.getTransitionDrawable(R.drawable.comment_support);
        supportIcon.setImageDrawable(drawable);
        drawable.startTransition(50);

        // The request goes out at animation start, so nothing waits for onAnimationEnd, which is
        // empty.
        AppApi.getInstance().cancelLike(
                info.app_id, info.comment_id, fragment, supportView);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
