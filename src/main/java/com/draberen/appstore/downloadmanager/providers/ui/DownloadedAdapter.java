/*
 * Feeds a list of DownloadedInfo objects to the finished-downloads list, reusing row views through
 * a DownloadedViewHolder stored as each view's tag. Each row is a swipeable DownloadItemView with
 * a behind view holding a delete button. Taps on the row cover go to the DownloadItemListener, and
 * taps on delete start that row's delete animation. Titles are drawn with the words of
 * highlightText in a highlight colour. A click lock shared with ClickResetTask drops further
 * clicks for 500 ms after one is handled.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.downloadmanager.providers.ui.view.DownloadItemView;

import java.util.ArrayList;

public final class DownloadedAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Set by onClick and cleared by ClickResetTask; it is package-private so the task can reset
     * it.
     */
    boolean clickLocked;

    /**
     * This is the same list object the fragment fills and clears in place, so notifyDataSetChanged
     * picks up its changes without a new adapter.
     */
    private ArrayList items;

    private LayoutInflater inflater;

    private Context context;

    private DownloadItemListener itemListener;

    private String highlightText;

    public DownloadedAdapter(Context context, ArrayList result,
            DownloadItemListener itemListener) {
        this.items = result;
        this.context = context;
        this.itemListener = itemListener;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the position, not the download id; the id reaches listeners through the holder's
     * itemId.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DownloadedInfo currentItem = (DownloadedInfo) items.get(position);
        DownloadedViewHolder tag;
        // A recycled view without a holder tag is treated like a new one and fully built;
        // otherwise only its data are rebound below.
        if (convertView == null || convertView.getTag() == null) {
            tag = new DownloadedViewHolder();
            convertView = inflater.inflate(R.layout.downloaded_type_item, null);
            tag.titleView = (TextView) convertView.findViewById(R.id.filename);
            tag.sizeView = (TextView) convertView.findViewById(R.id.size);
            tag.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            tag.picView = convertView.findViewById(R.id.pic);
            DownloadItemView view = (DownloadItemView) convertView;
            view.setItemListener(itemListener);
            view.setTag(tag);
            // The delete button's tag is the row view itself, so onClick can start that row's
            // animation without looking it up.
            View behindRoot = inflater.inflate(
                    R.layout.downloaded_type_behindview, null);
            View deleteButton = behindRoot.findViewById(R.id.delete);
            deleteButton.setTag(view);
            deleteButton.setOnClickListener(this);
            // The cover's tag is the holder, whose position and itemId are rewritten on every
            // bind, so a click reports the row currently shown.
            View running = view.findViewById(R.id.downloading_cover);
            running.setTag(tag);
            running.setOnClickListener(this);
            view.addBehindView(behindRoot);
            convertView.setTag(tag);
        } else {
            tag = (DownloadedViewHolder) convertView.getTag();
        }

        // set data
        TextView titleView = tag.titleView;
        String highlight = highlightText;
        String title = currentItem.title;
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.missing_title);
        }
        SpannableString ss = new SpannableString(title);
        String orgTitle = title.toLowerCase();
        int rgbRed = context.getResources().getColor(R.color.high_light_red);
        // Colours the first match of each search word in the lower-cased title; for example title
        // "Chess Pro" with highlight "pro" colours characters 6 to 9. Later occurrences of the
        // same word stay unmarked.
        if (!TextUtils.isEmpty(highlight)) {
            String searchWord = highlight.toLowerCase().trim();
            String[] key = searchWord.split("[^\\w@]+");
            for (int i = 0; i < key.length; i++) {
                if (!TextUtils.isEmpty(key[i])) {
                    int index = orgTitle.indexOf(key[i]);
                    if (index != -1) {
                        ss.setSpan(new ForegroundColorSpan(rgbRed), index,
                                index + key[i].length(), 33);
                    }
                }
            }
        }
        titleView.setText(ss);
        // Shows the total size when it is known (greater than 0), otherwise the bytes received so
        // far.
        tag.sizeView
                .setText((currentItem.totalSize > 0L) ? Formatter
                        .formatShortFileSize(context, currentItem.totalSize)
                        : Formatter
                                .formatShortFileSize(context, currentItem.curSize));
        // Every row shows the same generic apk drawable, decoded from resources on each bind.
        tag.iconView.setVisibility(View.GONE);
        tag.iconView.setImageDrawable(null);
        ImageView iconView = tag.iconView;
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageBitmap(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.apk));
        tag.itemId = currentItem.id;
        tag.position = position;
        return convertView;
    }

    @Override
    public final void onClick(View v) {
        // While the lock is set, clicks are ignored. The lock is set before dispatch, and a reset
        // is posted to the clicked view 500 ms later, so a quick double tap triggers only one
        // action.
        if (!clickLocked) {
            clickLocked = true;
            switch (v.getId()) {
            case R.id.downloading_cover:
                DownloadedViewHolder vh = (DownloadedViewHolder) v.getTag();
                itemListener.onItemClick((ViewGroup) v.getParent(),
                        vh.position, vh.itemId);
                break;
            case R.id.delete:
                DownloadItemView itemView = (DownloadItemView) v.getTag();
                itemView.animateDelete();
                break;
            }
            v.postDelayed(new ClickResetTask(this), 500L);
        }
    }
}
