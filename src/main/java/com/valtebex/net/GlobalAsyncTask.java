/*
 * Runs one CommManager call off the main thread and hands the resulting NetResponse to a
 * GlobalAsyncResponse when it finishes. doInBackground uses the first params object and resets the
 * shared token-retry counter to 3. It fills the request's location and cell fields from the
 * device, falling back to stored coordinates, and passes them with the device IMEI to
 * CommManager.setGlobalParameters. It then chooses the CommManager method by funcType. The params
 * object is changed in place, and onPostExecute forwards the result, which may be null, to
 * delegate.
 */
package com.valtebex.net;

import android.location.Location;
import android.os.AsyncTask;

import com.valtebex.storage.SharedData;
import com.valtebex.utils.DeviceInfo;
import com.valtebex.utils.GsmLocs;
import com.valtebex.utils.Utils;

import java.util.concurrent.TimeUnit;

public class GlobalAsyncTask extends AsyncTask<GlobalAsyncTaskParams, Integer, NetResponse> {
    /**
     * Receives the result in onPostExecute; it must be set by then, because it is dereferenced
     * without a null check.
     */
    public GlobalAsyncResponse delegate;

    public GlobalAsyncTask(GlobalAsyncResponse responseSource) {
        // Set response source
        delegate = responseSource;
    }

    @Override
    public final NetResponse doInBackground(GlobalAsyncTaskParams... gatParams) {

        try {
            // The counter is a static field that CheckTokenExpiry.refreshToken decrements, so each
            // task starts its requests with a fresh allowance of 3, shared with any other task
            // that is running.
            NetworkConstants.REFRESH_COUNT = 3;
            CommManager cm = new CommManager();
            // Only the first params object is used. An empty array throws here, and the catch
            // turns that into a null result.
            GlobalAsyncTaskParams gatp = gatParams[0];
            Location location = DeviceInfo.getLocation(gatParams[0].activityContext);
            GsmLocs gsmLocs = DeviceInfo.getLacCID(gatParams[0].activityContext);
            if(location != null){
                // Concatenating with an empty string turns each double into text, for example 12.5
                // becomes "12.5".
                gatp.lat = location.getLatitude() + "";
                gatp.longitude = location.getLongitude() + "";
            }
            else{
                if(SharedData.getUserLatLngTime() != null && !SharedData.getUserLatLngTime().equalsIgnoreCase("")) {
                    // The current time is in whole seconds since the epoch. The stored time must
                    // be a numeric string: otherwise parseLong throws, the catch prints the error
                    // and the task returns null before any request is made.
                    long unixCurrentTime = System.currentTimeMillis() / 1000L;
                    long savetime = Long.parseLong(SharedData.getUserLatLngTime());
                    long datediff = Utils.getDateDiff(savetime, unixCurrentTime, TimeUnit.DAYS);
                    // The check uses <=, so coordinates saved exactly LOCATION_DAYS_DIFFERENCE
                    // days ago are still used. Blank stored values leave the caller's lat and
                    // longitude as they were.
                    if(datediff <= NetworkConstants.LOCATION_DAYS_DIFFERENCE){
                        if(SharedData.getUserLat() != null && !SharedData.getUserLat().equalsIgnoreCase("")) {
                            gatp.lat = SharedData.getUserLat();
                        }
                        if(SharedData.getUserLng() != null && !SharedData.getUserLng().equalsIgnoreCase("")) {
                            gatp.longitude = SharedData.getUserLng();
                        }
                    }
                    else{
                        // Clearing the time along with the coordinates means later tasks fail the
                        // check above and skip this branch until new values are stored.
                        SharedData.storeUserLatLng("", "", "");
                    }
                }
            }

            // Without cell information, lac, cid, mcc and mnc keep whatever the caller put in the
            // params.
            if(gsmLocs != null){
                gatp.lac = gsmLocs.getLac()+ "";
                gatp.cid = gsmLocs.getCellID()+ "";
                gatp.mcc = gsmLocs.getMcc()+ "";
                gatp.mnc = gsmLocs.getMnc()+ "";
            }

            // This runs before the switch, so every call below carries these values.
            // activityContext must be non-null, because it is dereferenced here.
            cm.setGlobalParameters(gatp.lat, gatp.longitude, gatp.lac, gatp.cid, gatp.mcc, gatp.mnc, DeviceInfo.getDeviceIMEI(gatp.activityContext.getApplicationContext()));

            // funcType selects the CommManager call. Codes 43 and 53 both fetch all states, 44 and
            // 54 both fetch cities, and any code not listed falls through to null.
            switch (gatp.funcType)
            {
                case 34:
                    return cm.getUserProductsList(gatp.userPhoneNo, gatp.userEmail);

                case 35:
                    return cm.getUserProductsListInfo(gatp.userPhoneNo, gatp.userEmail, gatp.productIdList);

                case 36:
                    return cm.loadGiftListData(gatp.userPhoneNo, gatp.userEmail, gatp.giftIdList);

                case 37:
                    return cm.loadGiftHistoryList(gatp.userPhoneNo, gatp.userEmail, gatp.limit, gatp.page, gatp.historyType);

                case 38:
                    return cm.getUserPoints(gatp.userPhoneNo, gatp.userEmail);

                case 39:
                    return cm.redeemRewards(gatp.userPhoneNo, gatp.userEmail, gatp.userPoints, gatp.accountType, gatp.compId);

                case 40:
                    return cm.getDynamicData(gatp.userPhoneNo, gatp.userEmail, gatp.compId);

                case 41:
                    return cm.postDynamicData(gatp.userPhoneNo, gatp.userEmail,gatp.compId,gatp.allDynamicParameters, gatp.allDynamicParametersId);

                case 42:
                    return cm.makeNotiRead(gatp.userPhoneNo, gatp.userEmail, gatp.ntSendIdList);

                case 43:
                case 53:
                    return cm.getAllStates();

                case 44:
                case 54:
                    return cm.getAllCities(gatp.state);

                case 45:
                    return cm.authentication(gatp.key);

                case 46:
                    return cm.saveReport(gatp.userPhoneNo, gatp.userEmail, gatp.filePaths, gatp.fileMimeTypes,
                                        gatp.message, gatp.reason, gatp.product_name, gatp.qr_uid, gatp.scanned, gatp.label_code);

                case 47:
                    return cm.getUserExtraData(gatp.userPhoneNo, gatp.userEmail);

                case 48:
                    return cm.getTdsData(gatp.userPhoneNo, gatp.userEmail);

                case 50:
                    return cm.googlePlacesDetails(gatp.placeId);

                case 51:
                    return cm.getAppInit(gatp.appName, gatp.platform, gatp.appVersion);

                case 52:
                    return cm.performEndUserCheckPhone(gatp.userPhoneNo);

                case 55:
                    return cm.getAllPincodesData(gatp.pinCode);

                case 56:
                    return cm.saveEndUserInfo(gatp.userId,gatp.userPhoneNo, gatp.userEmail, gatp.firstName, gatp.lastName, gatp.gender, gatp.ageGroup, gatp.userDob,
                                            gatp.userAddress, gatp.accName, gatp.accNumber, gatp.accIfsc, gatp.state, gatp.city, gatp.tsi_name, gatp.tsi_code, gatp.pinCode, gatp.elecLicNum);

                case 57:
                    return cm.performEndUserGetOTP(gatp.userPhoneNo);

                case 58:
                    return cm.performEndUserGetOTPCall(gatp.userPhoneNo);

                case 59:
                    return cm.getEndUserInfo(gatp.userPhoneNo);

                case 60:
                    return cm.performEndUserResendOtp(gatp.userPhoneNo);

                case 61:
                    // The OTP check sends the phone number and the code; the two other arguments
                    // are passed as empty strings.
                    return cm.performEndUserVerifyOtp(gatp.userPhoneNo,gatp.otp,"","");

                case 62:
                    return cm.getAppIntroMessage(gatp.appName,gatp.platform,gatp.appVersion);

                case 63:
                    return cm.performEndUserGetCode(gatp.userEmail);

                case 64:
                    return cm.performEndUserVerifyCode(gatp.userEmail, gatp.otp,"","");

                case 65:
                    return cm.performUploadMultipleKYCDocs(gatp.userPhoneNo, "", gatp.fileInfo);

                case 66:
                    return cm.performGetUserDocuments(gatp.userPhoneNo, "");

                case 67:
                    return cm.performPanDataSave(gatp.userPhoneNo, gatp.panNum, gatp.fileInfo);

                case 68:
                    return cm.performAadharDataSave(gatp.userPhoneNo, gatp.aadharNum, gatp.fileInfo);

                case 69:
                    return cm.qrRead(gatp.qrData, gatp.labelCode,gatp.userPhoneNo, "");

                case 70:
                    return cm.qrVerify("", gatp.labelCode, gatp.labelPin, gatp.userPhoneNo, "", gatp.scanId);

                case 71:
                    return cm.performUpload(gatp.userPhoneNo, "", gatp.imagePath, gatp.imageMimeType, gatp.imageCat);

                case 72:
                    return cm.getUserRedemptionList(gatp.userPhoneNo);

                // An unknown funcType leaves the switch with no request made, and the task returns
                // null.
                default:
                    break;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached for unknown codes and after any exception, which is only printed, so
        // delegates must handle null.
        return null;

    }

    @Override
    public final void onPostExecute(NetResponse result) {
        // AsyncTask calls this on the main thread, so the delegate can update views directly.
        delegate.processFinish(result);
    }


}
