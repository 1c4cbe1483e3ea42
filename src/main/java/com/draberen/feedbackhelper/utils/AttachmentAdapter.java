/*
 * Backs the feedback form's attachment grid. The count is the number of paths plus one "add" cell
 * while there are fewer than MAX_ATTACHMENTS. getView builds a new view on every call: a grey "+"
 * cell that opens an image picker, or a downsampled thumbnail that removes its path when tapped.
 * Every change to the list calls notifyDataSetChanged, so the grid redraws and positions renumber.
 */
package com.draberen.feedbackhelper.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.feedbackhelper.FeedbackFragment;
import com.draberen.feedbackhelper.StringIds;

import java.util.ArrayList;

/**
 * The feedback form's attachments: a thumbnail for each image path, then an "add" cell that
 * picks another image while there are fewer than five.
 */
public class AttachmentAdapter extends BaseAdapter {
    /**
     * Both addAttachment and getCount test against this: five paths fill the grid and the add cell
     * disappears.
     */
    static final int MAX_ATTACHMENTS = 5;

    private final Context context;
    /**
     * Raw list whose elements are path strings; getView casts each one to String.
     */
    private ArrayList attachments = new ArrayList();

    public AttachmentAdapter(Context context) {
        this.context = context;
    }

    public void setAttachments(ArrayList attachments) {
        // Keeps the caller's list itself rather than a copy, so later adds and removes change that
        // list; null becomes a new empty list.
        this.attachments = attachments == null ? new ArrayList() : attachments;
        notifyDataSetChanged();
    }

    /** Adds an image path; a missing path is ignored, and a sixth is refused with a toast. */
    public void addAttachment(String path) {
        if (path == null) {
            return;
        }
        // Checked before adding, so the list never grows past five: with five present, a sixth
        // path only shows the toast.
        if (attachments.size() >= MAX_ATTACHMENTS) {
            Toast.makeText(context, StringIds.tooManyAttachments, Toast.LENGTH_SHORT).show();
            return;
        }
        attachments.add(path);
        notifyDataSetChanged();
    }

    public void clearAttachments() {
        attachments.clear();
        notifyDataSetChanged();
    }

    public boolean hasNoAttachments() {
        return attachments.isEmpty();
    }

    @Override
    public int getCount() {
        // Three paths give four cells, three thumbnails and the add cell; five paths give five
        // cells and no add cell.
        return attachments.size() < MAX_ATTACHMENTS ? attachments.size() + 1 : attachments.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell's position has no path, so it gives null.
        return position < attachments.size() ? attachments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The 64 dp cell size in pixels; at density 2.0 that is 128 pixels square.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        // Only the last position can equal the list size, and only while the add cell exists.
        if (position == attachments.size()) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(28);
            add.setGravity(android.view.Gravity.CENTER);
            add.setBackgroundColor(0xFFE0E0E0);
            add.setLayoutParams(new AbsListView.LayoutParams(size, size));
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackFragment.pickContent(context, "image/*");
                }
            });
            return add;
        }
        ImageView image = new ImageView(context);
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels, which is enough
        // for a 64 dp thumbnail.
        options.inSampleSize = 4;
        image.setImageBitmap(BitmapFactory.decodeFile((String) attachments.get(position), options));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this view was built; notifyDataSetChanged
                // then rebuilds every cell, so the remaining thumbnails get their new positions.
                attachments.remove(position);
                notifyDataSetChanged();
            }
        });
        return image;
    }
}
