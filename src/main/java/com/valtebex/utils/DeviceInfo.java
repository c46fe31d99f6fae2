/*
 * Reads device and network facts through Android system services: phone-state permission, device
 * ID, GSM cell identity, location, SIM or network country, and connectivity. Device ID and cell
 * lookups first check READ_PHONE_STATE through checkPermission. Most methods catch exceptions and
 * fall back to an empty string, null or false instead of throwing.
 */
package com.valtebex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.valtebex.location.AppLocationService;

import java.util.Locale;

/**
 * This class can be used to capture Device related data
 */
public class DeviceInfo {

    public static boolean checkPermission(Context ctx) {
        int permission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns an empty string when the telephony service is absent, the permission is missing, the
     * ID is null or the lookup throws, so callers never get null.
     */
    public static String getDeviceIMEI(Context ctx) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (checkPermission(ctx))
                    imei = telephonyManager.getDeviceId();

                imei = (imei == null) ? "" : imei;
            }
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

    /**
     * Returns null unless the permission is granted and the phone type is GSM. The operator string
     * is split after its third character, so "40410" gives MCC "404" and MNC "10". A shorter
     * string or a null cell location throws, and the exception is turned into null.
     */
    public static GsmLocs getLacCID(Context ctx) {
        GsmLocs gsmLocs = null;
        try {
            if (checkPermission(ctx)) {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();

                    String networkOperator = tm.getNetworkOperator();
                    String mcc = networkOperator.substring(0, 3);
                    String mnc = networkOperator.substring(3);

                    gsmLocs = new GsmLocs(location.getCid(), location.getLac(), mnc, mcc);
                }
            }
        } catch (Exception e) {
            gsmLocs = null;
        }

        return gsmLocs;
    }

    /**
     * @param ctx ANT_Context
     * @return location of current Device
     */
    public static Location getLocation(Context ctx) {
        // Tries the network provider first and falls back to GPS, returning null when neither
        // yields a location; exceptions from AppLocationService are not caught here.
        Location location = null;

        AppLocationService appLocationService = new AppLocationService(ctx);
        location = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        }
        return location;
    }

    /**
     * @param ctx The Current Context
     * @return The two alphabet ISO country code
     */
    public static String getUserCountry(Context ctx) {
        String country = "";
        try {
            final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // A two-letter SIM code wins and is upper-cased, so "in" becomes "IN". Otherwise the
            // network code is used, except on CDMA phones. An empty string comes back when neither
            // applies or a lookup throws.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                country = simCountry.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    country = networkCountry.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {

        }
        return country;
    }

    /**
     * @param ctx The current Context
     * @return true if Wi-Fi or mobile data is connected
     */
    public static boolean isNetworkAvailable(Context ctx) {
        try {
            final ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // True only when Wi-Fi or mobile reports CONNECTED, since both later branches return
            // false. Any exception, such as dereferencing a null NetworkInfo, is logged and gives
            // false.
            if (conMgr != null && (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
                    || conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)) {

                return true;
            } else if (conMgr != null
                    && (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED || conMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED)) {

                return false;
            }

            return false;
        } catch (Exception ex) {
            Log.e("Exception",""+ex);
            return false;
        }
    }
}
