/*
 * Consumes move events on the attachment grid by returning true for ACTION_MOVE (2), so the grid
 * does not handle them, and passes every other action through.
 */
package com.draberen.feedbackhelper;

import android.view.MotionEvent;
import android.view.View;

final class GridTouchListener implements View.OnTouchListener {
    final FeedbackFragment fragment;

    GridTouchListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = false;
        if(2 == motionevent.getAction())
            flag = true;
        return flag;
    }
}
