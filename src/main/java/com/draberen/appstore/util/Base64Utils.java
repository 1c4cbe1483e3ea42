/*
 * Decodes Base64 text through Base64InputStream into a buffer sized from the input length.
 */
package com.draberen.appstore.util;

import android.util.Base64;
import android.util.Base64InputStream;

import java.io.ByteArrayInputStream;

public final class Base64Utils {

	static String decodeBase64(String source) {
		// Four characters carry three bytes, and each character from the first '=' on removes one.
		// A 12-character input ending in two '=' gives 9 - 2 = 7 bytes.
		int lenght = (source.length() / 4) * 3;
		int firstEqualIndex = source.indexOf('=');
		if (firstEqualIndex != -1) {
			lenght -= (source.length() - firstEqualIndex);
		}
		byte[] target = new byte[lenght];
		Base64InputStream is = null;
		try {
			is = new Base64InputStream(new ByteArrayInputStream(source.getBytes()), Base64.DEFAULT);
			// read the decoded bytes into target
			is.read(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String(target);
	}
}
