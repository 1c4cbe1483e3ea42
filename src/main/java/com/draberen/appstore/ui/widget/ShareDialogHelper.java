/*
 * Wraps a MenuDialog titled with the share send-method string, backed by a MenuDialogAdapter built
 * over this object's title and listener lists. setItems refills both lists in step from ShareItem
 * objects and notifies the adapter, so the i-th title pairs with the i-th listener.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.ui.adapter.MenuDialogAdapter;
import com.draberen.appstore.ui.dialog.MenuDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShareDialogHelper {
    private ArrayList itemTitles;
    private MenuDialogAdapter adapter;
    Context context;
    private ArrayList itemListeners;
    private MenuDialog dialog;
    
    public ShareDialogHelper(Context ctx) {
        super();
        this.itemTitles = new ArrayList();
        this.itemListeners = new ArrayList();
        this.context = ctx;
        // The field is always null at this point, so each helper makes its own dialog.
        if(this.dialog == null) {
            this.dialog = new MenuDialog(this.context);
            this.dialog.setTitle(R.string.share_dialog_send_method);
        }

        this.adapter = new MenuDialogAdapter(this.context, this.itemTitles, this.itemListeners);
        this.dialog.setAdapter(this.adapter);
    }

    public final void show() {
        this.dialog.show();
    }

    public final void dismiss() {
        this.dialog.dismiss();
    }

    public final boolean isShowing() {
        if(this.dialog != null && this.dialog.isShowing()) {
            return true;
        }

        return false;
    }

    public final void setTitle(int textRes) {
        this.dialog.setTitle(textRes);
    }

    /**
     * Both lists are cleared and the adapter notified before refilling; an empty list leaves the
     * dialog with no entries.
     */
    public final void setItems(List items) {
        this.itemListeners.clear();
        this.itemTitles.clear();
        this.adapter.notifyDataSetChanged();

        Iterator iterator = items.iterator();
        while(iterator.hasNext()) {
            ShareItem item = (ShareItem)iterator.next();
            int textRes = item.titleRes;
            View.OnClickListener listener = item.clickListener;
            // Duplicates are judged by the resolved string, not the resource id, and the first
            // item's listener is kept.
            String text = this.context.getResources().getString(textRes);
            // skip items whose title is already listed
            if(this.itemTitles.contains(text)) continue;

            this.itemTitles.add(text);
            this.itemListeners.add(listener);
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * This sets the dialog's cancel listener, not a per-item listener.
     */
    public final void setItemListener(View.OnClickListener listener) {
        this.dialog.setCancelListener(listener);
    }
}
