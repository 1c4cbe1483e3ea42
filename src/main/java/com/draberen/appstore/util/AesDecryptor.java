/*
 * Turns a hex string into bytes and decrypts them with AES under a key derived from a fixed seed,
 * returning the plaintext string or null on any failure.
 */
package com.draberen.appstore.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor {
    public static String decrypt(String str) {
        try {
            // The seed is the Base64-decoded constant's bytes; the derived key must match whatever
            // key produced the ciphertext.
            byte[] seed = Base64Utils.decodeBase64("U01BUlRJU0FOV0lMTEZPVU5EWU9VJCNAIyRAISMjQCEhQEBAIQ==")
                    .getBytes();
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            // The seeded generator from the named provider is what KeyGenerator uses to produce
            // the 128-bit key.
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            secureRandom.setSeed(seed);
            keyGenerator.init(128, secureRandom);
            SecretKey secretKey = keyGenerator.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();

            // Two hex digits per byte, so an odd-length input ignores its last character; for
            // example "0aff" becomes the bytes 10 and -1, since 255 narrows to -1.
            int len = (str.length() / 2);
            byte[] result = new byte[len];
            for (int i = 0; i < len; i++) {
                result[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
            }

            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");

            // Uses the provider's default mode and padding for the "AES" transformation.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] output = cipher.doFinal(result);
            // Decodes the plaintext bytes with the platform default charset.
            String plaintextString = new String(output);
            return plaintextString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
