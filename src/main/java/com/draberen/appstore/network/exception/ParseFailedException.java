/*
 * A VolleyError subtype that adds only a no-argument constructor and one taking a cause.
 */
package com.draberen.appstore.network.exception;

public final class ParseFailedException extends com.android.volley.VolleyError {

    public ParseFailedException() {
        super();
    }

    public ParseFailedException(final Throwable cause) {
        super(cause);
    }
}
