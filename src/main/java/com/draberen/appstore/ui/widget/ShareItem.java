/*
 * Pairs a click listener with a title resource, always follow_dialog_coyp_text, read by
 * ShareDialogHelper.setItems.
 */
package com.draberen.appstore.ui.widget;

import android.view.View;

import com.draberen.appstore.R;

public final class ShareItem {
    int titleRes;
    View.OnClickListener clickListener;

    public ShareItem(View.OnClickListener listener) {
        super();
        this.titleRes = R.string.follow_dialog_coyp_text;
        this.clickListener = listener;
    }
}
