/*
 * An ImageView that fits the whole image in view and turns a confirmed single tap into
 * FinishCallback.onFinish. Every touch goes first to a GestureDetector; only touches it does not
 * consume reach ImageView's own handling.
 */
package com.draberen.appstore.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A full-screen image that reports a single tap to its FinishCallback.
 */
public class PhotoView extends ImageView {
    /**
     * Built once in the constructor and fed every touch event by onTouchEvent.
     */
    private final GestureDetector detector;
    /**
     * Optional; while it is null a single tap is still consumed but does nothing.
     */
    private FinishCallback tapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector receive the rest of the gesture;
                // without it no tap could ever be confirmed.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onFinish();
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(FinishCallback listener) {
        this.tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
