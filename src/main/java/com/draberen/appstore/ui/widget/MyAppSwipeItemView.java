/*
 * A list row whose content child can be dragged right to uncover an action button beneath it; the
 * button deletes, hides or shows an app, chosen from pendingActionType at inflation. Touches pass
 * through onInterceptTouchEvent and onTouchEvent into handleSwipeTouch, which feeds a
 * GestureDetector and, on release, animates the content either to openCoverLeft or back to restX,
 * depending on balanceDistance. The position lives in offsetX and is applied by setOffset, while
 * SwipeScroller and a posted SwipeScrollRunnable drive animations. Open and action events go to
 * the parent MyAppSwipeListView, which can lock swiping while an action's progress shows, and user
 * actions go to MyAppActionListener.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.ui.anim.AnimUtils;

public class MyAppSwipeItemView extends FrameLayout {
    /**
     * Duration in milliseconds of the animated close().
     */
    private static final int SWIPE_ANIMDURATION = 200;
    /**
     * pendingActionType must hold one of these three values before inflation, because
     * onFinishInflate copies it into actionType to choose the action layout.
     */
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_HIDE = 2;
    public static final int TYPE_SHOW = 3;

    AppInfo appInfo;
    private Context context;
    View contentView;
    View actionView;
    int lastIndex;
    /**
     * Current horizontal offset of the content child in pixels; restX (0) is the closed position
     * and openCoverLeft the open one.
     */
    int offsetX;
    int restX;
    private int duration;
    /**
     * Set when a release settles the row open; bind clears it.
     */
    boolean opening;
    int actionType;
    /**
     * Whether the current gesture's down landed on the content child; only such gestures can be
     * intercepted.
     */
    private boolean touchStarted;
    /**
     * Set when a down closes an open row or interrupts a running scroll, so onTouchEvent ignores
     * the rest of the gesture; the next down clears it in onInterceptTouchEvent.
     */
    private boolean swipeLocked;
    private GestureDetector gestureDetector;
    private Rect hitRect;
    MyAppActionListener actionListener;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    SwipeScroller scroller;
    private MyAppSwipeListView listView;
    private SwipeScrollRunnable scrollRunnable;
    /**
     * Returned by onInterceptTouchEvent while the row is at rest; this class reads it but never
     * assigns it.
     */
    boolean interceptEnabled;
    /**
     * Set by the list around layoutChildren so that a focus change during relayout does not close
     * the row.
     */
    private boolean suppressAutoClose;
    /**
     * Pixel sizes read from dimension resources in initView.
     */
    int openCoverLeft;
    int balanceDistance;
    int reboundDistance;

    public static int pendingActionType;

    public MyAppSwipeItemView(Context context) {
        super(context);
        this.lastIndex = -1;
        this.restX = 0;
        this.duration = 350;
        this.actionType = 0;
        // The gesture listener must exist before initView, which hands it to the GestureDetector.
        this.gestureListener = new SwipeGestureListener(this);

        initView(context);
    }

    public MyAppSwipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.lastIndex = -1;
        this.restX = 0;
        this.duration = 350;
        this.actionType = 0;
        this.gestureListener = new SwipeGestureListener(this);
        initView(context);
    }

    public MyAppSwipeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.lastIndex = -1;
        this.restX = 0;
        this.duration = 350;
        this.actionType = 0;
        this.gestureListener = new SwipeGestureListener(this);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setFocusable(true);
        setClickable(true);
        // Focusable in touch mode so that losing focus reaches onFocusChanged, which can close an
        // open row.
        setFocusableInTouchMode(true);

        this.scroller = new SwipeScroller(this, context,
                new DecelerateInterpolator());
        this.gestureDetector = new GestureDetector(context, this.gestureListener);

        this.openCoverLeft = context.getResources().getDimensionPixelSize(
                R.dimen.left_open_cover_left);
        this.reboundDistance = context.getResources().getDimensionPixelSize(
                R.dimen.left_rebound_distance);
        this.balanceDistance = context.getResources().getDimensionPixelSize(
                R.dimen.left_open_balance_distance);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // contentView is null until onFinishInflate, so earlier calls affect only this view.
        if (this.contentView != null)
            this.contentView.setClickable(clickable);
    }

    protected final boolean isSwiped() {
        // True as soon as the content moves past rest, including mid-animation.
        return this.offsetX > this.restX;
    }

    void notifyListSwipe(int state) {
        // State 1 registers this row as the list's open item, and 0 does nothing here; the parent
        // must be a MyAppSwipeListView for the cast.
        if ((state == 1) && (getParent() != null))
            ((MyAppSwipeListView) getParent()).setOpenItem(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from XML is the content; the action view is inserted at index 0 below so
        // that it is drawn underneath the content.
        this.contentView = getChildAt(0);
        this.contentView.setVisibility(VISIBLE);
        this.contentView.setOnClickListener(new SwipeClickListener(this));

        this.actionType = pendingActionType;
        View view = null;
        switch (this.actionType) {
        case TYPE_DELETE:
            view = inflateActionView(R.layout.myapp_swipe_list_delete,
                    R.id.delete_btn);
            break;
        case TYPE_HIDE:
            view = inflateActionView(R.layout.myapp_swipe_list_hide,
                    R.id.hide_btn);
            break;
        case TYPE_SHOW:
            view = inflateActionView(R.layout.myapp_swipe_list_show,
                    R.id.show_btn);
            break;
        }
        this.actionView = view;
        addView(this.actionView, 0);
    }

    private View inflateActionView(int resId, int viewId) {
        // Inflates against this view for layout params without attaching, then wires the button to
        // SwipeItemClickListener.
        View view = LayoutInflater.from(getContext()).inflate(resId, this,
                false);
        view.findViewById(viewId)
                .setOnClickListener(new SwipeItemClickListener(this));
        return view;
    }

    final void showAppDetail() {
        if (this.actionListener != null)
            this.actionListener.showAppDetailInfo(this);
    }

    /**
     * With a listener set, the list is locked, progress shown and radio buttons frozen before the
     * listener runs; the list's open-item record is cleared even when no listener is set.
     */
    final void performAction(View button) {
        switch (this.actionType) {
        case TYPE_DELETE:
            if (this.actionListener != null) {
                lockListView();
                showProgress();
                freezeButtons();
                this.actionListener.deleteApp(button, this);
            }
            notifyListAction(TYPE_DELETE);
            break;
        case TYPE_HIDE:
            if (this.actionListener != null) {
                lockListView();
                showProgress();
                freezeButtons();
                this.actionListener.hideApp(button, this);
            }
            notifyListAction(TYPE_HIDE);
            break;
        case TYPE_SHOW:
            if (this.actionListener != null) {
                lockListView();
                showProgress();
                freezeButtons();
                this.actionListener.showApp(button, this);
            }
            notifyListAction(TYPE_SHOW);
            break;
        }
    }

    public final void bind(AppInfo appInfo) {
        this.opening = false;
        this.appInfo = appInfo;
        // Drops any pending scroll frame so a running animation cannot move the content once it
        // shows a new app.
        removeCallbacks(this.scrollRunnable);
        AnimUtils.fadeOut(this.actionView);
        AnimUtils.slideOut(this.contentView, this, getWidth(), getHeight(),
                new SwipeAnimationListener(this, (byte) 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // Without a MyAppSwipeListView parent that allows swiping, events are not consumed.
        if (!canSwipeInList())
            handled = false;
        else if ((event.getPointerCount() <= 1) || (isAtRest())
                || (event.getAction() == 6)) {
            // A locked gesture is consumed without further handling. A down on the content while
            // the row is open at least to openCoverLeft closes the row instead of starting a drag.
            if (!this.swipeLocked)
                if ((event.getActionMasked() == 0)
                        && (this.offsetX >= this.openCoverLeft)
                        && (hitsContent(event))) {
                    this.swipeLocked = true;
                    close();
                } else {
                    handleSwipeTouch(event);
                    handled = super.onTouchEvent(event);
                }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = true;
        // Action 0 is ACTION_DOWN, which starts a new gesture, so the hit test and lock are reset
        // here.
        if (event.getAction() == 0) {
            this.touchStarted = hitsContent(event);
            this.swipeLocked = false;
        }
        // Returns false when swiping is off, no listener is set, or the gesture started outside
        // the content, so children get the events.
        if ((!canSwipeInList()) || (this.actionListener == null))
            intercept = false;
        else if (!this.touchStarted)
            intercept = false;
        else if ((!this.scroller.isScrollComplete())
                && (this.scroller.checkAndClearFlag()))
            this.swipeLocked = true;
        else if (isAtRest()) {
            // At rest, only single-pointer events feed the swipe logic. While the row is away from
            // rest, the final branch keeps intercept true, so all events come to onTouchEvent.
            if (event.getPointerCount() == 1) {
                handleSwipeTouch(event);
            }
            intercept = this.interceptEnabled;
        }

        return intercept;
    }

    private boolean handleSwipeTouch(MotionEvent event) {
        boolean handled = true;
        int action = event.getAction();
        // Every action except up (1), cancel (3) and pointer-up (6) stops a running scroll;
        // default falls through into the empty release cases.
        switch (action & 0xFF) {
        case 0:
        case 2:
        case 4:
        case 5:
        default:
            cancelFling();
        case 1:
        case 3:
        case 6:
        }

        boolean swiped = this.gestureDetector.onTouchEvent(event);
        switch (action & 0xFF) {
        case 0:
        case 2:
        case 4:
        case 5:
        default:
            break;
        case 1:
        case 3:
        case 6:
            // On release with no scroll running and the row not exactly open, it settles in 250
            // ms: with balanceDistance 60, offsetX 80 goes to openCoverLeft and offsetX 40 goes to
            // restX.
            if ((this.offsetX != this.openCoverLeft)
                    && (this.scroller.isScrollComplete())) {
                boolean bounceOpen = this.offsetX > this.balanceDistance;
                int finalX = bounceOpen ? this.openCoverLeft : this.restX;
                if (bounceOpen)
                    this.opening = true;
                notifyListSwipe(bounceOpen ? 1 : 0);
                scrollTo(finalX, 250);
            }
        }
        // Reports handled only when the gesture detector consumed a non-down event.
        if ((!swiped) || ((action & 0xFF) == 0))
            handled = false;
        return handled;
    }

    private void cancelFling() {
        // Stops the scroller and removes the posted runnable so no later frame applies an old
        // offset.
        if (!this.scroller.isScrollComplete()) {
            this.scroller.forceFinished(true);
        }
        if (this.scrollRunnable != null) {
            removeCallbacks(this.scrollRunnable);
            this.scrollRunnable = null;
        }
    }

    private boolean hitsContent(MotionEvent event) {
        if (this.hitRect == null) {
            this.hitRect = new Rect();
        }
        // The content's hit rect is in this view's coordinates and moves with the offset, so it
        // tests against where the content is drawn now.
        this.contentView.getHitRect(this.hitRect);
        return this.hitRect.contains((int) event.getX(), (int) event.getY());
    }

    public final boolean isAtRest() {
        // At rest requires both the closed offset and no scroll in progress.
        return (this.offsetX == this.restX) && (this.scroller.isScrollComplete());
    }

    public final void close() {
        // Besides animating shut, undoes any action state: progress hidden, list unlocked, radio
        // buttons re-enabled.
        resetBackground();
        scrollTo(this.restX, SWIPE_ANIMDURATION);
        notifyListSwipe(0);
        hideProgress();
        unlockListView();
        activateButtons();
    }

    /**
     * Same cleanup as close(), but jumps to restX without animation and also clears focus.
     */
    public final void reset() {
        resetBackground();
        setOffset(this.restX);
        cancelFling();
        hideProgress();
        unlockListView();
        activateButtons();
        clearFocus();
        notifyListSwipe(0);
    }

    final void resetBackground() {
        this.contentView.setBackgroundResource(R.drawable.myapp_list_selector);
        // setBackgroundResource applies the drawable's padding, so padding is zeroed again after
        // the swap.
        this.contentView.setPadding(0, 0, 0, 0);
    }

    // Beyond the open position the drag is damped logarithmically
    final int dampedOffset(int overDistance, int delta) {
        int target = this.offsetX + delta;
        return target > this.openCoverLeft && overDistance > 0
                ? (int) (this.openCoverLeft + (scaleDistance((double) overDistance) - scaleDistance(0.0D)))
                : target;
    }

    /**
     * Grows logarithmically: scaleDistance(100) − scaleDistance(0) = 2·ln(2)/ln(1.05) ≈ 28, so
     * dragging 100 px past the open position moves the content only about 28 px beyond
     * openCoverLeft.
     */
    private static double scaleDistance(double distance) {
        return 2.0D * (Math.log(1.0D * (100.0D + distance)) / Math.log(1.05D));
    }

    boolean setOffset(int offset) {
        boolean changed = true;

        // The first move away from rest swaps in the slide_coverbar background; resetBackground
        // restores the selector.
        if ((this.offsetX == this.restX) && (offset != this.offsetX)
                && (offset > 0)) {
            this.contentView.setBackgroundResource(R.drawable.slide_coverbar);
        }
        int width = this.contentView.getWidth();
        // Offsets are clamped at 0, which equals restX, so the content never moves left of the
        // row.
        if (offset < 0) {
            offset = 0;
        }
        // Moves the content by setting its left and right directly, with no layout pass; onLayout
        // reapplies offsetX if one happens.
        this.contentView.setLeft(offset);
        this.contentView.setRight(width + offset);
        this.offsetX = offset;

        return changed;
    }

    final void flingTo(int finalX, float velocityX) {
        int startX = this.offsetX;
        // Minimum and maximum X are both finalX, so the fling always ends exactly there and the
        // velocity only shapes the motion.
        this.scroller.fling(startX, 0, (int) velocityX, 0, finalX, finalX, 0, 0, 0, 0);
        post(newScrollRunnable());
    }

    /**
     * Overrides View.scrollTo(x, y): the second argument is taken as a duration in milliseconds,
     * and the view's own scroll position is left unchanged.
     */
    @Override
    public void scrollTo(int left, int duration) {
        int startX = this.offsetX;
        int startY = 0;
        int dx = left - startX;
        int dy = 0;

        this.scroller.startScrollInternal(startX, startY, dx, dy, duration);

        post(newScrollRunnable());
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // 0 is SCREEN_STATE_OFF, so the row snaps closed when the screen turns off.
        if (screenState == 0) {
            reset();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than VISIBLE (0) snaps the row closed.
        if (visibility != 0) {
            reset();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus closes an open row, except during list relayout or while the listener
        // reports a download in progress; actionListener must be set for this path.
        if (!gainFocus) {
            if (!this.suppressAutoClose) {
                if (isSwiped()) {
                    if (!this.actionListener.isMyAppsDownloading())
                        close();
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies offsetX after FrameLayout positions the child, so a relayout does not snap the
        // content back to rest.
        this.contentView.layout(this.offsetX, 0, right - left + this.offsetX,
                bottom - top);
    }

    final void showProgress() {
        // Replaces the current type's button with its progress views; hideProgress does the
        // reverse.
        switch (this.actionType) {
        case TYPE_DELETE:
            this.actionView.findViewById(R.id.delete_btn).setVisibility(GONE);
            this.actionView.findViewById(R.id.delete_progress_background)
                    .setVisibility(VISIBLE);
            this.actionView.findViewById(R.id.delete_progress_swipe)
                    .setVisibility(VISIBLE);
            break;
        case TYPE_HIDE:
            this.actionView.findViewById(R.id.hide_btn).setVisibility(GONE);
            this.actionView.findViewById(R.id.hide_progress_background)
                    .setVisibility(VISIBLE);
            this.actionView.findViewById(R.id.hide_progress_swipe)
                    .setVisibility(VISIBLE);
            break;
        case TYPE_SHOW:
            this.actionView.findViewById(R.id.show_btn).setVisibility(GONE);
            this.actionView.findViewById(R.id.show_progress_background)
                    .setVisibility(VISIBLE);
            this.actionView.findViewById(R.id.show_progress_swipe)
                    .setVisibility(VISIBLE);
            break;
        }
    }

    private void hideProgress() {
        switch (this.actionType) {
        case TYPE_DELETE:
            this.actionView.findViewById(R.id.delete_btn).setVisibility(VISIBLE);
            this.actionView.findViewById(R.id.delete_progress_background)
                    .setVisibility(GONE);
            this.actionView.findViewById(R.id.delete_progress_swipe)
                    .setVisibility(GONE);
            break;
        case TYPE_HIDE:
            this.actionView.findViewById(R.id.hide_btn).setVisibility(VISIBLE);
            this.actionView.findViewById(R.id.hide_progress_background)
                    .setVisibility(GONE);
            this.actionView.findViewById(R.id.hide_progress_swipe).setVisibility(
                    GONE);
            break;
        case TYPE_SHOW:
            this.actionView.findViewById(R.id.show_btn).setVisibility(VISIBLE);
            this.actionView.findViewById(R.id.show_progress_background)
                    .setVisibility(GONE);
            this.actionView.findViewById(R.id.show_progress_swipe).setVisibility(
                    GONE);
            break;
        }
    }

    final void lockListView() {
        MyAppSwipeListView list = findListView();
        if (list != null)
            list.lockSwipe();
    }

    final void notifyListAction(int actionType) {
        MyAppSwipeListView list = findListView();
        if (list != null)
            list.clearOpenItem(actionType, this);
    }

    final void unlockListView() {
        MyAppSwipeListView list = findListView();
        if (list != null)
            list.unlockSwipe();
    }

    final void activateButtons() {
        if (this.actionListener != null)
            this.actionListener.activeRadioButtons();
    }

    final void freezeButtons() {
        if (this.actionListener != null)
            this.actionListener.freezeRadioButtons();

    }

    private MyAppSwipeListView findListView() {
        // Caches the first MyAppSwipeListView parent; once cached, the current parent is not
        // checked again, and any other parent gives null.
        MyAppSwipeListView result = null;
        ViewParent parent;
        if (this.listView == null)
            parent = getParent();
        else {
            parent = this.listView;
        }
        if (parent instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) parent;
            if ((adapterView instanceof MyAppSwipeListView)) {
                this.listView = ((MyAppSwipeListView) adapterView);
                result = this.listView;
            }
        }
        return result;
    }

    private boolean canSwipeInList() {
        MyAppSwipeListView list = findListView();
        return list != null ? list.isSwipeEnabled() : false;
    }

    public final void setSuppressAutoClose(boolean suppressAutoClose) {
        this.suppressAutoClose = suppressAutoClose;
    }

    final SwipeScrollRunnable newScrollRunnable() {
        // Removes the previous runnable so only one runnable drives the scroller at a time.
        removeCallbacks(this.scrollRunnable);
        this.scrollRunnable = new SwipeScrollRunnable(this, (byte) 0);
        return this.scrollRunnable;
    }

    public final void setActionListener(MyAppActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
