/*
 * A TextView that ignores touches in a 93dp band at its left and right edges, but only when the
 * view is wider than the screen's shorter side. Events in those bands are consumed without
 * reaching the normal TextView handling, so no press or click starts or completes there.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;

public class MenuDialogTextView extends TextView {
    private float edgeSize;
    private int shortSide;

    public MenuDialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts 93dp to pixels; the 0.5 is a rounding offset, but the value stays a float, so
        // at density 2.0 the band is 186.5 px.
        this.edgeSize = metrics.density * 93.0f + 0.5f;
        this.shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        int textWidth = getWidth();
        // Views no wider than the screen's shorter side keep plain TextView behaviour.
        if (textWidth <= this.shortSide) {
            handled = super.onTouchEvent(event);
        } else {
            float touchX = event.getX();
            switch (event.getActionMasked()) {
            // 0 is ACTION_DOWN, and 1, 2 and 3 are ACTION_UP, ACTION_MOVE and ACTION_CANCEL.
            case 0:
                // Touches starting in the side margins are swallowed
                if ((touchX < this.edgeSize)
                        || (touchX > textWidth - this.edgeSize)) {
                    return handled;
                }
                break;
            case 1:
            case 2:
            case 3:
                if ((touchX < this.edgeSize)
                        || (touchX > textWidth - this.edgeSize)) {
                    // Clears the pressed state on a later event in a margin, so a press begun in
                    // the middle does not stay highlighted or fire a click.
                    setPressed(false);
                    return handled;
                }
                break;
            default:
                break;
            }
            handled = super.onTouchEvent(event);
        }
        return handled;
    }
}
