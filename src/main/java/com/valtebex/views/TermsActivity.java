/*
 * Shows the points-redemption terms screen. onCreate sets up the toolbar and binds the views, then
 * fetchUserPoints shows a blocking progress dialog and sends a GlobalAsyncTask request. The
 * request's callback parses the JSON reply, stores the user's point balance through SharedData,
 * and fills the terms and disclaimer texts with the minimum redemption amounts from the reply. The
 * terms layout becomes visible only on that path. Failures report through a snackbar on the
 * toolbar, except for nonzero codes other than 1 to 3 and a reply whose respData is absent or
 * parses to null, which leave the screen unchanged.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtebex.beans.BalanceResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class TermsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ScrollView termsLayout;
    private TextView tncTxt,disclaimerTxt;
    /**
     * Holds the last parsed balance reply; it is set inside the request callback and read only
     * there.
     */
    private BalanceResponse balanceResponse;

    /**
     * Fetches the balance and fills the terms text; the dialog is not cancelable, so the screen
     * stays blocked until the callback dismisses it.
     */
    private void fetchUserPoints() {
        try {
            ProgressDialog pDialog = new ProgressDialog(TermsActivity.this);
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this,pDialog);
            GlobalAsyncTaskParams task_params = new GlobalAsyncTaskParams();
            task_params.funcType = 38;
            // Appending an empty string turns the value into a String; a null value becomes the
            // text "null".
            task_params.userPhoneNo = SharedData.getUserPhoneNo() + "";
            task_params.userEmail = SharedData.getUserEmail() + "";
            task_params.activityContext = getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    // Dismissed before anything else, so the dialog closes for every reply,
                    // including null and error codes.
                    Utils.dismissWithExceptionHandling(pDialog);
                    // Starts as error_text3, the message for a null reply; a code-0 reply switches
                    // it to error_text2 before parsing, so any parse exception reports
                    // error_text2.
                    int errorTxtResId = R.string.error_text3;
                    if(output!=null){
                        if (output.getRespCode() == 0){
                            errorTxtResId = R.string.error_text2;
                            boolean parseFailed = false;
                            try{
                                JsonElement rootElement = new JsonParser().parse(output.getRespData());
                                if(rootElement.getAsJsonObject().get("isSuccess").getAsBoolean()){
                                    JsonElement userPointsElement = rootElement.getAsJsonObject().get("respData");
                                    if (userPointsElement!=null){
                                        Gson gson = new Gson();
                                        balanceResponse = gson.fromJson(userPointsElement, BalanceResponse.class);
                                        if (balanceResponse!=null){
                                            // Defaults used when the reply has no points list: the
                                            // balance is stored as 0 and the terms show minimums
                                            // of Rs.1 and Rs.300.
                                            int userPoints = 0;
                                            int redeemPTM_minPts = 1;
                                            int redeemBank_minPts = 300;
                                            if (balanceResponse.getPoints()!=null){
                                                // Only the first entry of the points list is read,
                                                // for the balance and both company minimums; an
                                                // empty list throws here, and the catch turns that
                                                // into the error_text2 snackbar with the layout
                                                // still hidden.
                                                userPoints = balanceResponse.getPoints().get(0).getPoints();
                                                redeemPTM_minPts = balanceResponse.getPoints().get(0).getCompany().getLp_min_redeem_paytm();
                                                redeemBank_minPts = balanceResponse.getPoints().get(0).getCompany().getLp_min_redeem_bank();
                                                SharedData.storeUserPoints(userPoints);
                                            }else {
                                                SharedData.storeUserPoints(userPoints);
                                            }
                                            termsLayout.setVisibility(View.VISIBLE);
                                            // For example, minimums of 50 and 300 render as two
                                            // numbered lines ending in "Rs.50" and "Rs.300".
                                            tncTxt.setText(
                                                    "Terms and Conditions\n1.PayTM: Any Amount equal or above Rs." +
                                                            redeemPTM_minPts +
                                                            "\n2.Bank Transfer: Any Amount equal or above Rs." +
                                                            redeemBank_minPts);
                                            disclaimerTxt.setText(
                                                    (getResources().getText(R.string.pan_disclaimer_points_txt) + "\n" +
                                                            getResources().getText(R.string.redemption_disclaimer))
                                            );
                                        }
                                    }
                                }else{
                                    // A false isSuccess shows error_text2 directly and does not
                                    // set parseFailed.
                                    Utils.showSnackBar(toolbar,R.string.error_text2);
                                }
                            }catch (Exception e){
                                parseFailed = true;
                            }
                            // Set only by the catch, so a false isSuccess, already reported above,
                            // does not produce a second snackbar.
                            if (parseFailed){
                                Utils.showSnackBar(toolbar,errorTxtResId);
                            }
                        }else if(output.getRespCode() == 3 || output.getRespCode() == 2 || output.getRespCode() == 1){
                            errorTxtResId = R.string.error_text1;
                            Utils.showSnackBar(toolbar,errorTxtResId);
                        }
                    }else{
                        Utils.showSnackBar(toolbar,errorTxtResId);
                    }
                }
            }).execute(task_params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Declared final, so subclasses cannot replace this setup order.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The views are assigned before fetchUserPoints runs, because its callback reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above; the up
        // arrow enabled here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable mIcon = getResources().getDrawable(R.drawable.ic_back_24);
        getSupportActionBar().setHomeAsUpIndicator(mIcon);
        getSupportActionBar().setTitle(getResources().getString(R.string.terms_title));
        termsLayout = findViewById(R.id.terms_layout);
        tncTxt = findViewById(R.id.tnc_txt);
        disclaimerTxt = findViewById(R.id.disclaimer_txt);
        fetchUserPoints();
    }

    /**
     * Treats the toolbar's up arrow as a back press; returning true reports the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
