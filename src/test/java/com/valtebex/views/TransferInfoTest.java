/*
 * A Robolectric test that opens the profile section of MainActivity for the seeded user and reads
 * the bank and PayTm fields filled from the stored details. It then edits two of them, saves, and
 * checks the result in three places: the fields, the user record on the fake server, and
 * SharedData.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtebex.storage.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferInfoTest extends AppTest {

    private static final String PHONE = "+919800000001";

    @Before
    public void setUp() {
        AppHost.signIn(server, PHONE);
    }

    /** The stored bank details and the PayTm number are shown; new ones are saved (56) and stored. */
    @Test
    public void showAndSaveBankDetails() {
        MainActivity main = AppHost.launch(MainActivity.class);
        main.findViewById(R.id.profile_btn).performClick();
        AppHost.drain();
        TextView name = main.findViewById(R.id.acc_name_et), number = main.findViewById(R.id.acc_num_et), ifsc = main.findViewById(R.id.ifsc_et);
        // Name, account number and IFSC are joined with slashes so one assertion covers all three.
        assertEquals("Asha Rao/123456781234/HDFC0001234", name.getText() + "/" + number.getText() + "/" + ifsc.getText());
        assertEquals(PHONE, ((TextView) main.findViewById(R.id.paytm_num_et)).getText().toString());

        number.setText("987654321098");
        // The IFSC is typed in lower case, and the saved value must come back in upper case.
        ifsc.setText("sbin0004321");
        main.findViewById(R.id.ti_save_btn).performClick();
        AppHost.drain();
        JsonObject user = server.getUser(PHONE);
        // Both new values reach the server, with the IFSC upper-cased.
        assertEquals("987654321098/SBIN0004321", user.get("acccount_number").getAsString() + "/" + user.get("branch_ifsc").getAsString());
        // Fields that were not edited keep their values on the server.
        assertEquals("Asha/411001", user.get("first_name").getAsString() + "/" + user.get("pincode").getAsString());
        // The same new values are stored locally as well.
        assertEquals("987654321098/SBIN0004321", SharedData.getUserBankNum() + "/" + SharedData.getUserIFSC());
    }
}
