/*
 * Shows the outcome of a scanned label: a product and company header, a status line whose text and
 * background colour reflect the check, and a table of product detail fields that may include video
 * thumbnails. Network work runs in the inner AsyncTask, which either verifies a PIN or fetches the
 * user's details; its onPostExecute updates the shared qrResponseData, the status line and the
 * follow-up dialogs. The activity fields for label text, image path and location are filled in
 * onCreate or getUserInformation and read later by the task and by the report submission.
 * setValidDisplay must run before any status setter or displayQRData, because those look up views
 * in the layout it installs.
 */
package com.valtebex.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.valtebex.adapters.SlidingImage_Adapter;
import com.valtebex.beans.EndUserLoginResponse;
import com.valtebex.beans.QRResponseDetails;
import com.valtebex.beans.RewardData;
import com.valtebex.net.CommManager;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.DeviceInfo;
import com.valtebex.utils.FieldIDList;
import com.valtebex.utils.GsmLocs;
import com.valtebex.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Holds the scanned label's state for its whole lifetime. Every view lookup assumes
 * setValidDisplay has already set the content view.
 */
public class DataDisplayActivity  extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Loaded from the QR_RESPONSE_DATA extra in onCreate and changed in place by verification
     * results. The status setters and the already-checked dialog read it without null checks, so
     * they must only run once it is set.
     */
    private QRResponseDetails qrResponseData = null;
    /**
     * Raw scanned text from the QR_TEXT extra. It is trimmed and sent as the QR value in a PIN
     * check, and passed as qr_uid in a report.
     */
    private String    qrText = "";
    /**
     * Path of the scanned image. When it is non-empty, it is attached to a report together with
     * its MIME type.
     */
    private String    qrImagePath = "";
    /**
     * Label code from the LABEL_TEXT extra. It is sent trimmed in a PIN check, and used in a
     * report only when qrText is empty.
     */
    private String    labelText = "";
    private boolean isFirstVideoShown =  false;
    /**
     * Starts true, so the reward dialog adds no approval notice and does not redirect until a
     * getUserInfo response reports the user as not approved.
     */
    private boolean isUserApproved = true;
    private boolean isQrLabelVerified = false;
    /**
     * Location and cell fields start as a single space and are overwritten only by
     * getUserInformation when a fix or cell info exists. doInBackground sends whatever values they
     * hold at that moment, for both task types.
     */
    public String latitude=" ";
    public String longitude=" ";
    public String lac=" ";
    public String cellId=" ";
    public String mnc=" ";
    public String mcc=" ";

    /**
     * Uses a placeholder image for every outcome except a loaded thumbnail. The id of the video to
     * load is read from the thumbnail view's tag.
     */
    public final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener,YouTubeThumbnailLoader.OnThumbnailLoadedListener
    {
        private ThumbnailListener() {}

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason)
        {
            // A failed thumbnail load leaves the placeholder in place instead of an empty view.
            view.setImageResource(R.mipmap.video_thumbnail);
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {}


        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result)
        {
            view.setImageResource( R.mipmap.video_thumbnail );
        }


        /**
         * Shows the placeholder first, so the view is not blank while the loader fetches the real
         * thumbnail.
         */
        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader)
        {
            // Registers this listener so that load errors reach onThumbnailError.
            loader.setOnThumbnailLoadedListener( this );
            view.setImageResource( R.mipmap.video_thumbnail );


            // The view's tag must already hold the video id as a String, or this cast fails.
            loader.setVideo( (String)view.getTag() );
        }

    }

    /**
     * Input for one PortfolioFetchAsyncTask run. doInBackground reads only taskType, qrReadText,
     * labelText and qrPin; the device id and email it sends come from DeviceInfo and SharedData
     * instead.
     */
    public class TaskParams
    {
        private TaskParams(){
            taskType = null;
            qrReadText = null;
            labelText = null;
            qrPin = null;
            imei = null;
            userEmail = null;
        }
        public String taskType;
        public String qrReadText;
        public String labelText;
        public String qrPin;
        public String imei;
        public String userEmail;
    }


    /**
     * Runs a single request off the main thread and applies the result on it. taskValue is stored
     * in doInBackground and read in onPostExecute, so each call site creates a new instance for
     * every execution, as an AsyncTask runs only once.
     */
    public class PortfolioFetchAsyncTask extends AsyncTask
    {
        private ProgressDialog pDialog;
        private String taskValue;
        private int resCode = 0;

        private PortfolioFetchAsyncTask() {}

        @Override
        public final void onPreExecute()
        {
            super.onPreExecute();
        }


        @Override
        public final Object doInBackground(Object... params)
        {


            // Stays null when no params are passed or taskType matches neither "verify" nor
            // "getUserInfo". onPostExecute then shows error_text2.
            NetResponse commResp = null;
            try
            {
                TaskParams taskParams = null;
                if(params.length > 0)
                {
                    taskParams = (TaskParams) params[0];
                    taskValue = taskParams.taskType;
                    CommManager myCommManager = new CommManager();
                    // Every request carries the current location fields and the device IMEI. For
                    // "verify" they are not refreshed first, so they keep the values from the last
                    // getUserInformation call or the single-space defaults.
                    myCommManager.setGlobalParameters(latitude,longitude,lac,cellId,mcc,mnc,DeviceInfo.getDeviceIMEI(getApplicationContext()));

                    // A null taskType throws here. The catch below turns that into a response with
                    // code 1.
                    if(taskValue.equalsIgnoreCase("verify"))
                    {
                        // Null inputs are sent as empty strings, so the request always carries all
                        // three values.
                        String qrText = taskParams.qrReadText;
                        if(qrText == null)
                            qrText = "";
                        String qrLabelCode = taskParams.labelText;
                        if(qrLabelCode == null)
                            qrLabelCode = "";
                        String qrPin = taskParams.qrPin;
                        if(qrPin == null)
                            qrPin = "";
                        // The phone number is converted to a String; the last argument is always
                        // sent empty.
                        commResp = myCommManager.qrVerify(qrText, qrLabelCode, qrPin, "" + SharedData.getUserPhoneNo(),SharedData.getUserEmail(),"");
                    }
                    else if(taskValue.equalsIgnoreCase("getUserInfo")) {
                        commResp = myCommManager.performEndUserGetInfo(SharedData.getUserPhoneNo(),SharedData.getUserEmail() );
                    }
                }
            }
            catch(Exception ex)
            {
                // Any failure becomes a response with code 1, which onPostExecute reports with
                // error_text1, the same as codes 2 and 3.
                ex.printStackTrace();
                NetResponse objResp = new NetResponse();
                objResp.setRespCode(1);
                commResp = objResp;
            }
            return commResp;
        }

        /** Updates UI with result of HTTP request. */
        @Override
        public final void onPostExecute(Object result)
        {
            // Routes on the response code. Null gives error_text2, 0 means the body is parsed, 1,
            // 2 or 3 give error_text1, and any other code gives error_text2.
            NetResponse commResp = (NetResponse)result;
            JsonElement jResponse = null;
            if(commResp != null)
            {
                if(commResp.getRespCode() == 0) //Success
                {
                    try
                    {

                        JsonParser parser = new JsonParser();
                        // The body must be a JSON object with a boolean isSuccess. If it is
                        // missing or not an object, the exception is caught below and error_text3
                        // is shown.
                        jResponse = parser.parse(commResp.getRespData());
                        boolean isOpSuccess = jResponse.getAsJsonObject().get("isSuccess").getAsBoolean();
                        if(taskValue.equalsIgnoreCase("verify"))
                        {
                            if(isOpSuccess)    //Success
                            {
                                // If respData is absent, nothing is updated and no message is
                                // shown.
                                JsonElement jRespData = jResponse.getAsJsonObject().get("respData");
                                QRResponseDetails respVerifyData = null;
                                if(jRespData != null)
                                {
                                    Gson gson = new Gson();

                                    respVerifyData = gson.fromJson(jRespData, QRResponseDetails.class);
                                }
                                else
                                    respVerifyData = null;

                                if (respVerifyData != null) {
                                    // A valid label takes the server's status message only when
                                    // one is sent; otherwise it keeps the message it had.
                                    if (respVerifyData.isIs_valid()) {
                                        if (respVerifyData.getStatus_message() != null)
                                            qrResponseData.setStatus_message(respVerifyData.getStatus_message());
                                        qrResponseData.setIs_valid(true);
                                        // Already verified, but not with this correct PIN: the
                                        // label is shown as already authenticated. verifiedBySelf
                                        // is left as it was, so the dialog normally shows the
                                        // warning and the REPORT button.
                                        if(respVerifyData.isIs_verified() && !respVerifyData.isIs_pin_correct()){
                                            isQrLabelVerified = true;
                                            qrResponseData.setIs_verified(true);
                                            setAlreadyAuthenticatedInfoTextAndSymbol();
                                            createAlreadyCheckedDialog();
                                        }
                                        else if (respVerifyData.isIs_pin_correct()) {
                                            isQrLabelVerified = true;
                                            qrResponseData.setIs_verified(true);
                                            qrResponseData.setVerifiedBySelf(true);
                                            // The reward is copied into a fresh RewardData. A win
                                            // copies img, message, type and value and sets the
                                            // stored Pitaara flag; a loss copies only the message,
                                            // when there is one.
                                            if (respVerifyData.getReward() != null) {
                                                    if(respVerifyData.getReward().getIs_won()){
                                                    SharedData.storeShowPitaara(true);
                                                    RewardData objData = new RewardData();
                                                    objData.setIs_won(true);
                                                    objData.setImg(respVerifyData.getReward().getImg());
                                                    objData.setMessage(respVerifyData.getReward().getMessage());
                                                    objData.setType(respVerifyData.getReward().getType());
                                                    objData.setValue(respVerifyData.getReward().getValue());
                                                    qrResponseData.setReward(objData);
                                                }else if(!respVerifyData.getReward().getIs_won()){
                                                    RewardData obj = new RewardData();
                                                    obj.setIs_won(false);
                                                    if (respVerifyData.getReward().getMessage() != null){
                                                        obj.setMessage(respVerifyData.getReward().getMessage());
                                                    }
                                                    qrResponseData.setReward(obj);
                                                }
                                            } else {
                                                // Clearing the reward means the getUserInfo step
                                                // that follows opens no reward dialog.
                                                qrResponseData.setReward(null);
                                            }
                                            setValidInfoTextAndSymbol();
                                            // User info shows the reward dialog, as after a PIN verified on the scanner.
                                            getUserInformation();
                                        } else {
                                            // The label is valid but not verified and the PIN is
                                            // wrong: the invalid-PIN colour is shown, with
                                            // whichever status message is current.
                                            if (!respVerifyData.isIs_pin_correct()) {
                                                setInvalidPinTextAndSymbol();
                                            }
                                        }
                                    } else {
                                        // An invalid label replaces the status with the fixed text
                                        // "Try again" before it is shown.
                                        qrResponseData.setStatus_message("Try again");
                                        setInvalidPinTextAndSymbol();
                                    }
                                }
                            } else {
                                // With isSuccess false, the server's errorCode selects the toast.
                                // When errorCode is absent, 505 is passed to Utils instead.
                                JsonElement jError = jResponse.getAsJsonObject().get("errorCode");
                                if (jError != null) {
                                    Utils.displayErrorToast(jError.getAsInt(), DataDisplayActivity.this.getApplicationContext());
                                } else {
                                    Utils.displayErrorToast(505, DataDisplayActivity.this.getApplicationContext());
                                }

                            }
                        }
                        else if(taskValue.equalsIgnoreCase("getUserInfo"))
                        {
                            if(isOpSuccess)    //Success
                            {
                                JsonElement jRespData = jResponse.getAsJsonObject().get("respData");
                                EndUserLoginResponse respEndUserInfoData = null;
                                if(jRespData != null)
                                {
                                    Gson gson = new Gson();

                                    respEndUserInfoData = gson.fromJson(jRespData, EndUserLoginResponse.class);
                                }
                                else
                                    respEndUserInfoData = null;

                                if(respEndUserInfoData != null)
                                {
                                   isUserApproved = respEndUserInfoData.getIs_approved();

                                }
                            }

                            // The reward dialog opens whatever the outcome of this call, based on
                            // the reward already stored in qrResponseData. Example: a reward with
                            // message "You won" opens a dialog titled with R.string.Reward,
                            // showing the display name and then "You won".
                            if(qrResponseData.getReward() != null){
                                if(qrResponseData.getReward().getMessage()!=null){
                                    openHeyThereInfoDialog(DataDisplayActivity.this.getResources().getString(R.string.Reward), qrResponseData.getReward().getMessage());
                                }else{
                                    openHeyThereInfoDialog(DataDisplayActivity.this.getResources().getString(R.string.Reward), "");
                                }
                            }


                        }
                    }
                    catch(Exception ex)
                    {
                        // Any parsing or field-access error, including a missing isSuccess, ends
                        // here.
                        ex.printStackTrace();
                        showToast(R.string.error_text3);
                    }
                }
                else if(commResp.getRespCode() == 3 || commResp.getRespCode() == 2 || commResp.getRespCode() == 1)
                {
                    showToast(R.string.error_text1);
                }
                else
                {
                    showToast(R.string.error_text2);
                }
            }
            else
                Utils.showToast(R.string.error_text2,DataDisplayActivity.this);
        }

    }

    /**
     * Refreshes the location and cell fields, keeping the old values when either source returns
     * null, then starts a getUserInfo request. The reward dialog is opened from its result.
     */
    public void getUserInformation(){

        Location location= DeviceInfo.getLocation(getApplicationContext());
        GsmLocs gsmLoc = DeviceInfo.getLacCID(getApplicationContext());
        if(location!=null){
            latitude ="" + location.getLatitude();
            longitude ="" + location.getLongitude();
        }
        if(gsmLoc!=null){
            lac = "" + gsmLoc.getLac();
            cellId = "" + gsmLoc.getCellID();
            mcc = "" + gsmLoc.getMcc();
            mnc = "" + gsmLoc.getMnc();
        }

        TaskParams taskParams = new TaskParams();
        taskParams.taskType = "getUserInfo";
        new PortfolioFetchAsyncTask().execute(taskParams);

    }

    /**
     * The message is the display name, a newline and the given message, with the approval notice
     * on its own line when the user is not approved. Pressing Ok sends an unapproved user to
     * MainActivity; otherwise the dialog just closes.
     */
    public void openHeyThereInfoDialog(String title,String message){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DataDisplayActivity.this);
        String displayName = Utils.getDisplayName();
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(displayName + "\n" + message + (!isUserApproved? ("\n" + getResources().getString(R.string.activity_data_display_text7)) : ""));

        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    try
                    {
                        if(!isUserApproved)
                        {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            DataDisplayActivity.this.startActivity(intent);
                        }
                    }
                    catch(Exception ex)
                    {
                        showToast(R.string.error_text2);
                    }
                }
            }
        );
        dialogBuilder.show();
    }

    /**
     * Finishes this screen and starts MainActivity with NEW_TASK and CLEAR_TASK, so the back stack
     * is replaced rather than popped. super is not called.
     */
    @Override
    public void onBackPressed() {
        try
        {
            finish();
             Intent i = new Intent(DataDisplayActivity.this, MainActivity.class);
             i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                     Intent.FLAG_ACTIVITY_CLEAR_TASK);
             startActivity(i);
        }
        catch(Exception e)
        {
            Log.e("Exception", ""+e );
        }
    }

    /**
     * Only LABEL_TYPE "QR" sets the status; other types set up the layout and fill the detail
     * table.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // With no extras, no content view is set and the screen stays empty.
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String labelType = bundle.getString("LABEL_TYPE");
            if(labelType.equals("QR"))
            {
                this.qrText = bundle.getString("QR_TEXT");
                this.qrImagePath = bundle.getString("QR_IMAGE");
                this.labelText = bundle.getString("LABEL_TEXT");
                // The response is read from the extras only when the field is still unset.
                if (this.qrResponseData == null) {
                    this.qrResponseData = (QRResponseDetails) bundle.getSerializable("QR_RESPONSE_DATA");
                }
                if (this.qrResponseData != null) {
                    // Installs the layout first, because the detail table and status setters look
                    // up views in it.
                    setValidDisplay();
                    this.isQrLabelVerified = false;
                    // The detail table is filled only when product_info is present.
                    if (this.qrResponseData.getProduct_info() != null) {
                        displayQRData(qrResponseData.getProduct_info());
                    }

                    // Chooses one path. An already verified label shows the already-checked
                    // dialog. A scratchable label shows a code-only status and fetches user info
                    // only when a reward is attached. Any other valid label fetches user info,
                    // shows the genuine status and asks for a PIN if the response requests one.
                    if (this.qrResponseData.isIs_valid()) {
                        if (this.qrResponseData.isIs_verified()) {
                            createAlreadyCheckedDialog();
                            setAlreadyAuthenticatedInfoTextAndSymbol();
                            this.isQrLabelVerified = true;
                        } else if (this.qrResponseData.isIs_scratchable()) {
                            if (this.qrResponseData.getReward() != null)
                                getUserInformation();
                            setCodeOnlyTextAndSymbol();
                        } else {
                            getUserInformation();
                            setValidInfoTextAndSymbol();
                            if (this.qrResponseData.isAsk_verification_pin())
                                createVerifyDialog();
                        }
                    } else {
                        // Labels that are not valid get the invalid status and no dialogs.
                        setInvalidTextAndSymbol();
                    }
                }
                else
                {
                    // Without a response object, only a toast is shown and no layout is set.
                    showToast(R.string.error_text3 );
                }
            }
            else
            {
                // Non-QR labels get the header and the detail table but no status or dialogs. The
                // response is used without a null check.
                this.qrResponseData = (QRResponseDetails) bundle.getSerializable("QR_RESPONSE_DATA");
                setValidDisplay();
                displayQRData(qrResponseData.getProduct_info());
            }
        }
    }

    /**
     * The text depends on isVerifiedBySelf: verified text when true, the warning otherwise. OK
     * only closes the dialog.
     */
    public void createAlreadyCheckedDialog()
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(DataDisplayActivity.this);

        LayoutInflater inflater = (LayoutInflater) DataDisplayActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_data_alreadychecked, null);
        TextView txtWarning = (TextView) layout.findViewById(R.id.txtWarning);

        if(qrResponseData.isVerifiedBySelf()){
            txtWarning.setText(R.string.text_verified);
        }else if(qrResponseData.isVerifiedBySelf()){
            txtWarning.setText("");
        }else{
            txtWarning.setText(R.string.text_warning);
        }
        adb.setView(layout);
        adb.setTitle("");
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }});
        // REPORT appears only for labels verified by someone else. It files a report with the
        // fixed reason, the scanned text, product name and label code.
        if(!qrResponseData.isVerifiedBySelf()){
        adb.setNegativeButton("REPORT", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                submitReport("Product is already verified",qrText,qrResponseData.getProduct().getName(),labelText);
            }});
        }
        adb.show();
    }

    /**
     * The message depends on the reward type: "cash" mentions a coupon and "gift" mentions a gift.
     * Any other type sets no message, and a null reward gets the plain login text. OK opens the
     * sign-in screen.
     */
    public void createLoginDialog(RewardData reward)
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(DataDisplayActivity.this);

        adb.setTitle("Caution");
        if(reward!=null){
            if(reward.getType().equalsIgnoreCase("cash")){
                adb.setMessage("Please login first to verify the product and to avail the \"coupon\".");
            }else if(reward.getType().equalsIgnoreCase("gift")){
                adb.setMessage("Please login first to verify the product and to avail the \"gift\".");
            }
        }else{
            adb.setMessage("Please login first to verify the product.");
        }

        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                DataDisplayActivity.this.openLoginScreen();

            }});

        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }});
        adb.show();
    }

    /**
     * Collects a PIN and starts a verify request.
     */
    public void createVerifyDialog(){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DataDisplayActivity.this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View pinLayout = inflater.inflate(R.layout.verify_prompt, null);
        dialogBuilder.setView(pinLayout);
        dialogBuilder.setTitle("Enter 5-digit PIN");

        dialogBuilder.setPositiveButton("LetsVerify", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {

                EditText edtPin;
                edtPin = (EditText) pinLayout.findViewById(R.id.editPin);
                // An empty PIN gives text2 and any length other than 5 gives text1, for example
                // "1234" gives text1 while "12345" is sent. The length counts every character,
                // including spaces, and the PIN is not trimmed.
                String pin =  edtPin.getText().toString();
                if(pin.isEmpty() || pin == ""){
                    showToast(R.string.activity_data_display_text2);
                }else if(pin.length()!= 5){
                    showToast(R.string.activity_data_display_text1);
                }else{
                    TaskParams taskParams = new TaskParams();
                    taskParams.taskType = "verify";
                    // The scanned text and label code are trimmed before sending; both must be
                    // non-null here.
                    taskParams.qrReadText = qrText.trim();
                    taskParams.labelText = labelText.trim();
                    taskParams.qrPin = pin;
                    taskParams.imei = DeviceInfo.getDeviceIMEI(getApplicationContext());
                    new PortfolioFetchAsyncTask().execute(taskParams);
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }});
        dialogBuilder.show();
    }


    /**
     * Sets the layout and a toolbar with a back arrow and the title "Details", then fills the
     * product and company header. This runs even when qrResponseData is null, but only the toolbar
     * is set up in that case.
     */
    private void setValidDisplay()
    {
        setContentView(R.layout.activity_anchor_data_display);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_24));
        getSupportActionBar().setTitle("Details");

        if(this.qrResponseData != null)
        {
            ImageView ivProdct=null;
            // A thumbnail is loaded only when the image list exists and the thumbnail list has a
            // non-empty first entry. Example: an empty img_thumb list leaves the product image
            // disabled and the te marker hidden.
            if (this.qrResponseData.getProduct().getImg() != null && this.qrResponseData.getProduct().getImg_thumb() != null && !this.qrResponseData.getProduct().getImg_thumb().isEmpty() && this.qrResponseData.getProduct().getImg_thumb().get(0) != null && !this.qrResponseData.getProduct().getImg_thumb().get(0).isEmpty()) {
                ivProdct = (ImageView) findViewById(R.id.imageViewPdt);
                String imgThumb=this.qrResponseData.getProduct().getImg_thumb().get(0);
                Utils.loadImage(imgThumb,ivProdct,this);
                ImageView te = (ImageView) findViewById(R.id.te);
                te.setVisibility(View.VISIBLE);
            }else{
                ivProdct = (ImageView) findViewById(R.id.imageViewPdt);
                ivProdct.setEnabled(false);
            }

            TextView txtPdctName = (TextView)findViewById(R.id.txtPdtName);
            txtPdctName.setText(this.qrResponseData.getProduct().getName());
            ImageView ivCmp = null;
            // The company logo is shown only when its image list has a non-null first entry.
            // Otherwise the view keeps its layout visibility.
            if (this.qrResponseData.getCompany().getImg() != null && !this.qrResponseData.getCompany().getImg().isEmpty() && this.qrResponseData.getCompany().getImg().get(0) != null) {
                ivCmp = (ImageView) findViewById(R.id.imageViewCmp);
                if (this.qrResponseData.getCompany().getImg() != null) {
                    ivCmp.setVisibility(View.VISIBLE);
                    Utils.loadImage(this.qrResponseData.getCompany().getImg().get(0),ivCmp,this);
                }
            }
        }
    }

    /**
     * Marks a genuine label. This and the status setters below each pad the current status message
     * with a newline on both sides and differ only in background colour.
     */
    private void setValidInfoTextAndSymbol()
    {
        TextView txtStatus = (TextView)findViewById(R.id.txtStatus);
        txtStatus.setText("\n" +  this.qrResponseData.getStatus_message() + "\n");
        txtStatus.setBackgroundColor(getResources().getColor(R.color.label_status_genuine_background));
    }

    /**
     * Used for scratchable labels that are not yet verified.
     */
    private void setCodeOnlyTextAndSymbol()
    {
        TextView txtStatus = (TextView)findViewById(R.id.txtStatus);
        txtStatus.setText("\n" +  this.qrResponseData.getStatus_message() + "\n");
        txtStatus.setBackgroundColor(getResources().getColor(R.color.label_status_notverified_background));
    }

    /**
     * Used when the label was already verified, whether by this user or by someone else.
     */
    private void setAlreadyAuthenticatedInfoTextAndSymbol()
    {
        TextView txtStatus = (TextView)findViewById(R.id.txtStatus);
        txtStatus.setText("\n" +  this.qrResponseData.getStatus_message() + "\n");
        txtStatus.setBackgroundColor(getResources().getColor(R.color.label_status_already_background));
    }

    /**
     * Uses the same fake-label colour as setInvalidTextAndSymbol.
     */
    private void setInvalidPinTextAndSymbol()
    {
        TextView txtStatus = (TextView)findViewById(R.id.txtStatus);
        txtStatus.setText("\n" +  this.qrResponseData.getStatus_message() + "\n");
        txtStatus.setBackgroundColor(getResources().getColor(R.color.label_status_fake_background));
    }

    private void setInvalidTextAndSymbol()
    {
        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtStatus.setText("\n" + this.qrResponseData.getStatus_message() + "\n");
        txtStatus.setBackgroundColor(getResources().getColor(R.color.label_status_fake_background));
    }

    /**
     * Uses the application context and the long duration.
     */
    private void showToast(int resourceValue)
    {
        Toast.makeText(this.getApplicationContext(), resourceValue, Toast.LENGTH_LONG).show();
    }


    /**
     * Opens a swipeable gallery of all product images, with a tab indicator. Any exception, such
     * as a missing image list, becomes an error_text2 toast.
     */
    public void openPdtImagePopUp(View view)
    {
        try{
            ArrayList<String> pdImg = new ArrayList();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DataDisplayActivity.this);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View galleryLayout = inflater.inflate(R.layout.gallery_layout, null);


            // The image URLs are copied into a new list in the same order, so the adapter does not
            // hold the response's own list.
            for(int i = 0; i<qrResponseData.getProduct().getImg().size();i++){
                String image = qrResponseData.getProduct().getImg().get(i);
                pdImg.add(image);
            }

            int arrCount = this.qrResponseData.getProduct().getImg().size();

            ViewPager mPager = (ViewPager)galleryLayout.findViewById(R.id.pager);
            TabLayout indicator = (TabLayout)galleryLayout.findViewById(R.id.tab_layout);
            // autoRefresh is true, so the indicator rebuilds its tabs when the adapter is set on
            // the next line.
            indicator.setupWithViewPager(mPager,true);

            mPager.setAdapter(new SlidingImage_Adapter(DataDisplayActivity.this,pdImg));

            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {}

            });

            galleryLayout.setAlpha(1);
            dialogBuilder.setView(galleryLayout);
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                }});
            dialogBuilder.show();
        }
        catch(Exception ex)
        {
            showToast(R.string.error_text2 );
        }
    }
    /**
     * Request code 1 is the value onActivityResult checks for a sign-in result.
     */
    public void openLoginScreen()
    {
        try{
            Intent intent = new Intent(DataDisplayActivity.this,SignInActivity.class);
            startActivityForResult(intent,1);
        }
        catch (Exception e){
            showToast(R.string.error_text2 );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful sign-in whose details are saved continues; a cancelled sign-in does
        // nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                EndUserLoginResponse loginResponse = (EndUserLoginResponse) data.getSerializableExtra("END_USER_DETAILS");
                if(Utils.saveUserLoginDetails(loginResponse)){
                    SharedData.storeJustLoggedIn(true);
                    // coupon_count must be a numeric string, because parseInt throws otherwise.
                    // Any count above 0 sets the Pitaara flag.
                    if(Integer.parseInt(loginResponse.getCoupon_count())>0){
                        SharedData.storeShowPitaara(true);
                    }
                   // The user info counts as saved only when both email and phone are non-empty.
                   if(loginResponse.getEmail()!= null && !loginResponse.getEmail().isEmpty() && loginResponse.getPhone()!=null && !loginResponse.getPhone().isEmpty()) {
                       SharedData.storeIsUserInfoSaved(true);
                   }else{
                       SharedData.storeIsUserInfoSaved(false);
                   }
                    // After sign-in, the PIN prompt is reopened so the user can continue
                    // verifying.
                    createVerifyDialog();
                }



            }
        }
    }

    /**
     * Shows the detail section and adds one table row per field, in list order. Each field's value
     * must be non-null, because toString is called on it.
     */
    private void displayQRData(ArrayList<FieldIDList> qrDetailList)
    {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.pdtDetail);
        linearLayout.setVisibility(View.VISIBLE);
        // Set up the table layout
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tblData);
        tableLayout.setStretchAllColumns(false);

        for(int index = 0; index < qrDetailList.size(); index++)
        {
            this.addRow(tableLayout, qrDetailList.get(index).getLabel(), qrDetailList.get(index).getValue().toString(),qrDetailList.get(index).getType());
        }

    }

    /**
     * Builds one label and value row sized from the screen width. Example: with a width of 1080
     * px, the label is 540 px wide, a video box is 540 by 540, and the value text is 720 px.
     */
    private void addRow(TableLayout tableLayout, String key, String value,int type){
        TableRow row = new TableRow(this);
        row.setPadding(0,0,0,5);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int disWidth = dm.widthPixels;

        TextView txtLbl = new TextView(this);

        txtLbl.setTypeface(null, Typeface.BOLD);
        txtLbl.setText(key);
        txtLbl.setTextSize(12);
        txtLbl.setMinHeight(1);
        txtLbl.setTextColor(Color.parseColor("#606060"));
        row.addView(txtLbl);

        TextView txtVal = new TextView(this);
        // The value is rendered as HTML, so tags and links in the field text are formatted.
        txtVal.setText(Html.fromHtml(value));
        txtLbl.setLayoutParams(new TableRow.LayoutParams(disWidth/2, TableRow.LayoutParams.WRAP_CONTENT, 1));
        // Type 5 fields are treated as possible video links; every other type is shown as plain
        // HTML text.
        if(type == 5){

            RelativeLayout layout = new RelativeLayout(this);

            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(disWidth / 2, disWidth / 2, 1);
            layout.setLayoutParams(layoutParams);

            String videoId = Utils.verifyLinkAndGetYoutubeVideoId(value);
            // When no video id is found, the value is shown as clickable link text instead of a
            // thumbnail.
            if(videoId == null || videoId.isEmpty() || videoId == "") {
                txtVal.setMovementMethod(LinkMovementMethod.getInstance());
                txtVal.setLinksClickable(true);
                txtVal.setTextSize(11);
                txtVal.setMinHeight(1);
                row.addView(txtVal);
            }else {

                final Intent intent = new Intent(this,YoutubeWebActivity.class);
                final  ImageView ivThumbnail = new ImageView(this);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivThumbnail.setLayoutParams(params1);


                ImageView ivPlayButton = new ImageView(this);
                ivPlayButton.setImageDrawable(ContextCompat.getDrawable(DataDisplayActivity.this, R.mipmap.ic_video));
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivPlayButton.setLayoutParams(params2);

                // The thumbnail image address is built from the video id, with the play icon drawn
                // centred on top.
                String imgUrl = "https://img.youtube.com/vi/"+videoId+"/0.jpg";

                Utils.loadImage(imgUrl,ivThumbnail,this.getApplicationContext());

                layout.addView(ivThumbnail);
                layout.addView(ivPlayButton);

                row.addView(layout);
                // The thumbnail and the play icon both open YoutubeWebActivity. They share one
                // intent, and putExtra overwrites VIDEO_ID with the same id each time.
                ivThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("VIDEO_ID",videoId);
                        startActivity(intent);
                    }
                });
                ivPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("VIDEO_ID",videoId);
                        startActivity(intent);
                    }
                });
            }

        }else{
            txtVal.setTextSize(11);
            txtVal.setMinHeight(1);
            row.addView(txtVal);
        }



        row.setMinimumHeight(1);
        // The value column uses two thirds of the screen width, and both columns have a weight of
        // 1.
        txtVal.setLayoutParams(new TableRow.LayoutParams(2*disWidth/3, TableRow.LayoutParams.WRAP_CONTENT, 1));

        // Add row to TableLayout.
        tableLayout.addView(row,new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sends an automatic report for this label, including the location, the optional scanned
     * image, the user identity and the reason. The result is shown as a toast.
     */
    private void submitReport(String reason,String qr_uid,String product_name,String label_code){

        try {
            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            Location location = DeviceInfo.getLocation(getApplicationContext());
            GsmLocs gsmLoc = DeviceInfo.getLacCID(getApplicationContext());
            if(location!=null){
                params.lat ="" + location.getLatitude();
                params.longitude ="" + location.getLongitude();
            }
            if(gsmLoc!=null){
                params.lac = "" + gsmLoc.getLac();
                params.cid = "" + gsmLoc.getCellID();
                params.mcc = "" + gsmLoc.getMcc();
                params.mnc = "" + gsmLoc.getMnc();
            }

            // The scanned image is attached only when its path is set, together with the MIME type
            // derived from it.
            if(qrImagePath!=null && !qrImagePath.equalsIgnoreCase("")){
                ArrayList<String> imgPathList = new ArrayList<>();
                ArrayList<String> imgMimeList = new ArrayList<>();
                imgPathList.add(qrImagePath);
                imgMimeList.add(Utils.getMimeType(qrImagePath));
                params.filePaths = imgPathList;
                params.fileMimeTypes = imgMimeList;
            }
            params.funcType = 46;
            params.activityContext = getApplicationContext();
            params.userPhoneNo = SharedData.getUserPhoneNo();
            params.userEmail = SharedData.getUserEmail();
            params.message = "Automatically generated report by device.";
            params.reason = reason;
            params.product_name = product_name;
            params.scanned = "1";

            // qr_uid takes precedence over label_code. When both are empty, neither is set.
            if(qr_uid==null ||qr_uid.equalsIgnoreCase("")){
                if(label_code==null||label_code.equalsIgnoreCase("")){

                }else{
                    params.label_code=label_code;
                }
            }else{
                params.qr_uid=qr_uid;
            }

            // The callback shows a null result as error_text2, a code-0 result with isSuccess true
            // as a thank-you toast, and anything else as error_text3.
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse result) {
                    if(result != null) {
                        if (result.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement jResponse = parser.parse(result.getRespData());
                            boolean isSuccess = jResponse.getAsJsonObject().get("isSuccess").getAsBoolean();
                            if(isSuccess){
                                Utils.showToast("Thank You, the Already Scan Report is Submitted Successfully",DataDisplayActivity.this);
                            }else{
                                Utils.showToast(R.string.error_text3,DataDisplayActivity.this);
                            }
                        }else{
                            Utils.showToast(R.string.error_text3,DataDisplayActivity.this);
                        }
                    }else{
                        Utils.showToast(R.string.error_text2,DataDisplayActivity.this);
                    }
                }
            }).execute(params);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * The toolbar's up arrow uses the same path as back, which leads to MainActivity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
