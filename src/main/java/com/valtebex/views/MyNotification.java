/*
 * Shows the signed-in user's notifications in a list, loaded from the server by a background task.
 * onCreate stores location and cell data in public string fields, then starts
 * NotificationFetchTask, which hands those values to CommManager. onPostExecute parses the JSON
 * reply and either fills the ListView through NotificationsListAdapter or shows the empty text.
 * Tapping an item opens NotificationDetails with request code 9, and returning from it clears the
 * screen and runs the fetch again. A FirebaseDataReceiver listens for the "registrationComplete"
 * local broadcast only between onResume and onPause.
 */
package com.valtebex.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valtebex.adapters.NotificationsListAdapter;
import com.valtebex.beans.NotificationDetailsResponse;
import com.valtebex.net.CommManager;
import com.valtebex.net.NetResponse;
import com.valtebex.receiver.FirebaseDataReceiver;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.DeviceInfo;
import com.valtebex.utils.GsmLocs;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyNotification extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Replaced by each successful parse; the item click listener indexes into it by list position,
     * so it must stay the same list that backs the adapter.
     */
    public ArrayList<NotificationDetailsResponse> notifications = null;
    public TextView emptyText;
    public ListView listView;
    /**
     * Each value is a single space until onCreate overwrites it, and doInBackground reads them on
     * the worker thread.
     */
    public String latitude = " ", longitude = " ", lac = " ", cellId = " ", mnc = " ", mcc = " ";
    private final FirebaseDataReceiver registrationReceiver = new FirebaseDataReceiver();

    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_notification);
        toolbar = (Toolbar) findViewById (R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_24));
        getSupportActionBar().setTitle(getResources().getString(R.string.title_notifications));

        emptyText = findViewById(R.id.noti_empty_text);
        listView = findViewById(R.id.lstNotifications);

        // An exception from reading location or cell data leaves the defaults, and the fetch
        // starts with them.
        try {
            Location location= DeviceInfo.getLocation(this);
            GsmLocs lacCID= DeviceInfo.getLacCID(this);
            if (location != null) {
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
            }
            if (lacCID != null) {
                lac = lacCID.getLac() + "";
                cellId = lacCID.getCellID() + "";
                mcc = lacCID.getMcc() + "";
                mnc = lacCID.getMnc() + "";
            }
        }catch (Exception e) {

        }

        NotificationFetchTask notificationFetch = new NotificationFetchTask();
        // The value arrives in doInBackground as section but is not read there.
        Integer[] notificationType = {0};
        notificationFetch.execute(notificationType);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp(){
        this.onBackPressed();
        return true;
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground makes the network call
     * off it, and onPostExecute updates the views back on the UI thread.
     */
    private class NotificationFetchTask extends AsyncTask<Integer, Void, NetResponse> {

        private ProgressDialog pDialog;
        private int resCode = 0;

        protected final NetResponse doInBackground(Integer... section) {
            NetResponse networkResponse = null;
            try {
                CommManager commManager= new CommManager();
                // The location and cell values captured in onCreate are passed along with the
                // device IMEI before the fetch uses the stored phone number and email.
                commManager.setGlobalParameters(latitude, longitude, lac, cellId, mcc, mnc, DeviceInfo.getDeviceIMEI(MyNotification.this));
                networkResponse = commManager.fetchNotificationDetails(SharedData.getUserPhoneNo(), SharedData.getUserEmail());
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes a null response, which onPostExecute reports with the
                // generic error_text2 toast.
                return null;
            }

            return networkResponse;
        }

        protected final void onPostExecute(NetResponse netResponse) {
            // Dismissed first, so every branch below, including the early returns, leaves no
            // dialog on screen.
            Utils.dismissWithExceptionHandling(pDialog);
            if (netResponse != null) {
                String displayMessage;
                // Code 0 means the reply arrived; the body must then look like
                // {"isSuccess":true,"respData":[...]} to fill the list.
                if (netResponse.getRespCode() == 0) {
                    try {
                        JsonParser jsonParser = new JsonParser(); //from gson
                        JsonElement rootElement = jsonParser.parse(netResponse.getRespData());
                        // A missing isSuccess key makes get return null, so getAsBoolean throws
                        // and the catch shows "Not able to connect."
                        if (rootElement.getAsJsonObject().get("isSuccess").getAsBoolean()) {
                            rootElement = rootElement.getAsJsonObject().get("respData");
                            if (rootElement != null) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<NotificationDetailsResponse>>(){}.getType();
                                notifications = gson.fromJson(rootElement, type);
                                // An empty array or an absent respData skips the list and falls
                                // through to the empty text with no toast.
                                if (notifications != null && notifications.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);
                                    NotificationsListAdapter myNotificationListAdapter = new NotificationsListAdapter(MyNotification.this, R.layout.notification_item, notifications);
                                    listView.setAdapter(myNotificationListAdapter);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent detailsIntent = new Intent(getApplicationContext(), NotificationDetails.class);
                                            detailsIntent.putExtra("NOTI_INFO",notifications.get(position));
                                            // Request code 9 is the value onActivityResult checks
                                            // before refreshing.
                                            startActivityForResult(detailsIntent, 9);
                                        }
                                    });
                                    // Returning here skips the shared empty-text step at the end
                                    // of the method.
                                    return;
                                }
                            }
                        }
                        // Reached when isSuccess is false or there are no entries: only the empty
                        // text is shown, without a toast.
                        emptyText.setVisibility(View.VISIBLE);
                        return;
                    } catch (Exception e) {
                        displayMessage = "Not able to connect.";
                    }
                } else if (netResponse.getRespCode() == 3 || netResponse.getRespCode() == 2 || netResponse.getRespCode() == 1) {
                    displayMessage = "Not able to connect. Check if internet is available.";
                } else {
                    displayMessage = "Something went wrong..";
                }
                showToast(displayMessage);
            } else {
                Utils.showToast(R.string.error_text2, MyNotification.this);
            }
            // Each error path ends here, showing the empty text; the list's visibility is left as
            // it was.
            emptyText.setVisibility(View.VISIBLE);
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            this.pDialog = new ProgressDialog(MyNotification.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            Utils.showWithExceptionHandling(MyNotification.this, pDialog);
        }
    }

    private void showToast(String displayMessage) {
        Toast.makeText(getApplicationContext(), displayMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only request code 9 is handled, and the result code and data are ignored, so any return from
     * the details screen triggers a refresh.
     */
    final public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            // Both views are hidden while reloading; onPostExecute makes one of them visible
            // again.
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            NotificationFetchTask notificationFetch = new NotificationFetchTask();
            Integer[] notificationType = {0};
            notificationFetch.execute(notificationType);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // register the registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
    }
    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
    }

}
