package com.valtebex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.valtebex.beans.EndUserLoginResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.views.R;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: messages, progress dialogs, images, input checks and the
 * stored login details.
 */
public class Utils {

    /**
     * Group 1 is the 11-character id of a watch, youtu.be or embed link.
     */
    private static final Pattern YOUTUBE_LINK = Pattern.compile(
            "^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    public static void showSnackBar(View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Codes 1-3 and the HTTP statuses get the messages ErrorHandling shows for them; any other
     * code (0, the Constants.RCD_* codes, a server errorCode) gets error_text2.
     */
    public static void displayErrorToast(int errorCode, Context context) {
        int errorResourceID;
        switch (errorCode) {
            case 1: errorResourceID = R.string.network_exception_error; break;
            case 2: errorResourceID = R.string.network_timeout_error; break;
            case 3: errorResourceID = R.string.network_connect_error; break;
            case 400: errorResourceID = R.string.http_bad_request; break;
            case 403: errorResourceID = R.string.http_forbidden; break;
            case 404: errorResourceID = R.string.http_not_found; break;
            case 405: errorResourceID = R.string.http_method_not_allowed; break;
            case 429: errorResourceID = R.string.http_too_many_request; break;
            case 500: errorResourceID = R.string.http_internal_error; break;
            default: errorResourceID = R.string.error_text2;
        }
        showToast(errorResourceID, context);
    }

    /**
     * Shown only while the activity is alive; a dead window token is swallowed.
     */
    public static void showWithExceptionHandling(Activity activity, ProgressDialog dialog) {
        try {
            if (activity != null && !activity.isFinishing() && dialog != null) {
                dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * A dialog whose window is already gone (activity destroyed) is skipped without error.
     */
    public static void dismissWithExceptionHandling(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty url loads nothing.
     */
    public static void loadImage(String url, ImageView imageView, Context context) {
        Picasso.get().load(url == null || url.isEmpty() ? null : url).into(imageView);
    }

    public static void hideKeyboardForm(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * An Indian PIN code: six digits, the first not 0.
     */
    public static boolean isValidPincode(String pincode) {
        return pincode != null && pincode.matches("[1-9][0-9]{5}");
    }

    /**
     * Both times are epoch seconds, as GlobalAsyncTask stores them; the result is truncated.
     */
    public static long getDateDiff(long fromSeconds, long toSeconds, TimeUnit timeUnit) {
        return timeUnit.convert(toSeconds - fromSeconds, TimeUnit.SECONDS);
    }

    /**
     * From the file extension; null when it is unknown.
     */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * The stored first and last name, or the phone number when no name is stored.
     */
    public static String getDisplayName() {
        String name = (SharedData.getFirstName() + " " + SharedData.getLastName()).trim();
        return name.isEmpty() ? SharedData.getUserPhoneNo() : name;
    }

    /**
     * Complete when the fields the profile screen requires are stored: name, state and city.
     */
    public static boolean checkUserProfileCompleted() {
        return !SharedData.getFirstName().isEmpty() && !SharedData.getUserState().isEmpty()
                && !SharedData.getUserCity().isEmpty();
    }

    /**
     * Stores the user record of a login (funcType 59) and marks the user logged in. Returns false
     * for a null record or when storing fails. A missing approval flag keeps the approved default.
     */
    public static boolean saveUserLoginDetails(EndUserLoginResponse response) {
        if (response == null) {
            return false;
        }
        try {
            SharedData.storeFirstName(response.getFirst_name());
            SharedData.storeLastName(response.getLast_name());
            SharedData.storeUserID(response.getUser_id());
            SharedData.storeUserGender(response.getGender());
            SharedData.storeUserAgeGroup(response.getAge_group());
            SharedData.storeUserDOB(response.getDob());
            SharedData.storeUserAadhar(response.getAadhar_number());
            SharedData.storeAadharStatus(response.getAadhar_status());
            SharedData.storeUserPan(response.getPan_number());
            SharedData.storePanStatus(response.getPan_status());
            SharedData.storeElecLicNo(response.getElec_lic_number());
            SharedData.storeUserBankNum(response.getAcccount_number());
            SharedData.storeUserBankName(response.getAcccount_name());
            SharedData.storeUserIFSC(response.getBranch_ifsc());
            SharedData.storeUserAddr(response.getAddress());
            SharedData.storeUserPinCode(response.getPincode());
            SharedData.storeUserState(response.getState());
            SharedData.storeUserCity(response.getCity());
            SharedData.storeUserEmail(response.getEmail());
            SharedData.storeUserImg(response.getPhoto());
            SharedData.storeUserPhoneNo(response.getPhone());
            SharedData.storeUserPoints(response.getRedeemable_points());
            SharedData.storeRegistrationDate(response.getRegistered_on());
            if (response.getTotal_redemption_in_fy() != null) {
                SharedData.storeTotalRedeem(response.getTotal_redemption_in_fy().getTotal_redeemed_amt());
            }
            SharedData.hasUserPwd(Boolean.TRUE.equals(response.getHas_pwd()));
            SharedData.storeBankVerified(Boolean.TRUE.equals(response.getIs_bank_verified()));
            SharedData.storeKycUpdate(Boolean.TRUE.equals(response.getIs_kyc_update()));
            SharedData.storeProfileApproved(!Boolean.FALSE.equals(response.getIs_user_approved()));
            SharedData.storeIsLoggedIn(true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The video id of a YouTube watch, youtu.be or embed link; "" for any other text.
     */
    public static String verifyLinkAndGetYoutubeVideoId(String link) {
        if (link == null) {
            return "";
        }
        Matcher matcher = YOUTUBE_LINK.matcher(link.trim());
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Opens the app's store page in the store app, or in the browser when no store app is there.
     */
    public static void openAppRating(Context context) {
        String appId = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
