package com.draberen.appstore.network.cert;

/**
 * Receives the outcome of a call made through BaseApi, on the main thread: onSuccess for a 2xx
 * reply, onFailure for an HTTP error reply, onError when no reply came (no connection, timeout,
 * TLS failure).
 */
public abstract class ResponseHandler {

    public abstract void onSuccess(HttpResponse response);

    public abstract void onFailure(HttpResponse response);

    public abstract void onError(HttpResponse response);
}
