package com.draberen.appstore.ui.widget;

/**
 * Calls ShareDialog.refreshShareTargets on the held dialog when run, deferring the call.
 */
final class OwnerRunnable implements Runnable {
    final ShareDialog owner;

   OwnerRunnable(ShareDialog dialog) {
       super();
       this.owner = dialog;
   }

    public final void run() {
        ShareDialog.refreshShareTargets(this.owner);
    }
}
