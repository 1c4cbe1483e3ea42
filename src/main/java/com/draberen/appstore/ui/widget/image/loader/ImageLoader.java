/*
 * Coordinates Volley bitmap requests by cache key. loadImage issues a request and records a
 * RequestBatch in pendingRequests, and later callers for the same key join that batch. The
 * response or error listener then moves the batch into batchedRequests, and a BatchDispatcher
 * posted on the main handler notifies all its containers. loadImage and getBitmap throw unless
 * called on the main thread.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.network.BitmapRequest;

import java.util.HashMap;

public final class ImageLoader {

    Runnable pendingDispatch;
    /**
     * Delay in milliseconds before batched results are delivered, so results finishing within 100
     * ms of each other reach listeners in one pass.
     */
    private int batchDelayMs;
    final ImageCache imageCache;
    final HashMap pendingRequests;
    final HashMap batchedRequests;
    private final Handler mainHandler;
    private final RequestQueue requestQueue;

    public ImageLoader(RequestQueue requestQueue, ImageCache imageCache) {
        this.batchDelayMs = 100;
        this.pendingRequests = new HashMap();
        this.batchedRequests = new HashMap();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.requestQueue = requestQueue;
        this.imageCache = imageCache;
    }

    public final Bitmap getBitmap(String requestUrl, int maxWidth, int maxHeight) {
        ImageLoader.checkMainThread();
        String cacheKey = ImageLoader.buildCacheKey(requestUrl, maxWidth, maxHeight);
        return this.imageCache.getBitmap(cacheKey);
    }

    public final ImageContainer loadImage(String requestUrl, ImageListener listener,
            int maxWidth, int maxHeight, boolean isLocal, float roundCorner) {
        ImageLoader.checkMainThread();
        String cacheKey = ImageLoader.buildCacheKey(requestUrl, maxWidth, maxHeight);
        ImageContainer imageContainer = new ImageContainer(this, requestUrl, cacheKey, listener);
        // Only non-local loads share an in-flight request. A local load always starts a new
        // request, and its put below replaces any pending batch for the same key.
        if (!isLocal) {
            RequestBatch requestBatch = (RequestBatch) this.pendingRequests.get(cacheKey);
            if (requestBatch != null) {
                requestBatch.addContainer(imageContainer);
                return imageContainer;
            }
        }
        BitmapRequest bitmapRequest = new BitmapRequest(requestUrl,
                new ImageResponseListener(this, cacheKey, isLocal, roundCorner), maxWidth,
                maxHeight, Bitmap.Config.RGB_565, new ImageErrorListener(this, cacheKey));
        HashMap<String, String> headers = new HashMap<String, String>();
        // Each request carries the Device-Id header with the value from the application instance.
        headers.put("Device-Id", AppStoreApplication.getInstance().getImei());
        bitmapRequest.addHeaders(headers);
        this.requestQueue.add(bitmapRequest);
        this.pendingRequests.put(cacheKey, new RequestBatch(this, bitmapRequest, imageContainer));
        return imageContainer;
    }

    final void enqueueBatch(String cacheKey, RequestBatch request) {
        this.batchedRequests.put(cacheKey, request);
        // Only the first enqueue after a dispatch schedules a dispatcher; later ones join the same
        // map until it runs.
        if (this.pendingDispatch == null) {
            this.pendingDispatch = new BatchDispatcher(this);
            this.mainHandler.postDelayed(this.pendingDispatch, this.batchDelayMs);
        }
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * The key puts the size before the URL: "img.png" at 100 by 200 gives "#W100#H200img.png". The
     * same URL at different sizes is therefore cached separately.
     */
    public static String buildCacheKey(String requestUrl, int maxWidth, int maxHeight) {
        return new StringBuilder(requestUrl.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append(requestUrl).toString();
    }

    /**
     * Same lookup as getBitmap but without the main-thread check.
     */
    public final Bitmap getCachedBitmap(String url, int defaultWidth, int defaultHeight) {
        String cacheKey = ImageLoader.buildCacheKey(url, defaultWidth, defaultHeight);
        return this.imageCache.getBitmap(cacheKey);
    }

}
