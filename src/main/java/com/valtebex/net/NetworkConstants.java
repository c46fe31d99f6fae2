/*
 * Static settings for the network classes; BASE_URL and REFRESH_COUNT are not final, so any code
 * can change them at run time.
 */
package com.valtebex.net;

/**
 * Network settings shared by the request classes.
 */
public class NetworkConstants {
    /** Token refreshes allowed for one request; GlobalAsyncTask resets it before each. */
    public static int REFRESH_COUNT = 3;
    /** Days that stored coordinates stay usable when no live location is had. */
    public static final long LOCATION_DAYS_DIFFERENCE = 1;
    /** The backend's base URL; the system property valtebex.baseUrl overrides this machine's loopback. */
    public static String BASE_URL = System.getProperty("valtebex.baseUrl", "http://127.0.0.1:8080/api/");
    /**
     * Both in milliseconds, as HttpURLConnection expects: 15 s to connect and 30 s of waiting
     * between reads.
     */
    public static final int CONNECT_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 30000;
}
