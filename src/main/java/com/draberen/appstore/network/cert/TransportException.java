/*
 * Distinct VolleyError subclass, built with or without a wrapped cause, for separate handling.
 */
package com.draberen.appstore.network.cert;

public final class TransportException extends com.android.volley.VolleyError {

    public TransportException() {
        super();
    }

    public TransportException(final Throwable cause) {
        super(cause);
    }
}
