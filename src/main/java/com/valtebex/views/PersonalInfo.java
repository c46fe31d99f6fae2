/*
 * Shows and edits the signed-in user's profile. The form is filled from SharedData, and a state
 * list is requested when the view is created. A six-digit pin lookup fills in state and city, and
 * picking a state loads that state's cities. Changing the email is a two-step dialog: the address
 * gets a code, then the code confirms the change and resends the profile. Saving goes through a
 * declaration dialog, then checkUserData, then saveUser. These steps share the fields state, city,
 * pinCode, FirstName, LastName, userEmail and emailDialogMode, plus one progress dialog reference
 * that every request reuses.
 */
package com.valtebex.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.valtebex.EventBus.UpdateProfile;
import com.valtebex.beans.EndUserLoginResponse;
import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.ErrorHandling;
import com.valtebex.utils.Utils;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance backs the whole form. Its view fields are valid only after onCreateView has run,
 * and every network callback writes back into them.
 */
public class PersonalInfo extends Fragment implements View.OnClickListener {
    private View parent;
    private TextInputEditText nameET, dobET, phoneET, emailET, licNumET, addressET, pinCodeET;
    private TextInputEditText emailAlET, pinAlET;
    private Button piSaveBtn, updatePinCode;
    private TextInputLayout dobTIL, emailTIL, pinCodeTIL, nameTIL, stateTIL, cityTIL;
    private RadioButton maleRadio, femaleRadio;
    /**
     * Each request replaces this reference before it starts. Each callback dismisses whatever
     * dialog the field holds when the callback runs, which is the most recently created one.
     */
    private ProgressDialog pDialog;
    private StandardResponse standardResponse;
    private EndUserLoginResponse endUserLoginResponse;
    private AlertDialog emailDialog;
    private Button cancelDialogBtn, submitDialogBtn;
    private TextView emailDialogTitle, cityStateTxt;
    private LinearLayout emailLayout;
    private MaterialAlertDialogBuilder emailAlertBuilder;
    private TextInputLayout emailAlTIL, pinAlTIL;
    private View emailAlertView;
    private AutoCompleteTextView stateAutoTxt, cityAutoTxt;
    /**
     * Empty string means "not chosen". saveUser sends these fields rather than the text boxes.
     * state and city are set by createPersonView, by the pin lookup and by the two list pickers.
     * FirstName and LastName are set by seperateFullName or by saveUserPhoneNo.
     */
    private String state = "", city = "", pinCode = "", FirstName = "", LastName = "";
    /**
     * Each successful list response replaces these lists. Lists built by getAllStates and
     * getAllCities hold a prompt entry at index 0. After a pin lookup, statesList holds only the
     * looked-up state.
     */
    private ArrayList<String> statesList, citiesList;
    private ArrayAdapter stateAdapter = null;
    private ArrayAdapter cityAdapter = null;
    private boolean setCityAlready;
    /**
     * The save button sets this to "save". The declaration dialog's OK goes on to checkUserData
     * only while it holds that value.
     */
    public String action = "";
    public android.app.AlertDialog declarationDialog = null;
    /**
     * emailDialogMode is "email" or "pin" and selects what emailTxn draws and what submitDialog
     * does. userEmail starts as the stored address, becomes the typed address once it passes the
     * pattern check, and is the email sent by saveUser.
     */
    public String emailDialogMode = "", userEmail = "", otp = "";

    /**
     * The framework recreates fragments through a public no-argument constructor, so state must
     * not be passed in here.
     */
    public PersonalInfo() {
        setCityAlready = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is given the container for layout parameters but does not attach the view,
        // because the fragment manager adds the returned view itself.
        parent = inflater.inflate(R.layout.fragment_personal_info, container, false);
        dobTIL = parent.findViewById(R.id.dob_til);
        emailTIL = parent.findViewById(R.id.email_til);
        pinCodeTIL = parent.findViewById(R.id.pin_code_til);
        nameTIL = parent.findViewById(R.id.name_til);
        nameET = parent.findViewById(R.id.name_et);
        dobET = parent.findViewById(R.id.dob_et);
        phoneET = parent.findViewById(R.id.phone_et);
        emailET = parent.findViewById(R.id.email_et);
        licNumET = parent.findViewById(R.id.lic_num_et);
        addressET = parent.findViewById(R.id.address_et);
        pinCodeET = parent.findViewById(R.id.pin_code_et);
        maleRadio = parent.findViewById(R.id.male_radio);
        femaleRadio = parent.findViewById(R.id.female_radio);
        stateTIL = parent.findViewById(R.id.state_til);
        cityTIL = parent.findViewById(R.id.city_til);
        stateAutoTxt = parent.findViewById(R.id.state_auto_txt);
        // Both pickers start with empty text. The city box is cleared again when the state list
        // arrives.
        stateAutoTxt.setText("");
        cityAutoTxt = parent.findViewById(R.id.city_auto_txt);
        cityAutoTxt.setText("");
        cityStateTxt = parent.findViewById(R.id.city_state_txt);
        updatePinCode = parent.findViewById(R.id.update_pin_code);
        piSaveBtn = parent.findViewById(R.id.pi_save_btn);

        // One builder is kept for the fragment's lifetime. openEmailDialog gives it a new view
        // each time before show.
        emailAlertBuilder = new MaterialAlertDialogBuilder(getActivity());

        // Each listener gets its own number, 0 to 3 here. emailTxn uses 4 and 5 for the two dialog
        // buttons.
        dobET.setOnClickListener(new PersonalInfoClickListener(this, 0));
        emailET.setOnClickListener(new PersonalInfoClickListener(this, 1));
        piSaveBtn.setOnClickListener(new PersonalInfoClickListener(this, 2));
        updatePinCode.setOnClickListener(new PersonalInfoClickListener(this, 3));

        // getAllStates only starts a request. createPersonView runs at once, so the stored values
        // are already in the form when the state list response arrives.
        getAllStates();
        createPersonView();
        return parent;
    }

    /**
     * Copies stored profile values into the form. Each value is copied only when it is non-null
     * and non-empty, so a blank stored value leaves the view as it was. The fields userEmail,
     * pinCode, state and city are seeded too, so a save without edits resends the stored location
     * and email. Any exception, including one from views that are not yet bound, is caught and
     * printed.
     */
    private void createPersonView() {
        try {
            // The name is shown as first and last joined by one space. On save, seperateFullName
            // splits at the first space, so a stored first name "A" with last name "B C" shows as
            // "A B C" and comes back as "A" and "B C".
            if (SharedData.getFirstName() != null && !SharedData.getFirstName().equalsIgnoreCase("")) {
                if (SharedData.getLastName() != null && !SharedData.getLastName().equalsIgnoreCase("")) {
                    nameET.setText(SharedData.getFirstName() + " " + SharedData.getLastName());
                } else {
                    nameET.setText(SharedData.getFirstName());
                }
            }
            // Only "m" or "f", in either case, checks a radio button. Any other stored value
            // leaves both as they were.
            if (SharedData.getUserGender() != null && !SharedData.getUserGender().equalsIgnoreCase("")) {
                if (SharedData.getUserGender().equalsIgnoreCase("m")) {
                    maleRadio.setChecked(true);
                } else if (SharedData.getUserGender().equalsIgnoreCase("f")) {
                    femaleRadio.setChecked(true);
                }
            }
            if (SharedData.getUserDOB() != null && !SharedData.getUserDOB().equalsIgnoreCase("")) {
                dobET.setText(SharedData.getUserDOB());
            }
            if (SharedData.getUserPhoneNo() != null && !SharedData.getUserPhoneNo().equalsIgnoreCase("")) {
                phoneET.setText(SharedData.getUserPhoneNo());
                // Once a phone number is stored, the box is locked. saveUser still sends its text.
                phoneET.setEnabled(false);
                phoneET.setClickable(false);
                phoneET.setFocusable(false);
            }
            if (SharedData.getUserEmail() != null && !SharedData.getUserEmail().equalsIgnoreCase("")) {
                emailET.setText(SharedData.getUserEmail());
                // Seeding userEmail here means a save without an email change resends the stored
                // address.
                userEmail = SharedData.getUserEmail();
                emailET.setEnabled(false);
                emailET.setClickable(false);
                emailET.setFocusable(false);
            }
            if (SharedData.getElecLicNo() != null && !SharedData.getElecLicNo().equalsIgnoreCase("")) {
                licNumET.setText(SharedData.getElecLicNo());
            }
            if (SharedData.getUserAddr() != null && !SharedData.getUserAddr().equalsIgnoreCase("")) {
                addressET.setText(SharedData.getUserAddr());
            }
            if (SharedData.getUserPinCode() != null && !SharedData.getUserPinCode().equalsIgnoreCase("")) {
                pinCodeET.setText(SharedData.getUserPinCode());
                pinCode = SharedData.getUserPinCode();
            }
            // The city is read only when a state is stored. The "City, State" summary appears only
            // when both are present. If state is set but city is not, the city field keeps its
            // previous value.
            if (SharedData.getUserState() != null && !SharedData.getUserState().equalsIgnoreCase("")) {
                state = SharedData.getUserState();
                if (SharedData.getUserCity() != null && !SharedData.getUserCity().equalsIgnoreCase("")) {
                    cityStateTxt.setText(SharedData.getUserCity() + ", " + SharedData.getUserState());
                    city = SharedData.getUserCity();
                }
            }
            // An approved profile locks name, gender, birth date, state, city and pin. Phone and
            // email are locked by the checks above. Licence number, address and the save button
            // stay usable.
            if (SharedData.getProfileApproved()) {
                disableLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only disables controls. No shown code enables them again, so an approved profile stays
     * locked for the life of this view.
     */
    private void disableLayout() {
        nameET.setEnabled(false);
        maleRadio.setEnabled(false);
        femaleRadio.setEnabled(false);
        dobTIL.setEnabled(false);
        dobTIL.setClickable(false);
        dobET.setEnabled(false);
        stateAutoTxt.setEnabled(false);
        stateAutoTxt.setClickable(false);
        stateTIL.setEnabled(false);
        stateTIL.setClickable(false);
        cityTIL.setEnabled(false);
        cityTIL.setClickable(false);
        cityAutoTxt.setEnabled(false);
        cityAutoTxt.setClickable(false);
        pinCodeTIL.setEnabled(false);
        pinCodeET.setFocusable(false);
        pinCodeET.setEnabled(false);
        updatePinCode.setEnabled(false);
    }

    /**
     * Each time the fragment becomes visible, the form is refilled from storage. Any unsaved edit
     * in a field that has a stored value is overwritten.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) createPersonView();
    }

    /**
     * Routes clicks by view id. The date box and its layout share one action. The dialog's submit
     * and cancel buttons live in the email dialog's layout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.email_et:
                // A fresh layout is inflated for every opening. A view that still belongs to an
                // earlier dialog cannot be set on a new one.
                emailAlertView = LayoutInflater.from(getActivity()).inflate(R.layout.email_alert_view, null, false);
                openEmailDialog();
                break;
            case R.id.pi_save_btn:
                // The declaration dialog's OK checks this value before it validates and saves.
                action = "save";
                createDeclarationLayout();
                break;
            case R.id.update_pin_code:
                updatePin();
                break;
            case R.id.dob_et:
            case R.id.dob_til:
                openDatePicker();
                break;
            case R.id.submit_dialog_btn:
                submitDialog();
                break;
            case R.id.cancel_dialog_btn:
                // Cancel only closes the dialog. emailDialogMode keeps its value until
                // openEmailDialog resets it to "email".
                emailDialog.dismiss();
                break;
        }
    }

    /**
     * Needs emailAlertView to be inflated first, which the email click branch does. It binds the
     * dialog's views, resets the mode to "email", shows the dialog, then lets emailTxn set the
     * labels and button listeners. The dialog is not cancelable, so only its own buttons or a
     * request result close it.
     */
    private void openEmailDialog() {
        try {
            emailLayout = emailAlertView.findViewById(R.id.email_layout);
            emailDialogTitle = emailAlertView.findViewById(R.id.email_dialog_title);
            emailAlTIL = emailAlertView.findViewById(R.id.email_al_til);
            emailAlET = emailAlertView.findViewById(R.id.email_al_et);
            pinAlTIL = emailAlertView.findViewById(R.id.pin_al_til);
            pinAlET = emailAlertView.findViewById(R.id.pin_al_et);
            cancelDialogBtn = emailAlertView.findViewById(R.id.cancel_dialog_btn);
            submitDialogBtn = emailAlertView.findViewById(R.id.submit_dialog_btn);

            emailDialogMode = "email";
            emailAlertBuilder.setView(emailAlertView).setCancelable(false);
            // show() builds and displays the dialog. The returned dialog is kept so cancel,
            // submitEmail and the fragment can dismiss it later.
            emailDialog = emailAlertBuilder.show();

            emailTxn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the dialog for the current mode. It runs once in "email" mode when the dialog opens.
     * It runs again after a successful code request, by which time submitDialog has already set
     * the mode to "pin". Any other mode changes no labels but still rebinds the buttons.
     */
    private void emailTxn() {
        try {
            if (emailDialogMode.equalsIgnoreCase("email")) {
                emailDialogTitle.setText("Update Email");
                submitDialogBtn.setText("Continue");
                emailLayout.setVisibility(View.VISIBLE);
            } else if (emailDialogMode.equalsIgnoreCase("pin")) {
                // In pin mode the email input is hidden, the pin input is shown, and the title
                // names the address the code went to.
                emailDialogTitle.setText("OTP for : " + userEmail);
                emailLayout.setVisibility(View.GONE);
                pinAlTIL.setVisibility(View.VISIBLE);
                submitDialogBtn.setText("Update");
            }
            // Listeners are set again on every redraw. The buttons are the same views, so the
            // later listener replaces the earlier one.
            submitDialogBtn.setOnClickListener(new PersonalInfoClickListener(this, 4));
            cancelDialogBtn.setOnClickListener(new PersonalInfoClickListener(this, 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker for the birth date. A confirmed pick replaces the date box text in
     * day-first form.
     */
    private void openDatePicker() {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();

        builder.setTitleText("Select your birth date");
        // The picker works in UTC milliseconds, so its own "today" value is the matching default.
        // It opens on today, not on the date already in the box.
        builder.setSelection(MaterialDatePicker.todayInUtcMilliseconds());

        final MaterialDatePicker<Long> materialDatePicker = builder.build();
        materialDatePicker.addOnPositiveButtonClickListener(
                new MaterialPickerOnPositiveButtonClickListener<Long>() {
                    @Override
                    public void onPositiveButtonClick(Long selection) {
                        // The picked day is shown day first, for example 05/03/1990. The picker
                        // gives that day's midnight in UTC, so it is formatted in UTC.
                        String dateFormat = "dd/MM/yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String formattedDate = sdf.format(new Date(selection));
                        dobET.setText(formattedDate);
                    }
                });
        // getActivity() must be attached here. The picker is shown through the activity's fragment
        // manager under a fixed tag.
        materialDatePicker.show(getActivity().getSupportFragmentManager(), "DATE_PICKER");
    }

    /**
     * Checks the pin box before any request. Blank text shows an error and clears the box. Exactly
     * six characters that Utils.isValidPincode accepts start a lookup. Anything else, such as the
     * five characters "12345", shows the same error and keeps the text.
     */
    private void updatePin() {
        try {
            String pin = pinCodeET.getText().toString().trim();
            if (pin == null || pin.isEmpty() || pin.equals("")) {
                pinCodeTIL.setErrorEnabled(true);
                pinCodeTIL.setError("Enter valid 6-digit pincode");
                pinCodeET.setText("");
            } else if (pin.length() == 6 && Utils.isValidPincode(pin)) {
                getPinCodeData(pin);
            } else {
                pinCodeTIL.setErrorEnabled(true);
                pinCodeTIL.setError("Enter valid 6-digit pincode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears state and city before the request. If the lookup fails or returns no cities, both
     * stay empty, and checkUserData then stops at "State is required." until a state is picked. A
     * lookup that returns at least one city sets the pinCode field, the state and the city list.
     */
    private void getPinCodeData(String pin) {
        try {
            // The pin passed the format check, so any earlier pin error is removed.
            pinCodeTIL.setErrorEnabled(false);
            Utils.hideKeyboardForm(PersonalInfo.this.getActivity(), parent);
            pinCodeET.clearFocus();
            state = "";
            city = "";
            cityAutoTxt.setText("");
            cityStateTxt.setText("");

            // A non-cancelable progress dialog. The callback dismisses it first, whatever the
            // result.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(PersonalInfo.this.getActivity(), pDialog);

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 55;
            params.pinCode = pin;
            // The task is given the application context, which lives as long as the process, not
            // the activity.
            params.activityContext = PersonalInfo.this.getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        // A response code of 0 means the request itself succeeded, and only then
                        // is the body parsed. A non-zero code goes to ErrorHandling. A null output
                        // shows nothing.
                        if ((output != null) && (output.getRespCode() == 0)) {
                            JsonElement jsonElement = new JsonParser().parse(output.getRespData());
                            StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                            // The body must report success and carry respData. Otherwise the
                            // server's error message is shown, if it has one.
                            if ((standardResponse != null) && (standardResponse.isSuccess()) && standardResponse.getRespData() != null) {
                                JsonElement respDataElement = standardResponse.getRespData().getAsJsonObject().get("cities");
                                // A JSON null city list leaves state and city empty and pinCode
                                // unchanged.
                                if (!respDataElement.isJsonNull()) {
                                    pinCode = pin;
                                    JsonArray cityList = respDataElement.getAsJsonArray();
                                    // An empty city array is handled the same way as a null one.
                                    if (cityList != null && cityList.size() > 0) {
                                        citiesList = new ArrayList<>();
                                        statesList = new ArrayList<>();
                                        //----------- Get State -----------//
                                        JsonElement stateElement = standardResponse.getRespData().getAsJsonObject().get("state");
                                        if (stateElement != null && !stateElement.isJsonNull()) {
                                            state = stateElement.getAsString();
                                            // After a lookup, statesList holds only the state for
                                            // this pin, or nothing if the response had no state.
                                            statesList.add(0, state);
                                        }
                                        // One city is chosen automatically, and the summary reads
                                        // "CityA,StateB" with no space. With several cities, city
                                        // stays empty until the user picks one, and the summary
                                        // reads ",StateB".
                                        if (cityList.size() == 1) {
                                            city = cityList.get(0).getAsString();
                                            citiesList.add(0, city);
                                            cityAutoTxt.setText(city);
                                            cityStateTxt.setText(city + "," + state);
                                        } else {
                                            //----------- Get AvailableCities -----------//
                                            for (int i = 0; i < cityList.size(); i++) {
                                                // JSON null entries are skipped, so the list can be
                                                // shorter than the array.
                                                if (!cityList.get(i).isJsonNull()) {
                                                    citiesList.add(cityList.get(i).getAsString());
                                                }
                                            }
                                            // The prompt goes to index 0 after the cities are
                                            // added. For example, [CityA, CityB] becomes [prompt,
                                            // CityA, CityB].
                                            citiesList.add(0, getString(R.string.activity_user_profile_text39));
                                            cityStateTxt.setText("," + state);
                                        }
                                        stateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, statesList);
                                        // Shows the looked-up state in the state box. The state
                                        // field was already set from the response.
                                        stateAutoTxt.setText(state);
                                        cityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, citiesList);
                                        // Replaces the city suggestions and the item listener. Any
                                        // city list from an earlier state pick is dropped.
                                        cityAutoTxt.setAdapter(cityAdapter);
                                        cityAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                // The trimmed item text becomes the city sent on save;
                                                // the prompt entry leaves no city chosen.
                                                city = adapterView.getItemAtPosition(position).toString().trim();
                                                if (city.equals(getString(R.string.activity_user_profile_text39))) city = "";
                                                cityStateTxt.setText(city + ", " + state);
                                            }
                                        });
                                        // When setCityAlready is set and a city is stored, the
                                        // stored city is looked up in the new list. getPosition
                                        // returns -1 when the city is missing and 0 for the
                                        // prompt, so only a position above 0 counts. For example,
                                        // in [prompt, CityA, CityB] a stored "CityB" gives 2, and
                                        // city becomes "CityB". The flag is then cleared, so this
                                        // runs at most once per setting.
                                        if (setCityAlready && !SharedData.getUserCity().isEmpty() && citiesList != null && citiesList.size() > 0) {
                                            if (cityAdapter != null) {
                                                int cityPos = cityAdapter.getPosition(SharedData.getUserCity());
                                                if(cityPos > 0) {
                                                    cityAutoTxt.setSelection(cityPos);
                                                    city = SharedData.getUserCity();
                                                }
                                            }
                                            setCityAlready = false;
                                        }
                                        SharedData.storeProfilePSCCallStatus(false);
                                    }
                                }
                            } else {
                                // Reached when the body is parsed but reports failure or has no
                                // respData.
                                if (standardResponse.getErrorMsg() != null) {
                                    Utils.showSnackBar(dobTIL, standardResponse.getErrorMsg());
                                }
                            }
                        } else if (output != null) {
                            // HTTP-level errors are shown through ErrorHandling, anchored to the
                            // birth-date layout as the snackbar's view.
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), dobTIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.dismissWithExceptionHandling(pDialog);
        }
    }

    /**
     * Runs from onCreateView. It fetches every state, puts the list behind the state box with a
     * prompt at index 0, clears the city text and installs the state-pick listener. Picking a
     * state leads to getAllCities. Until this response arrives, the state box has no suggestions.
     */
    private void getAllStates() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(PersonalInfo.this.getActivity(), pDialog);

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 53;
            params.activityContext = PersonalInfo.this.getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        if ((output != null) && (output.getRespCode() == 0)) {
                            JsonElement jsonElement = new JsonParser().parse(output.getRespData());
                            StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                            if ((standardResponse != null) && (standardResponse.isSuccess()) && standardResponse.getRespData() != null) {
                                // The states array sits under the "states" key of respData. A JSON
                                // null there leaves the state box without suggestions.
                                JsonElement respDataElement = standardResponse.getRespData().getAsJsonObject().get("states");
                                if (!respDataElement.isJsonNull()) {
                                    JsonArray stateList = respDataElement.getAsJsonArray();
                                    if (stateList != null && stateList.size() > 0) {
                                        statesList = new ArrayList<>();
                                        for (int i = 0; i < stateList.size(); i++) {
                                            statesList.add(stateList.get(i).getAsString());
                                        }
                                        // For example, [StateA, StateB] becomes [prompt, StateA,
                                        // StateB]. Picking the prompt sets state back to empty.
                                        statesList.add(0, getString(R.string.activity_user_profile_text38));
                                        stateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, statesList);
                                        // This adapter stays on the state box. The pin lookup
                                        // builds a new stateAdapter but only sets the box's text.
                                        stateAutoTxt.setAdapter(stateAdapter);
                                        cityAutoTxt.setText("");

                                        // If a pin lookup finished before this response, its
                                        // citiesList is rebound here with the prompt entry added
                                        // at index 0 unless it has one.
                                        if (citiesList != null) {
                                            if (!citiesList.contains(getString(R.string.activity_user_profile_text39)))
                                                citiesList.add(0, getString(R.string.activity_user_profile_text39));
                                            cityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, citiesList);
                                            cityAutoTxt.setAdapter(cityAdapter);
                                        }
                                        // Picking a state clears the city and fetches that state's
                                        // cities. The summary shows ", State" until a city is
                                        // chosen. The prompt entry leaves no state chosen.
                                        stateAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                state = adapterView.getItemAtPosition(position).toString().trim();
                                                if (state.equals(getString(R.string.activity_user_profile_text38))) state = "";
                                                city = "";
                                                cityStateTxt.setText(city + ", " + state);
                                                if (!state.isEmpty()) getAllCities();
                                            }
                                        });
                                    }
                                }
                            }
                        } else if (output != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), dobTIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The dialog is dismissed again here because an exception may come before
                        // or after the first dismiss. The call is guarded in Utils.
                        Utils.dismissWithExceptionHandling(pDialog);
                    }
                }
            }).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.dismissWithExceptionHandling(pDialog);
        }
    }

    /**
     * Called only when a state pick leaves a non-empty state. It reads the state field when the
     * request starts. On success, the city list for that state replaces the suggestions, with the
     * prompt at index 0. city stays empty until the user picks one, because the state listener
     * cleared it. On failure, the previous city suggestions stay attached.
     */
    private void getAllCities() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(PersonalInfo.this.getActivity(), pDialog);

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 54;
            // The state listener sets this field just before the call, so the request carries the
            // state just picked.
            params.state = state;
            params.activityContext = PersonalInfo.this.getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        if ((output != null) && (output.getRespCode() == 0)) {
                            JsonElement jsonElement = new JsonParser().parse(output.getRespData());
                            StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                            if ((standardResponse != null) && (standardResponse.isSuccess()) && standardResponse.getRespData() != null) {
                                JsonElement respDataElement = standardResponse.getRespData().getAsJsonObject().get("cities");
                                if (!respDataElement.isJsonNull()) {
                                    JsonArray cityList = respDataElement.getAsJsonArray();
                                    if (cityList != null && cityList.size() > 0) {
                                        // Unlike the pin lookup, every array entry is read as a
                                        // string. A JSON null entry throws, and the exception is
                                        // caught below.
                                        citiesList = new ArrayList<>();
                                        for (int i = 0; i < cityList.size(); i++) {
                                            citiesList.add(cityList.get(i).getAsString());
                                        }
                                        citiesList.add(0, getString(R.string.activity_user_profile_text39));
                                        cityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, citiesList);
                                        cityAutoTxt.setAdapter(cityAdapter);
                                        cityAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                city = adapterView.getItemAtPosition(position).toString().trim();
                                                if (city.equals(getString(R.string.activity_user_profile_text39))) city = "";
                                                cityStateTxt.setText(city + ", " + state);
                                            }
                                        });
                                    }
                                }
                            }

                        } else if (output != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), dobTIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(params);
        } catch (Exception e) {
            // If this method throws, the progress dialog shown above is not dismissed here.
            e.printStackTrace();
        }
    }

    /**
     * Runs in pin mode with the address and the typed code. On success, the full profile is resent
     * through saveUserPhoneNo with the stored phone, the dialog closes, and the new address is
     * shown. A body that reports failure only closes the dialog, with no message. An HTTP error
     * leaves the dialog open in pin mode.
     */
    private void submitEmail(String email, String otp) {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(PersonalInfo.this.getActivity(), pDialog);

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 64;
            params.userEmail = email;
            params.otp = otp;
            params.activityContext = PersonalInfo.this.getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        if ((output != null) && (output.getRespCode() == 0)) {
                            JsonElement jsonElement = new JsonParser().parse(output.getRespData());
                            StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                            if ((standardResponse != null) && (standardResponse.isSuccess()) && standardResponse.getRespData() != null) {
                                // saveUser reads userEmail, which submitDialog already set to the
                                // new address. So the resent profile carries the new email before
                                // the box is updated.
                                saveUserPhoneNo(SharedData.getUserPhoneNo());
                                emailDialog.dismiss();
                                emailET.setText(email);
                            } else {
                                emailDialog.dismiss();
                            }
                        } else if (output != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), dobTIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a code for the typed address. On success, emailTxn redraws the dialog for code
     * entry. Both failure paths switch back to email mode, so the dialog stays on the address
     * input.
     */
    private void getEmailPin(String email) {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(PersonalInfo.this.getActivity(), pDialog);

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 63;
            params.userEmail = email;
            params.activityContext = PersonalInfo.this.getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        if ((output != null) && (output.getRespCode() == 0)) {
                            JsonElement jsonElement = new JsonParser().parse(output.getRespData());
                            StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                            if ((standardResponse != null) && (standardResponse.isSuccess()) && standardResponse.getRespData() != null) {
                                emailTxn();
                            } else {
                                // Back to the email input, so Continue asks for a code again.
                                emailDialogMode = "email";
                                Utils.showSnackBar(dobTIL, R.string.otp_error1);
                            }
                        } else if (output != null) {
                            emailDialogMode = "email";
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), dobTIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One submit button drives both steps, chosen by emailDialogMode. In email mode, the trimmed
     * text must match Patterns.EMAIL_ADDRESS before a code is requested. In pin mode, the code
     * needs at least four characters after trimming: "123" shows an error, and "1234" is sent with
     * userEmail.
     */
    private void submitDialog() {
        // The keyboard is hidden through the fragment's root view before either step.
        Utils.hideKeyboardForm(PersonalInfo.this.getActivity(), parent);
        if (emailDialogMode.equalsIgnoreCase("email")) {
            userEmail = emailAlET.getText().toString().trim();
            if (!userEmail.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                // The mode switches before the request returns. The dialog is redrawn for the pin
                // only when getEmailPin gets a successful response; a failed one switches back.
                emailDialogMode = "pin";
                getEmailPin(userEmail);
            } else {
                emailAlTIL.setErrorEnabled(true);
                // The error stays on this layout until it is thrown away. The next opening
                // inflates a fresh one.
                emailAlTIL.setError("Provide Valid Email Address");
                emailAlET.requestFocus();
            }
        } else if (emailDialogMode.equalsIgnoreCase("pin")) {
            otp = pinAlET.getText().toString().trim();
            if (!otp.isEmpty() && otp.length() >= 4) {
                submitEmail(userEmail, otp);
            } else {
                pinAlTIL.setErrorEnabled(true);
                pinAlTIL.setError("Provide a valid Pin");
                pinAlET.requestFocus();
            }
        }
    }

    /**
     * Builds a platform dialog whose checkbox gates the save. Its buttons exist only once it is
     * shown, so they are wired in onShow. Their click listeners replace the dialog's own button
     * handling, which is why each one calls dismiss itself. Any exception while building it is
     * ignored, and nothing is shown.
     */
    private void createDeclarationLayout() {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.declaration_layout, null);
            CheckBox declarationCheck = dialogView.findViewById(R.id.declarationCheck);
            builder.setView(dialogView);
            builder.setTitle("Declaration");
            // Null listeners here only create the buttons. The real actions are attached in
            // onShow.
            builder.setPositiveButton(getResources().getText(R.string.OK), null);
            builder.setNegativeButton(getResources().getText(R.string.Cancel), null);
            declarationDialog = builder.create();
            declarationDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = declarationDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    View negativeButton = declarationDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    // OK starts out matching the checkbox state when the dialog appears, and then
                    // follows each change to it.
                    positiveButton.setEnabled(declarationCheck.isChecked());
                    declarationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            positiveButton.setEnabled(b);
                        }
                    });
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            declarationDialog.dismiss();
                            // The dialog closes first. Validation and saving then run only if the
                            // box is still checked and the pending action is a save.
                            if (declarationCheck.isChecked() && action.equalsIgnoreCase("save")) {
                                checkUserData();
                            }
                        }
                    });
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            declarationDialog.dismiss();
                        }
                    });
                }
            });
            declarationDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Splits the name into the FirstName and LastName fields, then reads the other boxes trimmed.
     * Gender becomes "m", "f", or "" when neither radio is checked, and "" is sent as it is. An
     * empty first name stops with an error before the location checks. Birth date, phone, licence
     * and address are not checked here.
     */
    private void checkUserData() {
        try {
            seperateFullName(nameET.getText().toString().trim());
            String dob = dobET.getText().toString().trim();
            String phoneNo = phoneET.getText().toString().trim();
            String elecLicNum = licNumET.getText().toString().trim();
            String userAddress = addressET.getText().toString().trim();
            // This local pinCode shadows the field and only feeds the check below. saveUser sends
            // the field instead: the stored pin, or the last pin whose lookup returned a city list.
            String pinCode = pinCodeET.getText().toString().trim();

            String gender = "";
            if (maleRadio.isChecked()) {
                gender = "m";
            } else if (femaleRadio.isChecked()) {
                gender = "f";
            }

            // For example, a name box holding only spaces trims to "", so FirstName is "" and this
            // error is shown.
            if (FirstName.equalsIgnoreCase("")) {
                nameTIL.setErrorEnabled(true);
                nameTIL.setError("Name is required.");
                return;
            }
            // State, city and pin are checked in that order, and only the first failing check
            // shows an error. saveUser is reached only when the name, state and city are set.
            if (state.equalsIgnoreCase("")) {
                stateTIL.setErrorEnabled(true);
                stateTIL.setError("State is required.");
            } else if (city.equalsIgnoreCase("")) {
                cityTIL.setErrorEnabled(true);
                cityTIL.setError("City is required.");
            } else if ((pinCode.equalsIgnoreCase("") || pinCode.length() < 6)
                    && (city.equalsIgnoreCase("") || state.equalsIgnoreCase(""))) {
                pinCodeTIL.setErrorEnabled(true);
                pinCodeTIL.setError("Enter valid 6-digit pincode");
                pinCodeET.requestFocus();
            } else {
                saveUser(phoneNo, gender, dob, elecLicNum, userAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at the start of saveUser. It removes focus from every input, removes the name, state
     * and city errors, and hides the keyboard. The pin error is not removed here. A pin error goes
     * away only through a later pin lookup.
     */
    private void clearFocus() {
        nameET.clearFocus();
        nameTIL.setErrorEnabled(false);
        dobET.clearFocus();
        phoneET.clearFocus();
        emailET.clearFocus();
        licNumET.clearFocus();
        addressET.clearFocus();
        pinCodeET.clearFocus();
        stateAutoTxt.clearFocus();
        stateTIL.setErrorEnabled(false);
        cityAutoTxt.clearFocus();
        cityTIL.setErrorEnabled(false);
        Utils.hideKeyboardForm(getContext(), parent);
    }

    /**
     * Splits at the first space. "A B C" gives "A" and "B C". "A" gives "A" and "". The caller
     * passes trimmed text, but inner runs of spaces are kept, so "A  B" gives a last name of " B".
     * An empty string gives an empty first name.
     */
    private void seperateFullName(String fullName) {
        try {
            if (fullName.contains(" ")) {
                int indexsep = fullName.indexOf(" ");
                FirstName = "";
                LastName = "";
                FirstName = fullName.substring(0, indexsep);
                LastName = fullName.substring(indexsep + 1, fullName.length());
            } else {
                FirstName = fullName.trim();
                LastName = "";
            }
        } catch (StringIndexOutOfBoundsException e) {

        }
    }

    /**
     * Sends the given values together with the fields FirstName, LastName, userEmail, state, city
     * and pinCode. On success, only the phone number is written back to SharedData here. A sticky
     * UpdateProfile(true) event is also posted. EventBus keeps a sticky event, so a subscriber
     * that registers later still gets it. A body that reports failure shows its error message.
     */
    private void saveUser(String phoneNo, String gender, String dob, String elecLicNum, String userAddress) {
        try {
            // Clearing focus and errors first means the form stops showing old field errors while
            // the request runs.
            clearFocus();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(PersonalInfo.this.getActivity(), pDialog);

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 56;
            params.userPhoneNo = phoneNo;
            params.firstName = FirstName;
            params.lastName = LastName;
            params.gender = gender;
            params.userDob = dob;
            params.userEmail = userEmail;
            params.elecLicNum = elecLicNum;
            params.userAddress = userAddress;
            params.state = state;
            params.city = city;
            params.pinCode = pinCode;
            params.activityContext = PersonalInfo.this.getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    try {
                        Utils.dismissWithExceptionHandling(pDialog);
                        if ((output != null) && (output.getRespCode() == 0)) {
                            JsonElement jsonElement = new JsonParser().parse(output.getRespData());
                            StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                            if ((standardResponse != null) && (standardResponse.isSuccess()) && standardResponse.getRespData() != null) {
                                // The phone is stored only after the server reports success, so a
                                // failed save leaves the stored number unchanged.
                                SharedData.storeUserPhoneNo(phoneNo);
                                EventBus.getDefault().postSticky(new UpdateProfile(true));
                                Utils.showSnackBar(dobTIL, "Thank you, Your data has been saved successfully");
                            } else {
                                Utils.showSnackBar(dobTIL, standardResponse.getErrorMsg());
                            }
                        } else if (output != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getActivity().getApplicationContext(), dobTIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.dismissWithExceptionHandling(pDialog);
        }
    }

    /**
     * Its only caller is submitEmail's success path, which passes the stored phone number.
     * Overwriting FirstName and LastName here means any name edited but not yet saved is not sent.
     */
    private void saveUserPhoneNo(String phoneNo) {
        // This resends the profile with the stored name, gender, date of birth, licence and
        // address. State, city, pin and email come from the fields as last set.
        FirstName = SharedData.getFirstName();
        LastName = SharedData.getLastName();
        saveUser(phoneNo, SharedData.getUserGender(), SharedData.getUserDOB(), SharedData.getElecLicNo(), SharedData.getUserAddr());
    }

}
