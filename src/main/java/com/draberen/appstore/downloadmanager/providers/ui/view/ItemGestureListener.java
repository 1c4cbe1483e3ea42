/*
 * Turns gestures on a DownloadItemView into front-view movement. Scrolls move it directly through
 * moveContent, with logarithmic resistance past maxOffset or minOffset. Flings on an open row give
 * ItemScroller a target and post the settle loop. It writes the view's dragging and downOffset
 * fields, and settle() reads downOffset to choose a rest position.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
	final DownloadItemView itemView;
	/**
	 * True when the down was at or right of the front view's left edge; scrolls that start left of
	 * it are ignored.
	 */
	boolean startedOnContent;
	/**
	 * Drag distance gathered outside the range between snapOffset and maxOffset, which feeds
	 * scaledDistance. It resets to 0 when the offset comes back inside that range.
	 */
	float accumulatedDelta;
	float totalDistance;
	int scrolledDistance;

	ItemGestureListener(DownloadItemView paramDownloadItemView) {
		this.itemView = paramDownloadItemView;
	}

	public final boolean onDown(MotionEvent paramMotionEvent) {
		this.itemView.dragging = false;
		this.accumulatedDelta = 0.0F;
		this.totalDistance = 0.0F;
		this.scrolledDistance = 0;
		this.startedOnContent = (paramMotionEvent.getX() >= this.itemView.currentOffset);
		this.itemView.downOffset = this.itemView.currentOffset;
		return true;
	}

	public final boolean onSingleTapUp(MotionEvent paramMotionEvent) {
		this.itemView.dragging = false;
		return false;
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		boolean bool = true;
		if (!this.startedOnContent) {
			bool = false;
		} else {
			// distanceX is the previous x minus the current x, so negating it makes rightward
			// movement positive: a 12-pixel move right gives f = 12.
			float f = -distanceX;
			this.totalDistance += f;
			this.scrolledDistance += (int) (this.totalDistance
					- this.scrolledDistance);
			this.itemView.dragging = true;
			int currOffset = (int) Math.abs(this.accumulatedDelta + f);
			int offset = this.itemView.currentOffset + (int) f;
			// Example: with maxOffset 200 at offset 200, a step that brings accumulatedDelta + f
			// to 100 lands at 200 + 14 = 214 instead of 300.
			if ((offset > this.itemView.maxOffset) && (currOffset > 0)) {
				offset = (int) (this.itemView.maxOffset + this.itemView.scaledDistance(currOffset));
			} else if ((offset < this.itemView.minOffset) && (currOffset > 0)) {
				offset = (int) (this.itemView.minOffset - this.itemView.scaledDistance(currOffset));
			}
			if ((offset < this.itemView.maxOffset)
					&& (offset > this.itemView.snapOffset)) {
				this.accumulatedDelta = 0.0F;
			} else {
				this.accumulatedDelta += f;
			}
			// moveContent still clamps any target of 0 or less to 0.
			this.itemView.moveContent(offset);
		}
		return bool;
	}

	public final void onLongPress(MotionEvent e) {
		this.itemView.dragging = false;
	}

	/**
	 * Only open rows react, and it always returns true. A rightward fling short of openPosition
	 * flings there with an overshoot range of one eighth of the open distance. Past openPosition,
	 * the row animates back over 250 ms. A leftward or zero-velocity fling goes to closedOffset.
	 * Example: with openPosition 400 and closed 0, the overshoot is 50 pixels.
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		this.itemView.dragging = false;
		if (this.itemView.isOpen()) {
			boolean b = velocityX > 0.0F ? true : false;
			if (b) {
				if (this.itemView.currentOffset < this.itemView.openPosition) {
					int divider = (this.itemView.openPosition - this.itemView.closedOffset)/ItemScroller.ITEM_VIEW_FLING_VELOCITY_DIVIDER;
					int currOffset = this.itemView.currentOffset;
					this.itemView.scroller.fling(currOffset, 0, (int) velocityX, 0,
							this.itemView.openPosition, this.itemView.openPosition, 0, 0, divider, 0);
					this.itemView.post(this.itemView.settleRunnable);
				} else {
					this.itemView.scrollTo(this.itemView.openPosition, 250);
				}
			} else {
				int currOffset = this.itemView.currentOffset;
				this.itemView.scroller.fling(currOffset, 0, (int) velocityX, 0,
						this.itemView.closedOffset, this.itemView.closedOffset, 0, 0, 0, 0);
				this.itemView.post(this.itemView.settleRunnable);
			}
		}
		return true;
	}
}
