/*
 * Copies a fixed text, given at construction, to the system clipboard when clicked, then confirms
 * with a short toast.
 */
package com.draberen.appstore.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.draberen.appstore.R;

final class SettingsCopyListener implements View.OnClickListener {
    final SettingsActivity activity;
    private final String text;

    SettingsCopyListener(SettingsActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * The clip is plain text labelled "Notes". The label is only metadata, so pasting yields the
     * stored text. The toast is shown only after the clip is set.
     */
    public final void onClick(View v) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).
                setPrimaryClip(ClipData.newPlainText("Notes", text));
        String t = activity.getResources().getString(R.string.follow_dialog_coyp_toast_text);
        Toast.makeText(activity, t, Toast.LENGTH_SHORT).show();
    }
}
