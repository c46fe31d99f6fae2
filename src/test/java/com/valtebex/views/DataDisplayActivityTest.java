package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataDisplayActivityTest extends AppTest {

    @Before
    public void setUp() {
        AppHost.signIn(server, "+919800000001");
    }

    /** The user's own verified label: product, banner, detail table, images; no REPORT. */
    @Test
    public void showsLabelDetails() throws Exception {
        DataDisplayActivity details = (DataDisplayActivity) AppHost.next(CaptureActivityPortraitTest.lookUp("7158392046"));
        assertEquals("FlexiWire 1.5 sq mm", ((TextView) details.findViewById(R.id.txtPdtName)).getText().toString());
        TextView status = details.findViewById(R.id.txtStatus);
        assertEquals("\nYou have already verified this product.\n", status.getText().toString());
        assertEquals(details.getColor(R.color.label_status_already_background), ((ColorDrawable) status.getBackground()).getColor());
        TableLayout table = details.findViewById(R.id.tblData);
        assertEquals(4, table.getChildCount());
        TableRow mrp = (TableRow) table.getChildAt(0);
        assertEquals("MRP", ((TextView) mrp.getChildAt(0)).getText().toString());
        assertEquals("Rs. 1,499", ((TextView) mrp.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.te).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageViewCmp).getVisibility());

        AlertDialog checked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have already verified this product.", ((TextView) checked.findViewById(R.id.txtWarning)).getText().toString());
        assertEquals(View.GONE, checked.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    /** Someone else's verified label: REPORT sends the report (46), and the server keeps it. */
    @Test
    public void reportIsKeptByServer() throws Exception {
        AppHost.next(CaptureActivityPortraitTest.lookUp("8269403157"));
        AlertDialog checked = ShadowAlertDialog.getLatestAlertDialog();
        checked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.drain();

        assertEquals("Thank You, the Already Scan Report is Submitted Successfully", ShadowToast.getTextOfLatestToast());
        List<JsonObject> reports = server.getReports();
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0);
        assertEquals("8269403157", report.get("label_code").getAsString());
        assertEquals("Product is already verified", report.get("reason").getAsString());
        assertEquals("Automatically generated report by device.", report.get("message").getAsString());
        assertEquals("FlexiWire 2.5 sq mm", report.get("product_name").getAsString());
        assertEquals("+919800000001", report.get("userPhoneNo").getAsString());
    }
}
