/*
 * Hooks called before and after each listener dispatch, per outcome.
 */
package com.draberen.appstore.network;

public interface ResponseInterceptor {
	
	void beforeSuccess();
	void afterSuccess();
	void beforeFailure();
	void afterFailure();
	void beforeError();
	void afterError();

}
