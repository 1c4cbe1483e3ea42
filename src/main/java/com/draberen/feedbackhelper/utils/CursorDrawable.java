/*
 * A solid-colour ShapeDrawable used as a text cursor. Its colour, width and thickness come from
 * app resources, and its height is clamped whatever bounds it is given.
 */
package com.draberen.feedbackhelper.utils;

import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;

import com.draberen.feedbackhelper.ColorIds;
import com.draberen.feedbackhelper.DimenIds;

public final class CursorDrawable extends ShapeDrawable {
    private int thickness;

    public CursorDrawable(Resources res) {
        this.setDither(false);
        this.getPaint().setColor(res.getColor(ColorIds.colorResId));
        // Two separate dimension resources are used here: one sets the intrinsic width and the
        // other sets the thickness that setBounds enforces.
        this.setIntrinsicWidth(res.getDimensionPixelSize(DimenIds.dimenResIdSecond));
        this.thickness = res.getDimensionPixelSize(DimenIds.dimenResIdFirst);
    }

    /**
     * Only top and thickness decide the vertical extent. The passed bottom is ignored, so a layout
     * height of 40px with a thickness of 2px still draws a strip 2px tall.
     */
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, top + this.thickness);
        Log.v("533", " setBounds rect=" + this.getBounds());
    }
}
