/*
 * Acts as a ViewPager that ignores two exception types thrown while it decides whether to
 * intercept a touch; all other behaviour comes from ViewPager.
 */
package com.draberen.appstore.ui.widget.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // errors thrown by the pager while intercepting touches are ignored
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            
        } catch (ArrayIndexOutOfBoundsException ex) {
            
        }
        // When an exception was swallowed the result stays false, so the event is not intercepted
        // and passes on to the child views.
        return result;
    }

}
