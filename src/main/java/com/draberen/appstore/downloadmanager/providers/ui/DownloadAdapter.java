/*
 * Shows download rows from a cursor in a list, turning each row's byte counts, speed and status
 * into a left and right text, an icon and a progress value, and passing taps on a row's cover,
 * status icon or delete button to a DownloadItemListener. Rows are built once in newView, which
 * caches their child views in a ViewHolder tag, and getView refills each new or recycled row
 * through bindView. Content changes are debounced: onContentChanged posts a delayed message to a
 * RequeryHandler, which calls requery2 to requery the cursor. The framework CursorAdapter's
 * private valid and auto-requery flags are read and written through reflection.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.downloadmanager.providers.FileCategoryHelper;
import com.draberen.appstore.downloadmanager.providers.ui.view.DownloadItemView;
import com.draberen.appstore.ui.widget.StatusIconView;
import com.draberen.appstore.util.ReflectUtil;

import java.lang.reflect.Field;

/**
 * Acts as its own click listener for the three clickable parts of each row; each of those views
 * carries the row's DownloadItemView as its tag, which onClick reads back.
 */
public final class DownloadAdapter extends CursorAdapter implements android.view.View.OnClickListener {

    /**
     * Receives the debounced requery message; it is built in the constructor, so it is bound to
     * the looper of the thread that creates the adapter.
     */
    private Handler handler;

    private final Context context;

    /**
     * Resolved once from the first cursor; bindView reads the speed at this index from whatever
     * cursor it is handed, so later cursors must keep the same column layout.
     */
    private final int speedColumn;

    private Resources resources;

    /**
     * May be null; both places in this class that call it check for null first.
     */
    private DownloadItemListener listener;

    public DownloadAdapter(Context context, Cursor cursor, DownloadItemListener listener) {
        super(context, cursor);
        handler = new RequeryHandler(this);
        this.context = context;
        this.listener = listener;
        resources = context.getResources();
        // The constructor needs a non-null cursor that has a download_speed column, otherwise
        // getColumnIndexOrThrow throws IllegalArgumentException.
        speedColumn = cursor.getColumnIndexOrThrow("download_speed");
    }

    @Override
    public final void onClick(View view) {
        // Every view wired to this listener in newView has its row's DownloadItemView as tag, so
        // this cast holds for all three ids below.
        DownloadItemView downloadItemView = (DownloadItemView) view.getTag();
        switch (view.getId()) {
        case R.id.downloading_cover:
            ViewHolder holder = (ViewHolder) downloadItemView.getTag();
            // only completed downloads react to a click on the cover
            if (holder.info.status == 8) {
                if (listener != null) {
                    listener.onItemClick(
                            downloadItemView,
                            downloadItemView.getPosition(),
                            downloadItemView.getItemId());
                }
            }
            break;

        case R.id.delete:
            // Only starts the row's delete animation; no listener method is called from here,
            // though the row view has held the listener since newView.
            downloadItemView.animateDelete();
            break;

        case R.id.download_staus_icon:
            // Unlike the cover, the status icon reports a tap whatever the download's status, so
            // pending, paused and failed rows all reach the listener.
            if (listener != null) {
                listener.onItemClick(
                        downloadItemView,
                        downloadItemView.getPosition(),
                        downloadItemView.getItemId());
            }
            break;
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        DownloadItemView downloadItemView = (DownloadItemView) LayoutInflater.from(
                this.context).inflate(R.layout.downloading_list_item, null);
        downloadItemView.setItemListener(listener);
        // Each row owns one DownloadedInfo, which bindView refills in place on every bind instead
        // of allocating a new one.
        ViewHolder holder = new ViewHolder();
        holder.info = new DownloadedInfo();
        View cover = downloadItemView.findViewById(R.id.downloading_cover);
        holder.iconView = (ImageView) downloadItemView.findViewById(R.id.app_icon);
        holder.picView = downloadItemView.findViewById(R.id.pic);
        holder.statusIconView = (StatusIconView) downloadItemView.findViewById(R.id.download_staus_icon);
        holder.filenameView = (TextView) downloadItemView.findViewById(R.id.filename);
        holder.descLeftView = (TextView) downloadItemView.findViewById(R.id.description_left);
        holder.descRightView = (TextView) downloadItemView.findViewById(R.id.description_right);
        // The holder is the item view's tag; bindView and onClick both read it back from there.
        downloadItemView.setTag(holder);

        // The delete button lives in a separate behind view handed to the row, and is tagged with
        // the row so onClick can find it.
        View delete = LayoutInflater.from(this.context).inflate(
                R.layout.downloading_behindview, null);
        View deleteImage = delete.findViewById(R.id.delete);
        deleteImage.setOnClickListener(this);
        deleteImage.setTag(downloadItemView);
        downloadItemView.addBehindView(delete);

        View statusIcon = downloadItemView.findViewById(R.id.download_staus_icon);
        statusIcon.setTag(downloadItemView);
        statusIcon.setOnClickListener(this);

        cover.setTag(downloadItemView);
        cover.setOnClickListener(this);
        return downloadItemView;
    }

    /**
     * Refills a possibly recycled row from the cursor's current row: loads the holder's
     * DownloadedInfo, builds a current/total size text, picks texts and an icon by status, then
     * sets the status icon's progress value. A row may have shown another download before, so
     * every view that some status changes is reset here.
     */
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        cursor.getPosition();
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.info.loadFromCursor(cursor);
        DownloadedInfo downloadedInfo = holder.info;
        holder.itemId = downloadedInfo.id;
        holder.position = cursor.getPosition();

        String mimeType = downloadedInfo.mimeType;
        String filename = downloadedInfo.title;
        if (filename.isEmpty()) {
            filename = resources.getString(R.string.missing_title);
        }
        holder.filenameView.setText(filename);
        // desc[0] is the current amount and desc[1] the total with its unit; they are joined as
        // current/total further down.
        String desc[] = { "", "" };
        int status = downloadedInfo.status;
        final String sPath = downloadedInfo.path;
        final long total = downloadedInfo.totalSize;
        final long current = downloadedInfo.curSize;
        final long speed = cursor.getLong(speedColumn);
        final Context c = this.context;
        {
            // Unknown total: only the current size is shown, always in megabytes, and desc[1]
            // becomes the marker "--MB" that later branches test for.
            if (total <= 0) {
                {
                    // current / 1024 is whole-number long division before the float conversion, so
                    // sub-kilobyte remainders are dropped; 3,500,000 bytes gives 3417, then 3.337
                    // MB, printed with one decimal as "3.3".
                    float temp = current / 1024;
                    float curMb = temp / 1024F;
                    String curMbStr;
                    if (curMb < 1F) {
                        curMbStr = String.format("%.2f", curMb);
                    } else if (curMb < 10F) {
                        curMbStr = String.format("%.1f", curMb);
                    } else {
                        curMbStr = String.format("%.0f", curMb);
                    }
                    desc[0] = curMbStr;
                    desc[1] = "--MB";
                }
            } else {
                // Known total: both values are divided by 1024 together, at most five times up to
                // petabytes, until the total is 900 or less, so current is always shown in the
                // total's unit. For 2,500,000 of 5,000,000 bytes, 4882.8 KB is still above 900, so
                // both go on to 2.38 and 4.77 MB and stop there.
                float fTotal = (float) total;
                float fCurrent = (float) current;
                int resid = R.string.byteShort;
                if (fTotal > 900F) {
                    resid = R.string.kilobyteShort;
                    fTotal = fTotal / 1024F;
                    fCurrent = fCurrent / 1024F;
                }
                if (fTotal > 900F) {
                    resid = R.string.megabyteShort;
                    fTotal = fTotal / 1024F;
                    fCurrent = fCurrent / 1024F;
                }
                if (fTotal > 900F) {
                    resid = R.string.gigabyteShort;
                    fTotal = fTotal / 1024F;
                    fCurrent = fCurrent / 1024F;
                }
                if (fTotal > 900F) {
                    resid = R.string.terabyteShort;
                    fTotal = fTotal / 1024F;
                    fCurrent = fCurrent / 1024F;
                }
                if (fTotal > 900F) {
                    resid = R.string.petabyteShort;
                    fTotal = fTotal / 1024F;
                    fCurrent = fCurrent / 1024F;
                }
                String totalStr;
                String curStr;
                // Decimal places follow the total's magnitude and are applied to both values; in
                // the example above 4.77 is below 10, giving "2.4" and "4.8".
                if (fTotal < 1.0F) {
                    totalStr = String.format("%.2f", fTotal);
                    curStr = String.format("%.2f", fCurrent);
                } else if (fTotal < 10.0F) {
                    totalStr = String.format("%.1f", fTotal);
                    curStr = String.format("%.1f", fCurrent);
                } else {
                    totalStr = String.format("%.0f", fTotal);
                    curStr = String.format("%.0f", fCurrent);
                }
                // desc[1] is the fileSizeSuffix string filled with the total number and the label
                // of the chosen unit.
                desc[1] = c.getResources().getString(R.string.fileSizeSuffix, totalStr, c.getString(resid));
                desc[0] = curStr;
                // A negative current count hides the number but keeps the scaled total.
                if (current < 0) {
                    desc[0] = "--";
                }
            }
        }

        String downloadSpeedStr = getFormatFileSize(speed);

        // Default left text; several statuses below replace it.
        String progress = new StringBuilder(String.valueOf(desc[0])).append("/").append(desc[1]).toString();
        String description = "";
        View flowText2 = (View) holder.descRightView;
        // Rows are recycled and the successful and failed cases hide this view, so it is made
        // visible again on every bind.
        flowText2.setVisibility(View.VISIBLE);
        int statusIconResId;

        downloadedInfo.displayStatus = status;
        switch (status) {
            case 1:
            case 2: {
                // pending or running
                statusIconResId = R.drawable.download_stop;
                // With speed 0 the size progress itself is replaced by the waiting text and the
                // right text is cleared, so such a row shows no sizes at all.
                if (speed == 0) {
                    progress = resources.getString(R.string.download_waiting);
                    description = "";
                    break;
                }
                description = downloadSpeedStr;
                break;
            }
            case 4: {
                // paused
                description = resources.getString(R.string.download_pause);
                statusIconResId = R.drawable.downloading;
                break;
            }
            case 8: {
                // successful
                progress = desc[1];
                if ("--MB".equals(progress)) {
                    progress = Formatter.formatShortFileSize(this.context, current);
                }
                flowText2 = (View) holder.descRightView;
                flowText2.setVisibility(View.INVISIBLE);
                statusIconResId = R.drawable.download_complete;
                break;
            }
            case 16: {
                // failed
                progress = resources.getString(R.string.download_fail);
                flowText2 = (View) holder.descRightView;

                flowText2.setVisibility(View.INVISIBLE);
                statusIconResId = R.drawable.download_retry;
                break;
            }
            default: {
                description = "";
                progress = "";
                statusIconResId = R.drawable.downloading;
                break;
            }
        }
        holder.descLeftView.setText(progress);
        holder.descRightView.setText(description);
        context = this.context;
        FileCategoryHelper.getInstance();
        FileCategoryHelper.getCategory(sPath, mimeType);
        ((View) holder.iconView).setVisibility(View.GONE);
        holder.iconView.setImageDrawable(null);
        ((View) holder.iconView).setVisibility(View.VISIBLE);
        holder.iconView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.apk));

        // Progress value for the status icon: -1 for a running download with an unknown total that
        // has already received bytes, 0 when the total is 0 or -1, otherwise a whole percentage.
        // 100 * current is a long product, so large sizes do not overflow before the division,
        // e.g. 100 * 2,500,000 / 5,000,000 = 50.
        if (("--MB".equals(desc[1])) && (status == 2) && (downloadedInfo.curSize != 0)) {
            holder.statusIconView.setStatus(statusIconResId, -1);
        } else if ((total == -1) || (total == 0)) {
            holder.statusIconView.setStatus(statusIconResId, 0);
        } else {
            holder.statusIconView.setStatus(statusIconResId, (int) (100 * current / total));
        }
        // Marks the holder as filled; getView also sets it on a recycled row before calling this
        // method.
        holder.bound = true;
    }

    /**
     * Throws IllegalStateException when the cursor is flagged invalid or cannot reach the
     * position; otherwise it reuses convertView or builds a row with newView using the adapter's
     * own context, then binds the cursor's current row.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // An invalid cursor or an unreadable flag stops every row from binding with this
        // exception.
        if (!isDataValid()) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!getCursor().moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View downloadItemView;
        if (convertView == null) {
            final Context context = this.context;
            final Cursor cursor = getCursor();
            downloadItemView = newView(context, cursor, parent);
        } else {
            ((ViewHolder)convertView.getTag()).bound = true;
            downloadItemView = convertView;
        }
        final Cursor cursor = getCursor();
        bindView(downloadItemView, context, cursor);

        return downloadItemView;
    }

    /**
     * Formats a bytes-per-second speed with the platform's short file size format and appends
     * "/s"; a negative speed, or an empty formatted string, gives the placeholder "--KB/s".
     */
    private String getFormatFileSize(long size) {
        String downloadSpeedStr = "";
        if (size >= 0) {
            downloadSpeedStr = Formatter.formatShortFileSize(context, size);
        }
        if (TextUtils.isEmpty(downloadSpeedStr)) {
            downloadSpeedStr = "--KB/s";
        } else {
            downloadSpeedStr = new StringBuilder(String.valueOf(downloadSpeedStr)).append("/s").toString();
        }
        return downloadSpeedStr;
    }

    /**
     * Writes the framework's private mAutoRequery flag, which requery2 checks; if the field cannot
     * be found or set, the error is printed and the flag stays as it was.
     */
    public final void setAutoRequery(boolean auto) {
        try {
            Field field = ReflectUtil.findField("android.widget.CursorAdapter", "mAutoRequery");
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(this, auto);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Returns false when the field is missing or unreadable, which makes requery2 do nothing.
     */
    private boolean isAutoRequery() {
        boolean flag = false;
        try {
            Field field = ReflectUtil.findField("android.widget.CursorAdapter", "mAutoRequery");
            if (field != null) {
                field.setAccessible(true);
                flag = field.getBoolean(this);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return flag;
    }

    /**
     * Reads the framework's private mDataValid flag; returns false when it cannot be found or
     * read.
     */
    private boolean isDataValid() {
        boolean flag = false;
        try {
            Field field = ReflectUtil.findField("android.widget.CursorAdapter", "mDataValid");
            if (field != null) {
                field.setAccessible(true);
                flag = field.getBoolean(this);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return flag;
    }

    /**
     * Debounces content changes: each call drops any queued requery and schedules a fresh one 300
     * ms out, so changes arriving 100 ms apart cause a single requery 300 ms after the last one.
     */
    @Override
    protected final void onContentChanged() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 300L);
    }

    /**
     * Requeries the current cursor only when auto-requery is on and the cursor is open, then
     * stores the requery result as the adapter's validity flag, so a failed requery makes getView
     * throw.
     */
    public final void requery2() {
        if (isAutoRequery() && (getCursor() != null) && !getCursor().isClosed()) {
            boolean requery = getCursor().requery();
            try {
                Field field = ReflectUtil.findField("android.widget.CursorAdapter", "mDataValid");
                if (field != null) {
                    field.setAccessible(true);
                    field.setBoolean(this, requery);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
