/*
 * Dialog button handler that cancels the update flow held by its UpdateChecker only when it was
 * built with a true flag; with a false flag each click does nothing.
 */
package com.draberen.update;

import android.content.DialogInterface;

final class ConditionalUpdateListener implements DialogInterface.OnClickListener {

	private final boolean enabled;
    final UpdateChecker updater;

    ConditionalUpdateListener(UpdateChecker updatechecker, boolean flag) {
        super();
        updater = updatechecker;
        enabled = flag;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (enabled) {
            updater.cancelUpdate();
        }
    }
}
