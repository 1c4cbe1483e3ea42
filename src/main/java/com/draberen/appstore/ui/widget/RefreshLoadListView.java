/*
 * Extends ListView with pull-to-refresh and load-more at the end. Vertical finger movement, damped
 * by 1.8, grows a RefreshHeaderView height at the top or a LoadMoreFooterView bottom margin at the
 * end. Releasing the header past headerTriggerHeight sets refreshing, moves the header to state 2
 * and calls onRefresh. A Scroller, advanced in computeScroll, animates either the header or the
 * footer back, and scrollTarget picks which one. The list registers itself as its own scroll
 * listener and forwards calls to the listener the caller set. Reaching the last row when the
 * scroll state changes starts load-more, and the caller must end it with finishLoadMore, or end a
 * refresh with finishRefresh.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.draberen.appstore.R;

/**
 * A ListView support pull-to-refresh and reach-to-the-end-to-load-more
 */

public class RefreshLoadListView extends ListView implements
        AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener userScrollListener;
    RefreshLoadCallback refreshListener;
    private RefreshHeaderView headerView;
    private LoadMoreFooterView footerView;
    private int totalItemCount;
    RelativeLayout headerContent;
    private TextView headerTime;
    /**
     * -1 is a sentinel meaning there is no previous touch position yet.
     */
    private float lastTouchY = -1;
    private Scroller scroller;
    /**
     * 0 sends scroller values to the header height, and 1 sends them to the footer's bottom
     * margin.
     */
    private int scrollTarget;
    boolean loadMoreEnabled;
    private boolean refreshEnabled = true;
    private boolean refreshing = false;
    private boolean loadingMore;
    private boolean footerAdded = false;
    int headerTriggerHeight;

    public RefreshLoadListView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshLoadListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // super is called directly because setOnScrollListener is overridden to store the caller's
        // listener instead. Without this, the list would never receive its own scroll callbacks.
        super.setOnScrollListener(this);

        // init header view
        headerView = new RefreshHeaderView(this, context);
        headerContent = (RelativeLayout) headerView
                .findViewById(R.id.listview_header_content);
        headerTime = (TextView) headerView
                .findViewById(R.id.listview_header_time);
        addHeaderView(headerView);

        // init footer view
        footerView = new LoadMoreFooterView(this, context);

        // init header height
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new HeaderLayoutListener(this));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {

        // The footer is added only once, before the adapter is set, so repeated setAdapter calls
        // do not add duplicate footers.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }

        super.setAdapter(adapter);
    }

    public final void disableRefresh() {
        refreshEnabled = false;

        // refreshEnabled was just set to false, so this always takes the GONE branch. Only the
        // header's content is hidden, and the header row stays in the list.
        if (!refreshEnabled) {
            headerContent.setVisibility(View.GONE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
        setHeaderDividersEnabled(false);
    }

    public final void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!loadMoreEnabled) {
            footerView.collapse();
            footerView.setOnClickListener(null);
        } else {
            // Re-enabling clears any stale loading flag, so the next time the end is reached
            // startLoadMore can run again.
            loadingMore = false;
            footerView.expand();
            footerView.setState(0);
            footerView.setOnClickListener(new RetryClickListener(this));
        }

        setFooterDividersEnabled(false);
    }

    public final void finishRefresh() {
        // refreshing is cleared before the scroll back, so smoothScrollBack collapses the header
        // all the way to 0 rather than to the trigger height.
        if (refreshing) {
            refreshing = false;
            smoothScrollBack();
        }
    }

    public final void finishLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(3);
        }
    }

    private void notifyUserScrollListener() {
        if (userScrollListener instanceof RefreshScrollListener) {
            AbsListView.OnScrollListener listener = userScrollListener;
        }

    }

    private void smoothScrollBack() {
        int currentHeight = headerView.getHeaderHeight();
        // While refreshing, a header no taller than the trigger height stays put.
        if (currentHeight != 0 && (!refreshing || currentHeight > headerTriggerHeight)) {
            // Example: with a trigger height of 60 and a header height of 150 while refreshing,
            // the scroller goes from 150 by -90 to rest at 60 over 400 ms. When not refreshing, it
            // goes to 0.
            int destHeight = refreshing && currentHeight > headerTriggerHeight ?
                    headerTriggerHeight : 0;
            scrollTarget = 0;
            scroller.startScroll(0, currentHeight, 0, destHeight
                    - currentHeight, 400);
            invalidate();
        }
    }

    final void startLoadMore() {
        // The guard stops repeated scroll-state changes at the end from posting more than one
        // load.
        if (!loadingMore) {
            loadingMore = true;
            footerView.setState(2);
            postDelayed(new RefreshRunnable(this), 100);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If ACTION_DOWN was never seen, for example because a child took it, the first event
        // seeds the position so the first delta is 0.
        if (lastTouchY == -1) {
            lastTouchY = event.getRawY();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawDeltaY = event.getRawY() - lastTouchY;
                lastTouchY = event.getRawY();

                if (this.getFirstVisiblePosition() == 0
                        && (headerView.getHeaderHeight() > 0 || rawDeltaY > 0)) {
                    if (refreshEnabled) {
                        // The 1.8 damping makes the header lag the finger: a 90 px drag grows it
                        // by 50 px.
                        float deltaY = rawDeltaY / 1.8f;
                        headerView.setHeaderHeight((int) deltaY
                                + headerView.getHeaderHeight());

                        if (refreshEnabled && !refreshing) {
                            if (headerView.getHeaderHeight() > headerTriggerHeight) {
                                headerView.setState(1);
                            } else {
                                headerView.setState(0);
                            }
                        }
                        // Keeping the selection at 0 holds the growing header row at the top while
                        // it is being pulled.
                        this.setSelection(0);
                        notifyUserScrollListener();
                    }

                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || rawDeltaY < 0)) {
                    if (loadMoreEnabled) {
                        float deltaY = -rawDeltaY / 1.8f;
                        int newMargin = (int) deltaY
                                + footerView.getBottomMargin();

                        if (loadMoreEnabled && !loadingMore) {
                            // Example: an upward drag of 54 px adds 30 to a margin of 0, which is
                            // over 25, so the footer shows state 1.
                            if (newMargin > 25) {
                                footerView.setState(1);
                            } else {
                                footerView.setState(0);
                            }
                        }
                        footerView.setBottomMargin(newMargin);
                    }
                }
                break;
            // Any other action, such as ACTION_UP or ACTION_CANCEL, ends the drag. A refresh
            // starts only if the list is at its top and the header passed the trigger height. The
            // footer margin is not reset here but in onScrollStateChanged.
            default:
                lastTouchY = -1;
                if (this.getFirstVisiblePosition() == 0) {
                    if (refreshEnabled
                            && headerView.getHeaderHeight() > headerTriggerHeight) {
                        refreshing = true;
                        headerView.setState(2);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }

                    if (refreshEnabled) {
                        smoothScrollBack();
                    }
                }
                break;
        }
        // The list always runs its own handling too, so normal scrolling and item clicks still
        // work during a pull.
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                headerView.setHeaderHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            // Invalidating again on each step keeps the animation going until the scroller reports
            // it is finished.
            postInvalidate();
            notifyUserScrollListener();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.userScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }

        // totalItemCount comes from onScroll and includes the header and footer rows, so this
        // holds once the last row is visible.
        if (getLastVisiblePosition() == totalItemCount - 1) {
            if (loadMoreEnabled) {
                startLoadMore();
            }

            int bottomMargin = footerView.getBottomMargin();
            if (bottomMargin > 0) {
                // scroll the footer back over 400 ms
                scrollTarget = 1;
                scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
                invalidate();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // This is cached for the end-of-list checks in onTouchEvent and onScrollStateChanged.
        this.totalItemCount = totalItemCount;
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    public final void setRefreshListener(
            RefreshLoadCallback refreshListener) {
        this.refreshListener = refreshListener;
    }

    public final RefreshLoadCallback getRefreshListener() {
        return refreshListener;
    }

}
