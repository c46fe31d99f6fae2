/*
 * Robolectric tests of RedeemHistoryActivity for one seeded user: setUp signs in and launches the
 * screen, and each test reads either the year cards in the RecyclerView or the list in one of four
 * ViewPager tabs. The tab helper selects a tab, drains the looper, and finds the tab's fragment by
 * the tag FragmentPagerAdapter gives it, which is built from the pager id and the position.
 * statuses and card turn rows into plain strings, so a whole list can be compared in one
 * assertion. Opening a row goes through AppHost.next, which returns the activity started from the
 * history screen.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valtebex.adapters.LinePageIndicator;
import com.valtebex.beans.RedeemResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The redemption history: totals per financial year, the four tabs, a row's details and the disclaimer. */
@RunWith(RobolectricTestRunner.class)
public class RedeemHistoryActivityTest extends AppTest {
    private RedeemHistoryActivity history;

    @Before
    public void setUp() {
        AppHost.signIn(server, "+919800000001");
        history = AppHost.launch(RedeemHistoryActivity.class);
    }

    @Test
    public void showsTheTotalsPerYearAndOpensARowAndTheDisclaimer() throws Exception {
        // Seed: Rs.200 in Dec 2023, Rs.100 in May 2024 + Rs.60 in Feb 2025, Rs.80 in Apr 2025 + Rs.40 in Jun 2025; a failed one left out.
        assertEquals("Lifetime Earning Rs. 480", AppHost.text(history, R.id.grand_total_txt));
        RecyclerView years = history.findViewById(R.id.redeem_list_recycler);
        assertTrue(years.getItemDecorationAt(0) instanceof LinePageIndicator);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without these two calls.
        years.measure(0, 0);
        years.layout(0, 0, 2000, 400);
        // Cards run newest year first, and each total sums that year's seeds: 80 + 40 = 120 for
        // 2025, 100 + 60 = 160 for 2024, and 200 for 2023.
        assertEquals(List.of("( Financial Year : 2025 ) Rs. 120", "( Financial Year : 2024 ) Rs. 160", "( Financial Year : 2023 ) Rs. 200"), List.of(card(years, 0), card(years, 1), card(years, 2)));

        // The first page holds 5 of the 6 redemptions; the list asks for page 2 itself.
        ListView all = tab(0);
        // Six rows means the second page has already been appended by the time the tab helper
        // returns.
        assertEquals(6, all.getAdapter().getCount());
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        ViewTransactionDetails details = (ViewTransactionDetails) AppHost.next(history);
        // Row 0 is the newest entry, the Rs.40 redemption of June 2025, which is still pending.
        assertEquals("Redeemed cash : Rs.40", AppHost.text(details, R.id.userPoints));
        assertEquals("Redeemed Mode : Bank", AppHost.text(details, R.id.redeemAccountTxtView));
        assertEquals("Awaiting approval", AppHost.text(details, R.id.redeemStatusMessage));

        history.findViewById(R.id.disclaimer_btn).performClick();
        // getNextStartedActivity reads the started intent without launching TermsActivity.
        assertEquals(TermsActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsOfARedemptionWithAnEmptyImageListFillTheirFields() throws Exception {
        ListView all = tab(0);
        ((RedeemResponse) all.getAdapter().getItem(0)).setImg(new ArrayList<>());
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        ViewTransactionDetails details = (ViewTransactionDetails) AppHost.next(history);
        assertTrue(AppHost.text(details, R.id.listdate).startsWith("Redeemed on "));
        assertEquals("Awaiting approval", AppHost.text(details, R.id.redeemStatusMessage));
        assertEquals("Redeemed Mode : Bank", AppHost.text(details, R.id.redeemAccountTxtView));
    }

    @Test
    public void eachTabKeepsItsStatuses() {
        // Tab 1 holds pending and accepted rows, tab 2 successful ones, and tab 3 the failed one
        // that is left out of the totals.
        assertEquals(List.of("PENDING", "ACCEPTED"), statuses(tab(1)));
        assertEquals(List.of("SUCCESS", "SUCCESS", "SUCCESS"), statuses(tab(2)));
        assertEquals(List.of("FAILED"), statuses(tab(3)));
    }

    private ListView tab(int position) {
        ((TabLayout) history.findViewById(R.id.tab_layout)).getTabAt(position).select();
        AppHost.drain();
        // The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<position> form; if
        // no fragment carries it, the lookup returns null and the test fails here.
        return history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.txn_view_pager + ":" + position)
                .getView().findViewById(R.id.txnListView);
    }

    private static List<String> statuses(ListView list) {
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            statuses.add(((RedeemResponse) list.getAdapter().getItem(i)).getRedeem_status());
        }
        return statuses;
    }

    private static String card(RecyclerView years, int position) {
        // The year label and the total are joined with one space, giving strings such as "(
        // Financial Year : 2025 ) Rs. 120".
        return AppHost.text(years.getChildAt(position), R.id.fy_txt) + " " + AppHost.text(years.getChildAt(position), R.id.total_amount_txt);
    }
}
