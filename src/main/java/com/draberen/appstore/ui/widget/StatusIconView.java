/*
 * Draws a status icon from a base drawable, optionally overlaid with a progress drawable, shifted
 * right 36 px when attribute 0 of badgeAttrs is true. setStatus loads the base icon and, when the
 * progress value changes, picks the overlay by resource name. onDraw paints both and, for negative
 * progress, rotates the overlay and reposts an InvalidateRunnable so the spinner keeps turning.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.appstore.StyleableIds;

public class StatusIconView extends View {
    private int rotation;
    private Drawable baseDrawable;
    private Drawable progressDrawable;
    private int iconResId;
    private int progress;
    private boolean hasLeftPadding;

    public StatusIconView(Context context) {
        super(context);
        // Starts at -1 so a first setStatus with the initial progress 0 still invalidates for a
        // real id.
        this.iconResId = -1;
    }

    public StatusIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.iconResId = -1;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.badgeAttrs, defStyle, 0);
        this.hasLeftPadding = typedArray.getBoolean(0, false);
    }

    public StatusIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void onDraw(Canvas canvas) {
        int left = 0;
        canvas.save();
        if(this.hasLeftPadding) {
            left = 36;
        }

        if(this.baseDrawable != null) {
            this.baseDrawable.setBounds(left, 0, this.baseDrawable.getIntrinsicWidth() + left, this.baseDrawable.getIntrinsicHeight());
            this.baseDrawable.draw(canvas);
        }

        if(this.progressDrawable != null) {
            // a negative progress shows a spinning loading indicator
            if(this.progress < 0) {
                // Turns 10 degrees per frame about the overlay's center, wrapping at 360; the base
                // drawable is already drawn and stays unrotated, and restore keeps the rotation
                // off later draws.
                canvas.rotate(((float)this.rotation), ((float)(this.progressDrawable.getIntrinsicWidth() / 2 + left)), ((float)(this.progressDrawable.getIntrinsicHeight() / 2)));
                this.rotation = (this.rotation + 10) % 360;
                // Each such frame schedules the next, so spinning continues while progress stays
                // negative and the view keeps drawing.
                this.postDelayed(new InvalidateRunnable(this), 25);
            }

            this.progressDrawable.setBounds(left, 0, this.progressDrawable.getIntrinsicWidth() + left, this.progressDrawable.getIntrinsicHeight());
            this.progressDrawable.draw(canvas);
        }

        canvas.restore();
    }

    public final void setStatus(int resId, int newProgress) {
        this.baseDrawable = this.getResources().getDrawable(resId);
        // With unchanged progress only the base icon may change; it is reloaded anyway but redrawn
        // only when resId differs.
        if(this.progress == newProgress) {
            if(this.iconResId == resId) {
            }
            else {
                this.invalidate();
            }

            this.iconResId = resId;
        }
        else {
            this.iconResId = resId;
            int value = 100;
            // Values above 100 are clamped to 100, which shows no overlay.
            if(newProgress <= value) {
                value = newProgress;
            }

            this.progress = value;
            if(this.progress < 0) {
                value = this.getResources().getIdentifier("btn_loading", "drawable", this.getContext().getPackageName());
            }
            else if(this.progress == 100) {
                value = 0;
            }
            else {
                // Maps 1 to 99 onto btn_loading_N, e.g. 50 / 3.3 = 15.15 rounds to btn_loading_15
                // and 99 to 30; 1 rounds to 0 and shows no overlay.
                value = ((int)Math.round((((double)newProgress)) / 3.3));
                if(value != 0) {
                    value = this.getResources().getIdentifier("btn_loading_" + value, "drawable", this.getContext().getPackageName());
                }
                else {
                    value = 0;
                }
            }

            // getIdentifier returns 0 for an unknown name, so a missing drawable also clears the
            // overlay.
            if(value == 0) {
                this.progressDrawable = null;
            }
            else {
                this.progressDrawable = this.getResources().getDrawable(value);
            }

            this.invalidate();
        }
    }
}
