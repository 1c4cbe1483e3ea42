/*
 * Posts download-result notifications, one per app package. Each public show method picks title
 * and text strings, wraps a tap action in a PendingIntent and hands both to buildNotification,
 * which fills a custom RemoteViews layout and, for finished downloads only, a rounded copy of the
 * app icon. A finished notification launches the installed app; failed and retry ones send the
 * AppInfo back to AppsDownloadService. Every post uses the package name as tag and 1 as id, so a
 * later call replaces the earlier notification for that package.
 */
package com.draberen.appstore.download.db;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.draberen.appstore.R;
import com.draberen.appstore.download.service.AppsDownloadService;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.widget.image.loader.ImageLoader;

public final class DownloadNotifier {
    /**
     * Lazily created by getInstance and kept for the process; it holds the Context from the first
     * call, and Contexts passed on later calls are ignored.
     */
    private static DownloadNotifier instance;
    private Context context;
    private NotificationManager notificationManager;

    private ImageLoader imageLoader;

    private DownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        imageLoader = ImageLoaderManager.getInstance(this.context).getImageLoader();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotifier(context);
        }
        return instance;
    }

    public void showFinishedNotification(AppInfo downloadInfo) {
        String title = context.getString(R.string.finish_task, downloadInfo.appName);
        String text = context.getString(R.string.click_for_open);
        String packageName = downloadInfo.appPackageName;

        // A state of 64 swaps in the alternate title string; the tap action stays the same.
        if (downloadInfo.appState == 64) {
            title = context.getString(R.string.finish_task2, downloadInfo.appName);
        }

        Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launchable activity for the package there is nothing to open, so any
        // notification under this package's tag and id is removed and nothing new is posted.
        if (i == null) {
            notificationManager.cancel(downloadInfo.appPackageName, 1);
            return;
        }
        // The download id, cast to int, is the request code, so each download gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras of a matching one that already
        // exists.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) downloadInfo.downloadId,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = buildNotification(title, text, contentIntent, downloadInfo, true);
        notificationManager.notify(packageName,
                1, notification);
    }

    public void showFailedNotification(AppInfo downloadInfo) {
        String title = context.getString(R.string.failed_task, downloadInfo.appName);
        String text = context.getString(R.string.click_for_retry);
        String packageName = downloadInfo.appPackageName;

        if (downloadInfo.appState == 64) {
            title = context.getString(R.string.failed_task2, downloadInfo.appName);
        }

        // Tapping restarts the download: the service gets the whole AppInfo as the download_info
        // extra, under the local-download action.
        Intent i = new Intent(context, AppsDownloadService.class);
        i.setAction("appstore.intent.download.local");
        i.putExtra("download_info", downloadInfo);
        PendingIntent contentIntent = PendingIntent.getService(context, (int) downloadInfo.downloadId,
                i, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildNotification(title, text, contentIntent, downloadInfo, false);
        notificationManager.notify(downloadInfo.appPackageName,
                1, notification);
    }

    /**
     * Same as showFailedNotification except that the title always uses the plain failed string,
     * whatever the app state.
     */
    public void showRetryNotification(AppInfo downloadInfo) {
        String title = context.getString(R.string.failed_task, downloadInfo.appName);
        String text = context.getString(R.string.click_for_retry);

        Intent i = new Intent(context, AppsDownloadService.class);
        i.setAction("appstore.intent.download.local");
        i.putExtra("download_info", downloadInfo);
        PendingIntent contentIntent = PendingIntent.getService(context, (int) downloadInfo.downloadId,
                i, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildNotification(title, text, contentIntent, downloadInfo, false);
        notificationManager.notify(downloadInfo.appPackageName,
                1, notification);
    }
    
    public void showOtherFailedNotification(AppInfo downloadInfo) {
        String title = context.getString(R.string.failed_task, downloadInfo.appName);
        String text = context.getString(R.string.click_for_retry);

        Intent i = new Intent(context, AppsDownloadService.class);
        // Differs from the retry path only in this action, which lets the service route the
        // restart differently.
        i.setAction("appstore.intent.download.other");
        i.putExtra("download_info", downloadInfo);
        PendingIntent contentIntent = PendingIntent.getService(context, (int) downloadInfo.downloadId,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = buildNotification(title, text, contentIntent, downloadInfo, false);
        notificationManager.notify(downloadInfo.appPackageName,
                1, notification);
    }

    /**
     * Auto-cancel dismisses the notification when tapped; the layout's title and text views get
     * the given strings, and success decides whether the icon step runs.
     */
    private Notification buildNotification(String title, String text,
            PendingIntent contentIntent, AppInfo downloadInfo, boolean success) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(title);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_item);
        contentView.setTextViewText(R.id.text, text);
        contentView.setTextViewText(R.id.title, title);

        // The icon is drawn only for successful downloads that have an icon URL; otherwise the
        // layout keeps its default icon view.
        if (success && !TextUtils.isEmpty(downloadInfo.appIcon)) {
            try {
                // Asks the image loader for the icon at the URL first; a null result falls back to
                // the installed package's launcher icon.
                Bitmap bitmap = imageLoader.getBitmap(downloadInfo.appIcon, 0, 0);
                if (bitmap == null) {
                    PackageInfo info = context.getPackageManager().getPackageInfo(
                            downloadInfo.appPackageName, 0);
                    if (info != null) {
                        // The cast assumes the icon is a BitmapDrawable; another drawable type
                        // throws, and the catch below leaves the default icon.
                        bitmap = ((BitmapDrawable) (info.applicationInfo
                                .loadIcon(context.getPackageManager())))
                                .getBitmap();
                    }
                }

                // If both lookups gave null, this throws and the catch below skips the custom
                // icon.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // The ARGB_8888 output has the source's size and an alpha channel, so the clipped
                // corners can be transparent.
                Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, width, height);
                final RectF rectF = new RectF(rect);
                final float roundPx = 20;
                paint.setColor(-12434878);
                paint.setAntiAlias(true);

                // Clears to fully transparent, then paints an opaque rounded rectangle with 20 px
                // corner radii as a mask.
                canvas.drawARGB(0, 0, 0, 0);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                // SRC_IN keeps source pixels only where the mask was drawn, so the icon comes out
                // with rounded corners.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
                contentView.setImageViewBitmap(R.id.icon, output);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        builder.setContent(contentView);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        return notification;
    }

}
