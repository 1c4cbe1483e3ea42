/*
 * Fetches an app's details through the app's own AppApi, waits on the reply, parses its body with
 * ResponseParser, and stamps tabSource with the given tab.
 */
package com.draberen.appstore;

import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.util.ResponseParser;

import org.robolectric.RuntimeEnvironment;

/** An app's details from the store, as the detail page gets them. */
final class Store {

    private Store() {
    }

    static AppInfo app(String packageName, String tab) throws Exception {
        ServerClientTest.Answer answer = new ServerClientTest.Answer();
        AppApi.getInstance().fetchAppInfo(packageName, answer);
        // The body is read only after await, because fetchAppInfo hands its reply to answer
        // instead of returning it.
        answer.await();
        AppInfo info = ResponseParser.parseAppInfo(answer.body, RuntimeEnvironment.getApplication());
        info.tabSource = tab;
        return info;
    }
}
