/*
 * Turns each touch gesture on MyAppSwipeListView into a touchAction code: 0 down, 1 tap, 4 long
 * press. Scrolls give 2 when near-horizontal and 3 otherwise; flings give 5 and 6 the same way.
 * Each boolean callback returns false, so no event is consumed here.
 */
package com.draberen.appstore.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeListViewGestureListener
    implements GestureDetector.OnGestureListener
{

    SwipeListViewGestureListener(MyAppSwipeListView myappswipelistview)
    {
        super();
        view = myappswipelistview;
    }

    public final boolean onDown(MotionEvent motionevent)
    {
        view.touchAction = 0;
        return false;
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        if(MyAppSwipeListView.isNearHorizontal(f, f1))
            view.touchAction = 5;
        else
            view.touchAction = 6;
        return false;
    }

    public final void onLongPress(MotionEvent motionevent)
    {
        view.touchAction = 4;
    }

    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        // Once a scroll is coded 2 or 3, the code stays until the next down.
        if(view.touchAction != 2 && view.touchAction != 3)
            if(MyAppSwipeListView.isNearHorizontal(-f, -f1))
                view.touchAction = 2;
            else
                view.touchAction = 3;
        return false;
    }

    public final void onShowPress(MotionEvent motionevent)
    {
    }

    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        view.touchAction = 1;
        return false;
    }

    final MyAppSwipeListView view;
}
