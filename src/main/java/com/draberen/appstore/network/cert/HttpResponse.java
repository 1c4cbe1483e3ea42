package com.draberen.appstore.network.cert;

import java.util.Map;

/**
 * One reply as the response handlers read it. The HTTP status stands under both names that the
 * handlers use: FetchResponseHandler reads code, AccountResponseHandler reads statusCode.
 */
public final class HttpResponse {
    public int code;
    public int statusCode;
    public String body;
    public Throwable error;
    public Map<String, String> headers;

    HttpResponse(int status, String body, Map<String, String> headers, Throwable error) {
        this.code = status;
        this.statusCode = status;
        this.body = body;
        this.headers = headers;
        this.error = error;
    }
}
