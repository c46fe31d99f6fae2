/*
 * Shows a user's loyalty points and cash equivalent and lets them redeem points by bank transfer
 * or PayTm. On creation it fills in profile details from SharedData, wires up the method picker
 * and the amount field, then calls fetchUserPoints, which loads a BalanceResponse into the shared
 * field balance and chains into fetchUserExtraData. Picking a method runs openBankView or
 * openPaytmView, which read balance to show limits and enable or disable the amount field.
 * Pressing redeem runs checkRedeemTxn, which validates against balance and SharedData before
 * makePointRedeemCall sends the request and then reloads points.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtebex.views.R;
import com.valtebex.beans.BalanceResponse;
import com.valtebex.beans.PointsData;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RedeemActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Status labels filled from SharedData in onCreate and from the balance response in
     * fetchUserPoints; equCash shows the cash value of the points typed into the amount field.
     */
    private TextView userNameTxt,regDateTxt,userPoints,userCash,panStatus,bankStatus,profileStatusTxt,dailyLimitTxt,amountRedeemedTxt,redeemStatusTxt,equCash,tncBtn;
    private TextInputLayout redeemAmountTIL,methodTIL;
    private TextInputEditText redeemAmountET;
    private LinearLayout redeemTxnLayout;
    private Button txnHistoryBtn, tdsBtn, redeemBtn;
    private Toolbar toolbar;
    private AutoCompleteTextView methodAutoTxt;
    /**
     * Picker entries; the first entry is a prompt that, when chosen, only hides the transaction
     * layout.
     */
    private ArrayList<String> methods = null;
    private ArrayAdapter methodAdapter = null;
    /**
     * redeemPoints is written by the amount watcher, by fetchUserPoints (set to the full balance)
     * and by checkRedeemTxn; conversionRate is the divisor turning points into cash and stays 0
     * until fetchUserPoints or checkRedeemTxn sets it.
     */
    public int redeemPoints = 0,conversionRate = 0;
    public boolean userApproved = false;
    /**
     * Null until fetchUserPoints parses a successful response; openBankView, openPaytmView,
     * checkRedeemTxn and makePointRedeemCall all dereference it inside try blocks.
     */
    public BalanceResponse balance = null;
    /**
     * Lowercase "bank" or "paytm" once the user picks a method; empty before that, which
     * checkRedeemTxn relies on to make no request.
     */
    private String method ="";

    /**
     * Builds the screen, sets the back arrow and title, binds views, fills the name, registration
     * date and bank status from SharedData, then registers listeners and starts the balance fetch.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        // for back button enabling
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back_24);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setTitle(getResources().getString(R.string.title_loyalty));

        methods = new ArrayList<>();
        methods.add("Select Method");
        methods.add("Bank");
        methods.add("PayTm");

        userNameTxt = findViewById(R.id.user_name_txt);
        regDateTxt = findViewById(R.id.reg_date_txt);
        userPoints = findViewById(R.id.user_points);
        userCash = findViewById(R.id.user_cash);
        panStatus = findViewById(R.id.pan_status);
        bankStatus = findViewById(R.id.bank_status);
        profileStatusTxt = findViewById(R.id.profile_status_txt);
        dailyLimitTxt = findViewById(R.id.daily_limit_txt);
        amountRedeemedTxt = findViewById(R.id.amount_redeemed_txt);
        redeemStatusTxt = findViewById(R.id.redeem_status_txt);
        redeemTxnLayout = findViewById(R.id.redeem_txn_layout);
        redeemAmountTIL = findViewById(R.id.redeem_amount_til);
        redeemAmountET = findViewById(R.id.redeem_amount_et);
        equCash = findViewById(R.id.equ_cash);
        redeemBtn = findViewById(R.id.redeem_btn);
        tncBtn = findViewById(R.id.tnc_btn);

        // If the first name is empty nothing is set, so the view keeps its layout text even when a
        // last name exists.
        if(!SharedData.getFirstName().equalsIgnoreCase("")) {
            if(!SharedData.getLastName().equalsIgnoreCase("")) {
                userNameTxt.setText(SharedData.getFirstName() + " " + SharedData.getLastName());
            }
            else {
                userNameTxt.setText(SharedData.getFirstName());
            }
        }

        // A stored date of 0 means none is known. Otherwise the value is in seconds and is
        // multiplied by 1000L into milliseconds, e.g. 1600000000 becomes 1600000000000 for the
        // formatter.
        if(SharedData.getRegistrationDate()!=0) {
            Format formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
            String formattedDate = formatter.format(SharedData.getRegistrationDate() * 1000L);
            regDateTxt.setText("Registered On : " + formattedDate);
        }
        else
            regDateTxt.setText("Registered On : ");

        txnHistoryBtn = findViewById(R.id.txn_history_btn);
        tdsBtn = findViewById(R.id.tds_btn);

        methodAutoTxt = findViewById(R.id.method_auto_txt);

        // Bank status here comes from SharedData; the redeem gates later use the flag in balance
        // instead.
        if (SharedData.getBankVerified()){
            bankStatus.setText("Approved");
            bankStatus.setBackground(getDrawable(R.drawable.rounded_approved_txt));
        }
        else{
            bankStatus.setText("Pending");
            bankStatus.setBackground(getDrawable(R.drawable.rounded_text_view));
        }

        methodAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, methods);
        methodAutoTxt.setAdapter(methodAdapter);
        methodAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The local variable shadows the field, so the field is written through
                // RedeemActivity.this.method.
                String method = parent.getItemAtPosition(position).toString().trim();
                if(method.equalsIgnoreCase("bank")) {
                    RedeemActivity.this.method = "bank";
                    openBankView();
                }
                else if (method.equalsIgnoreCase("paytm")) {
                    RedeemActivity.this.method = "paytm";
                    openPaytmView();
                }
                else{
                    // The prompt entry only hides the layout; the field method keeps whatever was
                    // chosen before.
                    redeemTxnLayout.setVisibility(View.GONE);
                }
            }
        });

        // to display equ cash corresponding to the entered points
        redeemAmountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the cash preview once the field is emptied; afterTextChanged then fails to
                // parse the empty text and so never shows it again.
                if (redeemAmountET.getText().toString().equalsIgnoreCase("")) {
                    equCash.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Parsing failures, including empty text, land in the catch below and leave
                    // redeemPoints at its previous value. The preview uses integer division, e.g.
                    // 250 points at rate 100 shows 2.
                    redeemPoints = Integer.parseInt(s.toString());
                    equCash.setVisibility(View.VISIBLE);
                    equCash.setText(getResources().getString(R.string.fragment_point_text10) + redeemPoints * 1 / conversionRate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // listeners
        txnHistoryBtn.setOnClickListener(new RedeemActivityClickListener(this,0));
        tdsBtn.setOnClickListener(new RedeemActivityClickListener(this,1));
        redeemBtn.setOnClickListener(new RedeemActivityClickListener(this,2));
        tncBtn.setOnClickListener(new RedeemActivityClickListener(this,3));

        // fetch user points
        fetchUserPoints();
    }
    /**
     * Shows a non-cancelable progress dialog and asks GlobalAsyncTask for the user's balance. On
     * success it stores points, fills the points, cash, PAN and approval views, and then calls
     * fetchUserExtraData. Every failure path ends in a snackbar anchored on regDateTxt.
     */
    private void fetchUserPoints(){
        try{
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(RedeemActivity.this,progressDialog);

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            // funcType selects which request GlobalAsyncTask sends.
            params.funcType = 38;
            // Concatenating with "" turns the values into strings; a null value becomes the text
            // "null".
            params.userPhoneNo = ""+SharedData.getUserPhoneNo();
            params.userEmail = ""+SharedData.getUserEmail();
            params.activityContext = getApplicationContext();

            GlobalAsyncTask task = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    // The dialog is dismissed before any branching, so it closes on every response
                    // path.
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if(response!=null){
                        if(response.getRespCode()==0) {
                            try {
                                JsonParser jsp = new JsonParser();
                                JsonElement jse = jsp.parse(response.getRespData());
                                // A body without isSuccess, or one that is not a JSON object,
                                // throws here and is reported by the catch as error_text2.
                                boolean isSuccess = jse.getAsJsonObject().get("isSuccess").getAsBoolean();
                                if (isSuccess) {
                                    JsonElement respData = jse.getAsJsonObject().get("respData");
                                    if (respData != null) {
                                        Gson gson = new Gson();
                                        balance = gson.fromJson(respData, BalanceResponse.class);

                                        // points
                                        if(balance!=null) {
                                            if (balance.getPoints() != null) {
                                                // Only the first entry in the points list is used;
                                                // an empty list throws and is caught below.
                                                SharedData.storeUserPoints(balance.getPoints().get(0).getPoints());
                                            } else {
                                                SharedData.storeUserPoints(0);
                                            }

                                            userPoints.setText(""+(SharedData.getUserPoints()==0 ? 0 : SharedData.getUserPoints()));
                                            // Resets redeemPoints to the full stored balance,
                                            // overwriting anything the amount watcher parsed.
                                            redeemPoints = SharedData.getUserPoints();

                                            // equ cash
                                            // conversion rate
                                            if(balance.getPoints()!=null)
                                                RedeemActivity.this.conversionRate = balance.getPoints().get(0).getCompany().getLp_conversion_rate();
                                            else
                                                RedeemActivity.this.conversionRate = 1;

                                            // Integer division, e.g. 1050 points at rate 100 shows
                                            // 10 and drops the remainder.
                                            userCash.setText(""+(redeemPoints*1/conversionRate));

                                            // is_pan_verified
                                            if(balance.getPan_status()!=null) {
                                                if (balance.getPan_status().equalsIgnoreCase("verified")) {
                                                    panStatus.setText(getResources().getText(R.string.verified_txt));
                                                    panStatus.setBackground(getDrawable(R.drawable.rounded_approved_txt));
                                                } else {
                                                    panStatus.setText(getResources().getText(R.string.pending_txt));
                                                    panStatus.setTextColor(getResources().getColor(R.color.colorWhite));
                                                    panStatus.setBackground(getDrawable(R.drawable.rounded_text_view));
                                                }
                                            }
                                            else{
                                                panStatus.setText(getResources().getText(R.string.pending_txt));
                                                panStatus.setTextColor(getResources().getColor(R.color.colorWhite));
                                                panStatus.setBackground(getDrawable(R.drawable.rounded_text_view));
                                            }

                                            // When the user is not approved, a profile notice is
                                            // shown; the approval flag also gates redeeming in
                                            // openBankView, openPaytmView and checkRedeemTxn.
                                            userApproved = balance.getIs_user_approved();
                                            boolean onHold = balance.getIs_redeem_on_hold();
                                            if(!userApproved){
                                                profileStatusTxt.setVisibility(View.VISIBLE);
                                                profileStatusTxt.setText(getResources().getText(R.string.fragment_point_text2));
                                            }

                                            // fetch user extra data
                                            fetchUserExtraData();
                                        }
                                    }
                                } else {
                                    Utils.showSnackBar(regDateTxt,R.string.error_text2);
                                }
                            } catch (Exception e) {
                                Utils.showSnackBar(regDateTxt,R.string.error_text2);
                            }
                        }
                        else if(
                                response.getRespCode()==3
                                        || response.getRespCode()==2
                                        || response.getRespCode()==1
                        ){
                            Utils.showSnackBar(regDateTxt,R.string.error_text1);
                        }
                    }
                    else
                        Utils.showSnackBar(regDateTxt,R.string.error_text3);
                }
            });
            // The callback above runs when the task finishes; until then balance stays null or
            // keeps its previous value.
            task.execute(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the bank limits and enables the amount field only when redeeming is not on hold, the
     * user is approved, the bank is verified, the stored points reach the bank per-transaction
     * minimum, and bank transfer is enabled. If balance is still null, the first dereference
     * throws and the catch only prints it.
     */
    private void openBankView(){
        try {
            // Clearing the field fires the text watcher, which hides the cash preview.
            redeemAmountET.setText("");
            redeemTxnLayout.setVisibility(View.VISIBLE);
            dailyLimitTxt.setText("Daily Limit : Rs. " + balance.getBank_per_day_limit());
            amountRedeemedTxt.setText("Amount Redeemed today : Rs. " + balance.getBank_today_total());

            if (!balance.getIs_redeem_on_hold() && balance.getIs_user_approved() && balance.getIs_bank_verified() && SharedData.getUserPoints()>=balance.getBank_min_per_txn_limit() && balance.isIs_bank_transfer_enabled()) {
                redeemAmountET.setClickable(true);
                redeemAmountET.setEnabled(true);
            } else {
                // The on-hold notice is independent of the snackbar chain below, so both can
                // appear.
                if (balance.getIs_redeem_on_hold()) {
                    redeemStatusTxt.setVisibility(View.VISIBLE);
                    redeemStatusTxt.setText(getResources().getText(R.string.fragment_point_text11));
                }
                // The checks run in order, and only the first that fails produces a snackbar: bank
                // not verified, then too few points, then transfer disabled.
                if (!balance.getIs_bank_verified()){
                    Utils.showSnackBar(tdsBtn, "You bank account is not Verified. Please Contact Customer Care");
                }
                else{
                    if (SharedData.getUserPoints()<balance.getBank_min_per_txn_limit()) {
                        Utils.showSnackBar(tdsBtn, "Your redeemable points are less than Bank per transaction limit");
                    }
                    else{
                        if(!balance.isIs_bank_transfer_enabled()){
                            Utils.showSnackBar(tdsBtn, "Bank Transfer is not enabled, Please try after some time.");
                        }
                    }
                }

                // Disabling the field blocks entering an amount, but the redeem button itself
                // stays enabled.
                redeemAmountET.setClickable(false);
                redeemAmountET.setEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openBankView using the PayTm limits and flags, without a bank-verification
     * check.
     */
    private void openPaytmView(){
        try {
            redeemAmountET.setText("");
            redeemTxnLayout.setVisibility(View.VISIBLE);
            dailyLimitTxt.setText("Daily Limit : Rs. " + balance.getPaytm_per_day_limit());
            amountRedeemedTxt.setText("Amount Redeemed today : Rs. " + balance.getPaytm_today_total());

            if (!balance.getIs_redeem_on_hold() && balance.getIs_user_approved() && SharedData.getUserPoints()>=balance.getPaytm_min_per_txn_limit() && balance.isIs_paytm_enabled()) {
                redeemAmountET.setClickable(true);
                redeemAmountET.setEnabled(true);
            } else {
                if (balance.getIs_redeem_on_hold()) {
                    redeemStatusTxt.setVisibility(View.VISIBLE);
                    redeemStatusTxt.setText(getResources().getText(R.string.fragment_point_text11));
                }
                // Snackbar order: too few points first, then PayTm disabled.
                if (SharedData.getUserPoints()<balance.getPaytm_min_per_txn_limit()) {
                    Utils.showSnackBar(tdsBtn, "Your redeemable points are less than PayTm per transaction limit");
                }
                else{
                    if(!balance.isIs_paytm_enabled()){
                        Utils.showSnackBar(tdsBtn, "PayTm Transfer is not enabled, Please try after some time.");
                    }
                }

                redeemAmountET.setClickable(false);
                redeemAmountET.setEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each of these three helpers starts another activity with an explicit intent and passes no
     * extras.
     */
    private void openTxnHistory(){
        Intent i = new Intent(RedeemActivity.this, RedeemHistoryActivity.class);
        startActivity(i);
    }

    private void openTdsDetails(){
        Intent i = new Intent(RedeemActivity.this, TDSDetailActivity.class);
        startActivity(i);
    }

    private void openTnc(){
        Intent i = new Intent(RedeemActivity.this, TermsActivity.class);
        startActivity(i);
    }

    /**
     * Sends a second request after the balance loads, with a cancelable dialog. Unlike
     * fetchUserPoints, it passes phone and email without "" concatenation and swallows every
     * failure silently.
     */
    public void fetchUserExtraData(){
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getText(R.string.progressDialog_text2));
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        Utils.showWithExceptionHandling(this,dialog);

        try {

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 47;
            params.userPhoneNo = SharedData.getUserPhoneNo();
            params.userEmail = SharedData.getUserEmail();
            params.activityContext = this.getApplicationContext();

            GlobalAsyncTask task = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    Utils.dismissWithExceptionHandling(dialog);
                    if(response!=null) {
                        if (response.getRespCode() == 0) {
                            try {
                                JsonParser jsp = new JsonParser();
                                JsonElement jse = jsp.parse(response.getRespData());
                                boolean isSuccess = jse.getAsJsonObject().get("isSuccess").getAsBoolean();
                                if (isSuccess) {
                                    JsonElement respData = jse.getAsJsonObject().get("respData");
                                    if (respData != null) {
                                        // Reads the message field from respData; a missing field
                                        // throws and falls into the silent catch.
                                        String message = respData.getAsJsonObject().get("message").getAsString();
                                    }
                                }
                            } catch (Exception e) {
                                // the extra data is optional; failures are ignored
                            }
                        }
                    }
                }
            });
            task.execute(params);
        } catch (Exception e) {
            // the extra data is optional; failures are ignored
        }
    }

    /**
     * Validates a redeem request and, if it passes, calls makePointRedeemCall. It refreshes
     * conversionRate from the first points entry, checks the method's gates, then the amount:
     * non-empty, no more than the stored points, within today's remaining limit, at least the
     * method minimum, and a non-empty phone number. Any exception, such as balance being null or
     * the text not being a number, is only printed.
     */
    private void checkRedeemTxn() {
        try {
            // conversion rate
            conversionRate = balance.getPoints().get(0).getCompany().getLp_conversion_rate();

            // Clears any error left on the amount field from a previous press.
            redeemAmountTIL.setErrorEnabled(false);

            // method is empty until a method is picked from the list. Then neither gate applies,
            // and neither the PAYTM nor the BANK branch below matches, so no request is made.
            if (method.equalsIgnoreCase("bank")){
                // Bank requires not on hold, user approved and bank verified; PayTm below drops
                // the bank check.
                if(balance.getIs_redeem_on_hold() || !balance.getIs_user_approved() || !balance.getIs_bank_verified()){
                    Utils.showSnackBar(tdsBtn, "We cannot process your request");
                    return;
                }
            }
            else if (method.equalsIgnoreCase("paytm")){
                if(balance.getIs_redeem_on_hold() || !balance.getIs_user_approved()){
                    Utils.showSnackBar(tdsBtn, "We cannot process your request");
                    return;
                }
            }

            // The error set here is cleared by setErrorEnabled(false) above on the next press of the
            // redeem button.
            if(redeemAmountET.getText().toString().isEmpty() || redeemAmountET.getText().toString().equalsIgnoreCase("")) {
                redeemAmountTIL.setErrorEnabled(true);
                redeemAmountTIL.setError(getResources().getText(R.string.field_required_text));
            }
            else {
                // Overwrites redeemPoints with the typed value; non-numeric text throws
                // NumberFormatException into the outer catch.
                redeemPoints = Integer.parseInt(redeemAmountET.getText().toString().trim());

                // Compares against the stored points refreshed by fetchUserPoints, not against
                // balance directly.
                if(redeemPoints > SharedData.getUserPoints()) {
                    Utils.showSnackBar(tdsBtn,getResources().getString(R.string.fragment_point_text9));
                }
                else {
                    if(method.equalsIgnoreCase("PAYTM")){
                        // The remaining allowance is the day limit minus today's total, e.g. limit
                        // 5000 and today 4500 leaves 500, so 600 points is rejected and 500 passes
                        // on to the minimum check.
                        if(redeemPoints > balance.getPaytm_per_day_limit() - balance.getPaytm_today_total()) {
                            //^ checking for limit exceeding or not
                            Utils.showSnackBar(tdsBtn, getString(R.string.fragment_point_text17));
                        }
                        else if(redeemPoints>=balance.getPoints().get(0).getCompany().getLp_min_redeem_per_tx_paytm() && SharedData.getUserPhoneNo() != null && !SharedData.getUserPhoneNo().isEmpty()){
                            makePointRedeemCall(redeemPoints,method);
                        }
                        else if(redeemPoints<balance.getPoints().get(0).getCompany().getLp_min_redeem_per_tx_paytm()){
                            Utils.showSnackBar(tdsBtn, "Points should be atleast "+balance.getPoints().get(0).getCompany().getLp_min_redeem_per_tx_paytm()+" to redeem");
                        }
                        else{
                            Utils.showSnackBar(tdsBtn, R.string.fragment_point_text12);
                        }
                    }
                    else if(method.equalsIgnoreCase("BANK")){
                        if(redeemPoints > balance.getBank_per_day_limit() - balance.getBank_today_total()) {
                            //^ checking for limit exceeding or not
                            Utils.showSnackBar(tdsBtn, getString(R.string.fragment_point_text17));
                        }
                        else if(redeemPoints>=balance.getPoints().get(0).getCompany().getLp_min_redeem_per_tx_bank() && SharedData.getUserPhoneNo() != null && !SharedData.getUserPhoneNo().isEmpty()){
                            makePointRedeemCall(redeemPoints,method);
                        }
                        else if(redeemPoints<balance.getPoints().get(0).getCompany().getLp_min_redeem_per_tx_bank()){
                            Utils.showSnackBar(tdsBtn, "Points should be atleast "+balance.getPoints().get(0).getCompany().getLp_min_redeem_per_tx_bank()+" to redeem");
                        }
                        else{
                            Utils.showSnackBar(tdsBtn, R.string.fragment_point_text12);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the redeem request with the points, the lowercase method name as account type and the
     * company id of the first points entry. The redeem button stays disabled until the response
     * arrives. On success it reloads the balance through fetchUserPoints and shows the server
     * message, or a default text when that message is empty.
     */
    private void makePointRedeemCall(final int points, String accountType) {

        try {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this,progressDialog);
            // Blocks a second press while the request is in flight; re-enabled in the callback on
            // every path.
            redeemBtn.setEnabled(false);


            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 39;
            params.userPhoneNo = ""+SharedData.getUserPhoneNo();
            params.userPoints = ""+points;
            params.accountType = accountType;
            params.compId = ""+balance.getPoints().get(0).getCompany().getId();
            params.activityContext = getApplicationContext();

            GlobalAsyncTask task = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    redeemBtn.setEnabled(true);
                    redeemAmountET.clearFocus();
                    // Clearing the text fires the watcher, which hides the cash preview.
                    redeemAmountET.setText("");

                    if(response!=null){
                        if(response.getRespCode()==0) {
                            try {
                                JsonParser jsp = new JsonParser();
                                JsonElement jse = jsp.parse(response.getRespData());
                                boolean isSuccess = jse.getAsJsonObject().get("isSuccess").getAsBoolean();
                                if (isSuccess) {
                                    JsonElement respData = jse.getAsJsonObject().get("respData");
                                    // Reloads balance and stored points so later checks use the
                                    // new totals; this starts before the message is shown.
                                    fetchUserPoints();
                                    // If respData is absent rather than JSON null, this throws and
                                    // the catch shows error_text2.
                                    if (!respData.isJsonNull()) {
                                        String message = respData.getAsJsonObject().get("message").getAsString();
                                        if(!message.equalsIgnoreCase(""))
                                            Utils.showSnackBar(tdsBtn, message);
                                        else
                                            Utils.showSnackBar(tdsBtn, "Transferred Successfully");
                                    }
                                } else {
                                    // On failure the server's errorMsg is shown if it is
                                    // non-empty; a JSON null errorMsg shows error_text5, and an
                                    // empty one shows nothing.
                                    JsonElement errorMsg = jse.getAsJsonObject().get("errorMsg");
                                    if (!errorMsg.isJsonNull()) {
                                        String message = errorMsg.getAsString();
                                        if((message != null) && !(message.isEmpty()))Utils.showSnackBar(tdsBtn,message);
                                    }
                                    else{
                                        Utils.showSnackBar(tdsBtn,R.string.error_text5);
                                    }
                                }
                            } catch (Exception e) {
                                Utils.showSnackBar(tdsBtn,R.string.error_text2);
                            }
                        }
                        else {
                            // Every nonzero response code shows error_text1 here, unlike
                            // fetchUserPoints, which only reports codes 1 to 3.
                            Utils.showSnackBar(tdsBtn,R.string.error_text1);
                        }
                    }
                    else
                        Utils.showSnackBar(tdsBtn,R.string.error_text2);
                }
            });
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on view id: the history, TDS and terms buttons open their activities, and the
     * redeem button runs checkRedeemTxn.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txn_history_btn:
                openTxnHistory();
                break;
            case R.id.tds_btn:
                openTdsDetails();
                break;
            case R.id.redeem_btn:
                checkRedeemTxn();
                break;
            case R.id.tnc_btn:
                openTnc();
                break;
        }
    }

    // for back button to work
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
