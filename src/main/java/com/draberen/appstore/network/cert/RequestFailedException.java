/*
 * Distinct VolleyError subclass, built with or without a wrapped cause, so callers can tell this
 * failure apart.
 */
package com.draberen.appstore.network.cert;

public final class RequestFailedException extends com.android.volley.VolleyError {

    public RequestFailedException() {
        super();
    }

    public RequestFailedException(final Throwable cause) {
        super(cause);
    }
}
