/*
 * Opens a URL as an input stream and returns null instead of throwing when the URL is malformed or
 * the connection fails.
 */
package com.draberen.update;

import java.io.InputStream;
import java.net.URL;

public final class HttpStreamUtil {
    public static InputStream openStream2(String url) {
		InputStream is = null;
		try {
			URL connectURL = new URL(url);
			is = connectURL.openStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
    }
}
