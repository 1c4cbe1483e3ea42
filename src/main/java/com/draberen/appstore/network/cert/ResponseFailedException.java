package com.draberen.appstore.network.cert;

public final class ResponseFailedException extends com.android.volley.l {

    public ResponseFailedException() {
        super();
    }

    public ResponseFailedException(final Throwable cause) {
        super(cause);
    }
}
