/*
 * Drives the personal info tab of MainActivity's profile for a signed-in user on the local
 * backend, checking both the fields shown and what the server stores after a save. The helpers
 * open the profile into main, read and type text by view id, and pick from an autocomplete box's
 * list by calling its item listener. They also accept the declaration dialog and confirm today in
 * the MaterialDatePicker. openProfile must run before the other helpers, since they all read main.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.valtebex.storage.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The personal info tab of the profile, for a user who is not approved yet (its fields are open). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest extends AppTest {

    /**
     * The asserts expect the backend to hold Ravi Kumar at pin 380001 in Ahmedabad with an empty
     * address under this number.
     */
    private static final String PHONE = "+919800000002";
    private MainActivity main;

    @Before
    public void setUp() {
        AppHost.signIn(server, PHONE);
    }

    private void openProfile() {
        main = AppHost.launch(MainActivity.class);
        main.findViewById(R.id.profile_btn).performClick();
        AppHost.drain();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) main.findViewById(id)).setText(value);
    }

    /** A pick from the box's drop-down list. */
    private void pick(int id, int position) {
        AutoCompleteTextView box = main.findViewById(id);
        // A throwaway ListView carrying the box's adapter, so the listener can look up the item at
        // the position; the row view passed is null and the id equals the position.
        ListView list = new ListView(main);
        list.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(list, null, position, position);
        AppHost.drain();
    }

    /** Save: the declaration box enables OK, which saves the profile (56). */
    private void save() {
        main.findViewById(R.id.pi_save_btn).performClick();
        AppHost.drain();
        AlertDialog declaration = (AlertDialog) ShadowDialog.getLatestDialog();
        // The click ticks the declaration box, which enables OK; OK then sends the save.
        declaration.findViewById(R.id.declarationCheck).performClick();
        declaration.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.drain();
    }

    /** Picks today in the birth date picker; returns that day as the field should show it. */
    private String pickToday() {
        main.findViewById(R.id.dob_et).performClick();
        AppHost.drain();
        // The picker is found by its fragment tag; the drain before it lets the fragment be added.
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DATE_PICKER");
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        AppHost.drain();
        // Formatted in UTC because the picker's today value is midnight UTC; in a local zone west
        // of UTC that instant falls on the previous day.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        return day.format(new Date(MaterialDatePicker.todayInUtcMilliseconds()));
    }

    /** Stored profile shown; birth date picked; pin 421301 looked up (55), a city picked; saved. */
    @Test
    public void editAndSaveProfile() {
        openProfile();
        assertEquals("Ravi Kumar", text(R.id.name_et));
        assertEquals("380001", text(R.id.pin_code_et));
        assertEquals("Ahmedabad, Gujarat", text(R.id.city_state_txt));

        String today = pickToday();
        assertEquals(today, text(R.id.dob_et));

        type(R.id.pin_code_et, "421301");
        main.findViewById(R.id.update_pin_code).performClick();
        AppHost.drain();
        // After the lookup the label has no city yet: an empty city, a comma and the state,
        // ",Maharashtra".
        assertEquals(",Maharashtra", text(R.id.city_state_txt));
        // Position 2 of the looked-up city list is Dombivli.
        pick(R.id.city_auto_txt, 2);
        assertEquals("Dombivli, Maharashtra", text(R.id.city_state_txt));

        type(R.id.address_et, "4 Station Road");
        save();
        JsonObject user = server.getUser(PHONE);
        assertEquals(today, user.get("dob").getAsString());
        assertEquals("4 Station Road", user.get("address").getAsString());
        // State, city and pin are compared as one string so a failure shows all three.
        assertEquals("Maharashtra/Dombivli/421301", user.get("state").getAsString() + "/" + user.get("city").getAsString() + "/" + user.get("pincode").getAsString());
    }

    /** West of UTC the birth date shows the day picked, not the day before. */
    @Test
    public void birthDateWestOfUtcIsThePickedDay() {
        TimeZone zone = TimeZone.getDefault();
        // New York is behind UTC, so a midnight-UTC instant formatted in its zone would land on
        // the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // finally puts the JVM-wide zone back even when an assert fails, so later tests don't run
        // in New York time.
        try {
            openProfile();
            assertEquals(pickToday(), text(R.id.dob_et));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A stored state without a city labels nothing; picking a state (53) lists its cities (54). */
    @Test
    public void pickStateThenCity() {
        SharedData.storeUserCity("");
        openProfile();
        // With the stored city empty, the label stays empty even though a state is stored.
        assertEquals("", text(R.id.city_state_txt));

        pick(R.id.state_auto_txt, 2);
        // A picked state alone gives ", Gujarat", with a space, unlike the pin lookup's
        // ",Maharashtra".
        assertEquals(", Gujarat", text(R.id.city_state_txt));
        pick(R.id.city_auto_txt, 2);
        assertEquals("Surat, Gujarat", text(R.id.city_state_txt));
        save();
        assertEquals("Surat", server.getUser(PHONE).get("city").getAsString());
    }

    /** A new email: a code is sent (63), typed and checked (64), then the profile keeps it. */
    @Test
    public void verifyNewEmail() {
        openProfile();
        main.findViewById(R.id.email_et).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.email_al_et)).setText("ravi@example.com");
        dialog.findViewById(R.id.submit_dialog_btn).performClick();
        AppHost.drain();
        // The title switches to the code step for the typed address once the server has sent the
        // code.
        assertEquals("OTP for : ravi@example.com", ((TextView) dialog.findViewById(R.id.email_dialog_title)).getText().toString());

        ((TextView) dialog.findViewById(R.id.pin_al_et)).setText(server.getEmailCode("ravi@example.com"));
        dialog.findViewById(R.id.submit_dialog_btn).performClick();
        AppHost.drain();
        // A correct code closes the dialog, and the address reaches both the field and the server.
        assertFalse(dialog.isShowing());
        assertEquals("ravi@example.com", text(R.id.email_et));
        assertEquals("ravi@example.com", server.getUser(PHONE).get("email").getAsString());
    }

    /** A pin lookup answered after the screen was closed is dropped. */
    @Test
    public void pinLookupAnsweredAfterClosingIsDropped() {
        // Built with a controller instead of launched, so the screen can be destroyed while the
        // lookup is still pending.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        main.findViewById(R.id.profile_btn).performClick();
        AppHost.drain();
        type(R.id.pin_code_et, "421301");
        main.findViewById(R.id.update_pin_code).performClick();
        // Destroyed before the drain, so the lookup's answer only arrives after the screen is
        // gone.
        screen.pause().stop().destroy();
        AppHost.drain();
        // The stored pin is still 380001: nothing from the late answer was saved.
        assertEquals("380001", server.getUser(PHONE).get("pincode").getAsString());
    }

    /** An empty name stops the save with its message: nothing reaches the server. */
    @Test
    public void emptyNameStopsSave() {
        openProfile();
        type(R.id.name_et, "");
        type(R.id.address_et, "4 Station Road");
        save();
        // The error appears on the name's TextInputLayout, not on the field itself.
        assertEquals("Name is required.", ((TextInputLayout) main.findViewById(R.id.name_til)).getError().toString());
        // The stored address stays empty, which proves the typed address was never sent.
        assertEquals("", server.getUser(PHONE).get("address").getAsString());
    }
}
