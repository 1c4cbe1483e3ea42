/*
 * Gesture callback that reports a scroll as handled only when its horizontal distance exceeds its
 * vertical distance.
 */
package com.draberen.appstore.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	HorizontalScrollGestureListener(ParentView parentview) {
		super();
		view = parentview;
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// Equal distances, such as 5 and -5, count as vertical and return false.
		if (Math.abs(distanceY) < Math.abs(distanceX))
			return true;
		else
			return false;
	}

	final ParentView view;
}
