/*
 * A Robolectric test that signs in the seeded user and opens TermsActivity. It checks that the
 * terms text is built from the minimum amounts in the balance answer, and that the disclaimer is
 * two string resources joined by a newline.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The terms screen fills the minimum redemption amounts from the balance answer. */
@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest extends AppTest {

    @Before
    public void setUp() {
        AppHost.signIn(server, "+919800000001");
    }

    @Test
    public void showsTheMinimumsFromTheBalance() {
        TermsActivity terms = AppHost.launch(TermsActivity.class);
        assertEquals(View.VISIBLE, terms.findViewById(R.id.terms_layout).getVisibility());
        // Each method's minimum fills a numbered line: Rs.1 for PayTM and Rs.30 for bank transfer.
        assertEquals("Terms and Conditions\n1.PayTM: Any Amount equal or above Rs.1\n2.Bank Transfer: Any Amount equal or above Rs.30",
                AppHost.text(terms, R.id.tnc_txt));
        assertEquals(terms.getString(R.string.pan_disclaimer_points_txt) + "\n" + terms.getString(R.string.redemption_disclaimer),
                AppHost.text(terms, R.id.disclaimer_txt));
    }
}
