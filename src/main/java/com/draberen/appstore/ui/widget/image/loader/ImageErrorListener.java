/*
 * Handles a failed network request for one cache key: it takes the batch out of the pending map,
 * records the error and hands the batch to ImageLoader for delayed delivery.
 */
package com.draberen.appstore.ui.widget.image.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ImageErrorListener implements Response.ErrorListener {
    final ImageLoader loader;
    private final String cacheKey;

    ImageErrorListener(ImageLoader imageLoader, String cacheKey) {
        this.loader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        RequestBatch requestBatch = (RequestBatch) this.loader.pendingRequests.remove(this.cacheKey);
        // This is null when every container cancelled first and the batch was dropped.
        if (requestBatch != null) {
            requestBatch.setError(volleyError);
            this.loader.enqueueBatch(this.cacheKey, requestBatch);
        }
    }
}
