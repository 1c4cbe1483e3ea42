/*
 * Lays children out left to right in rows, wrapping to a new row when the next child plus its
 * margins would exceed the available width, and hides every child past the fifth row. onMeasure
 * sizes the layout with the same wrapping rule. onLayout rebuilds rowViews and rowOffsets, gives
 * children in visible rows the gray search-history background, then places each non-GONE child
 * using a running left and top. Children must carry MarginLayoutParams, which generateLayoutParams
 * supplies for XML children.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.appstore.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFlowLayout extends ViewGroup {
    /**
     * Height of each row in row order, vertical margins included; each index matches rowViews, and
     * both are rebuilt on every onLayout.
     */
    private List rowOffsets = new ArrayList();
    private List rowViews = new ArrayList();

    public SearchFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFlowLayout(Context context) {
        this(context, null);
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams, so XML-inflated
     * children get them here.
     */
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(this.getContext(), attrs);
    }

    /**
     * Wraps rows as onLayout does and sums row heights; e.g. width 300 and three children 120 wide
     * and 40 tall with margins give rows 240 and 120 wide, so 240 by 80.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int childCount = this.getChildCount();
        for(int i = 0; i < childCount; i = i + 1) {
            View child = this.getChildAt(i);
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams)child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            if(lineWidth + childWidth > widthSize) {
                // the child starts a new line
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
            else {
                // Same row: childWidth and childHeight now hold the running row extent rather than
                // this child's own.
                childHeight = Math.max(lineHeight, childHeight);
                childWidth += lineWidth;
            }

            // No wrap ever closes the final row, so the last child adds its row's width and height
            // here.
            if(i == childCount - 1) {
                width = Math.max(width, childWidth);
                height += childHeight;
            }

            lineWidth = childWidth;
            lineHeight = childHeight;
        }

        // Unless the mode equals 1073741824, the computed content extent replaces the given size.
        if(widthMode != 1073741824) {
            widthSize = width;
        }

        if(heightMode != 1073741824) {
            heightSize = height;
        }

        this.setMeasuredDimension(widthSize, heightSize);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.rowOffsets.clear();
        this.rowViews.clear();
        int width = this.getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List rowList = new ArrayList();
        int childCount = this.getChildCount();
        int row = 0;
        for(int i = 0; i < childCount; i = i + 1) {
            View child = this.getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams)child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wrapping stores the finished row's height and children and starts a new row; if the
            // first child alone is too wide, an empty row of height 0 is stored before it and
            // counts as a row.
            if(childWidth + lineWidth + params.leftMargin + params.rightMargin > width) {
                this.rowOffsets.add(Integer.valueOf(lineHeight));
                this.rowViews.add(rowList);
                lineWidth = 0;
                lineHeight = childHeight + params.topMargin + params.bottomMargin;
                rowList = new ArrayList();
                row = row + 1;
            }

            lineWidth = lineWidth + childWidth + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
            rowList.add(child);
            // only the first five rows are shown
            if(row <= 4) {
                child.setBackgroundResource(R.drawable.search_history_gray_selector);
            }
            else {
                // Children in rows 5 and beyond are hidden, and nothing here makes them visible
                // again on a later layout.
                child.setVisibility(View.GONE);
            }
        }

        // The row still open after the loop is stored here, so rowViews holds at least one list
        // even with no children.
        this.rowOffsets.add(Integer.valueOf(lineHeight));
        this.rowViews.add(rowList);
        int left = 0;
        int rowCount = this.rowViews.size();
        row = 0;
        int top = 0;
        while(row < rowCount) {
            List views = (List)this.rowViews.get(row);
            int rowHeight = ((Integer)this.rowOffsets.get(row)).intValue();
            for(int j = 0; j < views.size(); j++) {
                View view = (View)views.get(j);
                // GONE children take no horizontal space, but their row's height still advances
                // top.
                if(view.getVisibility() != View.GONE) {
                    MarginLayoutParams params = (MarginLayoutParams)view.getLayoutParams();
                    int childLeft = params.leftMargin + left;
                    int childTop = params.topMargin + top;
                    view.layout(childLeft, childTop, view.getMeasuredWidth() + childLeft, view.getMeasuredHeight() + childTop);
                    left += params.leftMargin + view.getMeasuredWidth() + params.rightMargin;
                }
            }

            left = 0;
            ++row;
            top += rowHeight;
        }
    }
}
