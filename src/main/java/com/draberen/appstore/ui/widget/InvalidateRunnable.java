/*
 * Invalidates the held StatusIconView when run; StatusIconView.onDraw posts one with a 25 ms delay
 * to advance its spinner.
 */
package com.draberen.appstore.ui.widget;

final class InvalidateRunnable implements Runnable {
    final StatusIconView target;

    InvalidateRunnable(StatusIconView view) {
        super();
        this.target = view;
    }

    public final void run() {
        this.target.invalidate();
    }
}
