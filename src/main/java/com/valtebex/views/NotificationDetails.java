/*
 * Shows one notification passed in through the launching intent and tells the server it has been
 * read. onCreate reads a serialized NotificationDetailsResponse under NOTI_INFO. It fills in the
 * title, the formatted date, the HTML long text, the short text and the image, then calls
 * makeNotiRead, which needs notiDetails to be set already. The read request carries location, cell
 * data and IMEI when these are available, and its reply is parsed but not acted on.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtebex.beans.NotificationDetailsResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.DeviceInfo;
import com.valtebex.utils.GsmLocs;
import com.valtebex.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NotificationDetails extends AppCompatActivity {

    /**
     * Set from the intent extras in onCreate; makeNotiRead reads its reference number.
     */
    public NotificationDetailsResponse notiDetails = null;

    /**
     * Builds the read request, sending the notification's reference number as a one-element list
     * such as "[7]". The latitude, longitude and cell fields are set only when the matching lookup
     * returns non-null; otherwise this method leaves them unset.
     */
    private void makeNotiRead() {
        final GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();

        Location location = DeviceInfo.getLocation(NotificationDetails.this);
        GsmLocs gsmLocs = DeviceInfo.getLacCID(NotificationDetails.this);

        if (location != null) {
            globalAsyncTaskParams.lat = "" + location.getLatitude();
            globalAsyncTaskParams.longitude = "" + location.getLongitude();
        }
        if (gsmLocs != null) {
            globalAsyncTaskParams.lac = "" + gsmLocs.getLac();
            globalAsyncTaskParams.cid = "" + gsmLocs.getCellID();
            globalAsyncTaskParams.mcc = "" + gsmLocs.getMcc();
            globalAsyncTaskParams.mnc = "" + gsmLocs.getMnc();
        }

        globalAsyncTaskParams.imei = DeviceInfo.getDeviceIMEI(NotificationDetails.this);

        globalAsyncTaskParams.funcType = 42;
        globalAsyncTaskParams.userPhoneNo = "" + SharedData.getUserPhoneNo();
        globalAsyncTaskParams.userEmail = "" + SharedData.getUserEmail();
        globalAsyncTaskParams.ntSendIdList = "["+notiDetails.getNtRefNo()+"]";
        globalAsyncTaskParams.activityContext = getApplicationContext();

        GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
            @Override
            public void processFinish(NetResponse netResponse) {
                if (netResponse != null) {
                    // The response content is not used
                    if (netResponse.getRespCode() == 0) {
                        try {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement respEle = jsonParser.parse(netResponse.getRespData());
                            JsonObject respObj = respEle.getAsJsonObject();
                            // The isSuccess value is read and then discarded; a malformed reply
                            // throws into the empty catch below.
                            boolean isSuccess = respObj.get("isSuccess").getAsBoolean();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Only a null response shows a toast; a non-zero code or a parse failure
                    // passes without notice.
                    Utils.showToast(R.string.error_text3, NotificationDetails.this);
                }
            }
        });
        globalAsyncTask.execute(globalAsyncTaskParams);
    }

    private void loadImage(String url, ImageView imageView) {
        Utils.loadImage(url, imageView, this);
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint("SuspiciousIndentation")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getSerializable gives null when NOTI_INFO is missing. In that case the screen stays
            // empty, no toast appears and no read request is sent.
            notiDetails = (NotificationDetailsResponse) extras
                    .getSerializable("NOTI_INFO");
            if (notiDetails != null) {
                TextView title = (TextView) findViewById(R.id.noti_det_title);
                TextView date = (TextView) findViewById(R.id.noti_det_date);
                ImageView imageView = (ImageView) findViewById(R.id.noti_det_image);
                TextView longText = (TextView) findViewById(R.id.noti_det_long);
                TextView shortText = (TextView) findViewById(R.id.noti_det_short);

                title.setText(notiDetails.getTitle());

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy",Locale.US);
                // The date field holds epoch seconds as text and is multiplied by 1000 to get
                // milliseconds, so "60" becomes 60000. A non-numeric value throws
                // NumberFormatException out of onCreate.
                date.setText(dateFormat.format(Long.parseLong(notiDetails.getDate())* 1000));

                if (notiDetails.getLongText() != null)
                    longText.setText(Html.fromHtml(notiDetails.getLongText()));
                // The link movement method is set even when there is no long text, so links in
                // rendered HTML respond to taps whenever text is present.
                longText.setMovementMethod(LinkMovementMethod.getInstance());
                longText.setLinksClickable(true);
                if (notiDetails.getShortText() != null)
                    shortText.setText(notiDetails.getShortText());
                if (notiDetails.getImg() != null)
                    loadImage(notiDetails.getImg(), imageView);

                // Called only after notiDetails is known to be non-null, since the request reads
                // its reference number.
                makeNotiRead();
            }
        } else {
            // Only an intent with no extras at all reaches this toast.
            showToast("Error in fetching notification data");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the notification_details menu; returning true lets it be shown.
        getMenuInflater().inflate(R.menu.notification_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection goes to the superclass unchanged.
        return super.onOptionsItemSelected(item);
    }

}
