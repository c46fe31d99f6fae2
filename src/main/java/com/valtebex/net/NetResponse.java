/*
 * Plain mutable pair of code and body. A new instance starts at respCode 0 and respData null, and
 * send sets the code on every path before returning it.
 */
package com.valtebex.net;

/**
 * One answer from NetCommunication: respCode 0 is HTTP 200 with the body in respData; any other
 * HTTP status is passed up as the code; 1, 2 and 3 are a local network exception, a time-out and a
 * connect error.
 */
public class NetResponse {
    private int respCode;
    private String respData;

    public NetResponse() {
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public String getRespData() {
        return respData;
    }

    public void setRespData(String respData) {
        this.respData = respData;
    }
}
