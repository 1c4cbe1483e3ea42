/*
 * A ListView of MyAppSwipeItemView rows that coordinates their swiping. It records one open row,
 * closes an open row when a touch lands elsewhere and swallows that gesture, and swallows touches
 * and the back key while a row's action holds the lock. It registers itself as its own scroll
 * listener so that rows snap shut when scrolling starts, forwarding to any listener set through
 * setOnScrollListener. dispatchTouchEvent filters whole gestures and stray extra pointers before
 * ListView sees them, and onInterceptTouchEvent chooses between list scrolling and a row swipe
 * using touchAction.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MyAppSwipeListView extends ListView implements
        AbsListView.OnScrollListener {
    private MyAppSwipeItemView openItem;
    private Context context;
    /**
     * Read as a motion-event action code (0 down, 2 move, 5 pointer down); this class never
     * assigns it.
     */
    int touchAction = -1;
    /**
     * Last result of onInterceptTouchEvent, read when a second pointer goes down.
     */
    private boolean interceptingTouch;
    private boolean touchInItem;
    /**
     * Once a move or pointer-down passes without interception, the list stays out of the gesture
     * until the next down.
     */
    private boolean ignoreTouch;
    /**
     * Set when a down was consumed here, so the rest of that gesture is swallowed.
     */
    private boolean dispatchBlocked;
    private boolean locked;
    private GestureDetector gestureDetector;
    private boolean swipeEnabled;
    private AbsListView.OnScrollListener scrollListener;
    private Rect hitRect;
    @SuppressWarnings("rawtypes")
    private List pointerIds;
    private View downView;

    @SuppressWarnings("unchecked")
    public MyAppSwipeListView(Context context) {
        super(context);
        this.pointerIds = new ArrayList();
        initView(context);
    }

    @SuppressWarnings("unchecked")
    public MyAppSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pointerIds = new ArrayList();
        initView(context);
    }

    @SuppressWarnings("unchecked")
    public MyAppSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pointerIds = new ArrayList();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.hitRect = new Rect();
        this.swipeEnabled = true;

        // 1 is CHOICE_MODE_SINGLE.
        setChoiceMode(1);
        setLongClickable(true);

        // Registered through super because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
        this.gestureDetector = new GestureDetector(context,
                new SwipeListViewGestureListener(this));
    }

    static boolean isNearHorizontal(float lengthX, float lengthY) {
        // True only for a rightward drag within about 38.7° of horizontal (|dy/dx| < 0.8): dx 100,
        // dy 50 gives true, while dy 90 or any negative dx gives false. A dx of 0 yields NaN or
        // infinity, so false.
        float ratio = -lengthY;
        return (lengthX >= 0.0F)
                && ((ratio / lengthX < 0.8D) && (ratio / lengthX > -0.8D));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = true;
        if (!this.swipeEnabled) {
            intercept = super.onInterceptTouchEvent(event);
        } else {
            // The detector sees every event first, and touchAction is read only after that.
            this.gestureDetector.onTouchEvent(event);

            MyAppSwipeItemView swipeSlideView = findOpenItem();
            if (this.touchAction == 0) {
                this.touchInItem = false;
                this.ignoreTouch = false;
                // A down inside a row that is open or still moving leaves that gesture to the row.
                if (swipeSlideView != null && !swipeSlideView.isAtRest()) {
                    swipeSlideView.getHitRect(this.hitRect);
                    if (this.hitRect.contains((int) event.getX(),
                            (int) event.getY()))
                        this.touchInItem = true;
                }
            }

            if ((this.touchInItem) || (this.ignoreTouch))
                intercept = false;
            else if ((this.touchAction != 2) && (this.touchAction != 5)) {
                // If ListView takes over, for example to scroll, the open row closes with
                // animation.
                if (super.onInterceptTouchEvent(event)) {
                    if (swipeSlideView != null)
                        swipeSlideView.close();
                } else {
                    intercept = false;
                }
            } else {
                this.ignoreTouch = true;
                intercept = false;
            }
        }

        this.interceptingTouch = intercept;
        return this.interceptingTouch;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed while locked; otherwise it first closes a row that is open or moving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.locked)
                return result;
            if ((this.openItem != null) && (!this.openItem.isAtRest())) {
                this.openItem.close();
                this.openItem = null;
                return result;
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int pointerId = event.getPointerId(event.getActionIndex());
        MyAppSwipeItemView openItem;
        switch (action) {
        case 0:
            this.dispatchBlocked = false;
            openItem = findOpenItem();
            // Three kinds of down are swallowed whole: one outside an open row (which closes it),
            // any down while locked, and one when a different swiped row exists, which closes all
            // swiped rows with animation.
            if ((openItem != null) && (!openItem.isAtRest())) {
                openItem.getHitRect(this.hitRect);
                if (!isTouchInView(openItem, event)) {
                    openItem.close();
                    this.dispatchBlocked = true;
                    return true;
                }
                if (this.locked) {
                    this.dispatchBlocked = true;
                    return true;
                }
            } else if (this.locked) {
                this.dispatchBlocked = true;
                return true;
            } else if (hasOpenItem()) {
                closeOpenItems(true);
                this.dispatchBlocked = true;
                return true;
            }

            // Also covers the recorded open row when its offset is still at rest but its scroller
            // is running.
            if ((openItem == null) && (this.openItem != null)
                    && (!this.openItem.isAtRest())
                    && (!isTouchInView(this.openItem, event))) {
                this.openItem.close();
                this.openItem = null;
                this.dispatchBlocked = true;
                return true;
            }

            this.pointerIds.clear();
            this.downView = findChildAt(event);
            break;
        case 1:
        case 2:
        case 3:
        case 4:
        default:
            break;
        case 5:
            // A second finger on the same row as the first, or any while the list intercepts, is
            // dispatched normally; one on another row is recorded so its events are dropped.
            if ((this.interceptingTouch) || (this.downView == findChildAt(event))) {
                if (this.pointerIds.size() > 0)
                    this.pointerIds.clear();
                break;
            }
            this.pointerIds.add(Integer.valueOf(pointerId));
            break;
        }

        if (this.dispatchBlocked)
            return true;
        if (this.pointerIds.contains(pointerId)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchInView(View view, MotionEvent event) {
        // Uses the coordinates of the pointer that caused the event, not pointer 0, and shares
        // hitRect with other hit tests.
        int pointerIndex = event.getActionIndex();
        int touchX = Math.round(event.getX(pointerIndex));
        int touchY = Math.round(event.getY(pointerIndex));

        view.getHitRect(this.hitRect);

        return this.hitRect.contains(touchX, touchY);
    }

    private View findChildAt(MotionEvent event) {
        View result = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (isTouchInView(childView, event)) {
                result = childView;
                break;
            }
        }
        return result;
    }

    public final boolean isSwipeEnabled() {
        return this.swipeEnabled;
    }

    public final void lockSwipe() {
        this.locked = true;
    }

    public final void unlockSwipe() {
        this.locked = false;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stored rather than passed to super, so this list stays the registered scroll listener
        // and forwards calls.
        this.scrollListener = listener;
    }

    @Override
    public void setOnItemClickListener(
            AdapterView.OnItemClickListener clickListener) {
        super.setOnItemClickListener(clickListener);
    }

    @Override
    protected void layoutChildren() {
        // Layout can move focus, and a row losing focus closes itself, so the swiped row is
        // shielded while children are laid out.
        MyAppSwipeItemView swipe = findOpenItem();
        if (swipe != null)
            swipe.setSuppressAutoClose(true);
        super.layoutChildren();
        if (swipe != null)
            swipe.setSuppressAutoClose(false);
    }

    public final boolean hasOpenItem() {
        boolean result = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (((child instanceof MyAppSwipeItemView))
                    && (((MyAppSwipeItemView) child).isSwiped())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public final void closeOpenItems(boolean animate) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if ((child instanceof MyAppSwipeItemView)) {
                MyAppSwipeItemView slideView = (MyAppSwipeItemView) child;
                if (slideView.isSwiped()) {
                    if (animate)
                        slideView.close();
                    else
                        slideView.reset();
                }
            }
        }
    }

    private MyAppSwipeItemView findOpenItem() {
        MyAppSwipeItemView result = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if ((child instanceof MyAppSwipeItemView)) {
                MyAppSwipeItemView slideView = (MyAppSwipeItemView) child;
                // The loop does not stop early, so the last swiped child in visible order wins.
                if (slideView.isSwiped())
                    result = slideView;
            }
        }
        return result;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 1 is SCROLL_STATE_TOUCH_SCROLL and 2 is SCROLL_STATE_FLING; swiped rows reset without
        // animation.
        if ((scrollState == 2) || (scrollState == 1))
            closeOpenItems(false);
        if (this.scrollListener != null)
            this.scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (this.scrollListener != null)
            this.scrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
    }

    public final void setOpenItem(MyAppSwipeItemView openItem) {
        this.openItem = openItem;
    }

    public final void clearOpenItem(int actionType,
            MyAppSwipeItemView swipeItem) {
        // Acts only for the three action types and only when the given row is the recorded one,
        // closing it if not yet at rest and then forgetting it.
        if (((actionType == 2) || (actionType == 3) || (actionType == 1))
                && (this.openItem == swipeItem)) {
            if (!this.openItem.isAtRest())
                this.openItem.close();
            this.openItem = null;
        }
    }
}
