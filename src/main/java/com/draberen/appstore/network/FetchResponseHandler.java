/*
 * Turns the three HTTP outcome callbacks of ResponseHandler into FetchDataListener calls tagged
 * with an api code and an optional attachment. Every callback first stores any ticket from the
 * Set-Ticket header and logs the response. It then runs the interceptor's before hook, notifies
 * the listener, runs the after hook, and finally calls release(). onSuccess reports success only
 * when the body's head code is 0, while onFailure and onError always report failure.
 */
package com.draberen.appstore.network;

import android.text.TextUtils;

import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.network.cert.HttpResponse;
import com.draberen.appstore.network.cert.ResponseHandler;
import com.draberen.appstore.util.AppLog;

import org.json.JSONObject;

import java.util.Map;

public final class FetchResponseHandler extends ResponseHandler {
    /**
     * Passed back to the listener unchanged, so the caller can tell which request a callback
     * belongs to.
     */
    private Object attachment;
    private FetchDataListener listener;
    
    /**
     * Identifies the request in every log line and every listener call.
     */
    private final int apiCode;
    private ResponseInterceptor interceptor;

    public FetchResponseHandler(int apiCode, FetchDataListener listener, Object attachment) {
        this.apiCode = apiCode;
        this.listener = listener;
        this.interceptor = null;
        this.attachment = attachment;
    }
    
    /**
     * Same as the three-argument constructor, with no attachment.
     */
    public FetchResponseHandler(int apiCode, FetchDataListener listener) {
        this.apiCode = apiCode;
        this.listener = listener;
        this.interceptor = null;
        this.attachment = null;
    }
    
    @Override
    public final void onSuccess(HttpResponse resp) {
        saveTicketFromHeaders(resp);
        AppLog.debug("[ApiCode:" + apiCode + "]" +
                "===========================AppStoreResponse.onSuccess=====================================");
        AppLog.debug("[ApiCode:" + apiCode + "] StatusCode : " + resp.code);
        AppLog.debug("[ApiCode:" + apiCode + "] body       : " + resp.body);
        AppLog.debug("[ApiCode:" + apiCode + "] Error      : " + resp.error);
        AppLog.debug("[ApiCode:" + apiCode + "]" + 
                "==========================================================================================");

        if (resp.error != null) {
            AppLog.error(resp.error.getMessage());
            resp.error.printStackTrace();
        }

        if (interceptor != null) {
            interceptor.beforeSuccess();
        }
        // Only a head code of 0 in the response body counts as success
        if (listener != null) {
        	// The code starts at -1, so an empty body, a body with no head, or JSON that fails to
        	// parse all end in OnFetchDataFailed. For example, {"head":{"code":0}} succeeds, while
        	// {"head":{"code":1107}} fails.
        	int code = -1;
        	String body = resp.body;
            try {
            	if (!TextUtils.isEmpty(body)) {
            		JSONObject jsonObj = new JSONObject(body);
            		// isNull is true both when "head" is absent and when it is JSON null.
            		if (!jsonObj.isNull("head")) {
            			code = jsonObj.getJSONObject("head").getInt("code");
            		}
            	}
            } catch (Exception e) {}
                
            if (code == 0) {
            	listener.OnFetchDataSuccess(apiCode, resp.code, resp.body, attachment);
			}else {
				// This path is taken after a successful transport, so resp.error may be null, and
				// the listener must read the head code from the body itself.
				listener.OnFetchDataFailed(apiCode, resp.error, resp.body, attachment);
			}
        }

        if (interceptor != null) {
            interceptor.afterSuccess();
        }
        
        // Clearing the listener means a second callback on the same handler still logs and saves a
        // ticket but reaches no listener.
        release();
    }

    @Override
    public final void onFailure(HttpResponse resp) { 
        // The ticket is stored before the listener runs, even on failure, so a listener reading
        // AccountStore sees the new value.
        saveTicketFromHeaders(resp);
        AppLog.debug("[ApiCode:" + apiCode + "]" + 
                "===========================AppStoreResponse.onFailure=====================================");
        AppLog.debug("[ApiCode:" + apiCode + "] StatusCode : " + resp.code);
        AppLog.debug("[ApiCode:" + apiCode + "] body       : " + resp.body);
        AppLog.debug("[ApiCode:" + apiCode + "] Error      : " + resp.error);
        AppLog.debug("[ApiCode:" + apiCode + "]" + 
                "==========================================================================================");
        
        if (resp.error != null) {
            AppLog.error(resp.error.getMessage());
            resp.error.printStackTrace();
        }

        if (interceptor != null) {
            interceptor.beforeFailure();
        }

        if (listener != null) {
            listener.OnFetchDataFailed(apiCode, resp.error, resp.body, attachment);
        }

        if (interceptor != null) {
            interceptor.afterFailure();
        }
        
        release();
    }

    @Override
    public final void onError(HttpResponse resp) {
        saveTicketFromHeaders(resp);
        AppLog.debug("[ApiCode:" + apiCode + "]" +
                "===========================AppStoreResponse.onError=======================================");
        AppLog.debug("[ApiCode:" + apiCode + "] StatusCode : " + resp.code);
        AppLog.debug("[ApiCode:" + apiCode + "] body       : " + resp.body);
        AppLog.debug("[ApiCode:" + apiCode + "] Error      : " + resp.error);
        AppLog.debug("[ApiCode:" + apiCode + "]" + 
                "==========================================================================================");

        if (resp.error != null) {
            AppLog.error(resp.error.getMessage());
            resp.error.printStackTrace();
        }

        if (interceptor != null) {
            interceptor.beforeError();
        }

        if (listener != null) {
            listener.OnFetchDataFailed(apiCode, resp.error, resp.body, attachment);
        }

        if (interceptor != null) {
            interceptor.afterError();
        }

        release();
    }

    /**
     * Returns early on a null response or on missing or empty headers. The header key must match
     * "Set-Ticket" exactly.
     */
    private static void saveTicketFromHeaders(HttpResponse resp) {
        if (resp == null || resp.headers == null || resp.headers.size() == 0) {
            return;
        }

        Map headers = resp.headers;
        if (headers.containsKey("Set-Ticket")) {
            // Only the text before the first ';' is kept, so "abc; Path=/" stores "abc", and a
            // value with no ';' is stored whole.
            String ticket = ((String) headers.get("Set-Ticket")).split(";")[0];
            AccountStore.getInstance();
            AccountStore.setTicket(ticket);
        }
    }

    /**
     * Only the listener and interceptor are cleared; apiCode and attachment stay set.
     */
    private void release() {
        this.listener = null;
        this.interceptor = null;
    }
}
