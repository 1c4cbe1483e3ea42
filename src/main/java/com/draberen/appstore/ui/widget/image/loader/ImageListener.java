package com.draberen.appstore.ui.widget.image.loader;

import com.android.volley.Response;

/**
 * Listener interface for the {@link ImageLoader} to notify when a response occurs.
 */
public interface ImageListener extends Response.ErrorListener {
    /**
     * Listens on a bitmap response.
     * 
     * @param container An ImageContainer that represents the response.
     */
    public void onResponse(ImageContainer container);
}
