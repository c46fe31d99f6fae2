/*
 * Asks for a phone number and decides whether the user signs in or registers. The country code
 * picker watches the number field and updates the validate flag. A click on the check button
 * reaches onClick, which calls validateNumber, and only a number reported valid is sent by
 * checkUser as a GlobalAsyncTask request. A successful reply carrying respData opens OtpFragment
 * in sign-in mode; any other code-0 reply opens RegisterFragment. Both get the full number and
 * replace the login container with a back-stack entry.
 */
package com.valtebex.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.utils.ErrorHandling;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hbb20.CountryCodePicker;

public class UserCheckFragment extends Fragment implements View.OnClickListener{

    private View view;
    private CountryCodePicker ccp;
    private EditText phoneNo;
    private Button checkUserBtn;
    /**
     * Starts false, so until the picker reports a valid number, a click only shows the field
     * error.
     */
    private boolean validate = false;
    /**
     * Kept in a field so the callback can dismiss it. Each checkUser call
     * replaces it.
     */
    private ProgressDialog pDialog;

    /**
     * phNo is the full number with its plus-prefixed country code; it is sent as the phone
     * parameter and passed on to the next fragment.
     */
    private void checkUser(String phNo){
        try{
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(getActivity(),pDialog);
            GlobalAsyncTaskParams taskParams = new GlobalAsyncTaskParams();
            taskParams.funcType = 52;
            taskParams.userPhoneNo = phNo;
            taskParams.activityContext = getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try{
                        // Dismissed before the reply is examined, so the dialog closes for null,
                        // error and success replies alike.
                        Utils.dismissWithExceptionHandling(pDialog);
                        if (output != null && output.getRespCode() == 0) {
                            JsonElement jsonElement = new JsonParser().parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse response = gson.fromJson(jsonElement, StandardResponse.class);
                            FragmentTransaction fragmentTransaction;
                            // Any code-0 reply that is not a success with respData, including a
                            // null parse result, leads to registration.
                            if (response != null && response.isSuccess() && response.getRespData() != null) {
                                Fragment otpFragment = new OtpFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("TYPE", "signin");
                                bundle.putString("PHONE", phNo);
                                otpFragment.setArguments(bundle);
                                fragmentTransaction = getParentFragmentManager().beginTransaction();
                                // The back-stack entry lets back return to this fragment from the
                                // OTP or registration screen.
                                fragmentTransaction.replace(R.id.login_container, otpFragment).addToBackStack("check_frag");
                            } else {
                                Fragment registerFragment = new RegisterFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("PHONE", phNo);
                                registerFragment.setArguments(bundle);
                                fragmentTransaction = getParentFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.login_container, registerFragment).addToBackStack("check_frag");
                            }
                            fragmentTransaction.commit();
                        }else if(output!=null) {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), checkUserBtn);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).execute(taskParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void validateNumber() {
        try{
            // An invalid number sets the field error and refocuses the field; no request is sent.
            if (!validate) {
                Utils.hideKeyboardForm(getContext(), view);
                phoneNo.setError("Please enter valid phone number");
                phoneNo.requestFocus();
            } else {
                checkUser(ccp.getFullNumberWithPlus());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_check, container, false);
        ccp = view.findViewById(R.id.ccp);
        phoneNo = view.findViewById(R.id.phoneNo);
        checkUserBtn = view.findViewById(R.id.check_user_btn);
        // Linking the field lets the picker check the typed digits against the selected country
        // and report validity changes to the listener below.
        ccp.registerCarrierNumberEditText(phoneNo);
        ccp.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                validate = isValidNumber;
            }
        });
        // Clicks reach onClick below through MultiClickListener.
        checkUserBtn.setOnClickListener(new MultiClickListener(1, this));
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the check button's id is routed; other ids fall through and do nothing.
        switch (view.getId()){
            case R.id.check_user_btn:validateNumber();break;
        }
    }
}
