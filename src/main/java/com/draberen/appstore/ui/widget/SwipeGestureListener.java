/*
 * Turns gestures on a MyAppSwipeItemView into horizontal offsets and flings, writing its
 * interceptEnabled, lastIndex and opening fields. onDown records whether the touch started at or
 * right of offsetX. onScroll then drags the view through dampedOffset and setOffset, and onFling
 * picks a target among openCoverLeft, openCoverLeft plus reboundDistance, and restX.
 */
package com.draberen.appstore.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MyAppSwipeItemView swipeView;
    /**
     * Running horizontal drag, kept while the damped offset stays at or past openCoverLeft and
     * reset to 0 otherwise; totalScrollY also sums horizontal movement.
     */
    float totalScrollX;
    float totalScrollY;
    int scrollOffset;
    boolean startedOpen;

    SwipeGestureListener(MyAppSwipeItemView view) {
        super();
        this.swipeView = view;
    }

    public final boolean onDown(MotionEvent event) {
        // Every callback but a passing drag clears interceptEnabled; only onScroll sets it.
        this.swipeView.interceptEnabled = false;
        this.totalScrollX = 0f;
        this.totalScrollY = 0f;
        this.scrollOffset = 0;
        this.startedOpen = event.getX() >= this.swipeView.offsetX;
        this.swipeView.lastIndex = this.swipeView.offsetX;
        return true;
    }

    public final boolean onSingleTapUp(MotionEvent event) {
        this.swipeView.interceptEnabled = false;
        return false;
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drags are ignored when the touch began left of offsetX or the view's offset is negative.
        if(!this.startedOpen) {
            return false;
        }

        if(this.swipeView.offsetX < 0) {
            return false;
        }

        // A change of pointer between the two events is consumed without moving the view.
        if(e1.getPointerId(e1.getActionIndex()) != e2.getPointerId(e2.getActionIndex())) {
            return true;
        }

        // -distanceX is positive for rightward movement.
        this.totalScrollY += -distanceX;
        // scrollOffset follows totalScrollY truncated relative to its previous value, e.g. 0 and
        // 12.7 give 12.
        this.scrollOffset += (((int)(this.totalScrollY - this.scrollOffset)));
        this.swipeView.interceptEnabled = true;
        int offset = this.swipeView.dampedOffset(((int)Math.abs(this.totalScrollX + (-distanceX))), ((int)(-distanceX)));
        if(offset >= this.swipeView.openCoverLeft) {
            this.totalScrollX += -distanceX;
        }
        else {
            this.totalScrollX = 0f;
        }

        this.swipeView.setOffset(offset);
        return true;
    }

    public final void onLongPress(MotionEvent event) {
        this.swipeView.interceptEnabled = false;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.swipeView.interceptEnabled = false;
        // Flings move the view only once isSwiped is true; otherwise they are consumed with no
        // movement.
        if(this.swipeView.isSwiped()) {
            if(velocityX > 0f) {
                if(this.swipeView.offsetX < this.swipeView.openCoverLeft) {
                    this.swipeView.flingTo(this.swipeView.openCoverLeft + this.swipeView.reboundDistance, velocityX);
                    this.swipeView.opening = true;
                    // Both branches target openCoverLeft plus reboundDistance; only the second
                    // argument, 200 or 250, depends on balanceDistance.
                    if(this.swipeView.offsetX < this.swipeView.balanceDistance) {
                        this.swipeView.scrollTo(this.swipeView.openCoverLeft + this.swipeView.reboundDistance, 200);
                    }
                    else {
                        this.swipeView.scrollTo(this.swipeView.openCoverLeft + this.swipeView.reboundDistance, 250);
                    }
                }
                else {
                    this.swipeView.scrollTo(this.swipeView.openCoverLeft, 250);
                }

                this.swipeView.notifyListSwipe(1);
            }
            else if(this.swipeView.offsetX > this.swipeView.openCoverLeft) {
                this.swipeView.flingTo(this.swipeView.openCoverLeft, velocityX);
                this.swipeView.notifyListSwipe(1);
            }
            else {
                // A fling with no rightward velocity at or below openCoverLeft returns to restX
                // and passes 0 instead of 1 to notifyListSwipe.
                this.swipeView.flingTo(this.swipeView.restX, velocityX);
                this.swipeView.notifyListSwipe(0);
            }
        }

        return true;
    }
}
