/*
 * Groups every ImageContainer waiting on one Volley request and carries its bitmap or error until
 * BatchDispatcher delivers it. Containers join through addContainer and leave through
 * removeContainer, and the request is cancelled when the last one leaves.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.LinkedList;

final class RequestBatch {
    Bitmap bitmap;
    private VolleyError error;
    final ImageLoader loader;
    final LinkedList containers;
    private final Request request;

    public RequestBatch(ImageLoader imageLoader, Request request, ImageContainer container) {
        this.loader = imageLoader;
        this.containers = new LinkedList();
        this.request = request;
        this.containers.add(container);
    }

    public final void setError(VolleyError error) {
        this.error = error;
    }

    public final VolleyError getError() {
        return this.error;
    }

    public final void addContainer(ImageContainer container) {
        this.containers.add(container);
    }

    /**
     * Returns true only when this removal empties the batch, and in that case the request is
     * cancelled.
     */
    public final boolean removeContainer(ImageContainer container) {
        // LinkedList.remove drops the first matching container; removing one that is not in the
        // list still runs the size check.
        this.containers.remove(container);
        if (this.containers.size() == 0) {
            this.request.cancel();
            return true;
        }
        return false;
    }
}
