/*
 * Sets up a fresh BackendServer before each test and stops it after, so no test sees another's
 * data.
 */
package com.valtebex.views;

import com.valtebex.storage.SharedData;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/**
 * What the app's tests share: a fresh backend stand-in for each test, and the API key that the start
 * chain stores (InitScreenActivityTest, which proves the chain stores it, starts its own stand-in).
 */
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        // Stored after start, because start resets SharedData.
        SharedData.storeCustomerAPIKey("valtebex-local-key");
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
