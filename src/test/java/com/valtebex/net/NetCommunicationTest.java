/*
 * Starts a loopback HttpServer whose handler echoes the request path, without its leading slash,
 * as the body, with status 200 only for "/ok" and 500 otherwise. It posts to it through
 * NetCommunication and checks that success gives respCode 0 and error gives the HTTP status, each
 * with the body. Last, it checks that a port nothing listens on gives respCode 3.
 */
package com.valtebex.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** How NetCommunication maps an answer, an HTTP error and a refused connection to respCode. */
@RunWith(RobolectricTestRunner.class)
public class NetCommunicationTest {

    @Test
    public void mapsResponseCodes() throws Exception {
        // Port 0 lets the system pick a free port, which is read back at 31 once the server has
        // started.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // For "/boom" the body is "boom", so each assertion below sees its own path echoed.
            byte[] body = ex.getRequestURI().getPath().substring(1).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            NetResponse ok = new NetCommunication().httpPost(base + "ok", null, null);
            assertEquals(0, ok.getRespCode());
            assertEquals("ok", ok.getRespData());

            NetResponse error = new NetCommunication().httpPost(base + "boom", null, null);
            assertEquals(500, error.getRespCode());
            assertEquals("boom", error.getRespData());
        } finally {
            // In finally, so a failed assertion still frees the port.
            http.stop(0);
        }

        int closedPort;
        // The socket is closed on leaving the block, so the port it got is free and a connection
        // to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(3, new NetCommunication().httpPost("http://127.0.0.1:" + closedPort + "/x", null, null).getRespCode());
    }
}
