/*
 * Plain holder with public, non-final fields and no logic; a caller sets only the fields its
 * request needs. The String fields default to "", while the arrays, the lists, the map and
 * activityContext default to null, so code that reads those must check for null.
 */
package com.valtebex.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The fields of one GlobalAsyncTask request; funcType picks the CommManager method.
 */
public class GlobalAsyncTaskParams {
    /**
     * No default is declared, so an unset funcType is 0.
     */
    public int funcType;
    public Context activityContext;

    /**
     * The same seven values that CommManager.setGlobalParameters takes.
     */
    public String lat = "";
    public String longitude = "";
    public String lac = "";
    public String cid = "";
    public String mcc = "";
    public String mnc = "";
    public String imei = "";

    public String userPhoneNo = "";
    public String userEmail = "";
    public String productIdList = "";
    public String giftIdList = "";
    public String limit = "";
    public String page = "";
    public String historyType = "";
    public String userPoints = "";
    public String accountType = "";
    public String compId = "";
    /**
     * Paired by index with allDynamicParametersId; postDynamicData sends each as a JSON array, and
     * a null one as [].
     */
    public String[] allDynamicParameters;
    public Integer[] allDynamicParametersId;
    public String ntSendIdList = "";
    public String state = "";
    public String key = "";

    /**
     * Paired by position with fileMimeTypes; a null or empty list makes saveReport send no files.
     */
    public ArrayList<String> filePaths;
    public ArrayList<String> fileMimeTypes;
    public String message = "";
    public String reason = "";
    public String product_name = "";
    public String qr_uid = "";
    public String scanned = "";
    public String label_code = "";

    public String placeId = "";
    public String appName = "";
    public String platform = "";
    public String appVersion = "";
    public String pinCode = "";

    public String userId = "";
    public String firstName = "";
    public String lastName = "";
    public String gender = "";
    public String ageGroup = "";
    public String userDob = "";
    public String userAddress = "";
    public String accName = "";
    public String accNumber = "";
    public String accIfsc = "";
    public String city = "";
    public String tsi_name = "";
    public String tsi_code = "";
    public String elecLicNum = "";

    public String otp = "";
    /** KYC upload: multipart part name (the document kind) mapped to the local file path. */
    public LinkedHashMap<String, String> fileInfo;
    public String panNum = "";
    public String aadharNum = "";

    public String qrData = "";
    public String labelCode = "";
    public String labelPin = "";
    public String scanId = "";

    public String imagePath = "";
    public String imageMimeType = "";
    public String imageCat = "";
}
