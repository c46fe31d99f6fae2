/*
 * A fragment that builds a questionnaire at runtime from a JSON array of field descriptions and
 * sends the answers back. On view creation it requests the form with the user's saved answers
 * (funcType 40) and caches the reply through SharedData. fetchForm then parses the cache into
 * DynamicFormResponse items, and createTextViews adds a numbered label plus a Spinner or an
 * EditText for each field. Spinners and edit boxes go into two separate lists; submitForm merges
 * them back into field order and submitDynamicFormData posts them with the field ids (funcType
 * 41).
 */
package com.valtebex.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valtebex.EventBus.UpdateProfile;
import com.valtebex.beans.DynamicFormResponse;
import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unchecked")
public class AdditionalInfo extends Fragment implements View.OnClickListener {

    private LinearLayout formLayout;
    private View parent;
    private Button submitFormBtn;
    /**
     * Spinner views for fields that have a placeholder type, in the order those fields appear. The
     * list is raw, hence the unchecked suppression on the class.
     */
    public ArrayList spinners;
    /**
     * EditText views for fields without a placeholder type, in field order.
     */
    public ArrayList editTexts;
    public ArrayList labelViews;
    /**
     * fieldIds[i] is the id of dynamicResponse[i], so it lines up with the merged answer array
     * built in submitForm.
     */
    public Integer[] fieldIds;
    private ArrayList<DynamicFormResponse> dynamicResponse;
    private boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_additional_info, container, false);
        formLayout = parent.findViewById(R.id.formLayout);
        submitFormBtn = parent.findViewById(R.id.submit_form_btn);
        // Clicks are routed into onClick, which acts only on the submit button's id.
        submitFormBtn.setOnClickListener(v -> onClick(v));
        // Only starts the request. The widgets are built later, in the request's callback.
        getDynamicData();
        return parent;
    }

    /**
     * Fetches the form with the user's answers (funcType 40) and stores it, then builds the form
     * from what is stored. If the fetch fails, the form stored before is shown.
     */
    private void getDynamicData() {
        try {
            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 40;
            params.userPhoneNo = "" + SharedData.getUserPhoneNo();
            params.userEmail = "" + SharedData.getUserEmail();
            params.compId = "1";
            params.activityContext = getActivity().getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    try {
                        if (netResponse != null && netResponse.getRespCode() == 0) {
                            StandardResponse standardResponse = new Gson().fromJson(netResponse.getRespData(), StandardResponse.class);
                            if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                                // The reply's data is cached as its string form, and fetchForm
                                // later reads it back as a JSON array.
                                SharedData.storeUserData(standardResponse.getRespData().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs even when the request failed, so the previously cached form is
                    // still shown. The isAdded check keeps fetchForm from touching getActivity()
                    // and resources after the fragment has been detached.
                    if (isAdded()) fetchForm();
                }
            }).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        }
    }

    private void createTextViews() {
        List<String> items;
        try {
            labelViews = new ArrayList();
            editTexts = new ArrayList();
            spinners = new ArrayList();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // 16dp is converted to pixels for the current screen, so on a density of 2.0 it
            // becomes 32px.
            int dp_16 = getPixelValue(getActivity(),16);
            fieldIds = new Integer[dynamicResponse.size()];

            // One LayoutParams object with a 16dp top margin is shared by every label; the input
            // widgets are added without it.
            layoutParams.setMargins(0, dp_16, 0, 0);

            for (int i = 0; i < dynamicResponse.size(); i++) {
                fieldIds[i] = dynamicResponse.get(i).getId();

                TextView lblTV = new TextView(getActivity());
                // Labels are numbered from 1, so a second field titled "City" shows as "2.City".
                lblTV.setText((i + 1) + "." + dynamicResponse.get(i).getTitle());
                lblTV.setTextColor(this.getResources().getColor(R.color.color_black));
                lblTV.setLayoutParams(layoutParams);
                labelViews.add(lblTV);
                formLayout.addView(lblTV);

                View tv;
                // Any non-null placeholder type, whatever its value, makes the field a Spinner.
                // submitForm uses the same test to merge answers, so both places must stay in
                // step.
                if (dynamicResponse.get(i).getPlaceholder_type() != null) {
                    Spinner spinnerTV = new Spinner(getActivity());
                    tv = spinnerTV;

                    if (dynamicResponse.get(i).getPlaceholder_value() != null) {
                        items = new ArrayList<>();

                        for (int j=0; j < dynamicResponse.get(i).getPlaceholder_value().size(); j++) {
                            items.add((String) dynamicResponse.get(i).getPlaceholder_value().get(j));
                        }

                        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                                android.R.layout.simple_spinner_dropdown_item, items);

                        spinnerTV.setAdapter(adapter);

                        // A stored answer preselects its option. If the value is not one of the
                        // options, ArrayAdapter.getPosition returns -1.
                        if (dynamicResponse.get(i).getValue() != null) {
                            String spinnerVal = dynamicResponse.get(i).getValue();
                            if (!spinnerVal.equals(""))
                                spinnerTV.setSelection(adapter.getPosition(spinnerVal));
                        }
                    }
                    // The Spinner is added even when it has no options and so no adapter.
                    formLayout.addView(tv);
                    spinners.add(tv);
                } else {
                    EditText editTextBox = new EditText(getActivity());
                    tv = editTextBox;

                    Drawable drawable = ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.blue_edittext);
                    editTextBox.setBackground(drawable);
                    if (dynamicResponse.get(i).getValue() != null) {
                        editTextBox.setText(dynamicResponse.get(i).getValue());
                    }
                    formLayout.addView(tv);
                    editTexts.add(tv);
                }
            }
        } catch (Exception ex) {
            // An exception stops the build, but the widgets already added stay in the layout.
            Log.e("LAYOUT EXCEPTION", "" + ex);
        }
    }

    private void fetchForm() {
        try {
            // The lists are reset so that a rebuild starts from empty state rather than from the
            // previous form.
            this.dynamicResponse = null;
            this.spinners = null;
            this.editTexts = null;
            this.labelViews = null;
            this.dynamicResponse = new ArrayList<>();
            Gson gson = new Gson();
            String res = SharedData.getUserData();
            // If nothing is cached, no widgets are built.
            if (!res.equalsIgnoreCase("")) {
                // The cache must hold a JSON array. An object or malformed text throws, and the
                // exception is printed.
                JsonArray jsonArray = new JsonParser().parse(res).getAsJsonArray();
                if (!jsonArray.isJsonNull()) {
                    DynamicFormResponse resp;
                    for (int i = 0; i < jsonArray.size(); i++) {
                        resp = gson.fromJson(jsonArray.get(i), DynamicFormResponse.class);
                        this.dynamicResponse.add(resp);
                    }

                    // The form is built only when at least one field was parsed.
                    if (!this.dynamicResponse.isEmpty() && this.dynamicResponse.size() > 0)
                        createTextViews();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts density-independent pixels to whole pixels; the fraction is truncated by the int
     * cast.
     */
    public static int getPixelValue(Context context, int dp) {
        Resources resources = context.getResources();

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }

    private void showMsg(int stringMsgId) {
        Utils.showSnackBar(formLayout, stringMsgId);
    }

    private void showMsg(String stringMsg) {
        Utils.showSnackBar(formLayout, stringMsg);
    }

    private void submitDynamicFormData(String[] values, Integer[] ids) {
        // The dialog is created outside the try block so the catch can still dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        try {
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            // The user may cancel the dialog, but the request keeps running.
            progressDialog.setCancelable(true);
            Utils.showWithExceptionHandling(getActivity(), progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 41;
            globalAsyncTaskParams.userPhoneNo = "" + SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = "" + SharedData.getUserEmail();
            globalAsyncTaskParams.compId = "1";
            globalAsyncTaskParams.allDynamicParameters = values;
            globalAsyncTaskParams.allDynamicParametersId = ids;
            globalAsyncTaskParams.activityContext = getActivity().getApplicationContext();

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    // The dialog is dismissed first, whatever the outcome of the request.
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null) {
                        if (netResponse.getRespCode() == 0) {
                            try {
                                JsonObject jsonObject = new JsonParser().parse(netResponse.getRespData()).getAsJsonObject();
                                // The reply must be a JSON object with a boolean "isSuccess"; a
                                // missing key throws and is reported as error_text3.
                                boolean isSuccess = jsonObject.get("isSuccess").getAsBoolean();

                                if (isSuccess) {
                                    showMsg(R.string.activity_user_profile_text15);
                                    // The event is posted as sticky, so a subscriber that
                                    // registers later still receives the profile update.
                                    EventBus.getDefault().postSticky(new UpdateProfile(true));
                                } else {
                                    showMsg(R.string.error_text3);
                                }

                            } catch (Exception ex) {
                                Log.e("DynamicException",""+ex);
                                showMsg(R.string.error_text3);
                            }
                        } else {
                            showMsg(R.string.error_text3);
                        }
                    } else {
                        // A null response (no reply) shows error_text2, while a reply the server
                        // marked as failed shows error_text3.
                        showMsg(R.string.error_text2);
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.dismissWithExceptionHandling(progressDialog);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.submit_form_btn){
            submitForm();
        }
    }

    public void submitForm() {
        try {
            // If the form was never built, these lists are null. The exception is then caught
            // below, and error_text2 is shown without anything being submitted.
            String[] editString = new String[editTexts.size()];
            String[] spinnerString = new String[spinners.size()];
            String[] allString = new String[dynamicResponse
                    .size()];

            for (int i = 0; i < editTexts.size(); i++) {
                editString[i] = ((EditText) editTexts.get(i)).getText().toString();
                Log.i("Edit strings ", i + ":" + editString[i]);
            }

            for (int j = 0; j < spinners.size(); j++) {
                // A Spinner with no adapter or no items returns null here. The resulting exception
                // is logged, a message is shown and nothing is submitted.
                spinnerString[j] = ((Spinner) spinners.get(j)).getSelectedItem().toString();
                Log.i("Spinner strings ", j + ":" + spinnerString[j]);
            }

            // k walks the spinner answers and l walks the edit-box answers. Fields [text, spinner,
            // text] give allString = [edit0, spin0, edit1].
            int k = 0, l = 0;
            for (int i = 0; i < dynamicResponse.size(); i++) {
                if ( dynamicResponse.get(i).getPlaceholder_type() != null) {
                    allString[i] = spinnerString[k];
                    k++;
                } else {
                    allString[i] = editString[l];
                    l++;
                }

                Log.i("ALL strings ", fieldIds[i] + ":" + allString[i]);
            }

            // The values and ids are parallel arrays of equal length, one entry per field.
            submitDynamicFormData(allString, fieldIds);
        } catch (Exception exc) {
            Log.e("TAG", "" + exc);
            showMsg(R.string.error_text2);
        }
    }
}
