/*
 * Signs in a seeded user, opens the profile's fourth tab on MainActivity, and reads the dynamic
 * form that the tab fetches. It changes two answers, submits, and checks that a fresh MainActivity
 * shows the saved answers. The form is three label and input pairs, read by child index.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The additional info tab: the dynamic form fetched when the profile opens (40), saved with 41. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalInfoTest extends AppTest {

    private static final String PHONE = "+919800000001";

    @Before
    public void setUp() {
        // Each test has a fresh BackendServer from AppTest, so signing in here gives the stored
        // answers asserted below.
        AppHost.signIn(server, PHONE);
    }

    /** The form's views in order: label, input, label, input, ... */
    private static LinearLayout openForm(MainActivity main) {
        // The tab at index 3 is selected after the profile opens; drain lets the form fetch finish
        // and fill formLayout.
        main.findViewById(R.id.profile_btn).performClick();
        ((TabLayout) main.findViewById(R.id.profile_tab_layout)).getTabAt(3).select();
        AppHost.drain();
        return main.findViewById(R.id.formLayout);
    }

    private static String answers(LinearLayout form) {
        // Reads the inputs at children 1, 3 and 5 and joins them with "/"; an empty text field
        // gives nothing between or after the slashes, as in "Rao Electricals/Retailer/".
        return ((EditText) form.getChildAt(1)).getText() + "/" + ((Spinner) form.getChildAt(3)).getSelectedItem() + "/" + ((EditText) form.getChildAt(5)).getText();
    }

    /** Shows the stored answers, saves new ones; the profile opened again shows them. */
    @Test
    public void showAndSaveForm() {
        MainActivity main = AppHost.launch(MainActivity.class);
        LinearLayout form = openForm(main);
        // Six children: three label and input pairs.
        assertEquals(6, form.getChildCount());
        assertEquals("2.Business type", ((TextView) form.getChildAt(2)).getText().toString());
        assertEquals("Rao Electricals/Retailer/", answers(form));

        ((Spinner) form.getChildAt(3)).setSelection(2);
        ((EditText) form.getChildAt(5)).setText("12");
        // Submit, then drain so the save reaches the server before the profile is reopened.
        main.findViewById(R.id.submit_form_btn).performClick();
        AppHost.drain();

        // A new MainActivity builds the form again from the fetch, so the values it shows come
        // from what was saved, not from the old views.
        assertEquals("Rao Electricals/Contractor/12", answers(openForm(Robolectric.buildActivity(MainActivity.class).setup().get())));
    }
}
