package com.draberen.appstore.network.cert;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The one Volley queue of the app, shared by the API calls and the image loader. https goes
 * through PinnedTrustManager. The system property appstore.server (for example
 * http://127.0.0.1:8080) sends every request to that origin instead of the one in its URL;
 * unset, the URLs stand as given.
 */
public final class RequestQueueProvider {
    private static RequestQueue requestQueue;

    private RequestQueueProvider() {
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return rewrite(originalUrl);
                }
            };
            HurlStack stack;
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{new PinnedTrustManager()}, null);
                stack = new HurlStack(rewriter, sslContext.getSocketFactory());
            } catch (GeneralSecurityException e) {
                stack = new HurlStack(rewriter);
            }
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
        }
        return requestQueue;
    }

    /** The URL with its scheme and host replaced by the appstore.server origin, when that is set. */
    public static String rewrite(String url) {
        String server = System.getProperty("appstore.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
