/*
 * Frame loop that applies the swipe scroller's current x offset to the item and reposts itself
 * while the scroll runs.
 */
package com.draberen.appstore.ui.widget;

final class SwipeScrollRunnable
    implements Runnable
{

    private SwipeScrollRunnable(MyAppSwipeItemView myappswipeitemview)
    {
        super();
        view = myappswipeitemview;
    }

    SwipeScrollRunnable(MyAppSwipeItemView myappswipeitemview, byte byte0)
    {
        this(myappswipeitemview);
    }

    public final void run()
    {
        boolean flag = view.scroller.computeScrollOffset();
        int i = view.scroller.getCurrX();
        view.setOffset(i);
        if(flag)
        {
            // Below balanceDistance the background is reset on each frame.
            if(view.scroller.getCurrX() < view.balanceDistance)
                view.resetBackground();
            view.post(this);
        } else
        if(view.opening && !view.isAtRest())
        {
            // An opening swipe that stops short of rest finishes with one 150 ms scroll to
            // openCoverLeft.
            view.scrollTo(view.openCoverLeft, 150);
            view.opening = false;
            return;
        }
    }

    final MyAppSwipeItemView view;
}
