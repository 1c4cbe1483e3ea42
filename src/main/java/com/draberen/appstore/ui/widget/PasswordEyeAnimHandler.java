/*
 * Handler that steps a password-visibility eye animation one frame at a time for a
 * PasswordEditText, which draws the current frame. start posts message 0, and each step schedules
 * message 1 after the current frame's duration until the next index would leave the frame range.
 * passwordMode decides the run: forward from the first frame or backward from the last.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.draberen.appstore.R;

final class PasswordEyeAnimHandler extends Handler
{

    public PasswordEyeAnimHandler(PasswordEditText passwordedittext, Context context)
    {
        super();
        view = passwordedittext;
        animation = (AnimationDrawable)context.getResources().getDrawable(R.drawable.pwd_eye_open_close_anim);
        frameCount = animation.getNumberOfFrames();
        resetFrameIndex();
    }

    private void advanceFrame()
    {
        // Clearing pending steps first keeps a restart from running two frame chains at once.
        removeMessages(1);
        int i = frameIndex + step;
        if(i >= 0 && i < frameCount)
        {
            int j = animation.getDuration(frameIndex);
            frameIndex = i;
            sendEmptyMessageDelayed(1, j);
        }
        view.invalidate();
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 0:
            advanceFrame();
            return;

        case 1:
            advanceFrame();
            break;
        }
    }

    final Drawable getCurrentFrame()
    {
        return animation.getFrame(frameIndex);
    }

    /**
     * Multiplies the current frame's duration by the number of frames left in the step direction.
     * For example, duration 50 at index 2 of 6 going forward gives 50×4=200. A zero step gives 0.
     */
    final int getRemainingDuration()
    {
        int i = animation.getDuration(frameIndex);
        if(step > 0)
            i *= frameCount - frameIndex;
        else
        if(step < 0)
            return i * frameIndex;
        else
            return 0;
        return i;
    }

    final void resetFrameIndex()
    {
        int i;
        if(view.passwordMode)
            i = 0;
        else
            i = -1 + frameCount;
        frameIndex = i;
    }

    final void setDirection()
    {
        int i;
        if(view.passwordMode)
            i = 1;
        else
            i = -1;
        step = i;
    }

    final void start()
    {
        sendEmptyMessage(0);
    }

    private final AnimationDrawable animation;
    private final int frameCount;
    private int frameIndex;
    private int step;
    final PasswordEditText view;
}
