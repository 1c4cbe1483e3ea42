/*
 * Receives the outcome of each account request, stores any ticket the server sends back, logs the
 * response and forwards it to the caller's FetchDataListener. All three callbacks (success,
 * failure and error) first save the ticket, then log, then run the optional interceptor hooks
 * around the listener call. Only onSuccess inspects the body: it reads an errno field to decide
 * whether the caller hears success or failure.
 */
package com.draberen.appstore.network;

import android.text.TextUtils;

import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.network.cert.HttpResponse;
import com.draberen.appstore.network.cert.ResponseHandler;
import com.draberen.appstore.util.AppLog;

import org.json.JSONObject;

public final class AccountResponseHandler extends ResponseHandler {
	private FetchDataListener listener;
    private final int apiCode;
    /**
     * Optional hooks run before and after listener dispatch in each callback; the constructor sets
     * it to null.
     */
    private ResponseInterceptor interceptor;
    private Object extra;
    
    public AccountResponseHandler(int apiCode, FetchDataListener listener) {
        this.apiCode = apiCode;
        this.listener = listener;
        this.interceptor = null;
    }
	
    @Override
    public final void onSuccess(HttpResponse response) {
    	// Saved before logging or dispatch, so a listener that reads the stored ticket already
    	// sees the one from this response.
    	saveTicket(response);
    	
    	AppLog.debug("[ApiCode:" + apiCode + "]===========================AccountResponse.onSuccess======================================");
		AppLog.debug("[ApiCode:" + apiCode + "] StatusCode : "+response.statusCode);
		AppLog.debug("[ApiCode:" + apiCode + "] body       : "+response.body);
		AppLog.debug("[ApiCode:" + apiCode + "] Error      : "+response.error);
		AppLog.debug("[ApiCode:" + apiCode + "]==========================================================================================");
		
		if (response.error != null){
			AppLog.error(response.error.getMessage());
			response.error.printStackTrace();
		}
		
		if (interceptor != null) {
			interceptor.beforeSuccess();
		}

		if (listener != null) {
			// Starts at -1 so an empty or unparsable body is reported as failure, while a parsed
			// body without an errno field counts as 0. Example: {"errno":0} calls
			// OnFetchDataSuccess, and {"errno":5} calls OnFetchDataFailed with response.error,
			// which may be null on this path.
			int iErrno = -1;
			try {
				String body = response.body;
				if (!TextUtils.isEmpty(body)) {
					JSONObject json = new JSONObject(body);
					iErrno = json.optInt("errno", 0);
				}
			} catch (Exception e) {
			}

			if (iErrno == 0) {
				listener.OnFetchDataSuccess(apiCode, response.statusCode, response.body, extra);
			} else {
				listener.OnFetchDataFailed(apiCode, response.error, response.body, extra);
			}
		}

		if (interceptor != null) {
			interceptor.afterSuccess();
		}
	}
    
    @Override
    public final void onFailure(HttpResponse response) {
    	saveTicket(response);
    	
    	AppLog.debug("[ApiCode:" + apiCode + "]===========================AccountResponse.onFailure======================================");
    	AppLog.debug("[ApiCode:" + apiCode + "] StatusCode : "+response.statusCode);
		AppLog.debug("[ApiCode:" + apiCode + "] body       : "+response.body);
		AppLog.debug("[ApiCode:" + apiCode + "] Error      : "+response.error);
		AppLog.debug("[ApiCode:" + apiCode + "]==========================================================================================");
		
		if (response.error != null){
			AppLog.error(response.error.getMessage());
			response.error.printStackTrace();
		}
		
		if (interceptor != null) {
			interceptor.beforeFailure();
		}

		// Failure and error callbacks skip the errno check and report failure whenever a listener
		// is set.
		if (listener != null) {
			listener.OnFetchDataFailed(apiCode, response.error, response.body, extra);
		}

		if (interceptor != null) {
			interceptor.afterFailure();
		}
	}
    
    @Override
    public final void onError(HttpResponse response) {
    	saveTicket(response);
    	
    	AppLog.debug("[ApiCode:" + apiCode + "]===========================AccountResponse.onError========================================");
    	AppLog.debug("[ApiCode:" + apiCode + "] StatusCode : "+response.statusCode);
		AppLog.debug("[ApiCode:" + apiCode + "] body       : "+response.body);
		AppLog.debug("[ApiCode:" + apiCode + "] Error      : "+response.error);
		AppLog.debug("[ApiCode:" + apiCode + "]==========================================================================================");
		
		if (response.error != null){
			AppLog.error(response.error.getMessage());
			response.error.printStackTrace();
		}
		
		if (interceptor != null) {
			interceptor.beforeError();
		}

		if (listener != null) {
			listener.OnFetchDataFailed(apiCode, response.error, response.body, extra);
		}

		if (interceptor != null) {
			interceptor.afterError();
		}
	}

	private static void saveTicket(HttpResponse response) {
		// Keeps only the text before the first semicolon of the Set-Ticket header, e.g.
		// "abc;Path=/" stores "abc". A response without headers, or without that header, leaves
		// the stored ticket unchanged.
		if (response != null && response.headers != null && response.headers.size() != 0){
			if (response.headers.containsKey("Set-Ticket")){
				AccountStore.getInstance();
				AccountStore.setTicket(((String) response.headers.get("Set-Ticket")).split(";")[0]);
			}
		}
	}
	
}
