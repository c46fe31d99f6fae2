package com.valtebex.views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.Gson;
import com.valtebex.beans.EndUserLoginResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The terms screen fills the minimum redemption amounts from the balance answer. */
@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        SharedData.start(RuntimeEnvironment.getApplication());
        SharedData.storeCustomerAPIKey("valtebex-local-key");
        Utils.saveUserLoginDetails(new Gson().fromJson(server.getUser("+919800000001"), EndUserLoginResponse.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheMinimumsFromTheBalance() {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        AppHost.drain();
        assertEquals(View.VISIBLE, terms.findViewById(R.id.terms_layout).getVisibility());
        assertEquals("Terms and Conditions\n1.PayTM: Any Amount equal or above Rs.10\n2.Bank Transfer: Any Amount equal or above Rs.300",
                RedeemActivityTest.text(terms, R.id.tnc_txt));
        assertEquals(terms.getString(R.string.pan_disclaimer_points_txt) + "\n" + terms.getString(R.string.redemption_disclaimer),
                RedeemActivityTest.text(terms, R.id.disclaimer_txt));
    }
}
