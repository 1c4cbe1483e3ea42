/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode with PKCS5 padding, using one
 * static key decoded from Base64. CipherStrings calls decrypt on Base64-decoded text.
 */
package com.draberen.appstore.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class TripleDesCipher {

    private static byte[] key = Base64.decode("YWJjZGVmZ2hpamtsbW5vcHFyc3R1dnd4".getBytes(), Base64.DEFAULT);
    private static byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};

    public static byte[] encrypt(byte[] rawText)  throws InvalidKeyException, NoSuchAlgorithmException,
    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException  {
        byte[] encrypted = null;

        // DESedeKeySpec needs at least 24 key bytes and throws InvalidKeyException otherwise. The
        // key and cipher are rebuilt on every call.
        DESedeKeySpec desKeySpec = new DESedeKeySpec(key);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // PKCS5 padding rounds the output up to the next multiple of 8 bytes, so 10 input bytes
        // give 16 and 16 give 24.
        encrypted = cipher.doFinal(rawText);

        return encrypted;
    }

    public static byte[] decrypt(byte[] encryptedText)  throws InvalidKeyException, NoSuchAlgorithmException,
    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException  {
        byte[] decrypted = null;

        DESedeKeySpec desKeySpec = new DESedeKeySpec(key);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // Input whose length is not a multiple of 8 raises IllegalBlockSizeException. Data not
        // encrypted with this key usually fails the padding check with BadPaddingException.
        decrypted = cipher.doFinal(encryptedText);

        return decrypted;
    }
}
