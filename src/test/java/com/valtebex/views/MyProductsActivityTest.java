/*
 * Checks MyProductsActivity against the local backend. After a label is verified for the user, the
 * list shows the user's products and a thumbnail opens a dialog. A row opens MyProductInformation
 * with its table, video and gift buttons, and coming back refreshes that row. A user who signed up
 * but verified nothing sees the empty view. The two static helpers call CommManager directly, in
 * the order the scanner and sign-up screens use.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.gson.JsonParser;
import com.valtebex.beans.MyProductsTemplateFile;
import com.valtebex.net.CommManager;
import com.valtebex.storage.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** My products: the list of the user's verified products, its detail screen and the empty list. */
@RunWith(RobolectricTestRunner.class)
public class MyProductsActivityTest extends AppTest {

    static final String PHONE = "+919800000001";

    /** Verifies a label through the server as the scanner does: qrRead, then qrVerify with its scanId. */
    static void verifyLabel(String phone, String code, String pin) {
        CommManager comm = new CommManager();
        // The scan id sits under respData in the JSON text of qrRead's response; if the key is
        // missing, getAsString fails on null before qrVerify is reached.
        String scanId = JsonParser.parseString(comm.qrRead("", code, phone, "").getRespData())
                .getAsJsonObject().getAsJsonObject("respData").get("scanId").getAsString();
        comm.qrVerify("", code, pin, phone, "", scanId);
    }

    /** Registers a new user through the server's sign-up calls; the user has verified nothing. */
    static void registerUser(BackendServer server, String phone) {
        CommManager comm = new CommManager();
        // The OTP is requested first so the server has a code for getLastOtp; the verify call must
        // follow it.
        comm.performEndUserGetOTP(phone);
        comm.performEndUserVerifyOtp(phone, server.getLastOtp(phone), "", "");
        // Only the first and last names are given; every other field is empty.
        comm.saveEndUserInfo("", phone, "", "Nina", "Shah", "", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    @Test
    public void listsVerifiedProductsAndOpensTheirDetails() throws Exception {
        // Stored before launch so the list is fetched for this phone.
        SharedData.storeUserPhoneNo(PHONE);
        // A label is verified first so the user has a product when the list loads; the list then
        // holds two rows.
        verifyLabel(PHONE, "4821937560", "2468");
        MyProductsActivity activity = AppHost.launch(MyProductsActivity.class);

        ListView list = activity.findViewById(R.id.myProductsList);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("FlexiWire 1.5 sq mm", AppHost.text(row, R.id.pdtName));
        assertEquals("Rs.50", AppHost.text(row, R.id.giftValue));
        // The thumbnail pops up the full image.
        row.findViewById(R.id.pdtImage).performClick();
        // Shown over the activity's window: a dialog without the activity's token fails to show on a device.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().token);

        // Kept to prove below that the row's item is replaced after coming back, not reused.
        MyProductsTemplateFile opened = (MyProductsTemplateFile) list.getAdapter().getItem(0);
        list.performItemClick(row, 0, 0);
        MyProductInformation info = (MyProductInformation) AppHost.next(activity);
        // The row passes its template id, 101 here, as PRODUCT_TEMPLATE; the default 0 would mean
        // the extra is missing.
        assertEquals(101, info.getIntent().getIntExtra("PRODUCT_TEMPLATE", 0));
        assertEquals("FlexiWire 1.5 sq mm", AppHost.text(info, R.id.pdtName));
        assertEquals(View.VISIBLE, info.findViewById(R.id.giftRedeemBtn).getVisibility());
        // The company name is shown with two leading spaces.
        assertEquals("  Acme Cables", AppHost.text(info, R.id.CmpName));
        TableLayout table = info.findViewById(R.id.tblPdtData);
        // Four rows in the product table; row 2 holds the video link as the second child of its
        // second cell.
        assertEquals(4, table.getChildCount());
        // The video row opens the player, the gift button the redeem screen.
        ((ViewGroup) ((TableRow) table.getChildAt(2)).getChildAt(1)).getChildAt(1).performClick();
        Intent video = shadowOf(info).getNextStartedActivity();
        assertEquals(YoutubeWebActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", video.getStringExtra("VIDEO_ID"));
        info.findViewById(R.id.giftRedeemBtn).performClick();
        assertEquals(RedeemActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // Coming back refreshes the row that was opened.
        info.onBackPressed();
        // The result is replayed by hand, with the intent info was started with and the intent it
        // set when back was pressed.
        shadowOf(activity).receiveResult(info.getIntent(), Activity.RESULT_OK, shadowOf(info).getResultIntent());
        AppHost.drain();
        // Not the same object, so the item was fetched again; id 101 shows it is still the same
        // product.
        assertNotSame(opened, list.getAdapter().getItem(0));
        assertEquals(101, (int) ((MyProductsTemplateFile) list.getAdapter().getItem(0)).getItemId());
    }

    @Test
    public void saysSoWithNoVerifiedProduct() throws Exception {
        // A fresh number, distinct from PHONE, so no verified label belongs to it.
        registerUser(server, "+919800000077");
        assertNotNull(server.getUser("+919800000077"));
        SharedData.storeUserPhoneNo("+919800000077");
        MyProductsActivity activity = AppHost.launch(MyProductsActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }
}
