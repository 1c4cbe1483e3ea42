/*
 * A list row whose front view can be dragged sideways to uncover a view behind it, then snaps open
 * or closed. It can also be animated away on delete. Touches go through onInterceptTouchEvent and
 * onTouchEvent into handleTouch, which feeds ItemGestureListener. Drags call moveContent directly,
 * while flings and settles start ItemScroller and post ScrollSettleRunnable, which calls
 * moveContent each frame. currentOffset, the front view's left edge, is shared by all these
 * helpers and reapplied by onLayout. The list position and item id come from an ItemTag set as the
 * view's tag.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.draberen.appstore.R;
import com.draberen.appstore.ui.anim.FadeOutListener;
import com.draberen.appstore.StyleableIds;
import com.draberen.appstore.downloadmanager.providers.ui.DownloadItemListener;
import com.draberen.appstore.ui.dialog.MenuDialog;

public class DownloadItemView extends FrameLayout {
	View frontView;
	private View shadowView;
	private View behindView;
	protected boolean scrollable = false;
	/**
	 * Used by DeleteAnimatorListener to post the final delete step.
	 */
	Handler handler = new Handler();
	private GestureDetector gestureDetector;
	/**
	 * Created at field initialization so it exists before init builds the gesture detector around
	 * it.
	 */
	GestureDetector.SimpleOnGestureListener gestureListener = new ItemGestureListener(this);
	private boolean focusLocked;
	DownloadItemListener itemListener;
	boolean expanded = false;
	boolean closeRequested = false;
	boolean dismissed = false;
	/**
	 * False for 200 ms after the cover opens, until EnableCoverRunnable restores it. While false,
	 * close() does nothing and moveContent reports no cover close.
	 */
	boolean coverAllowed = true;
	Rect hitRect;
	/**
	 * Offset when the current gesture began, set by ItemGestureListener.onDown; -1 before the
	 * first touch. settle() reads it.
	 */
	int downOffset = -1;
	int currentOffset = 0;
	int closedOffset;
	int openPosition;
	int maxOffset;
	/**
	 * Derived in moveContent as closedOffset minus the view width.
	 */
	int minOffset;
	/**
	 * A point 70% of the way from closedOffset toward minOffset; ItemGestureListener resets its
	 * overshoot once the offset is back above it.
	 */
	int snapOffset;
	/**
	 * Threshold from a dimension resource; settle() opens the row only when the front view is past
	 * it.
	 */
	int openBalance;
	ItemScroller scroller;
	boolean swiping = false;
	boolean dragging = false;
	Runnable settleRunnable = new ScrollSettleRunnable(this);
	private boolean laidOut = false;
	private MenuDialog popupWindow;
	/**
	 * The row height that resetLayout restores after the delete collapse.
	 */
	private int itemHeight;
	/**
	 * logTransform(0), subtracted so that scaledDistance(0) is 0.
	 */
	private double baseSwipe = logTransform(0);
	private Context context;
	public DownloadItemView(Context context) {
		super(context);
		init(context, null);
	}

	public DownloadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public DownloadItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context=context;
		this.scroller = new ItemScroller(this, this.getContext(), new DecelerateInterpolator());
		this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
		if (attrs != null) {
			// Without attributes, openPosition and maxOffset stay 0.
			TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.progressAttrs);
			openPosition = a.getDimensionPixelSize(0, 0);
			openPosition = a.getDimensionPixelSize(1, 0);
			maxOffset = a.getDimensionPixelSize(2, 0);
			a.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Get front view
		this.frontView = getChildAt(0);
		this.shadowView = findViewById(R.id.shadow);
		// Usually 0 before layout; onLayout fills itemHeight on the first pass while it is still
		// 0.
		itemHeight = getHeight();
	}

	/**
	 * Index 0 makes the FrameLayout draw this view beneath the front view.
	 */
	public final void addBehindView(View view) {
		this.behindView = view;
		this.addView(this.behindView, 0);
	}

	/**
	 * When not already swiping, a down on the front view while it is at or past openPosition, or
	 * at or below minOffset, closes it and consumes the touch. Other events go to handleTouch and
	 * the FrameLayout. Once swiping is set, every later event is consumed without any action.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bool = true;
		if (!swiping) {
			if ((event.getActionMasked() == MotionEvent.ACTION_DOWN) && ((currentOffset >= openPosition) || (currentOffset <= minOffset)) && hitsContent(event)) {
				swiping = true;
				close();
			} else {
				handleTouch(event);
				bool = super.onTouchEvent(event);
			}
		}
		return bool;
	}

	/**
	 * Animates from currentOffset to offset over duration ms. The scroller only computes
	 * positions; settleRunnable applies them frame by frame. It has the same signature as
	 * View.scrollTo(x, y), so it replaces that method for this view.
	 */
	public void scrollTo(int offset, int duration) {
		int i = offset - currentOffset;
		scroller.startScrollSettle(currentOffset, 0, i, 0, duration);
		post(settleRunnable);
	}

	/**
	 * Picks a rest position after release. The row opens only if the gesture did not start at
	 * openPosition or minOffset and the offset is past openBalance. With openBalance 100, a drag
	 * from 0 released at 150 opens, and one released at 80 closes.
	 */
	private void settle() {
		int offset = currentOffset;
		int scrollTo;
		if ((downOffset != openPosition) && (downOffset != minOffset) && (offset > this.openBalance)) {
			scrollTo = openPosition;
		} else {
			scrollTo = closedOffset;
		}
		scrollTo(scrollTo, 250);
	}

	private boolean handleTouch(MotionEvent event) {
		boolean r = true;
		int actionMasked = event.getAction();
		// Every event except up and cancel stops a running scroll first, so the finger takes
		// control.
		switch (actionMasked & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			stopScrolling();
		}
		boolean bool = gestureDetector.onTouchEvent(event);
		switch (actionMasked & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A fling that started a scroll leaves isSettled false, so only an unanimated release
			// between the two rest points settles here.
			if ((currentOffset != closedOffset) && (scroller.isSettled()) && (currentOffset != openPosition)) {
				settle();
			}
		}
		if (bool && ((actionMasked & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN)) {
			r = true;
		} else {
			r = false;
		}
		return r;
	}

	/**
	 * Also removes any pending settle frame, so a stopped animation cannot move the view again.
	 */
	private void stopScrolling() {
		if (!scroller.isSettled()) {
			this.scroller.forceFinished(true);
		}
		removeCallbacks(this.settleRunnable);
	}

	/**
	 * Closed means at closedOffset with no scroll running, whereas isOpen checks only the offset.
	 * A row sliding shut is therefore neither closed nor, until it arrives, not open.
	 */
	public final boolean isClosed() {
		boolean bool;
		if (currentOffset == closedOffset && scroller.isSettled()) {
			bool = true;
		} else {
			bool = false;
		}
		return bool;
	}

	public final boolean isOpen() {
		return this.currentOffset > this.closedOffset;
	}

	/**
	 * Moves the front view to target and records it in currentOffset. On the first positive move
	 * away from closed, it computes minOffset, openBalance and snapOffset, shows the shadow,
	 * reports onCoverOpen and blocks cover-close for 200 ms. A target of 0 or less is clamped to 0
	 * after the shadow is hidden and onCoverClose is reported, if allowed.
	 */
	boolean moveContent(int target) {
		if ((this.currentOffset == this.closedOffset) && (target != this.currentOffset) && (target > 0)) {
			Resources localResources = getContext().getResources();
			this.minOffset = (this.closedOffset - getWidth());
			this.openBalance = localResources.getDimensionPixelOffset(R.dimen.history_behind_item_left_open_balance);
			// Example: with closedOffset 0 and width 1000, minOffset is -1000 and snapOffset is
			// -700.
			this.snapOffset = ((int) ((this.minOffset - this.closedOffset) * 0.7D + this.closedOffset));
			if (this.shadowView != null) {
				this.shadowView.setVisibility(View.VISIBLE);
			}
			if (this.itemListener != null) {
				// Passes getId(), the view id, as the third argument, while the close reports pass
				// getItemId().
				this.itemListener.onCoverOpen(this, getPosition(), getId());
			}
			this.coverAllowed = false;
			postDelayed(new EnableCoverRunnable(this), 200L);
		}
		getWidth();
		int closed = this.closedOffset;
		if (target > this.closedOffset) {
		} else {
			isOpen();
		}
		int width = this.frontView.getWidth();
		int offset = this.currentOffset;
		if ((target > 0) == false) {
			if (this.shadowView != null) {
				this.shadowView.setVisibility(View.GONE);
			}
			if ((this.itemListener != null) && (this.coverAllowed)) {
				this.itemListener.onCoverClose(this, getPosition(), getItemId());
			}
			target = 0;
		}
		// setLeft and setRight move the view without a layout pass; onLayout reapplies
		// currentOffset, so the position survives a relayout.
		this.frontView.setLeft(target);
		this.frontView.setRight(width + target);
		this.currentOffset = target;
		return true;
	}

	/**
	 * Computes 2 × log base 1.1 of (distance + 100). It grows ever more slowly, so a longer drag
	 * past a bound moves the view less and less.
	 */
	private static double logTransform(double distance) {
		return 2.0D * (Math.log(distance * 1.0D + 100.0D) / Math.log(1.1D));
	}

	// Logarithmic resistance applied when dragging past the bounds
	double scaledDistance(double distance) {
		// Example: a distance of 100 gives about 111.2 − 96.6 ≈ 14.5 pixels.
		return logTransform(distance) - this.baseSwipe;
	}

	/**
	 * A down event resets swiping. On the front view, the touch is taken from the children when a
	 * scroll is running and consumeSettled returns true, or when the row is not closed; in that
	 * case an up also settles it. Any other event goes to handleTouch, and the children keep it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean bool = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.swiping = false;
		}
		boolean bHitsContent = hitsContent(event);
		if ((bHitsContent) && (!this.scroller.isSettled()) && (this.scroller.consumeSettled())) {
			this.swiping = true;
		} else if ((bHitsContent) && (!isClosed())) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				settle();
			}
		} else {
			handleTouch(event);
			bool = false;
		}
		return bool;
	}

	/**
	 * Compares the event point with the front view's current bounds in this view's coordinates;
	 * the Rect is created once and reused.
	 */
	private boolean hitsContent(MotionEvent event) {
		if (hitRect == null) {
			hitRect = new Rect();
		}
		this.frontView.getHitRect(hitRect);
		return hitRect.contains((int) event.getX(), (int) event.getY());
	}

	public static void onOpenThreshold() {
	}

	/**
	 * Ignored during the 200 ms after opening, while coverAllowed is false.
	 */
	public final void close() {
		if (this.coverAllowed) {
			scrollTo(closedOffset, 200);
			if ( this.shadowView != null) {
				this.shadowView.setVisibility(View.GONE);
			}
			if ( this.itemListener != null) {
				this.itemListener.onCoverClose(this, getPosition(), getItemId());
			}
		}
	}
	
	/**
	 * Moves to closed without animation, then cancels any scroll so a pending frame cannot move it
	 * back.
	 */
	public final void jumpToClosed() {
		moveContent(this.closedOffset);
		stopScrolling();
	}

	/**
	 * With no popup set, this does nothing.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if ((visibility != View.VISIBLE) && (this.popupWindow != null) && (!this.popupWindow.isShowing())) {
			jumpToClosed();
		}
	}

	/**
	 * Losing focus animates an open row closed unless focusLocked is set.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if ((!gainFocus && !this.focusLocked && this.currentOffset != this.closedOffset)) {
			scrollTo(this.closedOffset, 200);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after the FrameLayout places its children, so the front view keeps its offset
		// instead of snapping back to 0.
		this.frontView.layout(this.currentOffset, 0, right - left + this.currentOffset, bottom - top);
		if (this.itemHeight == 0) {
			this.itemHeight = bottom - top;
		}
		this.laidOut = true;
	}

	/**
	 * getTag must hold an ItemTag or null, or the cast throws. Without a tag, this returns -1.
	 */
	public final long getItemId() {
		ItemTag itemTag = (ItemTag) getTag();
		return itemTag != null ? itemTag.itemId : -1L;
	}

	/**
	 * Returns 0 when the view has no tag.
	 */
	public final int getPosition() {
		ItemTag itemTag = (ItemTag) getTag();
		return itemTag != null ? itemTag.position : 0;
	}

	/**
	 * Starts the delete sequence. The behind view fades out over 120 ms, and the front view slides
	 * 1080 pixels right over 350 ms. DeleteAnimationListener continues when the slide ends.
	 */
	public final void animateDelete() {
		// Drops a pending settle frame so it cannot move the front view during the slide.
		removeCallbacks(settleRunnable);
		setBackgroundResource(R.drawable.background);
		// behindView must first be set through addBehindView, or startAnimation below throws.
		View behind = this.behindView;
		
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		localAlphaAnimation.setInterpolator(CubicInterpolator.OUT);
		localAlphaAnimation.setDuration(120L);
		localAlphaAnimation.setAnimationListener(new FadeOutListener(behind));
		behind.startAnimation(localAlphaAnimation);
		
		View front = frontView;
		Animation.AnimationListener l = new DeleteAnimationListener(this);
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0f, 1080.0f, 0.0f, 0.0f);
		localTranslateAnimation.setInterpolator(CubicInterpolator.OUT);
		localTranslateAnimation.setDuration(350L);
		localTranslateAnimation.setAnimationListener(l);
		front.startAnimation(localTranslateAnimation);
	}

	/**
	 * Closes the row, restores the original row height and makes both views opaque again. It needs
	 * behindView to be set.
	 */
	public final void resetLayout() {
		jumpToClosed();
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		this.frontView.setAlpha(1.0F);
		this.behindView.setAlpha(1.0F);
	}

	public final void setItemListener(DownloadItemListener itemListener) {
		this.itemListener = itemListener;
	}
}
