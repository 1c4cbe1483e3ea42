/*
 * Sends account requests (login, ticket removal, session check, password and nickname changes)
 * through BaseApi.enqueue, each answered by an AccountResponseHandler. The static block registers
 * the account endpoint URLs by numeric id in the inherited static apiUrls map when the class is
 * first initialized. Each public method builds an optional JSON body, picks an id and a method
 * code, and passes them to the private request helper, which sends no query map. The single
 * instance is created lazily from the application context.
 */
package com.draberen.appstore.network;

import android.content.Context;
import android.text.TextUtils;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.network.cert.BaseApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account APIs
 */
public final class AccountApi extends BaseApi {
	
	static {
		// Ids 1000001 and 1000002 share one URL; login and removeTicket tell them apart only by
		// the method code they pass to request. Because apiUrls is static and AppApi fills it too,
		// ids must stay unique across both classes.
		apiUrls.put(1000001,"https://api-account.draberen.com/v2/tickets/");
		apiUrls.put(1000002,"https://api-account.draberen.com/v2/tickets/");
		apiUrls.put(1000003,"https://api-account.draberen.com/v2/users/#/avatar/");
		apiUrls.put(1000005, "https://api-account.draberen.com/v2/w/#");
		apiUrls.put(1000007, "https://api-account.draberen.com/v2/w/nickname/");
		apiUrls.put(1000006, "https://api-account.draberen.com/v2/users/#/token/");
		apiUrls.put(1000004, "https://api-account.draberen.com/v2/w/password/");
	}
	
	private static AccountApi instance;
	
	private AccountApi(Context context) {
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, built on the
     * application object.
     */
    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi(AppStoreApplication.getInstance());
        }
        return instance;
    }
    
    /**
	 * 登录
	 * 
	 * @param flag
	 *            帐号标识
	 * @param username
	 *            帐号
	 * @param password
	 *            密码
	 * @param captcha
	 *            图形验证码，为空时不发送
	 * @param listener
	 *            回调接口
	 */
	public final void login(String flag, String username, String password, String captcha, FetchDataListener listener) {
		// flag becomes the JSON key for username. For example, flag "email" with an empty captcha
		// gives {"email":..., "password":..., "durable":true}, and a captcha key is added only
		// when captcha is non-empty.
		String body = buildLoginJson(flag, username, password, captcha);
		request(2, 1000001, null, body, listener);
	}
    
    /**
	 * Deletes the ticket on the account server.
	 */
    public final void removeTicket(String cst_service_ticket, FetchDataListener listener) {
        request(4, 1000002, new Object[] { cst_service_ticket }, null, listener);
    }
    
    /**
	 * 检查session是否过期
	 */
    public final void checkSession(FetchDataListener listener) {
    	request(1, 1000005, new Object[] { "" }, null, listener);
    }
    
    public final void updatePassword(Object password, FetchDataListener listener) {
    	String body = null;
    	try {
            JSONObject jsonBody = new JSONObject();
            
            jsonBody.put("password", password);
            
            // JSONObject.put removes the key when password is null, so a null password leaves the
            // object empty and the request goes out with a null body. If put throws, the catch
            // skips the request and the listener is never called.
            body = (jsonBody.length() == 0 ? null : jsonBody.toString());
            request(2, 1000004, null, body, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
	 * 修改用户昵称
	 * 
	 * @param newName 新昵称
	 */
    public final void updateNickname(Object newName, FetchDataListener listener) {
    	String body = null;
    	JSONObject jsonBody = new JSONObject();
        JSONObject subJsonBody = new JSONObject();
        try {
            subJsonBody.put("nickname", newName);
            jsonBody.put("user", subJsonBody);
            
            // The "user" wrapper is always present, so the body is never null here: a null name
            // gives {"user":{}}.
            body = (jsonBody.length() == 0 ? null : jsonBody.toString());
            request(3, 1000007, null, body, listener);
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void request(int httpMethod, int apiId, Object[] parameters, String body,
            FetchDataListener listener) {
        Map<String, String> query = null;
        // Wrapping the listener in AccountResponseHandler is what captures any Set-Ticket header
        // from the reply.
        AccountResponseHandler handler = new AccountResponseHandler(apiId, listener);
        enqueue(httpMethod, apiId, parameters, query, body, handler);
    }
    
    private static String buildLoginJson(String flag, String username, String password, String captcha) {
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put(flag, username);
            jsonBody.put("password", password);
            if (!TextUtils.isEmpty(captcha)) {
                jsonBody.put("captcha", captcha);
            }
            jsonBody.put("durable", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonBody.toString();
    }
}
