/*
 * Shared integer codes that tell activity results apart, numeric response codes for removed or
 * reused tags, invalid sessions, bad templates, and network or write errors, plus a YouTube API
 * key string.
 */
package com.valtebex.utils;

public class Constants {

    /**
     * Variables for request codes
     **/
    public static final int REQUEST_CODE_LOGIN = 1;
    /**
     * Request codes 1, 6, 7, 8 and 10 are distinct, so each activity result maps back to one
     * request.
     */
    public static final int REQUEST_CODE_RECOMMENDATION = 6;
    public static final int REQUEST_CODE_PICK_CONTACT = 7;
    public static final int CLICK_IMG_REQUEST = 10;
    public static final int REQUEST_CODE_SAVE_INFO = 8;

    public static final String DEVELOPER_KEY_YOUTUBE ="YOUR_YOUTUBE_API_KEY";

    // Variables For Response Code
    public static final int RCD_TAG_REMOVED = 502;
    public static final int RCD_INVALID_SESSION = 504;
    public static final int RCD_CANNOT_RETRIEVE_PARAMS_FROM_JSON = 505;
    public static final int RCD_INVALID_TEMPLATE_FILE = 506;
    public static final int RCD_NETWORK_ERROR = 507;
    public static final int RCD_USER_AUTH_WRITE_ERROR = 508;
    public static final int RCD_TAG_REUSE_ERROR = 509;
    public static final int RCD_INVALID_TAG_ERROR= 510;
}
