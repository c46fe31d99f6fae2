/*
 * Callback that receives a finished request's response, which may be null.
 */
package com.valtebex.net;

public interface GlobalAsyncResponse {
    void processFinish(NetResponse output);
}
