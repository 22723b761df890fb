/*
 * Plain JUnit checks of ApiRequester's request paths and parsing against a MockWebServer, which
 * answers the queued responses in order and records each request.
 */
package org.linphone.api;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import retrofit2.HttpException;

public class ApiRequesterTest {
    private static final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void pointTheBaseUrlAtTheServer() throws Exception {
        server.start();
        // Set in BeforeClass so it is in place before the first ApiRequester.instance() call in
        // any test.
        System.setProperty("api.base.url", server.url("/app/api/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void getBalanceAsksForTheUsersBalance() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"balance\": \"12.50\"}"));

        assertEquals("12.50", ApiRequester.instance().getBalance("alice").blockingFirst().getBalance());
        // The slash after balance.php is part of the expected path.
        assertEquals("/app/api/user/balance.php/?username=alice", server.takeRequest().getPath());
    }

    @Test
    public void getCallRateSendsOnlyTheDigitsOfTheNumber() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"rate\": \"0.0200\"}"));

        assertEquals("0.0200", ApiRequester.instance().getCallRate("sip:+15551234@host").blockingFirst().getRate());
        // The sip scheme, plus sign and host are all dropped: only 15551234 reaches the query.
        assertEquals("/app/api/rates/cost.php?destination=15551234", server.takeRequest().getPath());
    }

    @Test
    public void httpErrorReachesTheSubscriber() {
        server.enqueue(new MockResponse().setResponseCode(404));

        // A 404 must arrive as an HttpException error on the returned stream, not as an exception
        // thrown from getBalance.
        ApiRequester.instance().getBalance("nobody").test().assertError(HttpException.class);
    }
}
