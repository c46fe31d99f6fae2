/*
 * Fetches the user's TDS data in the background and shows its detail rows and certificates in two
 * horizontally scrolling lists. onCreate sets up the toolbar and both RecyclerViews, then starts
 * GetTdsData with the user's phone and email. onPreExecute shows a progress dialog, doInBackground
 * sends the request through CommManager, and onPostExecute parses the JSON reply into a
 * TdsDataResponse and sets an adapter for each list that has data. A list is hidden when its data
 * is null, when the server reports failure, or when the reply is null or fails to parse. onDestroy
 * releases the certificate adapter's receiver.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtebex.views.R;
import com.valtebex.adapters.TdsCertificateAdapter;
import com.valtebex.adapters.TdsDetailAdapter;
import com.valtebex.beans.TdsDataResponse;
import com.valtebex.net.CommManager;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.DeviceInfo;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class TDSDetailActivity extends AppCompatActivity {
    //Declare Params
    public String latitude = " ";
    public String longitude = " ";
    public String lac = " ";
    public String cellId = " ";
    public String mnc = " ";
    public String mcc = " ";

    public RecyclerView detailRecycler, certificateRecycler;
    public TdsDetailAdapter detailAdapter;
    public TdsCertificateAdapter certificateAdapter;
    /**
     * The most recently parsed reply; reset to null before each parse.
     */
    public TdsDataResponse tdsData;

    private Toolbar toolbar;

    /**
     * Silences the lint check that reports view ids it cannot find in the inflated layout.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tdsdetail);

        //Setup Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_24));
        getSupportActionBar().setTitle("TDS Details");

        //Setting up TDS Detail Recycler View
        detailRecycler = (RecyclerView) findViewById(R.id.tdsDetailRecycler);
        RecyclerView.LayoutManager detailLayoutManager = new LinearLayoutManager(this);
        detailRecycler.setLayoutManager(detailLayoutManager);

        //Setting up TDS Certificate Recycler View
        certificateRecycler = (RecyclerView) findViewById(R.id.tdsCertificateRecycler);
        RecyclerView.LayoutManager certificateLayoutManager = new LinearLayoutManager(this);
        certificateRecycler.setLayoutManager(certificateLayoutManager);

        //Horizontally Scrollable
        detailLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        detailRecycler.setLayoutManager(detailLayoutManager);
        certificateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        certificateRecycler.setLayoutManager(certificateLayoutManager);

        //Restrict Resizing of Recycler Views
        detailRecycler.setHasFixedSize(true);
        certificateRecycler.setHasFixedSize(true);

        //Launch AsyncTask
        GetTdsData tdsDataTask = new GetTdsData();
        // Varargs order matters: doInBackground reads the phone at index 0 and the email at index
        // 1.
        tdsDataTask.execute(SharedData.getUserPhoneNo(), SharedData.getUserEmail());

    }

    @Override
    protected void onDestroy() {
        // Releases the download receiver that a certificate's download tap registered.
        if (certificateAdapter != null) {
            // certificateAdapter stays null when no certificates were loaded, hence the check.
            certificateAdapter.unregisterReceiver();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread; doInBackground runs on a worker thread
     * and touches no views.
     */
    public class GetTdsData extends AsyncTask<String, String, NetResponse>{

        //Declare Variables
        private ProgressDialog pDialog;

        @Override
        public final NetResponse doInBackground(String[] phoneAndEmail) {
            NetResponse netResponse = null;
            try {
                // An empty argument array yields null without any request being made.
                if(phoneAndEmail.length > 0)
                {
                    CommManager commManager = new CommManager();
                    // Sends the location and cell fields plus the device IMEI with the request.
                    commManager.setGlobalParameters(latitude, longitude, lac, cellId, mcc, mnc, DeviceInfo.getDeviceIMEI(getApplicationContext()));
                    netResponse = commManager.getTdsData(phoneAndEmail[0], phoneAndEmail[1]);
                    return netResponse;
                }
                else
                    return null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Handled like no response: onPostExecute dismisses the dialog and hides both lists.
                return null;
            }
        }

        @Override
        public final void onPostExecute(NetResponse netResponse) {
            try {
                // Dismissed first, so the dialog closes on every path that follows.
                Utils.dismissWithExceptionHandling(pDialog);
                if (netResponse != null) {
                    // A non-zero respCode leaves both lists visible and empty; only a null reply,
                    // isSuccess false, or an exception hides them.
                    if (netResponse.getRespCode() == 0) {
                        try {
                            //Fetch Data from Server
                            JsonElement respDetail = new JsonParser().parse(netResponse.getRespData());
                            // When isSuccess is false, both lists are hidden; when respData is
                            // missing, both stay as they are.
                            if (respDetail.getAsJsonObject().get("isSuccess").getAsBoolean()) {
                                respDetail = respDetail.getAsJsonObject().get("respData");
                                if (respDetail != null) {
                                    //Populate Data Template
                                    Gson gson = new Gson();
                                    tdsData = null;
                                    // Gson returns null when respData is JSON null, and the check
                                    // below then leaves the screen unchanged.
                                    tdsData = gson.fromJson(respDetail, TdsDataResponse.class);

                                    //Load data into RecyclerViews
                                    if (tdsData == null)
                                        return;

                                    // Each list is handled on its own, so detail rows can show
                                    // while certificates are hidden, and the reverse.
                                    if(tdsData.getTds() != null) {
                                        detailAdapter = new TdsDetailAdapter(TDSDetailActivity.this, tdsData.getTds());
                                        detailRecycler.setAdapter(detailAdapter);
                                    }

                                    else
                                        detailRecycler.setVisibility(View.GONE);

                                    if(tdsData.getCertificates() != null) {
                                        certificateAdapter = new TdsCertificateAdapter(TDSDetailActivity.this, tdsData.getCertificates());
                                        certificateRecycler.setAdapter(certificateAdapter);
                                    }

                                    else
                                        certificateRecycler.setVisibility(View.GONE);
                                }
                            } else {
                                detailRecycler.setVisibility(View.GONE);
                                certificateRecycler.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Covers JSON parsing and adapter errors, hiding both lists as for a
                            // failed request.
                            e.printStackTrace();
                            Utils.dismissWithExceptionHandling(pDialog);
                            detailRecycler.setVisibility(View.GONE);
                            certificateRecycler.setVisibility(View.GONE);
                        }
                    }
                } else {
                    detailRecycler.setVisibility(View.GONE);
                    certificateRecycler.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                // Catches anything thrown outside the inner try, with the same cleanup.
                e.printStackTrace();
                Utils.dismissWithExceptionHandling(pDialog);
                detailRecycler.setVisibility(View.GONE);
                certificateRecycler.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onPreExecute() {
            //A ProgressDialog for displaying status
            pDialog = new ProgressDialog(TDSDetailActivity.this);
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            // Cancelable: the user can dismiss the dialog, but the request keeps running and
            // onPostExecute still fills the lists.
            pDialog.setCancelable(true);
            Utils.showWithExceptionHandling(TDSDetailActivity.this, pDialog);
            super.onPreExecute();
        }

    }


}
