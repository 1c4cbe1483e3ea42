package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.model.Recommends;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.network.FetchDataListener;
import com.draberen.appstore.network.cert.RequestFailedException;
import com.draberen.appstore.util.ResponseParser;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // StandIn.start also points the appstore.server system property at the new server, so
        // every AppApi call from here on goes to it.
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        // Closing stops the process and points appstore.server away from it again, so later test
        // classes cannot reach this server.
        standIn.close();
    }

    /** Records the one answer a call gets. */
    static final class Answer implements FetchDataListener {
        /**
         * done is volatile and is written last in both callbacks, so once a waiting thread sees it
         * true, success, error and body written before it are visible too.
         */
        volatile boolean done;
        /**
         * Only the success callback sets this; on failure it stays false and error is set instead.
         */
        boolean success;
        Throwable error;
        String body;

        @Override
        public void OnFetchDataSuccess(int apiCode, int statusCode, String response, Object attachment) {
            success = true;
            body = response;
            done = true;
        }

        @Override
        public void OnFetchDataFailed(int apiCode, Throwable error, String response, Object attachment) {
            // The failure path keeps the response body as well, since a store error carries its
            // code and message in that body for parseError to read.
            this.error = error;
            body = response;
            done = true;
        }

        Answer await() throws Exception {
            // Blocks until one of the two callbacks has set done, then returns the same Answer so
            // calls can be chained.
            Host.await(() -> done);
            return this;
        }
    }

    @Test
    public void aStoreCallIsParsedAndHandedToItsListenerWithTheAppsHeaders() throws Exception {
        Answer answer = new Answer();
        AppApi.getInstance().fetchRecommendApps(answer);
        answer.await();

        assertTrue(answer.success);
        Recommends recommends = ResponseParser.parseRecommends(answer.body);
        assertEquals(4, recommends.getRecommendTopics().size());
        assertEquals("Chess of the week", ((com.draberen.appstore.model.Topic) recommends.getRecommendTopics().get(0)).getTitle());
        assertFalse(recommends.getRecommendList().isEmpty());
        JSONObject call = standIn.lastCall("/api/v1_4/recommend/apps");
        assertEquals(AppStoreApplication.getInstance().getImei(), call.getString("device"));
        assertTrue(call.getString("agent").startsWith("STORE Client/0.2.0 (Android; "));
    }

    @Test
    public void storeErrorsAndHttpErrorsReachTheFailurePathWithTheTextsTheScreensShow() throws Exception {
        Answer envelope = new Answer();
        // An unknown package gets an error inside the response body rather than an HTTP failure,
        // and parseError reads code 1006001 and its message from that body.
        AppApi.getInstance().fetchAppInfo("no.such.app", envelope);
        envelope.await();
        assertFalse(envelope.success);
        AppStoreError error = ResponseParser.parseError(RuntimeEnvironment.getApplication(), envelope.error, envelope.body);
        assertEquals(1006001, error.getErrorCode());
        assertEquals("No such app", error.getErrorMsg());

        standIn.request("POST", "/stub/fail?code=500&count=1&path=/api/v1_4/app/info/");
        Answer serverError = new Answer();
        AppApi.getInstance().fetchAppInfo("com.example.chess", serverError);
        serverError.await();
        // The HTTP failure arrives as RequestFailedException, and parseError turns its status 500
        // into the generic server error text.
        assertTrue(serverError.error instanceof RequestFailedException);
        error = ResponseParser.parseError(RuntimeEnvironment.getApplication(), serverError.error, serverError.body);
        assertEquals(500, error.getErrorCode());
        assertEquals("Server error, please try again later", error.getErrorMsg());
    }

    @Test
    public void noServerGivesTheTransportError() throws Exception {
        System.setProperty("appstore.server", "http://127.0.0.1:9");
        try {
            Answer answer = new Answer();
            AppApi.getInstance().fetchCategories(answer);
            answer.await();
            assertFalse(answer.success);
            // A connection failure has no body, so parseError works from the exception alone and
            // gives code -1 with the no-network text.
            assertNull(answer.body);
            AppStoreError error = ResponseParser.parseError(RuntimeEnvironment.getApplication(), answer.error, null);
            assertEquals(-1, error.getErrorCode());
            assertEquals("Cannot connect to the network", error.getErrorMsg());
        } finally {
            System.setProperty("appstore.server", standIn.origin);
        }
    }

    @Test
    public void loginStoresTheTicketAndLaterCallsSendIt() throws Exception {
        // Login completes asynchronously, so the test waits for AccountStore to report it instead
        // of checking right after the call.
        AccountManager.getInstance().login("email", "user@example.com", "secret123", null);
        Host.await(() -> AccountStore.isLogin());
        String ticket = AccountStore.getTicket();
        assertNotNull(ticket);
        assertEquals(32, ticket.length());

        // The test never asks for bought apps itself; after login the client makes that call, and
        // the test waits for it in the log before checking it carried the stored ticket.
        Host.await(() -> standIn.lastCall("/api/v1_4/my/bought/apps") != null);
        assertEquals(ticket, standIn.lastCall("/api/v1_4/my/bought/apps").getString("ticket"));
        Host.await(() -> "user@example.com".equals(AccountStore.getAccountName()));
    }
}
