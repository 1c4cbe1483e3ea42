/*
 * Downloads an image with Volley and decodes it into a Bitmap, handing the result to the success
 * callback or a ParseError to the error listener. Decoding runs under one static lock shared by
 * all instances. Decoding is at full size in the given config when both bounds are 0, and goes
 * through BitmapDecoder when either bound is set. Priority is HIGH, and custom headers replace
 * Volley's defaults only once any have been added.
 */
package com.draberen.appstore.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.draberen.appstore.network.cache.BitmapDecoder;

import java.util.HashMap;
import java.util.Map;

public final class BitmapRequest extends Request {
    /**
     * Static so that only one response across all BitmapRequest instances is decoded at a time,
     * which limits peak memory while large images are decoded.
     */
    private static final Object decodeLock = new Object();
    
    private final Response.Listener callback;
    private final Bitmap.Config config;
    private Map headers;
    private final int maxWidth;
    private final int maxHeight;
    private Request.Priority priority = null;
    
    public BitmapRequest(String url, Response.Listener callback, int maxWidth, int maxHeight, Bitmap.Config config, Response.ErrorListener listener) {
    	super(0, url, listener);
    	// Method 0 is Volley's GET. The retry policy starts at a 10000 ms timeout, allows up to 10
    	// retries and adds twice the current timeout each time: 10000, 30000, 90000 ms and so on.
    	setRetryPolicy(new DefaultRetryPolicy(10000, 10, 2f));
    	this.callback = callback;
    	this.config = config;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        headers = new HashMap();
    }
    
	@Override
	protected final void deliverResponse(Object response) {
		Bitmap bitmap = (Bitmap) response;
		callback.onResponse(bitmap);
	}
	
	@Override
	protected final Response parseNetworkResponse(NetworkResponse response) {
        Response result;
        synchronized (decodeLock) {
            try {
                result = doParse(response);
            } catch (OutOfMemoryError e) {
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                result = Response.error(new ParseError(e));
            }
        }
        return result;
    }
    
    private Response doParse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // With no bounds the bytes are decoded at full size in the requested config. Any nonzero
        // bound switches to BitmapDecoder, which is not given the config.
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            bitmap = BitmapDecoder.decodeSampledBitmap(data, maxWidth, maxHeight);
        }

        // BitmapFactory returns null for bytes it cannot decode, and that becomes a ParseError;
        // success keeps the response's cache headers.
        if (bitmap == null) {
            return Response.error(new ParseError());
        } else {
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
	
    @Override
    public final Request.Priority getPriority() {
        // priority is never assigned in this class, so every request reports HIGH.
        return priority == null ? Request.Priority.HIGH : priority;
    }
    
	@Override
	public final Map getHeaders() throws AuthFailureError {
	    // An empty map falls back to Volley's default headers.
	    return headers != null && !headers.isEmpty() ? headers : super.getHeaders();
	}
	
	/**
	 * Merges into the existing map, so a repeated key takes the newest value.
	 */
	public final void addHeaders(Map headers) {
		this.headers.putAll(headers);
	}
}
