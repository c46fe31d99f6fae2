/*
 * Runs the screen where a user enters a one-time code sent to a phone number taken from the
 * fragment arguments. Opening the view asks the backend to send a code. Each successful send
 * starts OtpWaitTask, a 30-second countdown that polls SharedData for a received code and greys
 * out the resend buttons until it ends or is cancelled. Verifying goes one of two ways: signup
 * saves the profile and then loads the user, while signin loads the user at once. A loaded user
 * whose details are saved opens MainActivity. Every request shares the pDialog and otpWaitTask
 * fields, and the signup profile fields are read only in signup mode.
 */
package com.valtebex.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtebex.beans.EndUserLoginResponse;
import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.ErrorHandling;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class OtpFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView otpTxt;
    private EditText otpET;
    private TextView timerTxt;
    private ImageView resendCall;
    private ImageView resendOtp;
    private Button otpVerifyBtn;
    /**
     * Holds the TYPE argument; after a verified code, only "signup" or "signin" (any case) leads
     * to a further request.
     */
    private String type = "";
    /**
     * Filled by performVerification from the input box just before verifyOtp sends it.
     */
    private String otp = "";
    private String phone = "";
    /**
     * These five profile fields are read from the arguments only in signup mode, so for signin
     * they keep their empty defaults.
     */
    private String firstName = "";
    private String lastName = "";
    private String state = "";
    private String city = "";
    private String pinCode = "";
    /**
     * Each request replaces this with a new dialog, and each callback dismisses whatever dialog
     * the field holds when its response arrives.
     */
    private ProgressDialog pDialog;
    /**
     * Set by each successful send; performVerification and onDetach cancel the task it holds.
     */
    private OtpFragment.OtpWaitTask otpWaitTask;
    private TextView resendTxt;
    private LinearLayout resendLayout;

    /**
     * Pads the countdown seconds to two digits, e.g. 7 gives "07" and 30 stays "30", so the timer
     * reads "0:07" rather than "0:7".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so all
     * input arrives through getArguments instead.
     */
    public OtpFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_otp, container, false);

        otpTxt = view.findViewById(R.id.otp_txt);
        otpET = view.findViewById(R.id.otp_et);
        timerTxt = view.findViewById(R.id.timer_txt);
        resendCall = view.findViewById(R.id.resend_call);
        resendOtp = view.findViewById(R.id.resend_otp);
        resendTxt = view.findViewById(R.id.resent_txt);
        otpVerifyBtn = view.findViewById(R.id.otp_verify_btn);
        resendLayout = view.findViewById(R.id.resend_layout);

        // The fragment must be created with an arguments Bundle; PHONE and TYPE may be missing, in
        // which case getString returns null.
        phone = getArguments().getString("PHONE");
        type = getArguments().getString("TYPE");

        // The label is set only for a non-empty phone; otherwise the layout's own text stays.
        if (phone != null && !phone.isEmpty() && !phone.equalsIgnoreCase("")) {
            otpTxt.setText("OTP for : " + phone);
        }

        // Signup needs the profile values later for saveUserInfo, so only that mode copies them
        // out of the Bundle.
        if (type != null && !type.isEmpty() && type.equalsIgnoreCase("signup")) {
            firstName = getArguments().getString("FNAME");
            lastName = getArguments().getString("LNAME");
            state = getArguments().getString("STATE");
            city = getArguments().getString("CITY");
            pinCode = getArguments().getString("PINCODE");
        }

        // All three buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        otpVerifyBtn.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        resendCall.setOnClickListener(this);

        // A send request goes out every time the view is created, not just the first time the
        // fragment is shown.
        getOtp();

        return view;
    }
    /**
     * Verify button handler: the countdown is stopped first, and a request is sent only for
     * non-empty input.
     */
    private void performVerification() {
        try {
            // Stops the countdown before verifying. The cancelled task's onCancelled re-enables the
            // resend buttons, so a new code can be asked for after a wrong one.
            if (otpWaitTask != null) {
                otpWaitTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The input is trimmed, so "  1234 " is sent as "1234"; blank input returns with no
            // message, though the countdown has already been cancelled.
            otp = otpET.getText().toString().trim();
            if (otp != null && !otp.isEmpty()) {
                verifyOtp();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the input or starting verification shows a generic error
            // instead of crashing.
            Utils.showSnackBar(otpVerifyBtn, R.string.error_text2);
        }
    }
    /**
     * Asks the backend to send a code (request type 57). The dialog blocks input until the
     * callback dismisses it. Success needs a zero response code, a parsed StandardResponse with
     * isSuccess true, and non-null respData. A null output only dismisses the dialog.
     */
    private void getOtp() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(getActivity(), pDialog);
            GlobalAsyncTaskParams param = new GlobalAsyncTaskParams();
            param.funcType = 57; //Get OTP
            param.userPhoneNo = phone;
            // The application context is passed rather than the activity, so the request does not
            // keep a reference to the activity.
            param.activityContext = getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        // A response code of 0 means the call itself went through; the JSON body
                        // then decides whether the server accepted it.
                        if (output != null && output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement cjson = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(cjson, StandardResponse.class);
                            if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                                otpWaitTask = new OtpFragment.OtpWaitTask();
                                // This runs on the thread-pool executor, so the countdown and its
                                // sleeps run alongside other AsyncTasks instead of waiting in the
                                // default serial queue.
                                otpWaitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                // This clears any "Didn't receive OTP." left by an earlier
                                // countdown and greys out both resend options until the new
                                // countdown ends or is cancelled.
                                resendTxt.setText("");
                                resendOtp.setClickable(false);
                                resendOtp.setBackgroundColor(getResources().getColor(R.color.colorGray));
                                resendCall.setClickable(false);
                                resendCall.setBackgroundColor(getResources().getColor(R.color.colorGray));
                                if (resendLayout != null) {
                                    // The resend row is made visible once a send succeeds.
                                    resendLayout.setVisibility(LinearLayout.VISIBLE);
                                }
                            } else {
                                // The server replied but flagged failure or sent no data.
                                Utils.showSnackBar(otpVerifyBtn, R.string.otp_error1);
                            }
                        }
                        else if (output != null) {
                            // Non-zero codes are turned into user messages by the shared HTTP
                            // error helper.
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), otpVerifyBtn);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as getOtp, but asks for the code by voice call (request type 58); it is started by
     * the resend_call button and restarts the countdown on success.
     */
    private void getOtpCall() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(getActivity(), pDialog);
            GlobalAsyncTaskParams param = new GlobalAsyncTaskParams();
            param.funcType = 58; //Get OTP Call
            param.userPhoneNo = phone;
            param.activityContext = getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        if (output != null && output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement cjson = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(cjson, StandardResponse.class);
                            if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                                otpWaitTask = new OtpFragment.OtpWaitTask();
                                otpWaitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                resendTxt.setText("");
                                resendOtp.setClickable(false);
                                resendOtp.setBackgroundColor(getResources().getColor(R.color.colorGray));
                                resendCall.setClickable(false);
                                resendCall.setBackgroundColor(getResources().getColor(R.color.colorGray));
                                if (resendLayout != null) {
                                    resendLayout.setVisibility(LinearLayout.VISIBLE);
                                }
                            } else {
                                Utils.showSnackBar(otpVerifyBtn, R.string.otp_error1);
                            }
                        }
                        else if (output != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), otpVerifyBtn);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as getOtp with request type 60, started by the resend_otp button; a successful
     * reply restarts the countdown and disables both resend options again.
     */
    private void resendOtp() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(getActivity(), pDialog);
            GlobalAsyncTaskParams param = new GlobalAsyncTaskParams();
            param.funcType = 60; //Resend OTP
            param.userPhoneNo = phone;
            param.activityContext = getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        if (output != null && output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement cjson = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(cjson, StandardResponse.class);
                            if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                                otpWaitTask = new OtpFragment.OtpWaitTask();
                                otpWaitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                resendTxt.setText("");
                                resendOtp.setClickable(false);
                                resendOtp.setBackgroundColor(getResources().getColor(R.color.colorGray));
                                resendCall.setClickable(false);
                                resendCall.setBackgroundColor(getResources().getColor(R.color.colorGray));
                                if (resendLayout != null) {
                                    resendLayout.setVisibility(LinearLayout.VISIBLE);
                                }
                            } else {
                                Utils.showSnackBar(otpVerifyBtn, R.string.otp_error1);
                            }
                        }
                        else if (output != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), otpVerifyBtn);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the phone and the typed code (request type 61). After a successful reply the chain
     * goes on to saveUserInfo for signup or getUserInfo for signin. A server error text is shown
     * when present; otherwise a generic OTP error is shown.
     */
    private void verifyOtp() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(getActivity(), pDialog);
            GlobalAsyncTaskParams param = new GlobalAsyncTaskParams();
            param.funcType = 61; //Verify OTP
            param.userPhoneNo = phone;
            param.otp = otp;
            param.activityContext = getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(pDialog);
                    // A response that arrives after the fragment left its activity is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    if (output != null && output.getRespCode() == 0) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement cjson = jsonParser.parse(output.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(cjson, StandardResponse.class);
                        if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                            // Any other type value leaves the screen as it is after a successful
                            // verify.
                            if (type.equalsIgnoreCase("signup")) {
                                saveUserInfo(phone, firstName, lastName, state, city, pinCode);
                            } else if (type.equalsIgnoreCase("signin")) {
                                getUserInfo(phone);
                            }
                        } else if (standardResponse != null && standardResponse.getErrorMsg() != null) {
                            ErrorHandling.showAPIErrorMessages(standardResponse.getErrorMsg(), getActivity().getApplicationContext(), otpVerifyBtn);
                        } else {
                            Utils.showSnackBar(otpVerifyBtn, R.string.otp_error1);
                        }
                    }
                    else if (output != null) {
                        ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), otpVerifyBtn);
                    }
                }
            }).execute(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the user's record (request type 59) and parses respData a second time, this time as
     * EndUserLoginResponse. The record is handed to Utils.saveUserLoginDetails, and only a true
     * result leads on to the flags and MainActivity.
     */
    private void getUserInfo(String userPhoneNo) {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(getActivity(), pDialog);
            GlobalAsyncTaskParams param = new GlobalAsyncTaskParams();
            param.funcType = 59; //Get User Info
            param.userPhoneNo = userPhoneNo;
            param.activityContext = getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        if (output != null && output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement cjson = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(cjson, StandardResponse.class);
                            if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                                EndUserLoginResponse endUserLoginResponse = gson.fromJson(standardResponse.getRespData(), EndUserLoginResponse.class);
                                if (endUserLoginResponse != null) {
                                    if (Utils.saveUserLoginDetails(endUserLoginResponse)) {
                                        SharedData.storeJustLoggedIn(true);
                                        // The info-saved flag is true only when both email and
                                        // phone are non-empty, e.g. an empty email stores false.
                                        if (endUserLoginResponse.getEmail() != null && !endUserLoginResponse.getEmail().isEmpty() && endUserLoginResponse.getPhone() != null && !endUserLoginResponse.getPhone().isEmpty()) {
                                            SharedData.storeIsUserInfoSaved(true);
                                        } else {
                                            SharedData.storeIsUserInfoSaved(false);
                                        }
                                        Intent homeIntent = new Intent(getActivity(), MainActivity.class);
                                        // NEW_TASK with CLEAR_TASK clears the existing activities
                                        // when MainActivity starts, so Back does not return to
                                        // this login flow.
                                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(homeIntent);
                                    }
                                }
                            }
                        }
                        else if (output != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), otpVerifyBtn);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Saves the signup profile (request type 56) for the verified phone. On success it stores the
     * phone locally and then calls getUserInfo, which opens its own progress dialog for the
     * follow-up request.
     */
    private void saveUserInfo(String userPhoneNo, String firstName, String lastName, String state, String city, String pinCode) {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(getActivity(), pDialog);
            GlobalAsyncTaskParams param = new GlobalAsyncTaskParams();
            param.funcType = 56; //Save User Info
            param.userPhoneNo = userPhoneNo;
            param.firstName = firstName;
            param.lastName = lastName;
            param.state = state;
            param.city = city;
            param.pinCode = pinCode;
            param.activityContext = getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(pDialog);
                    // A response that arrives after the fragment left its activity is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    if (output != null && output.getRespCode() == 0) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement cjson = jsonParser.parse(output.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(cjson, StandardResponse.class);
                        // A reply whose success flag is false, or whose body is null, only
                        // dismisses the dialog and shows nothing.
                        if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                            SharedData.storeUserPhoneNo(userPhoneNo);
                            getUserInfo(userPhoneNo);
                        }
                    }
                    else if (output != null) {
                        ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), otpVerifyBtn);
                    }
                }
            }).execute(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        // Clicks are routed by the view's id; other ids are ignored.
        switch (view.getId()) {
            case R.id.otp_verify_btn:
                performVerification();
                break;
            case R.id.resend_call:
                getOtpCall();
                break;
            case R.id.resend_otp:
                resendOtp();
                break;
            default:
                break;
        }
    }
    /**
     * Inner countdown task that uses the fragment's views and checkDigit. In the background it
     * polls SharedData once a second and publishes the seconds left. On the UI thread it shows the
     * timer and, when no code arrived, unlocks the resend options. Its result is the stored login
     * OTP, or an empty string when none arrived in time.
     */
    public class OtpWaitTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The timer view is shown before the first tick so the countdown text is visible.
            if (timerTxt != null) {
                timerTxt.setVisibility(LinearLayout.VISIBLE);
            }
        }

        protected String doInBackground(String... args) {
            String loginOtp = "";
            try {
                // i runs from 30 down to 0, so there are 31 checks about a second apart and the
                // timer shows 0:30 through 0:00. A cancel stops it before the next check.
                for (int i = 30; i >= 0 && !isCancelled(); i--) {
                    loginOtp = SharedData.getLoginOtp();
                    //If otp received, break the loop
                    if (loginOtp != null && !loginOtp.isEmpty() && !loginOtp.equals("")) {
                        // Leaving here skips publishProgress, so the timer keeps the last second
                        // it showed.
                        break;
                    }
                    publishProgress(i);
                    Thread.sleep(1000);
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            catch (Exception e) {}
            // Returns "" when no code appeared in time, or the last value read when the sleep was
            // interrupted.
            return loginOtp;
        }

        protected void onPostExecute(String result) {
            try {
                // Only an empty result changes the screen; when a code was found, this method
                // leaves the views as they are.
                if (result == null || result.isEmpty()) {
                    if (timerTxt != null) {
                        timerTxt.setText("");
                    }
                    // The resend options are made clickable again here, after a countdown that
                    // ended without an OTP, and in onCancelled.
                    resendTxt.setText("Didn't receive OTP.");
                    resendOtp.setClickable(true);
                    resendOtp.setBackgroundColor(getResources().getColor(R.color.colorLogo));
                    resendCall.setClickable(true);
                    resendCall.setBackgroundColor(getResources().getColor(R.color.colorLogo));
                    // The snackbar tells the user the wait is over and a resend is possible.
                    Utils.showSnackBar(otpVerifyBtn, getResources().getString(R.string.otp_text3));
                }
            }
            catch (Exception e) {
                // If updating the views throws, the same message is still shown.
                Utils.showSnackBar(otpVerifyBtn, getResources().getString(R.string.otp_text3));
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread for each published second, e.g. 7 shows "Resend OTP in 0:07". The
         * "0:" prefix works because the count never goes above 30.
         */
        protected void onProgressUpdate(Integer... args) {
            super.onProgressUpdate(args);
            if (timerTxt != null) {
                timerTxt.setText("Resend OTP in 0:" + checkDigit(args[0]));
                // The timer text is kept non-clickable.
                timerTxt.setClickable(false);
            }
        }

        /**
         * After cancel, this runs instead of onPostExecute. While the fragment is still added, a
         * countdown cancelled by verify clears the timer and re-enables the resend buttons.
         */
        protected void onCancelled() {
            super.onCancelled();
            if (isAdded()) {
                if (timerTxt != null) {
                    timerTxt.setText("");
                }
                resendOtp.setClickable(true);
                resendOtp.setBackgroundColor(getResources().getColor(R.color.colorLogo));
                resendCall.setClickable(true);
                resendCall.setBackgroundColor(getResources().getColor(R.color.colorLogo));
            }
        }
    }
    /**
     * Detach is the last point where the fragment can stop its own countdown before losing its
     * activity.
     */
    @Override
    public void onDetach() {
        try {
            // Cancelling makes the loop exit through isCancelled or the interrupted sleep. The
            // task then skips onPostExecute, and onCancelled touches no views after detach.
            if (otpWaitTask != null) {
                otpWaitTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}
