package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valtebex.storage.SharedData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowPlayServices.class)
public class InitScreenActivityTest {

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
        assertNull(AppHost.next(language));
        ((LanguageActivity) language).skip(null);

        Activity init = AppHost.next(language);
        assertTrue(init instanceof InitScreenActivity);
        assertEquals("valtebex-local-key", SharedData.getCustomerAPIKey());
        assertFalse(SharedData.getUserAuthToken().isEmpty());
        assertTrue(AppHost.next(init) instanceof SignInActivity);
    }

    /** A forced update stops the chain at a dialog that offers no way on. */
    @Test
    public void forcedUpdateOffersNoWayOn() throws Exception {
        server.setLatestAppVersion("4.1.0", true);
        Activity init = Robolectric.buildActivity(InitScreenActivity.class).setup().get();
        AppHost.drain();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertNull(AppHost.next(init));
    }
}
