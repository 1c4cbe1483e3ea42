/*
 * Builds each call's URL from a registered template, positional parameters and a query map, then
 * wraps it in an ApiRequest. The request goes to the shared Volley queue, tagged with the client
 * instance, so cancelRequests drops only that client's calls. ApiRequest adds the app's headers
 * and picks the body's content type from its first character. It turns every outcome into an
 * HttpResponse handed to one of the three ResponseHandler callbacks.
 */
package com.draberen.appstore.network.cert;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the server clients. Subclasses register their URLs in apiUrls from their static
 * blocks; a '#' in a URL takes the next parameter, and parameters left over are appended as path
 * segments. HTTP methods are coded 1 GET, 2 POST, 3 PUT, 4 DELETE.
 */
public abstract class BaseApi {
    /**
     * Static and shared by all subclasses, so ids must be unique across them; a later put with the
     * same id replaces the earlier URL.
     */
    protected static final Map<Integer, String> apiUrls = new HashMap<Integer, String>();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected Context context;

    protected BaseApi(Context context) {
        this.context = context;
    }

    /** Called before enqueue by the requests that want it; it only logs the call. */
    protected void prepare(int httpMethod, int apiId, Object[] parameters, Map<String, String> query,
            String body, ResponseHandler handler) {
        AppLog.debug("[ApiCode:" + apiId + "] prepare " + buildUrl(apiUrls.get(apiId), parameters, query));
    }

    protected void enqueue(int httpMethod, int apiId, Object[] parameters, Map<String, String> query,
            String body, ResponseHandler handler) {
        // The method codes 1 to 4, minus one, give Volley's Request.Method values: 0 GET, 1 POST,
        // 2 PUT, 3 DELETE. An id missing from apiUrls gives a null URL, and the StringBuilder in
        // buildUrl then throws NullPointerException.
        ApiRequest request = new ApiRequest(httpMethod - 1, buildUrl(apiUrls.get(apiId), parameters, query),
                body, handler);
        // The tag is this client, which cancelRequests passes to cancelAll.
        request.setTag(this);
        RequestQueueProvider.getRequestQueue(context).add(request);
    }

    public void cancelRequests() {
        RequestQueueProvider.getRequestQueue(context).cancelAll(this);
    }

    public void cancelAll() {
        cancelRequests();
    }

    /**
     * Each parameter is URL-encoded and fills the first remaining '#'; once none is left, it is
     * appended directly with no '/' added. Encoding turns a '#' inside a value into %23, so a
     * value never fills a later mark. Example: "/apps/#/list" with parameters "a b" and 7 gives
     * "/apps/a+b/list7"; query {q: "x"} then adds "?q=x".
     */
    static String buildUrl(String url, Object[] parameters, Map<String, String> query) {
        StringBuilder result = new StringBuilder(url);
        if (parameters != null) {
            for (Object parameter : parameters) {
                String value = encode(String.valueOf(parameter));
                int mark = result.indexOf("#");
                if (mark >= 0) {
                    result.replace(mark, mark + 1, value);
                } else {
                    result.append(value);
                }
            }
        }
        if (query != null && !query.isEmpty()) {
            // '&' when the template already has a query string, so "/s?t=1" with {q: x} gives
            // "/s?t=1&q=x".
            char separator = result.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> entry : query.entrySet()) {
                result.append(separator).append(encode(entry.getKey())).append('=')
                        .append(entry.getValue() == null ? "" : encode(entry.getValue()));
                separator = '&';
            }
        }
        return result.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call whose reply is handed to a ResponseHandler, with the app's headers and ticket. */
    private static final class ApiRequest extends Request<HttpResponse> {
        private final String body;
        private final ResponseHandler handler;

        ApiRequest(int method, String url, String body, ResponseHandler handler) {
            // No error listener is passed, because deliverError is overridden and sends errors to
            // the handler.
            super(method, url, null);
            this.body = body;
            this.handler = handler;
            // Not cached and sent only once: a 10 s timeout, zero retries and backoff multiplier
            // 1.
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<String, String>();
            AppStoreApplication application = AppStoreApplication.getInstance();
            if (application != null) {
                headers.put("User-Agent", application.getUserAgent());
                if (application.getImei() != null) {
                    headers.put("Device-Id", application.getImei());
                }
            }
            String ticket = AccountStore.getTicket();
            // An empty ticket sends no Ticket header at all rather than an empty one.
            if (ticket != null && ticket.length() > 0) {
                headers.put("Ticket", ticket);
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            // Any body starting with '{' or '[' is labelled JSON; every other body, such as one
            // from RequestBodies, is labelled form data.
            boolean json = body != null && (body.startsWith("{") || body.startsWith("["));
            return (json ? "application/json" : "application/x-www-form-urlencoded") + "; charset=utf-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return body == null ? null : body.getBytes(UTF_8);
        }

        @Override
        protected Response<HttpResponse> parseNetworkResponse(NetworkResponse response) {
            // The body is decoded as UTF-8 whatever charset the reply declares.
            HttpResponse result = new HttpResponse(response.statusCode, decode(response), response.headers, null);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(HttpResponse response) {
            handler.onSuccess(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            NetworkResponse response = error.networkResponse;
            // No reply at all: status 0, a null body and the VolleyError as the error.
            if (response == null) {
                handler.onError(new HttpResponse(0, null, null, error));
                return;
            }
            // A server failure is reported as such; other HTTP errors carry the store's error
            // envelope in their body.
            Throwable cause = response.statusCode >= 500 ? new RequestFailedException(error) : null;
            // Example: a 404 has no cause and carries its body; a 503 gets a
            // RequestFailedException wrapping the VolleyError.
            handler.onFailure(new HttpResponse(response.statusCode, decode(response), response.headers, cause));
        }

        private static String decode(NetworkResponse response) {
            return response.data == null ? null : new String(response.data, UTF_8);
        }
    }
}
