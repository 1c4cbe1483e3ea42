package com.draberen.appstore.model.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.draberen.appstore.util.CipherStrings;
import com.draberen.appstore.util.TripleDesCipher;

import java.util.HashMap;
import java.util.Map;

public final class AppPreferences {

    public static AppPreferences instance;
    private AppPreferences() {
    }

    /**
     * Lazy singleton; synchronized so only one instance is ever created. All other members are
     * static, so the instance carries no state.
     */
    public synchronized static AppPreferences getInstance() {
        if (null == instance) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * Return given preferences or default if fileName is null or empty
     *
     * @param fileName preferences file name
     * @return preferences
     */
    private static SharedPreferences getPreferences(String fileName, Context context) {
        // A null or empty file name falls back to the "com.draberen.appstore" file, opened in
        // private mode.
        fileName = TextUtils.isEmpty(fileName) ? "com.draberen.appstore" : fileName;
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Non-empty values are encrypted with TripleDesCipher, then Base64-encoded before storing.
     * Null or empty values are stored as given, and if encryption throws, the plain value is
     * stored. Returns the result of commit, which writes synchronously.
     */
    public static boolean putEncryptedString(String key, String value, String fileName, Context context) {

        try {
            if (!TextUtils.isEmpty(value)) {
                byte[] bysEncryptedValue = TripleDesCipher.encrypt(value.getBytes("UTF-8"));
                value = new String(Base64.encode(bysEncryptedValue, Base64.DEFAULT), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPreferences(fileName, context).edit().putString(key, value).commit();
    }

    public static String getEncryptedString(String key, String fileName, Context context) {
        return getEncryptedStringOrDefault(key, fileName, context, "");
    }

    /**
     * The check below compares references, so decryption is skipped only when getString handed
     * back the default object itself. If decryption throws, the stored text is returned
     * undecrypted.
     */
    public static String getEncryptedStringOrDefault(String key, String fileName, Context context, String defaultStr) {
        String encryptedValue = getPreferences(fileName, context).getString(key, defaultStr);

        // Only a stored value is decrypted; the default is returned as given
        if (encryptedValue != defaultStr) {
            try {
                encryptedValue = CipherStrings.decrypt(encryptedValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryptedValue;
    }

    /**
     * Returns all decrypted values of the given file, keyed by their keys.
     *
     * @param fileName the file name you want get.
     * @return the values, or null if the file holds none
     */
    public static Map getAllStrings(String fileName, Context context) {

        // Stays null when the file is empty, so callers get null rather than an empty map.
        Map resultMap = null;
        Map map = getPreferences(fileName, context).getAll();
        if (null != map && 0 != map.size()) {
            String value;
            for (Object mapKey : map.keySet()) {
                if (null == resultMap) {
                    resultMap = new HashMap<String, String>();
                }
                // Non-string values are turned into text with String.valueOf before decryption;
                // any value that fails to decrypt maps to "".
                value = String.valueOf(map.get(mapKey));
                try {
                    value = CipherStrings.decrypt(value);
                } catch (Exception e) {
                    value = "";
                }
                resultMap.put(mapKey, value);
            }
        }
        return resultMap;
    }

    public static boolean containsKey(Context ctx, String prefs_name, String key) {
        SharedPreferences settings = getPreferences(prefs_name, ctx);
        return (null != settings ? settings.contains(key) : false);
    }
    
    public static boolean putBoolean2(String key, boolean value, String fileName, Context context) {

        return getPreferences(fileName, context).edit().putBoolean(key, value).commit();
    }

    public static Boolean getBoolean2(String key, String fileName, Context context) {
        // A missing key reads as false.
        return getPreferences(fileName, context).getBoolean(key, false);
    }

    /**
     * @Description : clear the SharedPreferences file that the fileName
     *              provided
     */
    public static void clearPreferences(String fileName, Context context) {

        // Removes every key in the file and commits synchronously.
        getPreferences(fileName, context).edit().clear().commit();
    }

    /**
     * @Description : remove the key in fileName
     */
    public static boolean removeKey(String key, String fileName, Context context) {

        return getPreferences(fileName, context).edit().remove(key).commit();
    }

}
