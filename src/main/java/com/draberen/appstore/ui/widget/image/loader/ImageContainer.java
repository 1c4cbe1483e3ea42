package com.draberen.appstore.ui.widget.image.loader;

import android.graphics.Bitmap;

/**
 * Container object for all of the data surrounding an image request.
 */
public final class ImageContainer {

    final ImageLoader loader;
    Bitmap bitmap;
    private String requestUrl;
    private final String cacheKey;
    final ImageListener listener;

    /**
     * Constructs an ImageContainer object.
     * 
     * @param loader The ImageLoader to use to trigger a cancel.
     * @param requestUrl The requested URL for this container.
     * @param cacheKey The cache key that identifies the requested URL for this container.
     * @param listener The listener notified when the request completes.
     */
    public ImageContainer(ImageLoader loader, String requestUrl, String cacheKey,
            ImageListener listener) {
        this.loader = loader;
        this.bitmap = null;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    /**
     * Releases interest in the in-flight request (and cancels it if no one else is listening).
     */
    public final void cancelRequest() {
        // A container without a listener returns at once and stays in whatever batch holds it.
        if (listener == null) {
            return;
        }

        // Still in flight: if the last container leaves, the batch is dropped, so a later
        // loadImage starts a new request.
        RequestBatch requestBatch = (RequestBatch) loader.pendingRequests.get(cacheKey);
        if (requestBatch != null) {
            boolean canceled = requestBatch.removeContainer(this);
            if (canceled) {
                loader.pendingRequests.remove(cacheKey);
            }
        } else {
            // check to see if it is already batched for delivery.
            requestBatch = (RequestBatch) loader.batchedRequests.get(cacheKey);
            // Already finished and waiting for dispatch: removing the container skips its
            // delivery, and an emptied batch is dropped entirely.
            if (requestBatch != null) {
                requestBatch.removeContainer(this);
                if (requestBatch.containers.size() == 0) {
                    loader.batchedRequests.remove(cacheKey);
                }
            }
        }
    }

    /**
     * Returns the bitmap associated with the request URL if it has been loaded, null otherwise.
     */
    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the requested URL for this container.
     */
    public final String getRequestUrl() {
        return requestUrl;
    }
    
    /**
     * Changing the URL does not change the cache key, which is fixed at construction.
     */
    public final void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
