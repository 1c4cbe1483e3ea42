/*
 * A ListView of DownloadItemView rows that closes an open row when a touch lands elsewhere, when
 * the list is hidden, or when a status-bar click broadcast arrives. dispatchTouchEvent records the
 * touched row. It swallows the rest of a gesture whose down closed a row, and drops events while a
 * second pointer is down. onInterceptTouchEvent decides whether the list may take a scroll away
 * from an open row. The broadcast receiver is registered on attach and unregistered on detach.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draberen.appstore.R;

public class DownloadListView extends ListView {
	/**
	 * Set when this gesture's down closed an open row. Every later event of that gesture is
	 * reported as handled without reaching the list or its rows.
	 */
	boolean closedOnDown;
	View touchedItem;
	/**
	 * onInterceptTouchEvent reads this: 0 resets the per-gesture flags, and 2 or 5 block
	 * interception.
	 */
	int touchState = -1;
	public int selectedPosition = -1;
	private GestureDetector gestureDetector;
	private boolean interceptBlocked;
	private Drawable dividerDrawable;
	private BroadcastReceiver statusBarReceiver = new StatusBarClickReceiver(this);
	final Rect hitRect = new Rect();
	private boolean touchOnOpenItem;
	private boolean secondaryPointerDown;
	/**
	 * Static, so every instance shares it; it is set on each down.
	 */
	public static boolean touchInProgress = false;
	public static boolean suppressed = false;
	/**
	 * True from a secondary pointer down until a pointer lifts, or the gesture ends.
	 */
	private boolean touchConsumed;

	public DownloadListView(Context context) {
		super(context);
		initialize();
	}

	public DownloadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public DownloadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Must stay paired with the unregister in onDetachedFromWindow, because unregistering a
		// receiver that is not registered throws.
		getContext().registerReceiver(this.statusBarReceiver, new IntentFilter("android.intent.action.STATUS_BAR_CLICKED"));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(this.statusBarReceiver);
	}

	/**
	 * Closes only the first open child found, either at once or animated.
	 */
	public final void closeOpenItem(boolean closeImmediately) {
		for (int j = 0; j < getChildCount(); j++) {
			if ((getChildAt(j) instanceof DownloadItemView) && ((DownloadItemView) getChildAt(j)).isOpen()) {
				if (closeImmediately) {
					((DownloadItemView) getChildAt(j)).jumpToClosed();
				} else {
					((DownloadItemView) getChildAt(j)).close();
				}
				break;
			}
		}
	}

	public final boolean hasOpenItem() {
		boolean bool = false;
		for (int j = 0; j < getChildCount(); j++) {
			if ((getChildAt(j) instanceof DownloadItemView) && ((DownloadItemView) getChildAt(j)).isOpen()) {
				bool = true;
				break;
			}
		}
		return bool;
	}

	private void initialize() {
		// Single choice mode keeps at most one list item checked.
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.gestureDetector = new GestureDetector(getContext(), new DownloadListGestureListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean bool = true;
		int act = event.getActionMasked();
		@SuppressWarnings("unused")
		int pointerId = event.getPointerId(event.getActionIndex());
		switch (act) {
		case MotionEvent.ACTION_DOWN:
			this.closedOnDown = false;
			touchInProgress = true;
			// A down that misses an open row closes it and marks the whole gesture as handled
			// through closedOnDown.
			View view = findOpenItem();
			if ((view != null)&&(view instanceof DownloadItemView)&&(!((DownloadItemView) view).isClosed())) {
				view.getHitRect(this.hitRect);
				if (!isEventInside(view, event)) {
					((DownloadItemView) view).close();
					this.closedOnDown = true;
				}
			}
			this.touchedItem = findItemAt(event);
			break;
		// Any secondary pointer makes the list drop events until a pointer goes up.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!this.secondaryPointerDown) {
				findItemAt(event);
			}
			this.touchConsumed = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			this.touchConsumed = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.touchConsumed = false;
		default:
			break;
		}
		// touchConsumed is checked first, so multi-touch events return false even when
		// closedOnDown is set.
		if (this.touchConsumed)
			bool = false;
		else if (this.closedOnDown) {
			bool = true;
		} else {
			bool = super.dispatchTouchEvent(event);
		}
		return bool;
	}

	/**
	 * Every event first goes to the gesture detector.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean bool = false;
		this.gestureDetector.onTouchEvent(ev);
		View localDownloadItemView = findOpenItem();
		// Recomputed only while touchState is 0: a touch on an open row is never intercepted, so
		// the row keeps its drag.
		if (this.touchState == 0) {
			this.touchOnOpenItem = false;
			this.interceptBlocked = false;
			if ((localDownloadItemView != null)&&(localDownloadItemView instanceof DownloadItemView)&&(!((DownloadItemView) localDownloadItemView).isClosed())) {
				localDownloadItemView.getHitRect(this.hitRect);
				if (this.hitRect.contains((int) ev.getX(), (int) ev.getY())) {
					this.touchOnOpenItem = true;
				}
			}
		}
		// Otherwise, states 2 and 5 block interception until touchState returns to 0. In other
		// states, if ListView wants the event, any open row is closed before the list takes the
		// scroll.
		if ((!this.touchOnOpenItem) && (!this.interceptBlocked)) {
			if ((this.touchState == 2) || (this.touchState == 5)) {
				this.interceptBlocked = true;
			} else {
				if (!super.onInterceptTouchEvent(ev)) {
					return false;
				}
				if ((localDownloadItemView != null) && (localDownloadItemView instanceof DownloadItemView)) {
					((DownloadItemView) localDownloadItemView).close();
				}
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * Returns the first child whose isOpen is true, which includes a row still sliding shut, or
	 * null.
	 */
	private View findOpenItem() {
		View r = null;
		int itemCount = getChildCount();
		for (int i = 0; i < itemCount; i++){
			View child = getChildAt(i);
			if ((child instanceof DownloadItemView) && (((DownloadItemView) child).isOpen())) {
				r = child;
				break;
			}
		}
		return r;
	}

	/**
	 * Runs when this view or an ancestor changes visibility; the open row snaps shut without
	 * animation.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility != View.VISIBLE) {
			closeOpenItem(true);
		}
	}

	@Override
	public void setAdapter(ListAdapter paramListAdapter) {
		super.setAdapter(paramListAdapter);
	}

	/**
	 * Returns the first child whose hit rect contains the acting pointer, or null.
	 */
	private View findItemAt(MotionEvent paramMotionEvent) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isEventInside(child, paramMotionEvent))
				return child;
		}
		return null;
	}

	/**
	 * Uses the pointer that caused the action, not pointer 0, so secondary pointers are handled
	 * too. Overwrites the shared hitRect.
	 */
	private boolean isEventInside(View paramView, MotionEvent paramMotionEvent) {
		int actionIndex = paramMotionEvent.getActionIndex();
		int x = Math.round(paramMotionEvent.getX(actionIndex));
		int y = Math.round(paramMotionEvent.getY(actionIndex));
		paramView.getHitRect(this.hitRect);
		return this.hitRect.contains(x, y);
	}

	/**
	 * Draws the divider just above y = 0, which shows only when the list is scrolled past its top.
	 * The drawable is loaded once.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getScrollY() < 0) {
			if (this.dividerDrawable == null) {
				this.dividerDrawable = getResources().getDrawable(R.drawable.dividing_line);
			}
			this.dividerDrawable.setBounds(0, -this.dividerDrawable.getIntrinsicHeight(), getWidth(), 0);
			this.dividerDrawable.draw(canvas);
		}
	}
}
