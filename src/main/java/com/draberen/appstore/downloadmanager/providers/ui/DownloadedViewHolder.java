/*
 * Holds the views of one finished-download row and extends ItemTag, whose itemId and position
 * DownloadedAdapter fills on each bind.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.appstore.downloadmanager.providers.ui.view.ItemTag;

public final class DownloadedViewHolder extends ItemTag {
    TextView titleView;

    TextView sizeView;

    ImageView iconView;

    View picView;
}
