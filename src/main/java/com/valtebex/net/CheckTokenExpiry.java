/*
 * Sends an HTTP request through NetCommunication and, when the server answers 403, authenticates
 * again and repeats the same request. Each public request method follows one pattern. It sends the
 * request, and while the shared static NetworkConstants.REFRESH_COUNT is above zero it asks
 * refreshToken what to do: PASSED returns the response, REFRESH_FUNCTION calls the same method
 * again with the same arguments, and anything else returns null. refreshToken decrements the
 * counter on every 403, so the counter limits how many times a request is repeated. Once the
 * counter is zero, the last response is returned unchanged.
 */
package com.valtebex.net;

import com.valtebex.storage.SharedData;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CheckTokenExpiry {

    public CheckTokenExpiry() {

    }

    /**
     * Worked example with the counter at 3 and every authentication succeeding but every request
     * answered 403. Request 1 brings the count to 2 and retries, request 2 brings it to 1, and
     * request 3 brings it to 0. Request 4 then finds the count at 0 and returns its 403 response,
     * so there are four requests in all.
     */
    public NetResponse checkTokenExpiry(String strUrl, LinkedHashMap<String, String> stringParameters, LinkedHashMap<String, String> bodyParameters, String methodType) {
        NetResponse global_netResp = null;
        NetCommunication global_netComm = new NetCommunication();

        // The match is case-sensitive. Any value other than HTTP_POST or HTTP_GET leaves the
        // response null; refreshToken reports a null response as FAILED, so null is returned
        // whatever the counter is.
        switch (methodType) {
            case "HTTP_POST":
                global_netResp = global_netComm.httpPost(strUrl, stringParameters, bodyParameters);
                break;

            case "HTTP_GET":
                global_netResp = global_netComm.httpGet(strUrl, stringParameters, bodyParameters);
                break;

            default:
                break;

        }

        if(NetworkConstants.REFRESH_COUNT > 0){
            String refreshRespTemp = refreshToken(global_netResp);
            if(refreshRespTemp.equalsIgnoreCase("PASSED")){
                return global_netResp;
            }
            else if(refreshRespTemp.equalsIgnoreCase("REFRESH_FUNCTION")){
                // The call repeats with identical arguments. The counter, already decremented by
                // refreshToken, is what ends the recursion.
                return checkTokenExpiry(strUrl, stringParameters, bodyParameters, methodType);
            }
            else{
                return null;
            }
        }
        else{
            return global_netResp;
        }
    }

    /**
     * partName is ignored here: "file" is always passed in its place, on the first call and on
     * the retry.
     */
    public NetResponse checkTokenExpiryForMultipart(String strUrl, LinkedHashMap<String, String> stringParameters,
                                                    LinkedHashMap<String, String> bodyParameters, String fileName,
                                                    String partName, String fileMime) {
        NetResponse global_netResp = null;
        NetCommunication global_netComm = new NetCommunication();

        global_netResp = global_netComm.multipartRequest(strUrl, stringParameters,
                bodyParameters, fileName, "file", fileMime);

        if(NetworkConstants.REFRESH_COUNT > 0){
            String refreshRespTemp = refreshToken(global_netResp);
            if(refreshRespTemp.equalsIgnoreCase("PASSED")){
                return global_netResp;
            }
            else if(refreshRespTemp.equalsIgnoreCase("REFRESH_FUNCTION")){
                return checkTokenExpiryForMultipart(strUrl, stringParameters, bodyParameters, fileName, "file", fileMime);
            }
            else{
                return null;
            }
        }
        else{
            return global_netResp;
        }
    }

    /**
     * Same flow as above, but partName is passed through unchanged.
     */
    public NetResponse checkTokenExpiryForMultipartRequest(String strUrl, LinkedHashMap<String, String> stringParameters, LinkedHashMap<String, String> bodyParameters, String fileName, String partName, String fileMime) {
        NetCommunication global_netComm = new NetCommunication();

        NetResponse global_netResp = global_netComm.multipartRequest(strUrl, stringParameters, bodyParameters, fileName, partName, fileMime);

        if(NetworkConstants.REFRESH_COUNT > 0){
            String refreshRespTemp = refreshToken(global_netResp);
            if(refreshRespTemp.equalsIgnoreCase("PASSED")){
                return global_netResp;
            }
            else if(refreshRespTemp.equalsIgnoreCase("REFRESH_FUNCTION")){
                return checkTokenExpiryForMultipartRequest(strUrl, stringParameters, bodyParameters, fileName, partName, fileMime);
            }
            else{
                return null;
            }
        }
        else{
            return global_netResp;
        }
    }

    /**
     * This is the variant for several files: the fileName and fileMime lists and partName go to
     * NetCommunication.multipartRequestMultipleImages, and every retry reuses the same lists.
     */
    public NetResponse checkTokenExpiryForMultipartRequestMultipleImages(String strUrl, LinkedHashMap<String, String> stringParameters, LinkedHashMap<String, String> bodyParameters, ArrayList<String> fileName, String partName, ArrayList<String> fileMime) {
        NetCommunication global_netComm = new NetCommunication();

        NetResponse global_netResp = global_netComm.multipartRequestMultipleImages(strUrl, stringParameters, bodyParameters, fileName, partName, fileMime);

        if(NetworkConstants.REFRESH_COUNT > 0){
            String refreshRespTemp = refreshToken(global_netResp);
            if(refreshRespTemp.equalsIgnoreCase("PASSED")){
                return global_netResp;
            }
            else if(refreshRespTemp.equalsIgnoreCase("REFRESH_FUNCTION")){
                return checkTokenExpiryForMultipartRequestMultipleImages(strUrl, stringParameters, bodyParameters, fileName, partName, fileMime);
            }
            else{
                return null;
            }
        }
        else{
            return global_netResp;
        }
    }

    /**
     * It makes the same NetCommunication call and follows the same refresh flow as
     * checkTokenExpiryForMultipartRequestMultipleImages, but its retries recurse into this method.
     */
    public NetResponse multipartRequestMultipleImages(String strUrl, LinkedHashMap<String, String> stringParameters,LinkedHashMap<String, String> bodyParameters, ArrayList<String> fileName, String partName, ArrayList<String> fileMime) {
        NetCommunication global_netComm = new NetCommunication();

        NetResponse global_netResp = global_netComm.multipartRequestMultipleImages(strUrl, stringParameters, bodyParameters, fileName, partName, fileMime);

        if(NetworkConstants.REFRESH_COUNT > 0){
            String refreshRespTemp = refreshToken(global_netResp);
            if(refreshRespTemp.equalsIgnoreCase("PASSED")){
                return global_netResp;
            }
            else if(refreshRespTemp.equalsIgnoreCase("REFRESH_FUNCTION")){
                return multipartRequestMultipleImages(strUrl, stringParameters, bodyParameters, fileName, partName, fileMime);
            }
            else{
                return null;
            }
        }
        else{
            return global_netResp;
        }
    }

    /**
     * Returns PASSED for any non-null response that is not a 403, REFRESH_FUNCTION once a new
     * token has been stored, and FAILED in every other case.
     */
    public String refreshToken(NetResponse netResp) {
        String strRespData = "";
        try{
            if(netResp != null) {
                // Only 403 triggers a new authentication; every other response code counts as
                // passed, error codes included.
                if (netResp.getRespCode() == 403) {
                    // The decrement comes before authentication, so an authentication that fails
                    // still uses up one attempt.
                    NetworkConstants.REFRESH_COUNT = NetworkConstants.REFRESH_COUNT - 1;
                    CommManager comManager = new CommManager();
                    // The location and device fields are blanked for the authentication call.
                    comManager.setGlobalParameters("", "",
                            "", "", "", "", "");
                    // The API key comes from SharedData, and only a respCode of 0 leads on to
                    // parsing the body.
                    NetResponse netResponse = comManager.authentication(SharedData.getCustomerAPIKey());
                    if (netResponse != null) {
                        if (netResponse.getRespCode() == 0) {
                            strRespData = netResponse.getRespData();
                            JsonParser jsonParser = new JsonParser();
                            JsonElement mainJsonElement = jsonParser.parse(strRespData);
                            // Gson's JsonObject.get returns null for a missing member. A body
                            // without isSuccess, respData or token therefore throws when it is
                            // read, and the catch turns that into FAILED.
                            if (mainJsonElement.getAsJsonObject().get("isSuccess").getAsBoolean() == true) {
                                JsonElement auth = mainJsonElement.getAsJsonObject().get("respData");
                                if (auth != null) {
                                    // The new token is saved before REFRESH_FUNCTION tells the
                                    // caller to repeat the request.
                                    SharedData.storeAUTHToken(auth.getAsJsonObject().get("token").getAsString());
                                    return "REFRESH_FUNCTION";
                                }

                            }
                        }
                    }
                } else {
                    // A response other than a 403 restores the allowance to 3.
                    NetworkConstants.REFRESH_COUNT = 3;
                    return "PASSED";
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached for a null response, a failed or unsuccessful authentication, a missing
        // respData, or any exception.
        return "FAILED";
    }

}
