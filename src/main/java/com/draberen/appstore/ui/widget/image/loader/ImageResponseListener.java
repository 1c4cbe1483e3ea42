/*
 * Handles a successful bitmap response for one cache key. It optionally rounds the corners and
 * stores the result in the ImageCache. If a batch is still pending, it attaches the bitmap and
 * queues the batch for delivery.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.volley.Response;

final class ImageResponseListener implements Response.Listener {
    final ImageLoader loader;
    private final String cacheKey;
    private final boolean shouldCache;
    private final float cornerRadius;

    ImageResponseListener(ImageLoader imageLoader, String cacheKey, boolean isDeletable, float cornerRadius) {
        this.loader = imageLoader;
        this.cacheKey = cacheKey;
        this.shouldCache = isDeletable;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final void onResponse(Object response) {
        Bitmap bitmap = (Bitmap) response;
        Bitmap tmpBitmap = bitmap;
        // With a radius, a rounded rectangle is drawn into a transparent ARGB_8888 bitmap, and the
        // source is drawn over it with SRC_IN, so only pixels inside the rounded shape remain. A
        // 200 by 100 bitmap with radius 8 keeps its size and gets transparent 8-pixel corners.
        if (this.cornerRadius != 0.0F) {
            int width = tmpBitmap.getWidth();
            int height = tmpBitmap.getHeight();
            Bitmap tempBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBm);
            int color = 0xff424242;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);

            paint.setColor(color);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(tmpBitmap, rect, rect, paint);
            // The original is recycled, so only the rounded copy may be used after this.
            tmpBitmap.recycle();
            tmpBitmap = tempBm;
        }
        // The bitmap is cached even when no batch is pending.
        this.loader.imageCache.putBitmap(this.cacheKey, tmpBitmap, this.shouldCache);
        RequestBatch requestBatch = (RequestBatch) this.loader.pendingRequests.remove(this.cacheKey);
        if (requestBatch != null) {
            requestBatch.bitmap = tmpBitmap;
            this.loader.enqueueBatch(this.cacheKey, requestBatch);
        }
    }
}
