/*
 * Tests the label-code screen: typed codes, a camera decode passed back through MainActivity, the
 * torch, profile checks, and PIN entry in the bottom sheet. lookUp and enterPin type as a user
 * would and drain, and DataDisplayActivityTest reuses lookUp to reach the details screen. Each
 * seeded code picks a server reply: 4821937560 gets the PIN sheet, 7158392046 goes straight to
 * details, 1234567890 is unknown, 9370514268 is blocked after one wrong PIN, and 5930718264 is
 * verified meanwhile by another user.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.valtebex.net.CommManager;
import com.valtebex.storage.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityPortraitTest extends AppTest {

    @Before
    public void setUp() {
        // A user whose stored profile lets lookups go ahead; profileIsCheckedBeforeLookup changes
        // it and signs in again.
        AppHost.signIn(server, "+919800000001");
    }

    /** Types the code box by box and taps the button, as a user does. */
    static CaptureActivityPortrait lookUp(String code) {
        // A new activity on each call, so earlier lookups leave no state in it.
        CaptureActivityPortrait capture = Robolectric.buildActivity(CaptureActivityPortrait.class).setup().get();
        for (int i = 0; i < code.length(); i++) {
            // One character per box; code must be no longer than otpInputs.
            capture.otpInputs[i].setText(code.substring(i, i + 1));
        }
        capture.labelCodeButton.performClick();
        AppHost.drain();
        return capture;
    }

    /**
     * Works only after lookUp has shown the sheet; pin needs at least four characters.
     */
    static void enterPin(CaptureActivityPortrait capture, String pin) {
        int[] ids = {R.id.et_otp1, R.id.et_otp2, R.id.et_otp3, R.id.et_otp4};
        for (int i = 0; i < ids.length; i++) {
            ((AppCompatEditText) capture.pinBottomSheet.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        }
        // drain completes the PIN request and what its reply posts.
        capture.pinBottomSheet.findViewById(R.id.submitScratchPin).performClick();
        AppHost.drain();
    }

    /** Typing moves along the boxes; each kind of label gets its own next step (69). */
    @Test
    public void typedCodeIsLookedUp() throws Exception {
        CaptureActivityPortrait capture = Robolectric.buildActivity(CaptureActivityPortrait.class).setup().get();
        // One digit moves the focus to the next box and shows camera_pause_txt.
        capture.otpInputs[0].setText("4");
        assertTrue(capture.otpInputs[1].hasFocus());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.camera_pause_txt).getVisibility());

        // Valid and not yet verified: the PIN sheet.
        assertTrue(lookUp("4821937560").pinBottomSheet.isShowing());
        // Already verified: the details screen at once.
        assertTrue(AppHost.next(lookUp("7158392046")) instanceof DataDisplayActivity);
        // Unknown: a message, and the user stays.
        CaptureActivityPortrait unknown = lookUp("1234567890");
        assertEquals("Invalid code. Attempts left: 2", ShadowToast.getTextOfLatestToast());
        // No sheet was ever made for an unknown code, so the field is still null.
        assertNull(unknown.pinBottomSheet);
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    /** A camera decode goes back to the home screen, which looks the label up and opens its details, code-only for a scratch label. */
    @Test
    public void cameraScanIsLookedUp() throws Exception {
        // Not launched through AppHost, so nothing is drained until the scan.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_btn).performClick();
        CaptureActivityPortrait capture = (CaptureActivityPortrait) AppHost.next(main);
        DecoratedBarcodeView scanner = capture.findViewById(R.id.zxing_barcode_scanner);
        // Reads the callback the activity set on the BarcodeView by reflection, so a decode can be
        // delivered without a camera.
        BarcodeCallback callback = ReflectionHelpers.getField(scanner.getBarcodeView(), "callback");
        // The QR text carries the code 4821937560, the label that a typed lookup sends to the PIN
        // sheet.
        callback.barcodeResult(new BarcodeResult(new Result("1~$~4821937560", null, null, BarcodeFormat.QR_CODE), null));
        AppHost.drain();
        assertTrue(capture.isFinishing());

        // Hands the capture's result and data back to MainActivity as its activity result; the
        // request is matched by this intent's component.
        shadowOf(main).receiveResult(new Intent(main, CaptureActivityPortrait.class), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AppHost.drain();
        Activity details = AppHost.next(main);
        assertTrue(details instanceof DataDisplayActivity);
        assertEquals("1~$~4821937560", details.getIntent().getStringExtra("QR_TEXT"));
        // A scratch label: verified by typing its code, so the banner says so.
        assertEquals("\nGenuine product. To verify it, type the code and the PIN under the scratch panel.\n", AppHost.text(details, R.id.txtStatus));
    }

    @Test
    public void torchToggles() {
        // Set before the activity is built, so the device reports a flash when it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CaptureActivityPortrait capture = Robolectric.buildActivity(CaptureActivityPortrait.class).setup().get();
        ImageView flash = capture.findViewById(R.id.imgflash);
        flash.performClick();
        // After one click the icon comes from ic_flash_off and a toast says the light is on; a
        // second click brings back ic_flash_on.
        assertEquals(R.mipmap.ic_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals("Flashlight on", ShadowToast.getTextOfLatestToast());
        flash.performClick();
        assertEquals(R.mipmap.ic_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    /** Incomplete profile: the update dialog; unapproved: the record is fetched first (59). */
    @Test
    public void profileIsCheckedBeforeLookup() throws Exception {
        // An empty city makes the profile incomplete, so the lookup shows the update dialog
        // instead of the sheet.
        SharedData.storeUserCity("");
        CaptureActivityPortrait capture = lookUp("4821937560");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Profile", shadowOf(update).getTitle().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.drain();
        // Confirming stores act intent 1 and starts MainActivity.
        assertEquals(1, SharedData.getActIntent());
        assertTrue(AppHost.next(capture) instanceof MainActivity);

        // Signing in again restores the stored city for the next part.
        AppHost.signIn(server, "+919800000001");
        // Locally unapproved: the lookup first fetches the user's record, and the flag turns true,
        // so the record said approved.
        SharedData.storeProfileApproved(false);
        assertTrue(lookUp("4821937560").pinBottomSheet.isShowing());
        assertTrue(SharedData.getProfileApproved());

        // The second seeded user is not approved on the server, so no sheet is made and a dialog
        // says so.
        AppHost.signIn(server, "+919800000002");
        assertNull(lookUp("4821937560").pinBottomSheet);
        assertEquals("You are not approved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** A wrong PIN shows the attempts left; the right one (70) opens the details with the reward. */
    @Test
    public void pinVerifiesLabel() throws Exception {
        CaptureActivityPortrait capture = lookUp("4821937560");
        enterPin(capture, "1111");
        // A wrong PIN keeps the sheet open for another try.
        assertEquals("Wrong PIN\nRemaining Attempts: 2", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.pinBottomSheet.isShowing());

        enterPin(capture, "2468");
        assertFalse(capture.pinBottomSheet.isShowing());
        Activity details = AppHost.next(capture);
        assertEquals("\nGenuine product, verified.\n", ((TextView) details.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("Asha Rao\nYou won 500 points (Rs.50)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The user's seeded balance plus the 500 points shown in the dialog.
        assertEquals(2000, server.getUser("+919800000001").get("redeemable_points").getAsInt());
    }

    /** errorCode 101: the sheet closes and the code boxes are emptied. */
    @Test
    public void blockedLabelResetsEntry() {
        CaptureActivityPortrait capture = lookUp("9370514268");
        enterPin(capture, "1111");
        assertEquals("Too many wrong PINs: this label is blocked", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.pinBottomSheet.isShowing());
        // The first code box is emptied and nothing is started, so the user starts over.
        assertEquals("", capture.otpInputs[0].getText().toString());
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    /** Verified elsewhere while the sheet was open: the PIN reply carries is_verified, the details open. */
    @Test
    public void pinReplyVerifiedElsewhereOpensDetails() throws Exception {
        CaptureActivityPortrait capture = lookUp("5930718264");
        // Verifies the label on the server as the second user while this sheet is still open; the
        // PIN below is the same one.
        new CommManager().qrVerify("", "5930718264", "1357", "+919800000002", "", "");
        enterPin(capture, "1357");
        assertFalse(capture.pinBottomSheet.isShowing());
        Activity details = AppHost.next(capture);
        assertEquals("\nThis product has already been verified.\n", ((TextView) details.findViewById(R.id.txtStatus)).getText().toString());
    }
}
