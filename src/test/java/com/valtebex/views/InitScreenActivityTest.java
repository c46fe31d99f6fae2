/*
 * Covers the start-up chain from LanguageActivity through InitScreenActivity, using the
 * AppHost.ShadowPlayServices shadow and a BackendServer that is started fresh for each test and
 * stopped after it. A first launch must store the API key and a token and end at SignInActivity. A
 * forced version must hold the chain at a dialog that cannot be passed. The permission helper must
 * turn the user's answer into a granted, partial or denied callback carrying the caller's request
 * code.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.valtebex.storage.SharedData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowPlayServices.class)
public class InitScreenActivityTest {

    /**
     * New for each test, so a version set by one test never reaches the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** First launch: language screen, skip, then key, token and version check lead to sign-in. */
    @Test
    public void firstLaunchReachesSignIn() throws Exception {
        Activity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Nothing has started yet: the language screen waits for the user before moving on.
        assertNull(AppHost.next(language));
        ((LanguageActivity) language).skip(null);

        // Skip leads to InitScreenActivity, which fetches the key and token and checks the version
        // before opening sign-in.
        Activity init = AppHost.next(language);
        assertTrue(init instanceof InitScreenActivity);
        // The key is the one the local backend hands out; the token only has to be non-empty.
        assertEquals("valtebex-local-key", SharedData.getCustomerAPIKey());
        assertFalse(SharedData.getUserAuthToken().isEmpty());
        assertTrue(AppHost.next(init) instanceof SignInActivity);
    }

    /** A forced update stops the chain at a dialog that offers no way on. */
    @Test
    public void forcedUpdateOffersNoWayOn() throws Exception {
        // The second argument marks the update as forced.
        server.setLatestAppVersion("4.1.0", true);
        Activity init = Robolectric.buildActivity(InitScreenActivity.class).setup().get();
        AppHost.drain();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the positive button is shown; with no negative one the user cannot dismiss the
        // dialog, so no next activity starts.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertNull(AppHost.next(init));
    }

    /**
     * Permissions not held are reported once the user answers, under the caller's request code:
     * allowed, denied with Cancel on the rationale (the ones held are the granted ones, and the
     * all-granted flag is cleared), and denied with "don't ask again".
     */
    @Test
    public void permissionOutcomeFollowsTheAnswer() {
        InitScreenActivity init = Robolectric.buildActivity(InitScreenActivity.class).setup().get();
        AppHost.drain();
        List<String> outcomes = new ArrayList<>();
        // Replaces the helper's callback so each outcome is recorded as text with its request
        // code, e.g. "granted 2".
        init.permissions.callback = new PermissionResultCallback() {
            public void PermissionGranted(int requestCode) { outcomes.add("granted " + requestCode); }
            public void PartialPermissionGranted(int requestCode, ArrayList<String> granted) { outcomes.add("partial " + requestCode + " " + granted); }
            public void PermissionDenied(int requestCode) { outcomes.add("denied " + requestCode); }
        };
        // CAMERA is the one not held, so it is the only permission answered below, while
        // READ_CONTACTS counts as already granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ArrayList<String> asked = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS));
        String[] camera = {Manifest.permission.CAMERA};

        init.permissions.check_permission(asked, "", 2);
        // No outcome yet: nothing is reported until the user answers.
        assertEquals("[]", outcomes.toString());
        // Granting the one missing permission completes the set, so the full-grant callback fires
        // with code 2 and the stored flag is set.
        init.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted 2]", outcomes.toString());
        assertTrue(SharedData.getPermissionGranted());

        outcomes.clear();
        // With a rationale to show, a denial brings up a dialog; Cancel on it reports the held
        // permissions, here only READ_CONTACTS, as a partial grant.
        shadowOf(init.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        init.permissions.check_permission(asked, "", 2);
        init.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_DENIED});
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.drain();
        assertEquals("[partial 2 [" + Manifest.permission.READ_CONTACTS + "]]", outcomes.toString());
        assertFalse(SharedData.getPermissionGranted());

        outcomes.clear();
        // No rationale after a denial is the "don't ask again" case: the denial is reported
        // straight away, with no dialog.
        shadowOf(init.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        init.permissions.check_permission(asked, "", 2);
        init.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("[denied 2]", outcomes.toString());
    }
}
