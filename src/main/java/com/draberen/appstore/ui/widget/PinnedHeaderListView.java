/*
 * Adds a pinned header to the refreshable list and draws it over the rows. The header is never
 * added as a child. onMeasure and onLayout size it and place it at the top, and dispatchDraw
 * paints it after the rows whenever headerVisible is set. updatePinnedHeader asks the adapter,
 * through ListScrollCallback, which of four states applies. It then hides the header, pins it at y
 * 0, or shifts it by the first child's bottom edge, and passes an alpha of 0 or 255 back to the
 * adapter.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class PinnedHeaderListView extends RefreshLoadListView {

    private View headerView2;
    private int headerWidth;
    private int headerHeight;
    private ListScrollCallback pinnedAdapter;
    private boolean headerVisible;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setPinnedHeader(View view) {
        this.headerView2 = view;
        if (this.headerView2 != null) {
            // Setting a header turns off the list's fading edges.
            this.setFadingEdgeLength(0);
        }
        this.requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement ListScrollCallback, or this cast throws ClassCastException.
        this.pinnedAdapter = (ListScrollCallback) adapter;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.headerView2 != null) {
            // A height spec of 0 is MeasureSpec.UNSPECIFIED, so the header gets its natural height
            // no matter how tall the list is.
            this.measureChild(this.headerView2, widthMeasureSpec, 0);
            this.headerWidth = this.headerView2.getMeasuredWidth();
            this.headerHeight = this.headerView2.getMeasuredHeight();
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.headerView2 != null) {
            this.headerView2.layout(0, 0, this.headerWidth, this.headerHeight);
            this.getFirstVisiblePosition();
            updatePinnedHeader();
        }
    }

    public final void updatePinnedHeader() {
        if (this.headerView2 != null) {
            int position = this.pinnedAdapter.getListPosition(this);
            View view;
            // State 0 hides the header, and state 1 pins it fully opaque at the top. States 2 and
            // 3 place it from the first visible child's bottom edge, so they need at least one
            // child to exist.
            switch (position) {
                case 0:
                    this.headerVisible = false;
                    break;
                case 1:
                    this.pinnedAdapter.setItemPosition(this.headerView2, 255);
                    if (this.headerView2.getTop() != 0) {
                        this.headerView2.layout(0, 0, this.headerWidth, this.headerHeight);
                    }

                    this.headerVisible = true;
                    break;
                case 2:
                    view = this.getChildAt(0);
                    int bottom = view.getBottom();
                    int headerHeight = bottom + 8;
                    int childBottom = view.getBottom();
                    int pinnedHeight = this.headerView2.getHeight();
                    // Example: a first child bottom of 100 with a 40 px header gives 108 - 40 = 68
                    // for the top and alpha 255. A bottom under 32 gives top 0, and a bottom under
                    // 40 also gives alpha 0.
                    int top = headerHeight < pinnedHeight ? 0 : headerHeight - pinnedHeight;
                    int alpha = childBottom < pinnedHeight ? 0 : 255;
                    this.pinnedAdapter.setItemPosition(this.headerView2, alpha);
                    if (this.headerView2.getTop() != top) {
                        this.headerView2.layout(0, top, this.headerWidth, this.headerHeight + top);
                    }

                    this.headerVisible = true;
                    break;
                case 3:
                    view = this.getChildAt(0);
                    int bottom1 = view.getBottom();
                    int headerHeight1 = bottom1 + 8;
                    int childBottom1 = view.getBottom();
                    int pinnedHeight1 = this.headerView2.getHeight();
                    // Example: a bottom of 20 with a 40 px header gives top 28 - 40 = -12, so the
                    // header slides up, and alpha 255. A bottom of 60 gives top 0 and alpha 0. The
                    // relayout uses the measured header height in the field, not the local value.
                    int top1 = headerHeight1 < pinnedHeight1 ? headerHeight1 - pinnedHeight1 : 0;
                    int alpha1 = childBottom1 >= pinnedHeight1 ? 0 : 255;
                    ListScrollCallback adapter = this.pinnedAdapter;
                    View header = this.headerView2;
                    this.getFirstVisiblePosition();
                    adapter.setItemPosition(header, alpha1);
                    if (this.headerView2.getTop() != top1) {
                        this.headerView2.layout(0, top1, this.headerWidth, this.headerHeight + top1);
                    }

                    this.headerVisible = true;
            }
        }

    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.headerVisible) {
            // Drawing after super.dispatchDraw puts the header on top of every row.
            this.drawChild(canvas, this.headerView2, this.getDrawingTime());
        }
    }
}
