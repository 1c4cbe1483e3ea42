/*
 * Turns stored Base64 text back into a string: its UTF-8 bytes are Base64-decoded, decrypted by
 * TripleDesCipher and read as UTF-8.
 */
package com.draberen.appstore.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CipherStrings {

	public static String decrypt(String encryptedString) throws UnsupportedEncodingException,
	InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
	IllegalBlockSizeException, NoSuchPaddingException {
		// Null or empty input is returned unchanged. Malformed Base64 makes the decoder throw, and
		// wrong ciphertext surfaces as one of the declared exceptions.
		if (!TextUtils.isEmpty(encryptedString)) {
			byte[] base64ByteArray = encryptedString.getBytes("UTF-8");
			byte[] encryptedArray = Base64.decode(base64ByteArray, Base64.DEFAULT);
			byte[] decryptedArray = TripleDesCipher.decrypt(encryptedArray);
			return new String(decryptedArray, "UTF-8");
		} else {
			return encryptedString;
		}
	}
}
