package com.draberen.appstore.ui.widget;

/**
 * Captures a checked value at construction and passes it to SwitchEx.setChecked when run.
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
        this.owner.setChecked(this.checked);
    }
}
