/*
 * Hides the soft keyboard of whichever view has focus when a touch starts or moves, then returns
 * false so the touched view still handles the event.
 */
package com.draberen.feedbackhelper;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final FeedbackActivity activity;

    private HideKeyboardTouchListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * Ignores its byte argument and delegates to the private constructor; it is the only way to
     * create this class from outside it.
     */
    HideKeyboardTouchListener(FeedbackActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        switch(motionevent.getAction()) {
            default:
                break;

            // ACTION_DOWN and ACTION_MOVE hide the keyboard of the focused view
            case 0:
            case 2:
                View focusedView = activity.getCurrentFocus();
                // Skipped when no view in the window has focus.
                if(focusedView != null) {
                    activity.hideSoftInput(focusedView);
                }
                break;
        }
        return false;
    }
}
