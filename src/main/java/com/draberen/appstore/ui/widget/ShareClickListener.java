/*
 * Handles taps on the share items of a ShareDialog by building one SEND intent and starting the
 * activity picked for the tapped item. It fetches the image Uri from the dialog and the message
 * text from the dialog's activity. Then it chooses the target component by view id, using the same
 * index order as the dialog's arrays. The dialog is dismissed just before the activity is
 * launched.
 */
package com.draberen.appstore.ui.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draberen.appstore.R;

final class ShareClickListener implements android.view.View.OnClickListener {
    final ShareDialog dialog;

    ShareClickListener(ShareDialog dialog1) {
        super();
        this.dialog = dialog1;
    }

    public final void onClick(View v) {
        // The image file is prepared on every tap, even for the text-only WeChat case, which never
        // attaches it.
        Uri uri = this.dialog.prepareShareImage();
        String message = this.dialog.activity.getString(R.string.share_msg);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", message);
        intent.putExtra("android.intent.extra.TITLE", message);
        // Each case index (0 to 5) must match the slot order in ShareDialog's targetComponents,
        // itemViews and icon arrays; a mismatch would send the share to another app.
        switch (v.getId()) {
            case R.id.share_weibo:
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.setComponent(this.dialog.targetComponents[0]);
                break;
            case R.id.share_weixin:
                // The WeChat chat target gets only the text and title extras, so the type is
                // switched from image to plain text and no stream is attached.
                intent.setType("text/plain");
                intent.setComponent(this.dialog.targetComponents[1]);
                break;
            case R.id.share_twitter:
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.setComponent(this.dialog.targetComponents[2]);
                break;
            case R.id.share_qzone:
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.setFlags(268435456);
                intent.setComponent(this.dialog.targetComponents[3]);
                break;
            case R.id.share_weixin_timeline:
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.setComponent(this.dialog.targetComponents[4]);
                break;
            case R.id.share_facebook:
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.setComponent(this.dialog.targetComponents[5]);
                break;
        }
        // Any failure to start the target, for example a component that is no longer installed, is
        // caught and printed, so the tap does nothing more than close the dialog.
        try {
            this.dialog.dismiss();
            this.dialog.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
