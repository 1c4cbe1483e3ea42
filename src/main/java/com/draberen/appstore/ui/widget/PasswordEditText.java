/*
 * Makes a password field that draws an eye toggle icon at its right edge, using the current frame
 * from PasswordEyeAnimHandler. getCompoundPaddingRight reserves room for that frame so the text
 * stops before it, and onDraw places the frame using the parent's right margin and the horizontal
 * scroll. A touch at or to the right of the icon is consumed. On ACTION_UP it starts the handler's
 * animation and posts a PasswordToggleRunnable for halfway through the remaining duration. The
 * constructor rejects any input type that isPasswordInputType does not accept.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class PasswordEditText extends EditText {

    private int iconSpacing;
    private PasswordEyeAnimHandler toggleHelper;
    private Runnable toggleRunnable;
    int lastInputType;
    boolean passwordMode;
    int passwordVariation;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The check also fills passwordVariation, lastInputType and passwordMode from the input
        // type the view was inflated with, and a failing type makes construction throw.
        if (!isPasswordInputType(getInputType())) {
            throw new IllegalArgumentException(
                    "PasswordEditText doesn't have password InputType");
        }
        // This is a raw pixel count with no density scaling, used both for padding and for placing
        // the icon.
        iconSpacing = 48;
        toggleHelper = new PasswordEyeAnimHandler(this, context);
    }

    /**
     * Besides checking, this records passwordVariation, lastInputType and passwordMode. The three
     * listed values store lastInputType = variation | 144 (145 for 225) and passwordMode false.
     * Other values pass when they share a bit with 144. Example: 145 gives 145 - 144 = 1, then
     * 1 | 128 = 129.
     */
    private boolean isPasswordInputType(int inputType) {
        boolean success = true;
        // The mask 4095 keeps only the low 12 bits of the input type, so any bits above them play
        // no part in the checks.
        int variation = inputType & 4095;
        if (variation != 129 && variation != 225 && variation != 18) {
            if ((variation & 144) != 0) {
                this.passwordVariation = variation - 144;
                if (this.passwordVariation == 1) {
                    this.passwordVariation |= 128;
                } else if (this.passwordVariation == 2) {
                    this.passwordVariation |= 16;
                }
                this.lastInputType = variation;
                this.passwordMode = true;
            } else {
                success = false;
            }
        } else {
            this.passwordVariation = variation;
            // Example: 129 gives 129 | 144 = 145, 18 gives 18 | 144 = 146, and 225 maps straight
            // to 145.
            this.lastInputType = variation == 225 ? 145 : variation | 144;
            this.passwordMode = false;
        }
        return success;
    }

    @Override
    public void setInputType(int type) {
        this.setInputTypeInternal(type, true);
    }

    /**
     * setInputType always resets the toggle animation's frame, while callers that pass false keep
     * the current frame. The check's result is ignored here, so a type that isn't a password type
     * does not throw.
     */
    final void setInputTypeInternal(int type, boolean reset) {
        super.setInputType(type);
        this.isPasswordInputType(type);
        if (reset) {
            this.toggleHelper.resetFrameIndex();
        }

    }

    @Override
    public int getCompoundPaddingRight() {

        int returnValue = super.getCompoundPaddingRight();
        Drawable toggleDrawable = this.toggleHelper.getCurrentFrame();
        if (toggleDrawable != null) {
            int intrinsicWidth = toggleDrawable.getIntrinsicWidth();
            // Example: with a super padding of 10, iconSpacing 48 and a 40 px icon, the text ends
            // 88 px from the right edge.
            returnValue = Math.max(returnValue, this.iconSpacing)
                    + intrinsicWidth;
        }
        return returnValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable toggleDrawable = this.toggleHelper.getCurrentFrame();


        int marginRight = 0;
        // The right margin comes from the parent's layout params, not this view's own. If the
        // parent's params are not MarginLayoutParams, the margin stays 0.
        if (this.getParent() != null) {
            try {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) (((View) this
                        .getParent()).getLayoutParams());
                if (marginParams != null) {
                    marginRight = marginParams.rightMargin;
                }
            } catch (ClassCastException ex) {
                marginRight = 0;
            }
        }

        if (toggleDrawable != null) {
            int intrinsicHeight = toggleDrawable.getIntrinsicHeight();
            int intrinsicWidth = toggleDrawable.getIntrinsicWidth();
            int top = (this.getHeight() - intrinsicHeight) / 2;
            int scrollX = this.getScrollX();
            // Example: width 600, a 40 px icon, margin 0 and no scroll give left = 600 - 40 - 48 =
            // 512. Adding scrollX keeps the icon in place on screen while the text scrolls.
            int left = this.getWidth() - intrinsicWidth
                    - (this.iconSpacing - marginRight) + scrollX;
            toggleDrawable.setBounds(left, top, left + intrinsicWidth, top
                    + intrinsicHeight);
            toggleDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable toggleDrawable = this.toggleHelper.getCurrentFrame();
        if (toggleDrawable != null) {
            Rect bounds = toggleDrawable.getBounds();
            // The bounds were set in scrolled coordinates, so scrollX is added to the touch x
            // before comparing. Anything at or to the right of the left bound counts as a hit.
            if ((int) event.getX() + this.getScrollX() >= bounds.left) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.toggleHelper.setDirection();
                    this.toggleHelper.start();
                    if (this.toggleRunnable == null) {
                        // The runnable is made once and then reused for every later toggle.
                        this.toggleRunnable = new PasswordToggleRunnable(this);
                    }

                    this.postDelayed(this.toggleRunnable, this.toggleHelper.getRemainingDuration() / 2);
                }

                // Every event in the icon zone is consumed, so none of them reach the EditText's
                // own touch handling. Only ACTION_UP triggers the toggle.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

}
