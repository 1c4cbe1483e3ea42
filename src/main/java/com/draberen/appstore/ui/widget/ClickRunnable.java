/*
 * Calls performClick on the held SwitchEx when run, so a click can be handed off as a Runnable.
 */
package com.draberen.appstore.ui.widget;

final class ClickRunnable implements Runnable {
    final SwitchEx switchView;

   private ClickRunnable(SwitchEx switchView) {
	super();
	this.switchView = switchView;
}

   ClickRunnable(SwitchEx switchView, byte marker) {
	this(switchView);
}

@Override
public final void run() {
	switchView.performClick();
}
}
