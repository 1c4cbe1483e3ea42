/*
 * Distinct VolleyError subclass, built with or without a wrapped cause, so callers can tell this
 * failure apart.
 */
package com.draberen.appstore.network.cert;

public final class ResponseFailedException extends com.android.volley.VolleyError {

    public ResponseFailedException() {
        super();
    }

    public ResponseFailedException(final Throwable cause) {
        super(cause);
    }
}
