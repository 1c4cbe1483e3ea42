/*
 * Turns gesture detector callbacks into a numeric gesture code written to the owning list view's
 * touchState field. onDown resets the code to 0 and records the touch point. Tap, long press,
 * scroll and fling each overwrite it with their own code, so the value left at the end of a
 * gesture reflects its last classified event. Every callback that returns a value returns false,
 * so none reports the event as consumed.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DownloadListGestureListener implements GestureDetector.OnGestureListener {
    private float downX;
    private float downY;
    final DownloadListView listView;

    DownloadListGestureListener(DownloadListView listView) {
        this.listView = listView;
    }

    public final boolean onDown(MotionEvent e) {
        this.listView.touchState = 0;
        this.downX = e.getX();
        this.downY = e.getY();
        return false;
    }

    public final void onShowPress(MotionEvent e) {
    }

    public final boolean onSingleTapUp(MotionEvent e) {
        this.listView.touchState = 1;
        return false;
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The scroll direction is fixed once per gesture, and later scrolls keep it until onDown
        // resets to 0; ties go vertical, e.g. distanceX 5 and distanceY 5 give 3.
        if (!(this.listView.touchState == 2 || this.listView.touchState == 3)) {
            if ((1.0d * ((double) Math.abs(distanceX))) > ((double) Math.abs(distanceY))) {
                this.listView.touchState = 2;
            } else {
                this.listView.touchState = 3;
            }
        }
        return false;
    }

    public final void onLongPress(MotionEvent e) {
        this.listView.touchState = 4;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling always overwrites the scroll code, and equal speeds count as vertical, e.g.
        // velocityX -300 and velocityY 300 give 6.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            this.listView.touchState = 5;
        } else {
            this.listView.touchState = 6;
        }
        return false;
    }
}
