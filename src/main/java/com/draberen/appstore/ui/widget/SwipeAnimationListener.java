/*
 * Restores an app row when its swipe animation ends. It unlocks the list, re-enables the buttons
 * and shows the content at full alpha. It then asks the host to refresh server data for the row's
 * action type and app info.
 */
package com.draberen.appstore.ui.widget;

import android.view.View;
import android.view.animation.Animation;

final class SwipeAnimationListener
    implements Animation.AnimationListener
{

    private SwipeAnimationListener(MyAppSwipeItemView myappswipeitemview)
    {
        super();
        view = myappswipeitemview;
    }

    SwipeAnimationListener(MyAppSwipeItemView myappswipeitemview, byte byte0)
    {
        this(myappswipeitemview);
    }

    public final void onAnimationEnd(Animation animation)
    {
        view.unlockListView();
        view.activateButtons();
        view.contentView.setVisibility(View.VISIBLE);
        view.actionView.setAlpha(1.0F);
        view.contentView.setAlpha(1.0F);
        // Skipped when no action listener is attached.
        if(view.actionListener != null)
            view.actionListener.refreshDataFromServer(view.actionType, view.appInfo);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    final MyAppSwipeItemView view;
}
