/*
 * Turns server error strings and numeric network or HTTP failure codes into localized string
 * resources and shows them on the given view through Utils.showSnackBar.
 */
package com.valtebex.utils;

import android.content.Context;
import android.view.View;

import com.valtebex.views.R;

public class ErrorHandling {

    /**
     * errorMsg must be non-null, since a switch on a null String throws NullPointerException.
     * Unrecognized values keep the generic error_text2 resource, so a message is always passed to
     * showSnackBar.
     */
    public static void showAPIErrorMessages(String errorMsg, Context context, View view) {

        int errorCode = R.string.error_text2;


        switch (errorMsg) {
            // FAIL keeps the generic message set above.
            case "FAIL":
                break;

            case "PARAMETERS_INVALID":
                errorCode = R.string.error_parameters_invalid;
                break;

            case "USER_INVALID":
                errorCode = R.string.user_invalid;
                break;

            case "ALREADY_VERIFIED":
                errorCode = R.string.already_verified;
                break;

            case "INVALID_REFERRAL_CODE":
                errorCode = R.string.error_invalid_referral_code;
                break;

            case "SAME_USER":
                errorCode = R.string.error_same_user;
                break;

            case "NOT_ACTIVE":
                errorCode = R.string.not_active;
                break;

            case "ALREADY_PARTICIPATED":
                errorCode = R.string.error_already_participated;
                break;

            case "PHONE_ALREADY_REGISTERED":
                errorCode = R.string.phone_already_registered;
                break;

            case "OTP_MISMATCH":
                errorCode = R.string.otp_mismatch;
                break;

            case "PASSWORD_MISMATCH":
                errorCode = R.string.password_mismatch;
                break;

            case "NO_RESULTS":
                errorCode = R.string.no_results;
                break;

            case "NOT_FOUND":
                errorCode = R.string.not_found;
                break;

            case "REDEEM_LIMIT_EXCEEDED":
                errorCode = R.string.limit_exceed;
                break;

            case "NOT_ENOUGH_POINTS":
                errorCode = R.string.not_enough_points;
                break;

            // REDEEM_ON_HOLD and USER_NOT_APPROVED reuse strings named for the points fragment.
            case "REDEEM_ON_HOLD":
                errorCode = R.string.fragment_point_text11;
                break;

            case "PIN_INVALID":
                errorCode = R.string.pin_invalid;
                break;

            case "BANK_NOT_VERIFIED":
                errorCode = R.string.bank_not_verified;
                break;

            case "USER_NOT_APPROVED":
                errorCode = R.string.fragment_point_text12;
                break;
        }

        Utils.showSnackBar(view, errorCode);
    }

    /**
     * Codes 1 to 3 are local failures (exception, timeout, connect) and the rest are HTTP
     * statuses. Any other code, such as 401 or 502, shows nothing. The return value is 0 on every
     * path, so it carries no information.
     */
    public static int showHTTPErrorCodeMessage(int errorCode, Context context, View view) {
        int errorResourceID = 0;
        switch(errorCode) {
            case 1:
                errorResourceID = R.string.network_exception_error;
                break;

            case 2:
                errorResourceID = R.string.network_timeout_error;
                break;

            case 3:
                errorResourceID = R.string.network_connect_error;
                break;

            case 400:
                errorResourceID = R.string.http_bad_request;
                break;

            case 403:
                errorResourceID = R.string.http_forbidden;
                break;

            case 405:
                errorResourceID = R.string.http_method_not_allowed;
                break;

            case 404:
                errorResourceID = R.string.http_not_found;
                break;

            case 429:
                errorResourceID = R.string.http_too_many_request;
                break;

            case 500:
                errorResourceID = R.string.http_internal_error;
                break;

            default:
                return 0;
        }

        Utils.showSnackBar(view, errorResourceID);
        return 0;
    }

}
