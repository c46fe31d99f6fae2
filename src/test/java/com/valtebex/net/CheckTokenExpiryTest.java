/*
 * Exercises CommManager.getAllStates against a local BackendServer started with port 0, with the
 * stored auth token set to an expired value before each test. The cases cover a 403 that leads to
 * re-authentication and a replay, repeated refusals that use up the refresh allowance, and an API
 * key the server refuses.
 */
package com.valtebex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.valtebex.storage.SharedData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The 403 rule of CheckTokenExpiry, as CommManager uses it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckTokenExpiryTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start(0);
        // Requests are pointed at this server's URL. REFRESH_COUNT is reset to 3 before every test
        // because the tests change it.
        NetworkConstants.BASE_URL = server.getBaseUrl();
        NetworkConstants.REFRESH_COUNT = 3;
        // SharedData is started with the Robolectric application before any value is stored.
        SharedData.start(RuntimeEnvironment.getApplication());
        SharedData.storeAUTHToken("expired-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forbiddenReauthenticatesAndReplays() {
        SharedData.storeCustomerAPIKey("valtebex-local-key");

        NetResponse resp = new CommManager().getAllStates();

        assertEquals(0, resp.getRespCode());
        assertTrue(JsonParser.parseString(resp.getRespData()).getAsJsonObject().get("isSuccess").getAsBoolean());
        // A successful refresh must replace the stored token and leave the allowance at 3.
        assertNotEquals("expired-token", SharedData.getUserAuthToken());
        assertEquals(3, NetworkConstants.REFRESH_COUNT);
    }

    @Test
    public void forbiddenAfterEachRefreshStopsAtTheAllowance() {
        SharedData.storeCustomerAPIKey("valtebex-local-key");
        // With the token lifetime set to 0, each refreshed token is still refused, so the call
        // ends with 403 and the count of 3 drops to 0.
        server.setTokenTtlMillis(0);

        assertEquals(403, new CommManager().getAllStates().getRespCode());
        assertEquals(0, NetworkConstants.REFRESH_COUNT);
    }

    @Test
    public void refusedKeyGivesNull() {
        SharedData.storeCustomerAPIKey("wrong-key");

        // With a refused key the call returns null and the stored token is left unchanged.
        assertNull(new CommManager().getAllStates());
        assertEquals("expired-token", SharedData.getUserAuthToken());
    }
}
