/*
 * Persists the signed-in account's fields as encrypted strings and booleans in the
 * "com.draberen.appstore.account" preference file through AppPreferences. Every accessor is static
 * and rereads or rewrites preferences on each call, so getInstance() adds no state, and calls made
 * through the instance reach the same static methods. Setters return the boolean result of the
 * AppPreferences write. saveUserInfo maps a server user object onto these keys, and clear wipes
 * the file but keeps the retain token.
 */
package com.draberen.appstore.account;

import android.text.TextUtils;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.AppPreferences;

import java.util.Observable;

import org.json.JSONObject;

public final class AccountStore extends Observable {
    private static AccountStore instance = null;

    private AccountStore() {
    }

    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(JSONObject data) {
        String email = data.optString("email");
        String cellphone = data.optString("cellphone");
        String nickname = data.optString("nickname");
        String uid = data.optString("uid");
        String avatarUrl = data.optString("avatar_url");
        // optString yields "" and optInt yields 0 for absent keys, so an account with no email
        // counts as active. An email account needs "active" above 1: active 1 gives false and
        // active 2 gives true.
        boolean isActived = TextUtils.isEmpty(email)
                || data.optInt("active") > 1;
        // The display name falls back from nickname to email to cellphone. For example, an empty
        // nickname with email e gives username e, and a nickname n gives n.
        String username = TextUtils.isEmpty(email) ? cellphone : email;
        username = TextUtils.isEmpty(nickname) ? username : nickname;
        // The account name ignores the nickname: it is the email if present, otherwise the
        // cellphone.
        putString("accountname", TextUtils.isEmpty(email) ? cellphone : email);
        putString("nickname", nickname);
        putString("username", username);
        putString("id", uid);
        putString("imgurl", avatarUrl);
        putBoolean("isActived", isActived);
        // isEncrypt is written as true whatever the input.
        putBoolean("isEncrypt", true);
    }

    /**
     * 清除用户信息
     */
    public static void clear() {
        // The retain token is read before the wipe and written back only when non-empty, so a
        // ticket still waiting for removal survives logout and failed logins.
        String retainToken = getPreference("retainToken");
        AppPreferences.getInstance().clearPreferences("com.draberen.appstore.account", AppStoreApplication.getInstance());
        if (!TextUtils.isEmpty(retainToken)) {
            putString("retainToken", retainToken);
        }
    }

    /**
     * 获取用户id
     */
    public static String getUid() {
        return getPreference("id");
    }

    public static boolean setUid(String uid) {
        return putString("id", uid);
    }
    
    public static String getUsername() {
        return getPreference("username");
    }

    public static boolean setUsername(String name) {
        return putString("username", name);
    }

    public static String getAccountName() {
        return getPreference("accountname");
    }

    /**
     * 获取用户昵称
     */
    public static String getNickname() {
        return getPreference("nickname");
    }

    public static boolean setNickname(String nickname) {
        return putString("nickname", nickname);
    }

    public static String getTicket() {
        return getPreference("ticket");
    }

    public static boolean setTicket(String ticket) {
        return putString("ticket", ticket);
    }
    
    public static String getRetainToken() {
        return getPreference("retainToken");
    }
    
    public static boolean setRetainToken(String token) {
        return putString("retainToken", token);
    }
    
    public static String getCaptcha() {
        return getPreference("captcha");
    }

    public static boolean setCaptcha(String captcha) {
        return putString("captcha", captcha);
    }

    public static String getImgUrl() {
        return getPreference("imgurl");
    }

    public static boolean isActived() {
        return getBoolean("isActived");
    }

    public static boolean isLogin() {
        return getBoolean("isLogin");
    }
    
    public static boolean setLogin(boolean flag) {
        return putBoolean("isLogin", flag);
    }

    /**
     * Strings are read and written through the encrypted accessors, with the file name and
     * application context passed on each call.
     */
    private static String getPreference(String key) {
        return AppPreferences.getInstance().getEncryptedString(key, "com.draberen.appstore.account",
                        AppStoreApplication.getInstance());
    }

    private static boolean putString(String key, String value) {
        return AppPreferences.getInstance()
                .putEncryptedString(key, value,
                        "com.draberen.appstore.account",
                        AppStoreApplication.getInstance());
    }

    private static boolean getBoolean(String key) {
        return AppPreferences.getInstance().getBoolean2(key,
                        "com.draberen.appstore.account",
                        AppStoreApplication.getInstance());
    }

    private static boolean putBoolean(String key, Boolean value) {
        return AppPreferences.getInstance().putBoolean2(key, value,
                        "com.draberen.appstore.account",
                        AppStoreApplication.getInstance());
    }
}
