package com.draberen.appstore.ui.widget;

/**
 * Captures a checked value at construction and passes it to SwitchEx.access$1100 when run.
 */
final class SwitchStateRunnable implements Runnable {
    final SwitchEx owner;
    private final boolean checked;

   SwitchStateRunnable(SwitchEx switchView, boolean checked) {
       super();
       this.owner = switchView;
       this.checked = checked;
   }

    public final void run() {
        SwitchEx.access$1100(this.owner, this.checked);
    }
}
