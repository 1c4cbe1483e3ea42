/*
 * Delivers every batched result once the batch delay set in ImageLoader.enqueueBatch has passed.
 * Each container that has a listener gets either the batch's bitmap through onResponse or its
 * error through onErrorResponse.
 */
package com.draberen.appstore.ui.widget.image.loader;

import java.util.Iterator;

final class BatchDispatcher implements Runnable {
    final ImageLoader loader;

    BatchDispatcher(ImageLoader imageLoader) {
        this.loader = imageLoader;
    }

    @Override
    public final void run() {
        Iterator iterator = this.loader.batchedRequests.values().iterator();
        while (iterator.hasNext()) {
            RequestBatch requestBatch = (RequestBatch) iterator.next();
            Iterator iterator2 = requestBatch.containers.iterator();
            while (iterator2.hasNext()) {
                ImageContainer imageContainer = (ImageContainer) iterator2.next();
                if ((imageContainer != null) && (imageContainer.listener != null)) {
                    // An error takes precedence, and the bitmap is copied into the container only
                    // when no error was set.
                    if (requestBatch.getError() == null) {
                        imageContainer.bitmap = requestBatch.bitmap;
                        imageContainer.listener.onResponse(imageContainer);
                    } else {
                        imageContainer.listener.onErrorResponse(requestBatch.getError());
                    }
                }
            }
        }
        // Clearing the map and the pending runnable lets the next enqueueBatch post a fresh
        // dispatcher.
        this.loader.batchedRequests.clear();
        this.loader.pendingDispatch = null;
    }
}
