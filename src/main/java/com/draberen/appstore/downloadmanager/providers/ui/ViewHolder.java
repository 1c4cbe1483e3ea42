/*
 * Per-row cache stored as a download row's tag, holding the row's child views and a DownloadedInfo
 * refilled by each bind; bindView also sets the inherited itemId and position.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.appstore.downloadmanager.providers.ui.view.ItemTag;
import com.draberen.appstore.ui.widget.StatusIconView;

public  final class ViewHolder extends ItemTag {

    public DownloadedInfo info;

    StatusIconView statusIconView;

    ImageView iconView;

    TextView filenameView;

    TextView descLeftView;

    TextView descRightView;

    View picView;

    boolean bound;
}
