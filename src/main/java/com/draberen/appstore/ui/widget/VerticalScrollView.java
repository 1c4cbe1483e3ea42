/*
 * ScrollView that stops intercepting a touch stream once its summed horizontal travel since
 * ACTION_DOWN exceeds its vertical travel, leaving horizontal gestures to children.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    private float lastX, lastY;
    private float totalDx, totalDy;
    
    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();            
                // Absolute deltas are summed, so back-and-forth moves count; e.g. steps of (5,2)
                // then (1,6) give 5 > 2, returning false, then 6 against 8, deferring to
                // ScrollView.
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;            
                if (totalDx > totalDy) {
                    return false;
                }
                break;
        }  
        return super.onInterceptTouchEvent(event);    
    }
}
