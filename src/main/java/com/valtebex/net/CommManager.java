/*
 * Builds each backend call as ordered form fields and hands it to CheckTokenExpiry, with a fresh
 * CheckTokenExpiry for every request. The instance keeps one piece of state, the seven global
 * values, which fields appends to every body. setGlobalParameters must therefore run before a call
 * for that call to carry location, cell and IMEI data; otherwise those keys go with empty values.
 * Files take the multipart routes, and KYC documents go one request per document through
 * uploadKinds.
 */
package com.valtebex.net;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One method per backend call: each sends POST BASE_URL + its own name with its arguments as form
 * fields (named like the GlobalAsyncTaskParams fields) plus the global location, cell and IMEI
 * fields, through CheckTokenExpiry. Only authentication goes straight out, without a token.
 */
public class CommManager {
    /**
     * Empty strings rather than null, so a call made before setGlobalParameters still sends all
     * seven keys.
     */
    private String lat = "", longitude = "", lac = "", cid = "", mcc = "", mnc = "", imei = "";

    public CommManager() {

    }

    /**
     * Kept on this instance for every later call on it; a null here is sent as "" by fields.
     */
    public void setGlobalParameters(String lat, String longitude, String lac, String cid, String mcc, String mnc, String imei) {
        this.lat = lat;
        this.longitude = longitude;
        this.lac = lac;
        this.cid = cid;
        this.mcc = mcc;
        this.mnc = mnc;
        this.imei = imei;
    }

    public NetResponse getUserProductsList(String userPhoneNo, String userEmail) {
        return post("getUserProductsList", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail));
    }

    public NetResponse getUserProductsListInfo(String userPhoneNo, String userEmail, String productIdList) {
        return post("getUserProductsListInfo", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail, "productIdList", productIdList));
    }

    public NetResponse loadGiftListData(String userPhoneNo, String userEmail, String giftIdList) {
        return post("loadGiftListData", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail, "giftIdList", giftIdList));
    }

    public NetResponse loadGiftHistoryList(String userPhoneNo, String userEmail, String limit, String page, String historyType) {
        return post("loadGiftHistoryList", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail, "limit", limit,
                "page", page, "historyType", historyType));
    }

    public NetResponse getUserPoints(String userPhoneNo, String userEmail) {
        return post("getUserPoints", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail));
    }

    public NetResponse redeemRewards(String userPhoneNo, String userEmail, String userPoints, String accountType, String compId) {
        return post("redeemRewards", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail, "userPoints", userPoints,
                "accountType", accountType, "compId", compId));
    }

    public NetResponse getDynamicData(String userPhoneNo, String userEmail, String compId) {
        return post("getDynamicData", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail, "compId", compId));
    }

    /** Both arrays go as JSON-array strings, e.g. ["Shop","A"] and [1,2]. */
    public NetResponse postDynamicData(String userPhoneNo, String userEmail, String compId, String[] allDynamicParameters, Integer[] allDynamicParametersId) {
        // Gson writes a null element inside an array as null, e.g. ["Shop",null]; only a null
        // array becomes the literal [].
        Gson gson = new Gson();
        return post("postDynamicData", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail, "compId", compId,
                "allDynamicParameters", allDynamicParameters == null ? "[]" : gson.toJson(allDynamicParameters),
                "allDynamicParametersId", allDynamicParametersId == null ? "[]" : gson.toJson(allDynamicParametersId)));
    }

    public NetResponse makeNotiRead(String userPhoneNo, String userEmail, String ntSendIdList) {
        return post("makeNotiRead", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail, "ntSendIdList", ntSendIdList));
    }

    public NetResponse getAllStates() {
        // Sends only the global fields.
        return post("getAllStates", fields());
    }

    public NetResponse getAllCities(String state) {
        return post("getAllCities", fields("state", state));
    }

    /**
     * Goes straight through NetCommunication without a token: a 403 here must not start another
     * refresh inside CheckTokenExpiry.refreshToken.
     */
    public NetResponse authentication(String key) {
        // A separate NetCommunication, so this call skips the token handling in CheckTokenExpiry.
        NetCommunication netCommunication = new NetCommunication();
        // Set before httpPost, which reads it while building the request, so any stored token
        // stays out of the header.
        netCommunication.sendToken = false;
        return netCommunication.httpPost(NetworkConstants.BASE_URL + "authentication", new LinkedHashMap<String, String>(), fields("key", key));
    }

    /** With files, each goes in a multipart part named "file"; without, a plain POST. */
    public NetResponse saveReport(String userPhoneNo, String userEmail, ArrayList<String> filePaths, ArrayList<String> fileMimeTypes,
                                  String message, String reason, String product_name, String qr_uid, String scanned, String label_code) {
        LinkedHashMap<String, String> body = fields("userPhoneNo", userPhoneNo, "userEmail", userEmail, "message", message,
                "reason", reason, "product_name", product_name, "qr_uid", qr_uid, "scanned", scanned, "label_code", label_code);
        // An empty list counts as no files, so the report goes as a urlencoded form.
        if (filePaths == null || filePaths.isEmpty()) {
            return post("saveReport", body);
        }
        // All files share the part name "file", and fileMimeTypes pairs with filePaths by
        // position.
        return new CheckTokenExpiry().checkTokenExpiryForMultipartRequestMultipleImages(NetworkConstants.BASE_URL + "saveReport",
                new LinkedHashMap<String, String>(), body, filePaths, "file", fileMimeTypes);
    }

    public NetResponse getUserExtraData(String userPhoneNo, String userEmail) {
        return post("getUserExtraData", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail));
    }

    public NetResponse getTdsData(String userPhoneNo, String userEmail) {
        return post("getTdsData", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail));
    }

    public NetResponse googlePlacesDetails(String placeId) {
        return post("googlePlacesDetails", fields("placeId", placeId));
    }

    public NetResponse getAppInit(String appName, String platform, String appVersion) {
        return post("getAppInit", fields("appName", appName, "platform", platform, "appVersion", appVersion));
    }

    public NetResponse performEndUserCheckPhone(String userPhoneNo) {
        return post("performEndUserCheckPhone", fields("userPhoneNo", userPhoneNo));
    }

    public NetResponse getAllPincodesData(String pinCode) {
        return post("getAllPincodesData", fields("pinCode", pinCode));
    }

    /** Also sends the stored FCM id as fcmId. */
    public NetResponse saveEndUserInfo(String userId, String userPhoneNo, String userEmail, String firstName, String lastName, String gender,
                                       String ageGroup, String userDob, String userAddress, String accName, String accNumber, String accIfsc,
                                       String state, String city, String tsi_name, String tsi_code, String pinCode, String elecLicNum) {
        // fcmId is read from SharedData when the body is built, so it is the value stored at that
        // moment, not one the caller passes.
        return post("saveEndUserInfo", fields("userId", userId, "userPhoneNo", userPhoneNo, "userEmail", userEmail,
                "firstName", firstName, "lastName", lastName, "gender", gender, "ageGroup", ageGroup, "userDob", userDob,
                "userAddress", userAddress, "accName", accName, "accNumber", accNumber, "accIfsc", accIfsc, "state", state,
                "city", city, "tsi_name", tsi_name, "tsi_code", tsi_code, "pinCode", pinCode, "elecLicNum", elecLicNum,
                "fcmId", SharedData.getFCMId()));
    }

    public NetResponse performEndUserGetOTP(String userPhoneNo) {
        return post("performEndUserGetOTP", fields("userPhoneNo", userPhoneNo));
    }

    public NetResponse performEndUserGetOTPCall(String userPhoneNo) {
        return post("performEndUserGetOTPCall", fields("userPhoneNo", userPhoneNo));
    }

    public NetResponse getEndUserInfo(String userPhoneNo) {
        return post("getEndUserInfo", fields("userPhoneNo", userPhoneNo));
    }

    public NetResponse performEndUserResendOtp(String userPhoneNo) {
        return post("performEndUserResendOtp", fields("userPhoneNo", userPhoneNo));
    }

    /** The last two arguments are empty at every caller and are not sent. */
    public NetResponse performEndUserVerifyOtp(String userPhoneNo, String otp, String unused1, String unused2) {
        return post("performEndUserVerifyOtp", fields("userPhoneNo", userPhoneNo, "otp", otp));
    }

    public NetResponse getAppIntroMessage(String appName, String platform, String appVersion) {
        return post("getAppIntroMessage", fields("appName", appName, "platform", platform, "appVersion", appVersion));
    }

    public NetResponse performEndUserGetCode(String userEmail) {
        return post("performEndUserGetCode", fields("userEmail", userEmail));
    }

    /** The last two arguments are empty at every caller and are not sent. */
    public NetResponse performEndUserVerifyCode(String userEmail, String otp, String unused1, String unused2) {
        return post("performEndUserVerifyCode", fields("userEmail", userEmail, "otp", otp));
    }

    public NetResponse performUploadMultipleKYCDocs(String userPhoneNo, String userEmail, LinkedHashMap<String, String> fileInfo) {
        return uploadKinds("performUploadMultipleKYCDocs", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail), fileInfo);
    }

    public NetResponse performGetUserDocuments(String userPhoneNo, String userEmail) {
        return post("performGetUserDocuments", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail));
    }

    public NetResponse performPanDataSave(String userPhoneNo, String panNum, LinkedHashMap<String, String> fileInfo) {
        // panNum takes the place of userEmail, so this body carries no email field.
        return uploadKinds("performPanDataSave", fields("userPhoneNo", userPhoneNo, "panNum", panNum), fileInfo);
    }

    public NetResponse performAadharDataSave(String userPhoneNo, String aadharNum, LinkedHashMap<String, String> fileInfo) {
        return uploadKinds("performAadharDataSave", fields("userPhoneNo", userPhoneNo, "aadharNum", aadharNum), fileInfo);
    }

    public NetResponse qrRead(String qrData, String labelCode, String userPhoneNo, String userEmail) {
        return post("qrRead", fields("qrData", qrData, "labelCode", labelCode, "userPhoneNo", userPhoneNo, "userEmail", userEmail));
    }

    public NetResponse qrVerify(String qrData, String labelCode, String labelPin, String userPhoneNo, String userEmail, String scanId) {
        return post("qrVerify", fields("qrData", qrData, "labelCode", labelCode, "labelPin", labelPin,
                "userPhoneNo", userPhoneNo, "userEmail", userEmail, "scanId", scanId));
    }

    /** The one file goes in the multipart part "file" with the given MIME type. */
    public NetResponse performUpload(String userPhoneNo, String userEmail, String imagePath, String imageMimeType, String imageCat) {
        // Always multipart, even with an empty imagePath, unlike saveReport, which falls back to a
        // plain POST when it has no files.
        return new CheckTokenExpiry().checkTokenExpiryForMultipart(NetworkConstants.BASE_URL + "performUpload", new LinkedHashMap<String, String>(),
                fields("userPhoneNo", userPhoneNo, "userEmail", userEmail, "imageCat", imageCat), imagePath, "file", imageMimeType);
    }

    public NetResponse getUserRedemptionList(String userPhoneNo) {
        return post("getUserRedemptionList", fields("userPhoneNo", userPhoneNo));
    }

    public NetResponse performEndUserGetInfo(String userPhoneNo, String userEmail) {
        return post("performEndUserGetInfo", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail));
    }

    public NetResponse fetchNotificationDetails(String userPhoneNo, String userEmail) {
        return post("fetchNotificationDetails", fields("userPhoneNo", userPhoneNo, "userEmail", userEmail));
    }

    /** Name/value pairs (null values sent as "") followed by the global fields. */
    private LinkedHashMap<String, String> fields(String... namesAndValues) {
        LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();
        // Walks name/value pairs. With an odd number of arguments the last name is dropped, and
        // with none only the globals go. A repeated name keeps its first position but takes the
        // last value, because put on an existing LinkedHashMap key does not reorder.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            body.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        // Globals are put after the call's own pairs, so a call field with one of these names, say
        // lat, is overwritten by the global value but keeps its earlier position.
        String[] globals = {"lat", lat, "longitude", longitude, "lac", lac, "cid", cid, "mcc", mcc, "mnc", mnc, "imei", imei};
        for (int i = 0; i < globals.length; i += 2) {
            body.put(globals[i], globals[i + 1] == null ? "" : globals[i + 1]);
        }
        return body;
    }

    private NetResponse post(String method, LinkedHashMap<String, String> body) {
        // The query map is always empty, so every argument travels in the body.
        return new CheckTokenExpiry().checkTokenExpiry(NetworkConstants.BASE_URL + method, new LinkedHashMap<String, String>(), body, "HTTP_POST");
    }

    /**
     * KYC uploads: one multipart request per document, its part named by the document kind (the
     * fileInfo key). Stops at the first answer that is not a success and returns it; without
     * files, a plain POST.
     */
    private NetResponse uploadKinds(String method, LinkedHashMap<String, String> body, LinkedHashMap<String, String> fileInfo) {
        if (fileInfo == null || fileInfo.isEmpty()) {
            return post(method, body);
        }
        NetResponse netResponse = null;
        // Each request repeats the full text body, and the iteration order of fileInfo sets the
        // upload order.
        for (Map.Entry<String, String> file : fileInfo.entrySet()) {
            netResponse = new CheckTokenExpiry().checkTokenExpiryForMultipartRequest(NetworkConstants.BASE_URL + method,
                    new LinkedHashMap<String, String>(), body, file.getValue(), file.getKey(), Utils.getMimeType(file.getValue()));
            // Example: with two entries, if the first upload fails the loop stops, the second is
            // never sent, and the failed response is returned.
            if (!isSuccess(netResponse)) {
                break;
            }
        }
        // When every upload succeeds this is the last response; the earlier ones are dropped.
        return netResponse;
    }

    private static boolean isSuccess(NetResponse netResponse) {
        try {
            // Needs respCode 0 and a JSON object whose isSuccess is true. A null body, a body that
            // is not an object or a missing key throws, and the catch turns that into false.
            return netResponse != null && netResponse.getRespCode() == 0
                    && new JsonParser().parse(netResponse.getRespData()).getAsJsonObject().get("isSuccess").getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }
}
