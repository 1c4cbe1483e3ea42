/*
 * Coordinates account login, logout and the syncing of hidden and collected apps, and reports each
 * outcome to observers. Requests go out through AccountApi and AppApi with one of three listeners
 * held here: LoginResponseListener for login, session and ticket calls, LogoutFetchListener for
 * the pair of syncs before logout, and ModelFlagListener for background refreshes posted through
 * LoginHandler. Outcomes reach observers via broadcastResult as a Bundle holding a "key" string
 * and a nullable error. Logout finishes through completeLogout only once both syncs succeed.
 */
package com.draberen.appstore.account;

import android.os.Bundle;
import android.os.Handler;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.network.AccountApi;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.network.FetchDataListener;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.widget.image.loader.ImageLoader;
import com.draberen.appstore.util.AppUtils;

import java.util.Observable;

public final class AccountManager extends Observable {
    private static AccountManager instance = null;

    /**
     * Handler() binds to the looper of the thread that builds the singleton, so the first
     * getInstance call must run on a thread with a Looper, and refreshUserData's messages are
     * handled on that thread.
     */
    private Handler handler = new LoginHandler(this);

    FetchDataListener refreshListener;
    FetchDataListener loginListener;
    private FetchDataListener logoutListener = new LogoutFetchListener(this);
    /**
     * Holds the ticket most recently passed to removeTicket; the login listener writes it back as
     * the retain token if the removal fails.
     */
    String token;

    private AccountManager() {
        refreshListener = new ModelFlagListener(this);
        loginListener = new LoginResponseListener(this);
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            AppStoreApplication.getInstance();
            instance = new AccountManager();
        }
        return instance;
    }
    
    
    /**
     * 用户登陆函数
     * @param type 用户名类型(cellphone:手机号;email:邮箱)
     * @param name 用户名
     * @param pwd 密码
     * @param captcha 验证码
     */
    public final void login(String type, String name, String pwd, String captcha) {
        AccountApi.getInstance().login(type, name, pwd, captcha, loginListener);
    }

    public final void logout() {
        // An offline logout reports error code -5 under "logout" and leaves the account untouched.
        if (!AppUtils.isNetworkConnected(AppStoreApplication.getInstance())) {
            AppStoreError error = new AppStoreError();
            error.setErrorCode(-5);
            broadcastResult("logout", error);
            return;
        }
        // Both syncs share logoutListener, whose counter waits for both replies before it
        // completes or fails the logout.
        AppApi.getInstance().syncHiddenApps(logoutListener);
        AppApi.getInstance().syncCollectedApps(logoutListener);
    }

    /** Reports the hidden and collected apps changed here to the server. */
    public final void refreshUserData() {
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
    }

    public final void addLoginListener() {
        AccountApi.getInstance().checkSession(loginListener);
    }

    public static void checkSession(FetchDataListener listener) {
        AccountApi.getInstance().checkSession(listener);
    }
    
    public static void updatePassword(Object password, FetchDataListener listener) {
        AccountApi.getInstance().updatePassword(password, listener);
    }
    
    public static void updateNickname(Object nickname, FetchDataListener listener) {
        AccountApi.getInstance().updateNickname(nickname, listener);
    }
    
    public final void completeLogout() {
        // The avatar URL and the ticket are read before AccountStore.clear() wipes them.
        String imgUrl = AccountStore.getInstance().getImgUrl();
        String cacheKey = ImageLoader.buildCacheKey(imgUrl,
                0, 0);
        ImageLoaderManager.getInstance(AppStoreApplication.getInstance())
                .getBitmapCache().removeBitmap(cacheKey);
        AccountStore.getInstance().setLogin(false);
        removeTicket(AccountStore.getInstance().getTicket());
        AccountStore.getInstance().clear();
        AppStateManager.getInstance().clearMyAppsAndCollect();
        broadcastResult("logout", null);
    }
    
    void removeTicket(String token) {
        this.token = token;
        AccountApi.getInstance().removeTicket(token, loginListener);
    }
    
    void broadcastResult(String key, AppStoreError error) {
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putSerializable("error", error);
        notifyObservers(bundle);
    }
}
