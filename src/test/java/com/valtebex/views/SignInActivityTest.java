/*
 * Robolectric tests that drive SignInActivity page by page against the fake server from AppTest:
 * the phone check, the sign-up form with its pin-code or state and city pickers, the OTP page, and
 * finally MainActivity. The small helpers type into and click views on the activity, whichever
 * page currently fills login_container, and page returns that fragment so a test can check which
 * step is showing. Network answers and page changes run on the main looper, so each action is
 * followed by AppHost.drain or runUntil before asserting. otpWaitEnds ends the OTP wait on demand,
 * either by storing the server's last OTP through SharedData or by interrupting the waiting
 * thread.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.valtebex.storage.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Sign-in and sign-up from SignInActivity's first page to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest extends AppTest {

    private SignInActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the first page is
        // already attached when a test begins.
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private Fragment page() {
        // Returns the fragment that currently fills the container, so a test sees the step the
        // flow has reached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the current page has no such view, so tests can read ids from pages
        // that may already be gone.
        return view == null ? null : view.getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Runs the main thread until the given page shows, its first request sent. */
    private void runUntil(Class<? extends Fragment> pageClass) {
        // Single tasks are run instead of draining, so the loop halts as soon as the page's view
        // exists and later tasks stay queued; after 50 tasks it stops silently and the test's own
        // assertions fail.
        for (int i = 0; i < 50 && !(pageClass.isInstance(page()) && page().getView() != null); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * Lets the OTP page's 30-second wait (run inline here) end at once: either the SMS comes, stored where
     * the page looks for it, or the time runs out, as its interrupted sleep does.
     */
    private void otpWaitEnds(String phone, boolean smsCame) {
        if (smsCame) {
            // The server's last OTP for this phone is used, so a later verify with the same value
            // succeeds.
            SharedData.storeLoginOtp(server.getLastOtp(phone));
        } else {
            // This is posted at the front of the queue, so the main thread's interrupt flag is set
            // before the inline wait sleeps; the sleep then throws at once and the wait ends as a
            // timeout would.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> Thread.currentThread().interrupt());
        }
        AppHost.drain();
    }

    /** Opens the spinner's search dialog and taps the named row. */
    private void pick(int spinnerId, String name) {
        // A bare ACTION_UP event is enough to open the spinner's search dialog.
        activity.findViewById(spinnerId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHost.drain();
        // The search list is read from the latest dialog shown, so the dialog must have been
        // opened just before this lookup.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.search_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row equal to the name is clicked; if nothing matches, nothing is picked and
            // later assertions fail.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        AppHost.drain();
    }

    private void verify(String otp) {
        type(R.id.otp_et, otp);
        click(R.id.otp_verify_btn);
        AppHost.drain();
    }

    @Test
    public void existingUserSignsInAfterResendingTheOtp() throws Exception {
        type(R.id.phoneNo, "9800000001");
        click(R.id.check_user_btn);
        runUntil(OtpFragment.class);
        // The page shows the ten typed digits with the +91 prefix added.
        assertEquals("OTP for : +919800000001", text(R.id.otp_txt));
        // The first wait times out, which brings up the resend prompt and both resend options.
        otpWaitEnds("+919800000001", false);
        assertEquals("Didn't receive OTP.", text(R.id.resent_txt));
        // A resend by call is tried first and its wait also times out; then an SMS resend follows,
        // and its OTP arrives.
        click(R.id.resend_call);
        otpWaitEnds("+919800000001", false);
        click(R.id.resend_otp);
        otpWaitEnds("+919800000001", true);
        // The server's last OTP is the one sent by the latest resend.
        verify(server.getLastOtp("+919800000001"));

        assertTrue(AppHost.next(activity) instanceof MainActivity);
        assertTrue(SharedData.getIsLoggedIn());
        // Signing in stores the seeded user's profile in SharedData.
        assertEquals("Asha", SharedData.getFirstName());
        assertEquals("+919800000001", SharedData.getUserPhoneNo());
    }

    @Test
    public void newUserRegistersWithPinCodeAndCity() throws Exception {
        type(R.id.phoneNo, "9812345678");
        click(R.id.check_user_btn);
        // An unknown number leads to the sign-up page rather than the OTP page.
        AppHost.drain();
        assertEquals("Sign Up for +919812345678", text(R.id.number_txt));
        type(R.id.full_name_et, "Ravi Kumar");
        type(R.id.pincode_et, "421301");
        // This looks up the pin code; the city rows come from that answer, so the drain must
        // happen before pick.
        click(R.id.update_pin_code);
        AppHost.drain();
        pick(R.id.citySpinner, "Dombivli");
        // City and state are joined with a comma and no space.
        assertEquals("Dombivli,Maharashtra", text(R.id.cityStateTxt));
        click(R.id.register_btn);
        runUntil(OtpFragment.class);
        otpWaitEnds("+919812345678", true);
        verify(server.getLastOtp("+919812345678"));

        assertTrue(AppHost.next(activity) instanceof MainActivity);
        JsonObject user = server.getUser("+919812345678");
        // The full name is split at the space into first and last name on the server.
        assertEquals("Ravi", user.get("first_name").getAsString());
        assertEquals("Kumar", user.get("last_name").getAsString());
        assertEquals("421301", user.get("pincode").getAsString());
        assertEquals("Dombivli", user.get("city").getAsString());
        assertEquals("421301", SharedData.getUserPinCode());
        // The state comes from the pin-code lookup; no state was picked by hand in this test.
        assertEquals("Maharashtra", SharedData.getUserState());
    }

    @Test
    public void newUserPicksStateThenCity() throws Exception {
        type(R.id.phoneNo, "9812345679");
        click(R.id.check_user_btn);
        AppHost.drain();
        type(R.id.full_name_et, "Mira");
        // Without a pin code the state is picked first, and Surat is then found among the city
        // rows.
        pick(R.id.stateSpinner, "Gujarat");
        pick(R.id.citySpinner, "Surat");
        assertEquals("Surat,Gujarat", text(R.id.cityStateTxt));
        click(R.id.register_btn);
        runUntil(OtpFragment.class);
        assertTrue(page() instanceof OtpFragment);
        assertEquals("OTP for : +919812345679", text(R.id.otp_txt));
    }

    // ---- refusals ----

    @Test
    public void emptyOrShortPhoneIsRefusedOnTheSpot() {
        // Both an empty number and a five-digit one keep the flow on the phone page with an error
        // on the field.
        for (String number : new String[] {"", "98000"}) {
            type(R.id.phoneNo, number);
            click(R.id.check_user_btn);
            AppHost.drain();
            assertTrue(page() instanceof UserCheckFragment);
            assertEquals("Please enter valid phone number", ((EditText) activity.findViewById(R.id.phoneNo)).getError().toString());
        }
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndStays() throws Exception {
        type(R.id.phoneNo, "9800000001");
        click(R.id.check_user_btn);
        runUntil(OtpFragment.class);
        // The SMS arrives first so the page is ready to verify, and the code typed next differs
        // from it.
        otpWaitEnds("+919800000001", true);
        verify("12345");

        assertEquals("The OTP does not match.", text(com.google.android.material.R.id.snackbar_text));
        assertTrue(page() instanceof OtpFragment);
        // No activity is started, so the user does not reach MainActivity.
        assertNull(AppHost.next(activity));
        assertFalse(SharedData.getIsLoggedIn());
    }

    /** A wrong OTP typed before the countdown ends stops it and unlocks both resend buttons. */
    @Test
    public void wrongOtpDuringTheCountdownLetsTheUserResend() {
        type(R.id.phoneNo, "9800000001");
        click(R.id.check_user_btn);
        runUntil(OtpFragment.class);
        // The countdown is still running when verify is pressed.
        List<Runnable> countdown = new ArrayList<>();
        // Capturing the executor's runnables keeps the countdown task queued but not run, so it is
        // still active when verify is pressed; inline execution is restored afterwards for any
        // later tasks.
        ShadowPausedAsyncTask.overrideExecutor(countdown::add);
        AppHost.drain();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertEquals(1, countdown.size());
        // The resend option stays locked while the countdown runs.
        assertFalse(activity.findViewById(R.id.resend_otp).isClickable());
        verify("12345");

        assertEquals("The OTP does not match.", text(com.google.android.material.R.id.snackbar_text));
        assertTrue(activity.findViewById(R.id.resend_otp).isClickable());
        assertTrue(activity.findViewById(R.id.resend_call).isClickable());
    }

    /** A pin lookup or a wrong OTP answered after Back left its page changes nothing. */
    @Test
    public void answersAfterLeavingAPageAreDropped() {
        type(R.id.phoneNo, "9812345678");
        click(R.id.check_user_btn);
        AppHost.drain();
        type(R.id.pincode_et, "411001");
        click(R.id.update_pin_code);
        // Back is pressed before the pin lookup's answer is handled, so that answer arrives after
        // its page has gone.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.drain();
        assertTrue(page() instanceof UserCheckFragment);

        type(R.id.phoneNo, "9800000001");
        click(R.id.check_user_btn);
        runUntil(OtpFragment.class);
        otpWaitEnds("+919800000001", true);
        type(R.id.otp_et, "12345");
        // There is no drain between the verify click and Back, so the mismatch answer reaches an
        // OTP page that has already been left.
        click(R.id.otp_verify_btn);
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.drain();
        assertTrue(page() instanceof UserCheckFragment);
        // Neither late answer signs the user in or moves the flow off the phone page.
        assertFalse(SharedData.getIsLoggedIn());
    }
}
