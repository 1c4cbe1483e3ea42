/*
 * Lets this RelativeLayout block all touches or hand quick repeat taps to a gesture detector. When
 * touch is disabled, both the intercept and touch handlers return true, so children get nothing.
 * Otherwise each ACTION_DOWN is timed by checkDoubleTap. A down that comes within 300 ms of the
 * last recorded tap goes to a GestureDetector built around a HorizontalScrollGestureListener, and
 * if the detector consumes it, this layout takes the gesture.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can swallow all touches. A tap that follows the
 * previous one within 300 ms is passed to a gesture detector, which may
 * consume it.
 */

public class ParentView extends RelativeLayout {

    private boolean touchDisabled = false;
    private GestureDetector gestureDetector;
    /**
     * Starting at -300 means the first ACTION_DOWN always counts as a fresh tap, because any
     * current time minus -300 is more than 300.
     */
    private long lastTapTime = -300;

    public ParentView(Context context) {
        super(context);
        initGestureDetector();
    }

    public ParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public ParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(
                new HorizontalScrollGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchDisabled) {
            // Returning true from the intercept takes the whole gesture away from the children.
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (checkDoubleTap(event)) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchDisabled) {
            return true;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (checkDoubleTap(e)) {
                return true;
            }
        }

        return super.onTouchEvent(e);
    }

    public final void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    private boolean checkDoubleTap(MotionEvent event) {
        // Only a fresh tap moves lastTapTime, so the window stays tied to it. With taps at 1000,
        // 1200 and 1250 ms, the two later taps both go to the detector.
        boolean shouldDelegate = System.currentTimeMillis() - lastTapTime > 300;

        if (shouldDelegate) {
            lastTapTime = System.currentTimeMillis();
        }
        return shouldDelegate ? false
                : gestureDetector.onTouchEvent(event);
    }

}
