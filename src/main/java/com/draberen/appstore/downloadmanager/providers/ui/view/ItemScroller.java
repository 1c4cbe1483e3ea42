/*
 * An OverScroller bound to one item view that clears a settled flag whenever a scroll or fling
 * starts. DownloadItemView and ScrollSettleRunnable call isSettled to tell whether an animation is
 * still moving the front view.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

final class ItemScroller extends OverScroller {
	final DownloadItemView itemView;
	/**
	 * Cleared by every start method; consumeSettled reads it and may clear it.
	 */
	boolean settled = false;

	/**
	 * Divides the open distance to give the fling overshoot range used in
	 * ItemGestureListener.onFling, for example 400 / 8 = 50 pixels.
	 */
	public static final int ITEM_VIEW_FLING_VELOCITY_DIVIDER = 8;
	
	
	public ItemScroller(DownloadItemView itemView, Context context,
			Interpolator interpolator) {
		super(context, interpolator);
		this.itemView = itemView;
	}

	public final void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy);
		this.settled = false;
	}

	public final void startScrollSettle(int startX, int startY, int dx, int dy,
			int duration) {
		super.startScroll(startX, startY, dx, dy, duration);
		this.settled = false;
	}

	public final void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// Routed through startScrollSettle, so both duration paths clear the flag the same way.
		startScrollSettle(startX, startY, dx, dy, duration);
	}

	public final void fling(int startX, int startY, int velocityX,
			int velocityY, int minX, int maxX, int minY, int maxY) {
		super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY);
		this.settled = false;
	}

	public final void fling(int startX, int startY, int velocityX,
			int velocityY, int minX, int maxX, int minY, int maxY,
			int overflowX, int overflowY) {
		// The last two arguments give OverScroller the overscroll distance allowed past the min
		// and max bounds.
		super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY, overflowX, overflowY);
		this.settled = false;
	}

	/**
	 * Clears the flag when the scroller is settled, then returns it, so the result is false
	 * whenever isSettled is true.
	 */
	public final boolean consumeSettled() {
		if (isSettled()) {
			this.settled = false;
		}
		return this.settled;
	}

	/**
	 * True when OverScroller reports finished, or when it has reached its final position with zero
	 * velocity even if not yet marked finished.
	 */
	public final boolean isSettled() {
		return (isFinished())
				|| ((getCurrX() == getFinalX()) && (getCurrY() == getFinalY())
						&& (getCurrVelocity() == 0.0F));
	}
}
