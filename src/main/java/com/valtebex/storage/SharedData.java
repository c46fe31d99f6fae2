/*
 * Keeps the signed-in user's profile, identity-document, bank, location and session values in one
 * private SharedPreferences file. start(Context) opens that file once, and each typed accessor
 * then reads or writes it under a fixed string key. Most public store/get pairs delegate to three
 * private helper pairs for strings, booleans and ints; the rest use the preferences handle
 * directly with their own null handling. resetUserDetails() overwrites a chosen subset of keys
 * with empty strings, false or zero. start must run before anything persists; until then writes
 * are dropped and reads fall back.
 */
package com.valtebex.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.media.StringPreferenceWriter;

/**
 * Process-wide key/value store for user and session state, backed by the single private
 * SharedPreferences file "com.valtebex.shared". All state is static, and every accessor can be
 * called before start(): stores are then skipped without error and getters return their defaults,
 * or null where noted.
 */
public class SharedData {
    /**
     * The only handle to the preferences file, null until start() runs. Most accessors test it for
     * null, while getSessionToken relies on catching the resulting exception instead.
     */
    private static SharedPreferences sharedPrefrences;
    /**
     * Assigned once, together with the preferences handle, on the first start() call only.
     */
    private static Context _context;

    /**
     * String writes go through StringPreferenceWriter.commitString, while the boolean and int
     * helpers call edit()...commit() directly. When start() has not run, the value is discarded
     * with no error and no later retry.
     */
    private static void storeString(String key, String value) {
        if (sharedPrefrences != null) {
            StringPreferenceWriter.commitString(sharedPrefrences, key, value);
        }
    }

    /**
     * Returns defaultValue both before start() and when the key was never written, so a caller
     * cannot tell those two cases apart.
     */
    private static String getString(String key, String defaultValue) {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Each call opens its own editor and commits one key. Several writes in a row therefore land
     * as separate commits, not one batch.
     */
    private static void storeBoolean(String key, boolean value) {
        if (sharedPrefrences != null) {
            sharedPrefrences.edit().putBoolean(key, value).commit();
        }
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    private static void storeInt(String key, int value) {
        if (sharedPrefrences != null) {
            sharedPrefrences.edit().putInt(key, value).commit();
        }
    }

    /**
     * Any int is accepted and returned unchanged, including negatives. A missing key or an
     * unopened file both yield defaultValue.
     */
    private static int getInt(String key, int defaultValue) {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Each constant is the literal key in the preferences file. Changing a constant's value leaves
     * data saved under the old key unreachable through these accessors.
     */
    private static final String APP_INTRO = "APP_INTRO";

    public static void storeAppIntroMessage(String message) {
        storeString(APP_INTRO, message);
    }

    public static String getAppIntroMessage() {
        return getString(APP_INTRO, "");
    }

    private static final String DOB = "DOB";

    public static void storeUserDOB(String dob) {
        storeString(DOB, dob);
    }

    public static String getUserDOB() {
        return getString(DOB, "");
    }

    private static final String FNAME = "FNAME";

    public static void storeFirstName(String fname) {
        storeString(FNAME, fname);
    }

    public static String getFirstName() {
        return getString(FNAME, "");
    }

    private static final String LNAME = "LNAME";

    public static void storeLastName(String lname) {
        storeString(LNAME, lname);
    }

    public static String getLastName() {
        return getString(LNAME, "");
    }

    private static final String USER_EMAIL = "USER_EMAIL";

    public static void storeUserEmail(String email) {
        storeString(USER_EMAIL, email);
    }

    /**
     * Unlike the getString helper path, this returns null before start() but "" for a missing key
     * after it, so callers must handle both values.
     */
    public static String getUserEmail() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getString(USER_EMAIL, "");
        }
        return null;
    }

    private static final String USER_PHONE = "USER_PHONE";

    public static void storeUserPhoneNo(String phone) {
        storeString(USER_PHONE, phone);
    }

    public static String getUserPhoneNo() {
        return getString(USER_PHONE, "");
    }

    private static final String USER_PHOTO = "USER_PHOTO";

    public static void storeUserPhoto(String user_photo) {
        storeString(USER_PHOTO, user_photo);
    }

    public static String getUserPhoto() {
        return getString(USER_PHOTO, "");
    }

    private static final String GENDER = "GENDER";

    public static void storeUserGender(String gender) {
        storeString(GENDER, gender);
    }

    public static String getUserGender() {
        return getString(GENDER, "");
    }

    private static final String AGE = "AGE";

    public static void storeUserAgeGroup(String age) {
        storeString(AGE, age);
    }

    public static String getUserAgeGroup() {
        return getString(AGE, "");
    }

    private static final String ADDR = "ADDR";

    public static void storeUserAddr(String addr) {
        storeString(ADDR, addr);
    }

    public static String getUserAddr() {
        return getString(ADDR, "");
    }

    private static final String PIN_CODE = "PIN_CODE";

    public static void storeUserPinCode(String pincode) {
        storeString(PIN_CODE, pincode);
    }

    public static String getUserPinCode() {
        return getString(PIN_CODE, "");
    }

    private static final String CITY = "CITY";

    public static void storeUserCity(String city) {
        storeString(CITY, city);
    }

    public static String getUserCity() {
        return getString(CITY, "");
    }

    private static final String STATE = "STATE";

    public static void storeUserState(String state) {
        storeString(STATE, state);
    }

    public static String getUserState() {
        return getString(STATE, "");
    }

    private static final String POINTS = "POINTS";

    /**
     * Stored as an int, so the value is limited to the int range.
     */
    public static void storeUserPoints(int points) {
        storeInt(POINTS, points);
    }

    public static int getUserPoints() {
        return getInt(POINTS, 0);
    }

    private static final String TOTAL_TDS = "TOTAL_TDS";

    public static void storeTotalTds(int total) {
        storeInt(TOTAL_TDS, total);
    }

    public static int getTotalTds() {
        return getInt(TOTAL_TDS, 0);
    }

    private static final String TOTAL_BA = "TOTAL_BA";

    public static void storeTotalBa(int total) {
        storeInt(TOTAL_BA, total);
    }

    public static int getTotalBa() {
        return getInt(TOTAL_BA, 0);
    }

    private static final String BANK_VERIFIED = "BANK_VERIFIED";

    public static void storeBankVerified(boolean verified) {
        storeBoolean(BANK_VERIFIED, verified);
    }

    public static boolean getBankVerified() {
        return getBoolean(BANK_VERIFIED, false);
    }

    private static final String TOTAL_REDEEM = "TOTAL_REDEEM";

    public static void storeTotalRedeem(int total) {
        storeInt(TOTAL_REDEEM, total);
    }

    public static int getTotalRedeem() {
        return getInt(TOTAL_REDEEM, 0);
    }

    private static final String REG_DATE = "REG_DATE";

    /**
     * Kept as a plain int with 0 meaning unset, the same value resetUserDetails writes and the
     * getter's default.
     */
    public static void storeRegistrationDate(int date) {
        storeInt(REG_DATE, date);
    }

    public static int getRegistrationDate() {
        return getInt(REG_DATE, 0);
    }

    private static final String AADHAR_NUM = "AADHAR_NUM";

    public static void storeUserAadhar(String aadhar) {
        storeString(AADHAR_NUM, aadhar);
    }

    public static String getUserAadhar() {
        return getString(AADHAR_NUM, "");
    }

    private static final String AADHAR_STATUS = "AADHAR_STATUS";

    public static void storeAadharStatus(String status) {
        storeString(AADHAR_STATUS, status);
    }

    public static String getAadharStatus() {
        return getString(AADHAR_STATUS, "");
    }

    private static final String PAN_NUM = "PAN_NUM";

    public static void storeUserPan(String pan) {
        storeString(PAN_NUM, pan);
    }

    public static String getUserPan() {
        return getString(PAN_NUM, "");
    }

    private static final String PAN_STATUS = "PAN_STATUS";

    public static void storePanStatus(String status) {
        storeString(PAN_STATUS, status);
    }

    public static String getPanStatus() {
        return getString(PAN_STATUS, "");
    }

    private static final String BANK_NAME = "BANK_NAME";

    public static void storeUserBankName(String name) {
        storeString(BANK_NAME, name);
    }

    public static String getUserBankName() {
        return getString(BANK_NAME, "");
    }

    private static final String BANK_NO = "BANK_NO";

    public static void storeUserBankNum(String bank_num) {
        storeString(BANK_NO, bank_num);
    }

    public static String getUserBankNum() {
        return getString(BANK_NO, "");
    }

    private static final String IFSC = "IFSC";

    public static void storeUserIFSC(String ifsc) {
        storeString(IFSC, ifsc);
    }

    public static String getUserIFSC() {
        return getString(IFSC, "");
    }

    private static final String PAN_CARD_IMG = "PAN_CARD_IMG";

    public static void storePanCardImg(String id) {
        storeString(PAN_CARD_IMG, id);
    }

    public static String getPanCardImg() {
        return getString(PAN_CARD_IMG, "");
    }

    private static final String PHOTO_ID_FRONT = "PHOTO_ID_FRONT";

    public static void storePhotoIdFront(String id) {
        storeString(PHOTO_ID_FRONT, id);
    }

    public static String getPhotoIdFront() {
        return getString(PHOTO_ID_FRONT, "");
    }

    private static final String PHOTO_ID_BACK = "PHOTO_ID_BACK";

    public static void storePhotoIdBack(String id) {
        storeString(PHOTO_ID_BACK, id);
    }

    public static String getPhotoIdBack() {
        return getString(PHOTO_ID_BACK, "");
    }

    private static final String PASSBOOK = "PASSBOOK";

    public static void storePassbook(String passbook) {
        storeString(PASSBOOK, passbook);
    }

    public static String getPassbook() {
        return getString(PASSBOOK, "");
    }

    private static final String CHEQUE = "CHEQUE";

    public static void storeCheque(String cheque) {
        storeString(CHEQUE, cheque);
    }

    public static String getCheque() {
        return getString(CHEQUE, "");
    }

    private static final String PAYTM_SS = "PAYTM_SS";

    public static void storePaytmSS(String ss) {
        storeString(PAYTM_SS, ss);
    }

    public static String getPaytmSS() {
        return getString(PAYTM_SS, "");
    }

    private static final String USER_IMG = "USER_IMG";

    public static void storeUserImg(String img) {
        storeString(USER_IMG, img);
    }

    public static String getUserImg() {
        return getString(USER_IMG, "");
    }

    private static final String PROFILE_APPROVED = "PROFILE_APPROVED";

    public static void storeProfileApproved(boolean approved) {
        storeBoolean(PROFILE_APPROVED, approved);
    }

    public static boolean getProfileApproved() {
        // Defaults to true, unlike most booleans here. A user with nothing stored, or a read
        // before start(), counts as approved.
        return getBoolean(PROFILE_APPROVED, true);
    }

    private static final String KYC_UPDATE = "KYC_UPDATE";

    public static void storeKycUpdate(boolean kycUpdate) {
        storeBoolean(KYC_UPDATE, kycUpdate);
    }

    public static boolean getKycUpdate() {
        return getBoolean(KYC_UPDATE, false);
    }

    private static final String ELEC_LIC_NO = "ELEC_LIC_NO";

    public static void storeElecLicNo(String eln) {
        storeString(ELEC_LIC_NO, eln);
    }

    public static String getElecLicNo() {
        return getString(ELEC_LIC_NO, "");
    }

    private static final String LAT_LNG_TIME = "LAT_LNG_TIME";

    /**
     * Writes three keys with three separate storeString calls, so a reader between calls can see a
     * new latitude with an old longitude or time. USER_LAT and USER_LNG are declared further down,
     * which is legal because they are used inside a method body.
     */
    public static void storeUserLatLng(String lat, String lng, String time) {
        if (sharedPrefrences != null) {
            storeString(USER_LAT, lat);
            storeString(USER_LNG, lng);
            storeString(LAT_LNG_TIME, time);
        }
    }

    /**
     * Returns null before start() and "" when no location was ever stored. The same pattern holds
     * for getUserLat and getUserLng below.
     */
    public static String getUserLatLngTime() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getString(LAT_LNG_TIME, "");
        }
        return null;
    }

    private static final String USER_LAT = "USER_LAT";

    public static String getUserLat() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getString(USER_LAT, "");
        }
        return null;
    }

    private static final String USER_LNG = "USER_LNG";

    public static String getUserLng() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getString(USER_LNG, "");
        }
        return null;
    }

    private static final String PASSWORD = "PASSWORD";

    /**
     * Despite its name this is a setter: it records a boolean flag under the PASSWORD key, not a
     * password. A null argument is unboxed for putBoolean and throws NullPointerException, but
     * only when the file is open.
     */
    public static void hasUserPwd(Boolean hasPwd) {
        if (sharedPrefrences != null) {
            sharedPrefrences.edit().putBoolean(PASSWORD, hasPwd).commit();
        }
    }

    /**
     * Always yields a non-null Boolean: the stored flag, false for a missing key, or false before
     * start().
     */
    public static Boolean getUserPwd() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getBoolean(PASSWORD, false);
        }
        return false;
    }

    private static final String AUTH_TOKEN = "AUTH_TOKEN";

    public static void storeAUTHToken(String token) {
        storeString(AUTH_TOKEN, token);
    }

    public static String getUserAuthToken() {
        return getString(AUTH_TOKEN, "");
    }

    private static final String API_KEY = "API_KEY";

    public static void storeCustomerAPIKey(String apiKey) {
        storeString(API_KEY, apiKey);
    }

    public static String getCustomerAPIKey() {
        return getString(API_KEY, "");
    }

    private static final String LOGIN_OTP = "LOGIN_OTP";

    public static void storeLoginOtp(String otp) {
        storeString(LOGIN_OTP, otp);
    }

    public static String getLoginOtp() {
        return getString(LOGIN_OTP, "");
    }

    private static final String JUST_LOGGED_IN = "JUST_LOGGED_IN";

    /**
     * Same Boolean-unboxing rule as hasUserPwd: a null argument throws once the file is open, and
     * is ignored before start().
     */
    public static void storeJustLoggedIn(Boolean justLoggedIn) {
        if (sharedPrefrences != null) {
            sharedPrefrences.edit().putBoolean(JUST_LOGGED_IN, justLoggedIn).commit();
        }
    }

    public static Boolean getJustLoggedIn() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getBoolean(JUST_LOGGED_IN, false);
        }
        return false;
    }

    private static final String IS_LOGGED_IN = "IS_LOGGED_IN";

    /**
     * Read by getIsLoggedIn, which reports false both for a fresh install and before start().
     */
    public static void storeIsLoggedIn(Boolean isLoggedIn) {
        if (sharedPrefrences != null) {
            sharedPrefrences.edit().putBoolean(IS_LOGGED_IN, isLoggedIn).commit();
        }
    }

    public static Boolean getIsLoggedIn() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getBoolean(IS_LOGGED_IN, false);
        }
        return false;
    }

    private static final String IS_FIRST = "IS_FIRST";

    /**
     * Stores a Boolean flag that defaults to false when missing, so a fresh install reads false
     * until something stores true.
     */
    public static void storeFirst(Boolean isFirst) {
        if (sharedPrefrences != null) {
            sharedPrefrences.edit().putBoolean(IS_FIRST, isFirst).commit();
        }
    }

    public static Boolean getFirst() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getBoolean(IS_FIRST, false);
        }
        return false;
    }

    private static final String IS_USER_INFO_SAVED = "IS_USER_INFO_SAVED";

    /**
     * Passing null unboxes and throws NullPointerException after start(); before start() the null
     * check skips the call entirely.
     */
    public static void storeIsUserInfoSaved(Boolean isUserInfoSaved) {
        if (sharedPrefrences != null) {
            sharedPrefrences.edit().putBoolean(IS_USER_INFO_SAVED, isUserInfoSaved).commit();
        }
    }

    public static Boolean getIsUserInfoSaved() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getBoolean(IS_USER_INFO_SAVED, false);
        }
        return false;
    }

    private static final String USER_ID = "USER_ID";

    public static void storeUserID(String uid) {
        storeString(USER_ID, uid);
    }

    public static String getUserID() {
        return getString(USER_ID, "");
    }

    private static final String FIREBASE_ID = "FIREBASE_ID";

    public static void storeFCMId(String fcmid) {
        storeString(FIREBASE_ID, fcmid);
    }

    public static String getFCMId() {
        return getString(FIREBASE_ID, "");
    }

    private static final String USER_DATA = "USER_DATA";

    public static void storeUserData(String userData) {
        storeString(USER_DATA, userData);
    }

    public static String getUserData() {
        return getString(USER_DATA, "");
    }

    private static final String SELECTED_LANGUAGE = "SELECTED_LANGUAGE";

    public static void storeLanguage(String language) {
        storeString(SELECTED_LANGUAGE, language);
    }

    public static String getLanguage() {
        // The only string getter here with a non-empty default: with nothing stored, or before
        // start(), it returns "en".
        return getString(SELECTED_LANGUAGE, "en");
    }

    private static final String SESSION_TOKEN = "SESSION_TOKEN";

    public static void storeSessionToken(String st) {
        storeString(SESSION_TOKEN, st);
    }

    /**
     * Has no null check. Before start() the NullPointerException from the read is caught and the
     * initial "" is returned. After start() a missing key returns null, because null is the
     * default passed in. For example, a fresh install gives null after start() but "" before it.
     */
    public static String getSessionToken() {
        String str = "";
        try {
            // The default here is null rather than "". Once any value, even "", has been stored,
            // that stored value is returned instead.
            str = sharedPrefrences.getString(SESSION_TOKEN, null);
        } catch (Exception e) {
        }
        // Any other exception from getString, such as the key holding a non-string type, is also
        // swallowed and yields "".
        return str;
    }

    private static final String SHOW_PITAARA = "SHOW_PITAARA";

    /**
     * Uses the same Boolean-unboxing and pre-start() rules as the other direct boolean setters.
     */
    public static void storeShowPitaara(Boolean showPitaara) {
        if (sharedPrefrences != null) {
            sharedPrefrences.edit().putBoolean(SHOW_PITAARA, showPitaara).commit();
        }
    }

    public static Boolean getShowPitaara() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getBoolean(SHOW_PITAARA, false);
        }
        return false;
    }

    private static final String UNREAD_NOTI = "UNREAD_NOTI";

    public static void storeUnreadNotificationsNum(int noti_num) {
        storeInt(UNREAD_NOTI, noti_num);
    }

    public static int getUnreadNotificationsNum() {
        return getInt(UNREAD_NOTI, 0);
    }

    private static final String INTENT = "INTENT";

    /**
     * Stores a plain int under the INTENT key, and getActIntent returns 0 when nothing is stored.
     */
    public static void storeActIntent(int intent) {
        storeInt(INTENT, intent);
    }

    public static int getActIntent() {
        return getInt(INTENT, 0);
    }

    private static final String PROFILE_CALL_STATUS = "PROFILE_CALL_STATUS";

    public static void storeProfilePSCCallStatus(boolean success) {
        storeBoolean(PROFILE_CALL_STATUS, success);
    }

    public static boolean getProfilePSCCallStatus() {
        // Defaults to true, so a missing value reads as success until false is explicitly stored.
        return getBoolean(PROFILE_CALL_STATUS, true);
    }

    private static final String PERMISSION = "PERMISSION";

    /**
     * Stores a Boolean under PERMISSION. A null argument unboxes and throws once the file is open.
     */
    public static void allPermissionGranted(Boolean allGranted) {
        if (sharedPrefrences != null) {
            sharedPrefrences.edit().putBoolean(PERMISSION, allGranted).commit();
        }
    }

    public static Boolean getPermissionGranted() {
        if (sharedPrefrences != null) {
            return sharedPrefrences.getBoolean(PERMISSION, false);
        }
        return false;
    }

    /**
     * Only the first call opens the file. Later calls, even with a different Context, change
     * nothing, so the first context passed is the one retained.
     */
    public static void start(Context context) {
        if (sharedPrefrences == null) {
            // MODE_PRIVATE keeps the file readable only by this app's user id. The name is fixed,
            // so every call site shares one file.
            sharedPrefrences = context.getSharedPreferences("com.valtebex.shared", Context.MODE_PRIVATE);
            _context = context;
        }
    }

    /**
     * Overwrites the listed keys instead of removing them, and each store commits on its own. Keys
     * not listed keep their values, including the auth token, API key, user data, FCM id,
     * language, date of birth, photo, location, totals, approval and KYC flags, and the first-run,
     * just-logged-in and permission flags. Before start() every step is a no-op.
     */
    public static void resetUserDetails() {
        // Clearing the login flag first means a reset that stops partway still leaves
        // getIsLoggedIn() false.
        storeIsLoggedIn(false);
        storeFirstName("");
        storeLastName("");
        storeUserPhoneNo("");
        // Writes "", so getSessionToken afterwards returns "" rather than the null it gives for a
        // never-written key.
        storeSessionToken("");
        // After this, getUserEmail returns "" rather than null, since the file is open.
        storeUserEmail("");
        storeShowPitaara(false);
        storeUserAgeGroup("");
        storeUserGender("");
        hasUserPwd(false);
        storeLoginOtp("");
        storeIsUserInfoSaved(false);
        storeBankVerified(false);
        // Counters are reset to 0, which matches the getters' defaults, so a reset user reads the
        // same as a new one.
        storeUserPoints(0);
        storeUserBankName("");
        storeUserBankNum("");
        storeUserIFSC("");
        storeUserID("");
        storeRegistrationDate(0);
        storeUserImg("");
        storeElecLicNo("");
        storeUserPinCode("");
        storeUserAddr("");
        storeUserCity("");
        storeUserState("");
        storeUserAadhar("");
        storeAadharStatus("");
        storeUserPan("");
        storePanStatus("");
        storeCheque("");
        storePassbook("");
        storePaytmSS("");
        storePanCardImg("");
        storePhotoIdFront("");
        // This is the last key cleared. No combined commit follows, since each store call above
        // has already written its own key.
        storePhotoIdBack("");
    }
}
