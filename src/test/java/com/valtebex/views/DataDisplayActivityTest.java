/*
 * Tests DataDisplayActivity as reached from label lookups: the details for the user's own label,
 * QR scans that ask for a 5-digit PIN, the report for someone else's label, and other label types
 * with missing thumbnails. Labels are reached through CaptureActivityPortraitTest.lookUp, or
 * through a scan whose result is handed back to MainActivity without a camera. Each test runs on a
 * fresh BackendServer from AppTest, so balances and reports start from the seeded values.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtebex.beans.QRResponseDetails;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataDisplayActivityTest extends AppTest {

    @Before
    public void setUp() {
        // Makes 7158392046 this user's own verified label and 8269403157 another user's.
        AppHost.signIn(server, "+919800000001");
    }

    /** The user's own verified label: product, banner, detail table, images; no REPORT. */
    @Test
    public void showsLabelDetails() throws Exception {
        DataDisplayActivity details = (DataDisplayActivity) AppHost.next(CaptureActivityPortraitTest.lookUp("7158392046"));
        assertEquals("FlexiWire 1.5 sq mm", ((TextView) details.findViewById(R.id.txtPdtName)).getText().toString());
        TextView status = details.findViewById(R.id.txtStatus);
        assertEquals("\nYou have already verified this product.\n", status.getText().toString());
        // The background is a ColorDrawable, compared with the color resource for an already
        // verified label.
        assertEquals(details.getColor(R.color.label_status_already_background), ((ColorDrawable) status.getBackground()).getColor());
        TableLayout table = details.findViewById(R.id.tblData);
        // Four rows of label and value; row 0 is MRP.
        assertEquals(4, table.getChildCount());
        TableRow mrp = (TableRow) table.getChildAt(0);
        assertEquals("MRP", ((TextView) mrp.getChildAt(0)).getText().toString());
        assertEquals("Rs. 1,499", ((TextView) mrp.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.te).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageViewCmp).getVisibility());

        // The latest dialog is the check dialog shown with the details.
        AlertDialog checked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have already verified this product.", ((TextView) checked.findViewById(R.id.txtWarning)).getText().toString());
        // REPORT, the negative button, is hidden for the user's own label.
        assertEquals(View.GONE, checked.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    /** The camera's decode of a QR text, taken by the home screen, which looks it up (69) and opens the details. */
    private static DataDisplayActivity scan(MainActivity main, String qrText) throws Exception {
        main.findViewById(R.id.scan_btn).performClick();
        // Skips the capture screen: the result that MainActivity asked for is answered with
        // RESULT_OK and the decoded text under Intents.Scan.RESULT.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qrText));
        AppHost.drain();
        // The details open only after the drained lookup.
        return (DataDisplayActivity) AppHost.next(main);
    }

    private static void enterPin(String pin) {
        // The PIN dialog is the latest dialog the details screen showed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editPin)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.drain();
    }

    /** A scanned QR label asks for its 5-digit PIN (70 with the QR text): empty, wrong, then right, which credits the reward. */
    @Test
    public void scannedLabelIsVerifiedByPin() throws Exception {
        MainActivity main = AppHost.launch(MainActivity.class);
        DataDisplayActivity details = scan(main, "1~$~73914826");
        assertEquals("Enter 5-digit PIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // An empty PIN gives a toast from activity_data_display_text2.
        enterPin("");
        assertEquals(details.getString(R.string.activity_data_display_text2), ShadowToast.getTextOfLatestToast());

        // Each attempt scans again, so each PIN goes to a new details screen and dialog.
        details = scan(main, "1~$~73914826");
        enterPin("12345");
        TextView status = details.findViewById(R.id.txtStatus);
        assertEquals("\nWrong PIN\n", status.getText().toString());
        // A wrong PIN turns the banner to the color resource for a fake label.
        assertEquals(details.getColor(R.color.label_status_fake_background), ((ColorDrawable) status.getBackground()).getColor());

        details = scan(main, "1~$~73914826");
        enterPin("22222");
        assertEquals("\nGenuine product, verified.\n", AppHost.text(details, R.id.txtStatus));
        assertEquals("Asha Rao\nYou won 50 points (Rs.5)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 1550 is the seeded 1500 plus these 50 points; pinVerifiesLabel's 2000 is the same 1500
        // plus 500.
        assertEquals(1550, server.getUser("+919800000001").get("redeemable_points").getAsInt());
    }

    /** Someone else's verified label: REPORT sends the report (46), and the server keeps it. */
    @Test
    public void reportIsKeptByServer() throws Exception {
        AppHost.next(CaptureActivityPortraitTest.lookUp("8269403157"));
        AlertDialog checked = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is REPORT, shown because the label was verified by someone else.
        checked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.drain();

        assertEquals("Thank You, the Already Scan Report is Submitted Successfully", ShadowToast.getTextOfLatestToast());
        List<JsonObject> reports = server.getReports();
        // Exactly one report, so the tap sent it only once.
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0);
        assertEquals("8269403157", report.get("label_code").getAsString());
        assertEquals("Product is already verified", report.get("reason").getAsString());
        assertEquals("Automatically generated report by device.", report.get("message").getAsString());
        assertEquals("FlexiWire 2.5 sq mm", report.get("product_name").getAsString());
        assertEquals("+919800000001", report.get("userPhoneNo").getAsString());
    }

    /** Another label type gets the layout and the table; images without a usable thumbnail leave the header image off. */
    @Test
    public void opensOtherLabelTypeAndMissingThumbnails() throws Exception {
        // Takes the intent the lookup started, without building it, so its extras can be changed.
        Intent intent = shadowOf(CaptureActivityPortraitTest.lookUp("7158392046")).getNextStartedActivity();
        // A copy with LABEL_TYPE set to BARCODE, while the rest of the reply is kept.
        DataDisplayActivity other = Robolectric.buildActivity(DataDisplayActivity.class, new Intent(intent).putExtra("LABEL_TYPE", "BARCODE")).setup().get();
        assertEquals("FlexiWire 1.5 sq mm", AppHost.text(other, R.id.txtPdtName));
        assertEquals(4, ((TableLayout) other.findViewById(R.id.tblData)).getChildCount());

        // The same reply is changed and put back in on each pass.
        QRResponseDetails reply = (QRResponseDetails) intent.getSerializableExtra("QR_RESPONSE_DATA");
        // Parses to three thumbnail lists: null, empty, and one holding an empty string; none
        // gives a usable thumbnail.
        for (ArrayList<String> thumbs : new Gson().fromJson("[null, [], [\"\"]]", ArrayList[].class)) {
            reply.getProduct().setImg_thumb(thumbs);
            DataDisplayActivity details = Robolectric.buildActivity(DataDisplayActivity.class, new Intent(intent).putExtra("QR_RESPONSE_DATA", reply)).setup().get();
            assertEquals(View.GONE, details.findViewById(R.id.te).getVisibility());
            assertFalse(details.findViewById(R.id.imageViewPdt).isEnabled());
            assertEquals("FlexiWire 1.5 sq mm", AppHost.text(details, R.id.txtPdtName));
        }
    }
}
