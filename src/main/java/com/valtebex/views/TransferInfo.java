/*
 * Fills the payout form from stored values, validates it on save, and sends it to the server
 * together with the stored profile fields. createTransferView runs when the view is built and
 * again each time the tab becomes visible, so stored values set elsewhere appear. On save,
 * checkTransferData trims the input and stops at the first empty field. saveTransferInfo then
 * shows a blocking progress dialog, sends funcType 56, and writes the three bank values back to
 * SharedData only on a successful reply. Every outcome is reported in a snackbar anchored on the
 * save button.
 */
package com.valtebex.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.ErrorHandling;
import com.valtebex.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Profile tab 1: the user's payout details. The bank account name, number and IFSC are shown from
 * SharedData and saved with funcType 56. PayTm transfers go to the user's phone number, so that
 * number is shown as the PayTm number and cannot be edited here.
 */
public class TransferInfo extends Fragment implements View.OnClickListener {
    private View parent;
    /**
     * paytmNumET has no TextInputLayout and is never read or sent; it only shows the stored phone
     * number.
     */
    private TextInputEditText accNameET, accNumET, ifscET, paytmNumET;
    private TextInputLayout accNameTIL, accNumTIL, ifscTIL;
    private Button tiSaveBtn;
    /**
     * A new dialog is created on each save; both the callback and the failure path dismiss it.
     */
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_transfer_info, container, false);
        accNameTIL = parent.findViewById(R.id.acc_name_til);
        accNumTIL = parent.findViewById(R.id.acc_num_til);
        ifscTIL = parent.findViewById(R.id.ifsc_til);
        accNameET = parent.findViewById(R.id.acc_name_et);
        accNumET = parent.findViewById(R.id.acc_num_et);
        ifscET = parent.findViewById(R.id.ifsc_et);
        paytmNumET = parent.findViewById(R.id.paytm_num_et);
        tiSaveBtn = parent.findViewById(R.id.ti_save_btn);

        // The listener is given index 0; onClick below acts only on the save button's id.
        tiSaveBtn.setOnClickListener(new TransferInfoClickListener(this, 0));

        createTransferView();
        return parent;
    }

    /**
     * Like PersonalInfo, only non-empty stored values are written into the fields.
     */
    private void createTransferView() {
        try {
            // An empty stored value leaves the field as it is rather than clearing it, so text
            // already in that field stays.
            if (SharedData.getUserBankName() != null && !SharedData.getUserBankName().equalsIgnoreCase("")) {
                accNameET.setText(SharedData.getUserBankName());
            }
            if (SharedData.getUserBankNum() != null && !SharedData.getUserBankNum().equalsIgnoreCase("")) {
                accNumET.setText(SharedData.getUserBankNum());
            }
            if (SharedData.getUserIFSC() != null && !SharedData.getUserIFSC().equalsIgnoreCase("")) {
                ifscET.setText(SharedData.getUserIFSC());
            }
            if (SharedData.getUserPhoneNo() != null && !SharedData.getUserPhoneNo().equalsIgnoreCase("")) {
                paytmNumET.setText(SharedData.getUserPhoneNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // parent is null until onCreateView has run, so an earlier visibility change is skipped.
        // After that, each time the tab becomes visible the fields are refilled, replacing unsaved
        // edits wherever a stored value exists.
        if (isVisibleToUser && parent != null) createTransferView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ti_save_btn) {
            checkTransferData();
        }
    }

    private void checkTransferData() {
        String accName = accNameET.getText().toString().trim();
        String accNumber = accNumET.getText().toString().trim();
        // The IFSC is upper-cased before it is checked and saved; for example, "abcd0123456"
        // becomes "ABCD0123456".
        String accIfsc = ifscET.getText().toString().trim().toUpperCase();

        // Errors from the previous attempt are cleared first so only the current problem shows.
        accNameTIL.setErrorEnabled(false);
        accNumTIL.setErrorEnabled(false);
        ifscTIL.setErrorEnabled(false);
        // Checks run in field order and only the first empty field is flagged; for example, with
        // both name and number empty, only the name shows an error.
        if (accName.isEmpty()) {
            accNameTIL.setErrorEnabled(true);
            accNameTIL.setError(getString(R.string.transfer_info_acc_name_error));
        } else if (accNumber.isEmpty()) {
            accNumTIL.setErrorEnabled(true);
            accNumTIL.setError(getString(R.string.transfer_info_acc_num_error));
        } else if (accIfsc.isEmpty()) {
            ifscTIL.setErrorEnabled(true);
            ifscTIL.setError(getString(R.string.transfer_info_ifsc_error));
        } else {
            saveTransferInfo(accName, accNumber, accIfsc);
        }
    }

    /**
     * The server stores every field of 56 as sent, so the profile fields PersonalInfo sends are
     * filled from SharedData to keep them as they are.
     */
    private void saveTransferInfo(final String accName, final String accNumber, final String accIfsc) {
        try {
            Utils.hideKeyboardForm(getActivity(), parent);
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so the user cannot dismiss it while the request is
            // running; only the callback or the catch below closes it.
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(TransferInfo.this.getActivity(), pDialog);

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 56;
            params.userPhoneNo = SharedData.getUserPhoneNo();
            params.firstName = SharedData.getFirstName();
            params.lastName = SharedData.getLastName();
            params.gender = SharedData.getUserGender();
            params.userDob = SharedData.getUserDOB();
            params.userEmail = SharedData.getUserEmail();
            params.elecLicNum = SharedData.getElecLicNo();
            params.userAddress = SharedData.getUserAddr();
            params.state = SharedData.getUserState();
            params.city = SharedData.getUserCity();
            params.pinCode = SharedData.getUserPinCode();
            // Only these three values come from the form; every other field above is whatever
            // SharedData held.
            params.accName = accName;
            params.accNumber = accNumber;
            params.accIfsc = accIfsc;
            params.activityContext = TransferInfo.this.getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    // The dialog is dismissed before any parsing, so a parse exception cannot
                    // leave it showing.
                    Utils.dismissWithExceptionHandling(pDialog);
                    try {
                        if ((output != null) && (output.getRespCode() == 0)) {
                            JsonElement jsonElement = new JsonParser().parse(output.getRespData());
                            StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                            if ((standardResponse != null) && (standardResponse.isSuccess()) && standardResponse.getRespData() != null) {
                                // Stored values change only after a successful reply, so after a
                                // failed save SharedData still holds the previous details and the
                                // next refresh shows those.
                                SharedData.storeUserBankName(accName);
                                SharedData.storeUserBankNum(accNumber);
                                SharedData.storeUserIFSC(accIfsc);
                                Utils.showSnackBar(tiSaveBtn, R.string.transfer_info_saved);
                            } else if (standardResponse != null) {
                                // A refusal shows the server's error message; concatenating with
                                // "" turns a null message into the text null instead of throwing.
                                Utils.showSnackBar(tiSaveBtn, "" + standardResponse.getErrorMsg());
                            }
                        } else if (output != null) {
                            // A non-zero respCode goes to ErrorHandling together with that code; a
                            // null reply shows error_text2 instead.
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), tiSaveBtn);
                        } else {
                            Utils.showSnackBar(tiSaveBtn, R.string.error_text2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
            // When building the request throws, no callback will run, so the dialog has to be
            // dismissed here.
            Utils.dismissWithExceptionHandling(pDialog);
        }
    }
}
