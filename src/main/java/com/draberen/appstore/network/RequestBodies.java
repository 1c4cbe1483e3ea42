/*
 * Encodes a string map into an application/x-www-form-urlencoded body.
 */
package com.draberen.appstore.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form bodies (k=v&amp;...) for the POST calls that do not send JSON.
 */
final class RequestBodies {

    private RequestBodies() {
    }

    /**
     * Pairs follow the map's iteration order and are joined by '&'; a null value still writes its
     * key. Example: a="x y", b=null gives "a=x+y&b="; an empty map gives "".
     */
    static String buildBody(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
