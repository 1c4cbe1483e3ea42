/*
 * A borderless progress dialog with an indeterminate spinner and an optional title and message.
 * The setters store the text and touch the views only once onCreate() has inflated them, and
 * onStart() applies the stored values each time the dialog starts, so text may be set before the
 * dialog is created.
 */
package com.draberen.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draberen.appstore.R;

public final class LoadingDialog extends Dialog {
    private CharSequence message;
    private CharSequence title;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView messageView;
    private Drawable backgroundDrawable;
    private Drawable indeterminateDrawable;
    private Context context;
    private int titleColor = -1;
    private int messageColor = -1;
    private LinearLayout contentLayout;
    private int uiVisibility;

    /**
     * The stored context inflates the layout and resolves title resources.
     */
    public LoadingDialog(Context context2) {
        super(context2);
        this.context = context2;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.smartisan_progress_dialog, null);
        this.titleView = (TextView) inflate.findViewById(R.id.progress_dialog_title);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progress);
        this.messageView = (TextView) inflate.findViewById(R.id.message);
        this.contentLayout = (LinearLayout) inflate.findViewById(R.id.progress_dialog_content);
        this.progressBar.setIndeterminate(true);
        // requestFeature must come before setContentView on the same window, or the platform
        // throws.
        getWindow().requestFeature(1);
        getWindow().setFlags(131072, 131072);
        getWindow().setContentView(inflate);
        // A transparent window background leaves only the content layout's own background visible.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public final void onStart() {
        // Reapplies the stored state on every start, so text set while the dialog was hidden
        // appears the next time it is shown.
        this.titleView.setText(this.title);
        this.titleView.setTextColor(this.titleColor);
        this.titleView.setVisibility(this.title == null ? 8 : 0);
        this.messageView.setText(this.message);
        this.messageView.setTextColor(this.messageColor);
        this.messageView.setVisibility(this.message != null ? 0 : 8);
        // A null drawable leaves the layout's own background and spinner in place.
        if (this.backgroundDrawable != null) {
            this.contentLayout.setBackground(this.backgroundDrawable);
        }
        if (this.indeterminateDrawable != null) {
            this.progressBar.setIndeterminateDrawable(this.indeterminateDrawable);
        }
        this.contentLayout.getRootView().setSystemUiVisibility(this.uiVisibility);
    }

    @Override
    public final void setTitle(int i) {
        // Resolves the resource through the stored context, then follows the same path as a text
        // title.
        setTitle(this.context.getText(i));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.title = charSequence;
        // Before onCreate the view is null and only the stored text changes; onStart applies it
        // later.
        if (this.titleView != null) {
            int i;
            this.titleView.setText(this.title);
            TextView textView = this.titleView;
            if (this.title == null) {
                i = 8;
            } else {
                i = 0;
            }
            textView.setVisibility(i);
        }
    }

    /**
     * Same pattern as setTitle: store the text, then update the view only if it exists, with
     * visibility following whether the message is null.
     */
    public final void setMessage(CharSequence charSequence) {
        this.message = charSequence;
        if (this.messageView != null) {
            int i;
            this.messageView.setText(this.message);
            TextView textView = this.messageView;
            if (this.message == null) {
                i = 8;
            } else {
                i = 0;
            }
            textView.setVisibility(i);
        }
    }
}
