/*
 * OverScroller for a swipe item that clears its pendingFinish flag whenever a scroll or fling
 * starts. isScrollComplete counts a scroll as done when the scroller reports finished, or when it
 * sits at its final position with zero velocity. checkAndClearFlag clears the flag once the scroll
 * is complete and then returns it.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

final class SwipeScroller extends OverScroller
{

    public SwipeScroller(MyAppSwipeItemView myappswipeitemview, Context context, Interpolator interpolator)
    {
        super(context, interpolator);
        pendingFinish = false;
        view = myappswipeitemview;
    }

    /**
     * Returns false for a completed scroll; otherwise it returns pendingFinish as last set.
     */
    public final boolean checkAndClearFlag()
    {
        if(isScrollComplete())
            pendingFinish = false;
        return pendingFinish;
    }

    public final boolean isScrollComplete()
    {
        boolean flag;
        if(isFinished() || getCurrX() == getFinalX() && getCurrY() == getFinalY() && getCurrVelocity() == 0.0F)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public final void startScroll(int i, int j, int k, int l)
    {
        super.startScroll(i, j, k, l);
        pendingFinish = false;
    }

    /**
     * Passes the duration form through startScrollInternal, which clears the flag after starting.
     */
    public final void startScroll(int i, int j, int k, int l, int i1)
    {
        startScrollInternal(i, j, k, l, i1);
    }

    public final void startScrollInternal(int i, int j, int k, int l, int i1)
    {
        super.startScroll(i, j, k, l, i1);
        pendingFinish = false;
    }

    public final void fling(int i, int j, int k, int l, int i1, 
            int j1, int k1, int l1)
    {
        super.fling(i, j, k, l, i1, j1, k1, l1);
        pendingFinish = false;
    }

    public final void fling(int i, int j, int k, int l, int i1, 
            int j1, int k1, int l1, int i2, int j2)
    {
        super.fling(i, j, k, l, i1, j1, k1, l1, i2, j2);
        pendingFinish = false;
    }

    boolean pendingFinish;
    final MyAppSwipeItemView view;
}
