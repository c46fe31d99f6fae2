/*
 * Robolectric tests that sign in one seeded user against the fake server from AppTest, open
 * RedeemActivity through AppHost, and drive its method drop-down, amount field and redeem button.
 * Each test then reads back the screen, the snackbar and the user record stored on the server. The
 * redeem helper drains the main looper after the click, so the server's answer is applied before
 * any assertion. Because snack reads whatever bar was attached last, it must be called right after
 * the action that raised it.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtebex.beans.RedeemResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Redeeming points: the balance screen, a PayTm redemption, and the minimum and balance checks. */
@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest extends AppTest {

    @Before
    public void setUp() {
        // Each test starts from this user, and the 1500-point balance the assertions rely on comes
        // from this seed.
        AppHost.signIn(server, "+919800000001");
    }

    @Test
    public void redeemByPaytmLowersTheBalanceAndShowsPendingInTheHistory() throws Exception {
        RedeemActivity a = AppHost.launch(RedeemActivity.class);
        assertEquals("1500", AppHost.text(a, R.id.user_points));
        assertEquals("150", AppHost.text(a, R.id.user_cash));
        assertEquals("Verified", AppHost.text(a, R.id.pan_status));
        assertEquals("Approved", AppHost.text(a, R.id.bank_status));
        assertEquals(View.GONE, a.findViewById(R.id.profile_status_txt).getVisibility());

        // Index 2 is PayTm.
        redeem(a, 2, "200");
        // The 1500 points shown as 150 above give ten points to a rupee, so 200 points make Rs.20;
        // Rs.2 of that is withheld as TDS, leaving Rs.18.
        assertTrue(snack(a).startsWith("Rs.18 (Rs.20 less TDS Rs.2) will be credited to your PayTm wallet"));
        assertEquals("1300", AppHost.text(a, R.id.user_points));
        // The server's record must drop as well, so the new balance is not only a change on
        // screen.
        assertEquals(1300, server.getUser("+919800000001").get("redeemable_points").getAsInt());

        a.findViewById(R.id.txn_history_btn).performClick();
        RedeemHistoryActivity history = (RedeemHistoryActivity) AppHost.next(a);
        ListView all = history.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.txnListView);
        // Item 0 is the newest redemption, the one just made.
        RedeemResponse latest = (RedeemResponse) all.getAdapter().getItem(0);
        assertEquals("PENDING", latest.getRedeem_status());
        assertEquals("200", latest.getValue());
        assertEquals("PayTm", latest.getRedeem_account());
    }

    @Test
    public void belowTheMinimumOrOverTheBalanceTheRedemptionIsRefused() throws Exception {
        RedeemActivity a = AppHost.launch(RedeemActivity.class);
        // 100 is under the 300-point minimum, so this is refused by the minimum check.
        redeem(a, 1, "100");
        assertEquals("Points should be atleast 300 to redeem", snack(a));
        // 2000 clears the minimum but is more than the 1500 balance.
        redeem(a, 1, "2000");
        assertEquals(a.getString(R.string.fragment_point_text9), snack(a));
        // Neither refusal changes the balance stored on the server.
        assertEquals(1500, server.getUser("+919800000001").get("redeemable_points").getAsInt());
    }

    /** Picks the method at this place of the drop-down (1 Bank, 2 PayTm), types the points and presses redeem. */
    private static void redeem(RedeemActivity a, int method, String points) {
        AutoCompleteTextView methods = a.findViewById(R.id.method_auto_txt);
        // The drop-down is shown and the looper drained so its rows exist before one is selected;
        // performCompletion then copies the selected row into the field as a tap would.
        methods.showDropDown();
        AppHost.drain();
        methods.setListSelection(method);
        methods.performCompletion();
        ((TextView) a.findViewById(R.id.redeem_amount_et)).setText(points);
        a.findViewById(R.id.redeem_btn).performClick();
        AppHost.drain();
    }

    /** The text of the snackbar shown last. */
    static String snack(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // This relies on the newest snackbar being the content view's last child; any view added
        // after it would break the lookup below.
        View bar = content.getChildAt(content.getChildCount() - 1);
        return ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }
}
