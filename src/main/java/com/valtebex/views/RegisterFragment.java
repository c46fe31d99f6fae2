/*
 * Drives a sign-up screen where the state and city lists come from three background requests: one
 * listing all states, one listing cities for a state, and one resolving a pin code to a state plus
 * its cities. Each request shows a blocking progress dialog, runs through GlobalAsyncTask, parses
 * a StandardResponse with Gson and rebuilds the matching spinner adapter. The fields state, city
 * and pinCode are shared by the network callbacks, the public update methods and registerUser,
 * which validates name, state and city in that order before performSignUp passes them on. Spinner
 * lists keep a prompt entry at index 0, so real choices start at position 1.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.ErrorHandling;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Sign-up form: collects name, pin code, state and city, then hands them to OtpFragment. The static
 * getCity accessor takes the fragment explicitly so SearchableSpinner can read the city it holds.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener{

  /**
   * Set to the most recently created view's fragment in onCreateView; getInstance returns null
   * before any view has been created.
   */
  @SuppressLint("StaticFieldLeak")
  private static RegisterFragment instance = null;
  private ProgressDialog pDialog;
  private TextView numberTxt, cityStateTxt;
  private EditText fullNameET, pinCodeET;
  private ImageView clearPinCodeBtn;
  private Button registerBtn, updatePinCode;
  private ArrayAdapter stateSpinnerAdapter = null, citySpinnerAdapter = null;
  /**
   * Empty strings are the "not chosen" value that registerUser tests for, so these defaults must
   * stay "" rather than null.
   */
  private String phone, state = "", city = "", pinCode = "", FirstName = "", LastName = "";
  private SearchableSpinner stateSpinner;
  private CitySearchableSpinner citySpinner;
  /**
   * When true, the next successful pin lookup tries to preselect the city stored in SharedData and
   * then resets the flag, so it applies once.
   */
  private boolean setCityAlready = false;
  private ArrayList<String> statesList, citiesList;
  private View view;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The fragment must be created with an arguments bundle, since getArguments() is read below
    // without a null check.
    view = inflater.inflate(R.layout.fragment_register, container, false);
    instance = this;
    numberTxt = (TextView) view.findViewById(R.id.number_txt);
    fullNameET = (EditText) view.findViewById(R.id.full_name_et);
    pinCodeET = (EditText) view.findViewById(R.id.pincode_et);
    stateSpinner = (SearchableSpinner) view.findViewById(R.id.stateSpinner);
    citySpinner = (CitySearchableSpinner)  view.findViewById(R.id.citySpinner);
    cityStateTxt = (TextView) view.findViewById(R.id.cityStateTxt);
    clearPinCodeBtn = (ImageView) view.findViewById(R.id.clear_pincode_btn);
    updatePinCode = (Button) view.findViewById(R.id.update_pin_code);
    phone = getArguments().getString("PHONE");
    if (phone != null && !phone.equalsIgnoreCase(""))
      numberTxt.setText("Sign Up for " + phone);
    else
      numberTxt.setText("Sign Up for");
    // The state list starts loading as soon as the view exists; the listeners are attached after
    // the request is queued because the result arrives asynchronously.
    getAllStates();
    registerBtn = (Button) view.findViewById(R.id.register_btn);
    clearPinCodeBtn.setOnClickListener(this);
    updatePinCode.setOnClickListener(this);
    registerBtn.setOnClickListener(this);
    return view;
  }

  private void clearPinCode() {
    try {
      Utils.hideKeyboardForm(getContext(), view);
      pinCodeET.setText("");
      // Marks the pin-code lookup as needing to run again; getPinCodeData stores false after a
      // successful lookup.
      SharedData.storeProfilePSCCallStatus(true);
      state = "";
      city = "";
      pinCode = "";
      // A null list means no request has filled it yet, so there is also no adapter to clear.
      if (statesList != null) {
        statesList.clear();
        stateSpinnerAdapter.clear();
        stateSpinnerAdapter.notifyDataSetChanged();
        stateSpinner.setAdapter(stateSpinnerAdapter);
      }
      if (citiesList != null) {
        citiesList.clear();
        citySpinnerAdapter.clear();
        citySpinnerAdapter.notifyDataSetChanged();
        citySpinner.setAdapter(citySpinnerAdapter);
      }
      cityStateTxt.setText("");
      // After a pin lookup the state list holds only the resolved state, so the full list is
      // fetched again to let the user pick freely.
      getAllStates();
      clearPinCodeBtn.setVisibility(View.INVISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getAllStates() {
    try {
      pDialog = new ProgressDialog(getActivity());
      pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
      pDialog.setIndeterminate(false);
      pDialog.setCancelable(false);
      Utils.showWithExceptionHandling(getActivity(), pDialog);
      GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
      // Request kind 53 asks for every state; the callback reads the "states" array from the
      // response data.
      params.funcType = 53;
      params.activityContext = getActivity().getApplicationContext();
      GlobalAsyncTask task = new GlobalAsyncTask(new GlobalAsyncResponse() {
        @Override
        public void processFinish(NetResponse response) {
          try {
            Utils.dismissWithExceptionHandling(pDialog);
            // A null response is dropped silently; a non-zero code shows an HTTP error message
            // anchored on the register button.
            if (response != null && response.getRespCode() == 0) {
              JsonElement jsonElement = new JsonParser().parse(response.getRespData());
              StandardResponse userResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
              if (userResponse != null && userResponse.isSuccess() &&
                      userResponse.getRespData() != null) {
                JsonElement stateNode = userResponse.getRespData().getAsJsonObject().get("states");
                if (!stateNode.isJsonNull()) {
                  JsonArray states = stateNode.getAsJsonArray();
                  if (states != null && states.size() > 0) {
                    statesList = new ArrayList<String>();
                    for (int i = 0; i < states.size(); i ++) {
                      statesList.add(states.get(i).getAsString());
                    }
                    // Inserting the prompt at index 0 shifts real states to positions 1 and up,
                    // which is why registerUser ignores position 0.
                    statesList.add(0, getString(R.string.activity_user_profile_text38));
                    stateSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, statesList);
                    stateSpinner.setAdapter(stateSpinnerAdapter);
                    // Only a list that already exists gets a prompt prepended; after clearPinCode
                    // it is empty, so the city spinner ends up showing the prompt alone.
                    if (citiesList != null) {
                      citiesList.add(0,
                              getString(R.string.activity_user_profile_text39));
                      citySpinnerAdapter = new ArrayAdapter<String>(getActivity(),
                                      android.R.layout.simple_list_item_1,
                                      citiesList);
                      citySpinner.setAdapter(citySpinnerAdapter);
                    }
                  }
                }
              }
            } else {
              if (response != null)
                ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(),
                        RegisterFragment.this.getActivity().getApplicationContext(),
                        registerBtn);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      task.execute(params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Exposes the last created fragment so other classes can call getAllCities or the update methods
   * on it.
   */
  public static RegisterFragment getInstance() {
    return instance;
  }

  private void getPinCodeData(String pinCode) {
    try {
      pDialog = new ProgressDialog(getActivity());
      pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
      pDialog.setIndeterminate(false);
      pDialog.setCancelable(false);
      Utils.showWithExceptionHandling(getActivity(), pDialog);
      GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
      // Request kind 55 carries the pin code; the response supplies a "cities" array and a single
      // "state" value.
      params.funcType = 55;
      params.pinCode = pinCode;
      params.activityContext = getActivity().getApplicationContext();
      GlobalAsyncTask task = new GlobalAsyncTask(new GlobalAsyncResponse() {
        @Override
        public void processFinish(NetResponse response) {
          try {
            Utils.dismissWithExceptionHandling(pDialog);
            if (response != null && response.getRespCode() == 0) {
              JsonElement jsonElement = new JsonParser().parse(response.getRespData());
              StandardResponse userResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
              if (userResponse != null && userResponse.isSuccess() &&
                      userResponse.getRespData() != null) {
                JsonElement cityNode = userResponse.getRespData().getAsJsonObject().get("cities");
                if (!cityNode.isJsonNull()) {
                  JsonArray cities = cityNode.getAsJsonArray();
                  if (cities != null && cities.size() > 0) {
                    // Only a pin code that resolved here is kept for sign-up; the parameter shadows the field.
                    RegisterFragment.this.pinCode = pinCode;
                    citiesList = new ArrayList<String>();
                    // Both lists are rebuilt: the state list holds just the resolved state at
                    // position 0, so registerUser keeps the state field instead of reading the
                    // spinner.
                    statesList = new ArrayList<String>();
                    JsonElement stateNode = userResponse.getRespData().getAsJsonObject().get("state");
                    if (stateNode != null && !stateNode.isJsonNull()) {
                      state = stateNode.getAsString();
                      statesList.add(0, state);
                    }
                    // With exactly one city it is taken as chosen and shown without a prompt, e.g.
                    // ["A"] gives city "A" and label "A,<state>"; with several, the prompt goes
                    // first and the label reads ",<state>" until a city is picked.
                    if (cities.size() == 1) {
                      city = cities.get(0).getAsString();
                      citiesList.add(0, city);
                      cityStateTxt.setText(city + "," +
                              state);
                    } else {
                      for (int i = 0; i < cities.size(); i ++) {
                        // JSON nulls are skipped here but not in the one-city branch, so a lone
                        // null entry there fails getAsString and is caught below.
                        if (!cities.get(i).isJsonNull())
                          citiesList.add(cities.get(i).getAsString());
                      }
                      citiesList.add(0, getString(R.string.activity_user_profile_text39));
                      cityStateTxt.setText("," + state);
                    }
                    stateSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, statesList);
                    stateSpinner.setAdapter(stateSpinnerAdapter);
                    citySpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, citiesList);
                    citySpinner.setAdapter(citySpinnerAdapter);
                    if (setCityAlready &&
                            !SharedData.getUserCity().isEmpty() &&
                            citiesList != null &&
                            citiesList.size() > 0) {
                      if (citySpinnerAdapter != null) {
                        int position = citySpinnerAdapter.getPosition(SharedData.getUserCity());
                        // A match at position 0 would be the prompt entry, so only positions above
                        // 0 count, and -1 (not found) is also excluded.
                        if (position > 0) {
                          citySpinner.setSelection(position);
                          city = SharedData.getUserCity();
                        }
                      }
                      setCityAlready = false;
                    }
                    // A completed lookup clears the flag that clearPinCode set.
                    SharedData.storeProfilePSCCallStatus(false);
                  }
                }
              }
            } else {
              if (response != null)
                ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(),
                        RegisterFragment.this.getActivity().getApplicationContext(),
                        registerBtn);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      task.execute(params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void performSignUp() {
    try {
      // All collected values travel to the OTP step as string arguments under fixed keys that the
      // receiving fragment reads.
      Fragment fragment = new OtpFragment();
      Bundle bundle = new Bundle();
      bundle.putString("TYPE", "signup");
      bundle.putString("PHONE", phone);
      bundle.putString("FNAME", FirstName);
      bundle.putString("LNAME", LastName);
      bundle.putString("STATE", state);
      bundle.putString("CITY", city);
      bundle.putString("PINCODE", pinCode);
      fragment.setArguments(bundle);
      // Replacing the login container and adding a "sign_up" back-stack entry lets the back button
      // return to this form.
      getParentFragmentManager().beginTransaction()
              .replace(R.id.login_container, fragment)
              .addToBackStack("sign_up")
              .commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the field directly, so it returns "" until a city is set by a lookup, the spinner or
   * updateCityValue.
   */
  public static String getCity(RegisterFragment fragment) {
    return fragment.city;
  }

  private void registerUser() {
    try {
      String fullName = fullNameET.getText().toString().trim();
      // Splits at the first space, so "Ann Marie Lee" gives FirstName "Ann" and LastName "Marie
      // Lee"; a single word gives an empty LastName. An empty field clears FirstName.
      if (fullName != null && !fullName.equalsIgnoreCase("") && !fullName.isEmpty()) {
        seperateFullName(fullName);
      } else {
        FirstName = "";
      }
      // The name check runs first; any failure returns before state and city are inspected.
      if (FirstName == null || FirstName.isEmpty()) {
        fullNameET.setError("Required Field");
        return;
      }
      if (stateSpinner.getSelectedItem() != null) {
        // Position 0 is the prompt or, after a pin lookup, the resolved state; in both cases the
        // existing state field is kept rather than overwritten.
        if (stateSpinner.getSelectedItemPosition() > 0) {
          state = stateSpinner.getSelectedItem().toString();
        }
      }
      // Any value containing "Select" is rejected, so a prompt entry that reached the field is
      // treated as no choice and reset to "".
      if (state == null || state.equalsIgnoreCase("") || state.contains("Select")) {
        if (stateSpinner.getSelectedView() != null)
          ((TextView) stateSpinner.getSelectedView()).setError("Required field");
        state = "";
        Utils.showSnackBar(registerBtn, "Please select the state to continue");
        return;
      }
      // Same rule as for state: the spinner only overrides the field for positions above 0, so a
      // single city set by the pin lookup stays in effect.
      if (citySpinner.getSelectedItem() != null) {
        if (citySpinner.getSelectedItemPosition() > 0) {
          city = citySpinner.getSelectedItem().toString();
        }
      }
      if (city == null || city.equalsIgnoreCase("") || city.contains("Select")) {
        if (citySpinner.getSelectedView() != null)
          ((TextView) citySpinner.getSelectedView()).setError("Required field");
        city = "";
        Utils.showSnackBar(registerBtn, "Please select the city to continue");
        return;
      }
      performSignUp();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Input is already trimmed, so the first space is never at index 0; a double space such as "Ann
   * Lee" leaves LastName " Lee".
   */
  private void seperateFullName(String fullName) {
    try {
      if (fullName.contains(" ")) {
        int firstSpaceIdx = fullName.indexOf(" ");
        FirstName = fullName.substring(0, firstSpaceIdx);
        LastName = fullName.substring(firstSpaceIdx + 1, fullName.length());
      } else {
        FirstName = fullName.trim();
        LastName = "";
      }
    } catch (StringIndexOutOfBoundsException e) {
    }
  }

  private void updatePin() {
    try {
      // The local variable shadows the field; the field is only assigned inside getPinCodeData
      // once the lookup returns cities.
      String pinCode = pinCodeET.getText().toString().trim();
      // An empty entry also hides the clear button, whereas a malformed one leaves the button as
      // it was.
      if (pinCode == null || pinCode.isEmpty() || pinCode.equals("")) {
        pinCodeET.setError("Enter valid 6-digit pincode");
        pinCodeET.setText("");
        clearPinCodeBtn.setVisibility(View.INVISIBLE);
        return;
      } else if (pinCode.length() != 6 || !Utils.isValidPincode(pinCode)) {
        pinCodeET.setError("Enter valid 6-digit pincode");
        pinCodeET.setText("");
        return;
      }
      // The clear button becomes visible as soon as the request is queued, before its result is
      // known.
      getPinCodeData(pinCode);
      clearPinCodeBtn.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds only the city list for the given state; the city field is left unchanged until a city
   * is chosen or updateCityValue is called.
   */
  public void getAllCities(String state) {
    try {
      pDialog = new ProgressDialog(getActivity());
      pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
      pDialog.setIndeterminate(false);
      pDialog.setCancelable(false);
      Utils.showWithExceptionHandling(getActivity(), pDialog);
      GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
      // Request kind 54 sends the state name and expects a "cities" array back.
      params.funcType = 54;
      params.state = state;
      params.activityContext = getActivity().getApplicationContext();
      GlobalAsyncTask task = new GlobalAsyncTask(new GlobalAsyncResponse() {
        @Override
        public void processFinish(NetResponse response) {
          try {
            Utils.dismissWithExceptionHandling(pDialog);
            if (response != null && response.getRespCode() == 0) {
              JsonElement jsonElement = new JsonParser().parse(response.getRespData());
              StandardResponse userResponse = new Gson().fromJson(jsonElement,
                      StandardResponse.class);
              if (userResponse != null && userResponse.isSuccess() &&
                      userResponse.getRespData() != null) {
                JsonElement cityNode = userResponse.getRespData().getAsJsonObject().
                        get("cities");
                if (!cityNode.isJsonNull()) {
                  JsonArray cities = cityNode.getAsJsonArray();
                  if (cities != null && cities.size() > 0) {
                    citiesList = new ArrayList<String>();
                    for (int i = 0; i < cities.size(); i++) {
                      citiesList.add(cities.get(i).getAsString());
                    }
                    // The prompt goes first so that a fresh list starts with no real city
                    // selected.
                    citiesList.add(0,
                            getString(R.string.activity_user_profile_text39));
                    citySpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, citiesList);
                    citySpinner.setAdapter(citySpinnerAdapter);
                  }
                }
              }
            } else {
              if (response != null)
                ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(),
                        RegisterFragment.this.getActivity().getApplicationContext(),
                        registerBtn);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      task.execute(params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View view) {
    // Clicks are routed by view id to the three actions; any other id does nothing.
    switch(view.getId()){
      case R.id.clear_pincode_btn:
        clearPinCode();
        break;
      case R.id.register_btn:
        registerUser();
        break;
      case R.id.update_pin_code:
        updatePin();
        break;
    }
  }

  /**
   * The label is formatted as "city,state", e.g. city "X" with no state yet gives "X,"; the null
   * check allows a call before the view is inflated.
   */
  public void updateCityValue(String city) {
    this.city = city;
    if (cityStateTxt != null) {
      cityStateTxt.setText(this.city + "," + state);
    }
  }

  /**
   * Mirrors updateCityValue with the same "city,state" label, so either update keeps the other
   * half of the label intact.
   */
  public void updateStateValue(String state) {
    this.state = state;
    if (cityStateTxt != null) {
      cityStateTxt.setText(city + "," + this.state);
    }
  }
}
