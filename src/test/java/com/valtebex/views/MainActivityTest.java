/*
 * Exercises MainActivity's home screen for a signed-in user on the local backend. It covers the
 * intro pager with its image, video and card pages, those pages after a rotation, and the home
 * buttons with their target screens. It also covers the one-time profile jump stored in
 * SharedData, the name refresh after a profile save, and log-out. Most checks read the next
 * started intent from the Robolectric shadow or the latest dialog shown.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtebex.storage.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * The name asserts expect Asha Rao, the user the backend holds under this number.
     */
    private static final String PHONE = "+919800000001";

    @Before
    public void setUp() {
        AppHost.signIn(server, PHONE);
    }

    /** The intro pages from 62: an image and a text page open in a dialog, a video page plays in YoutubeWebActivity. */
    @Test
    public void introPagesOpen() throws Exception {
        MainActivity main = AppHost.launch(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.intro_view_pager);
        // Three intro pages: the image, video and card pages checked below.
        assertEquals(3, pager.getAdapter().getCount());

        ImageView image = main.findViewById(R.id.image);
        // The image arrives asynchronously, so this waits up to 100 rounds of a real 50 ms sleep
        // plus 250 ms of looper time, about 5 s of wall time, before the assert gives up.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(image.getDrawable());
        image.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ViewGroup video = main.findViewById(R.id.youTubeRelativeLayout);
        // The first child of the video layout is the clickable video view; it starts
        // YoutubeWebActivity with the video id as an extra.
        video.getChildAt(0).performClick();
        Intent played = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeWebActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", played.getStringExtra("VIDEO_ID"));

        // Page 2 is the card page; the drain lets the pager build it before card_view is looked
        // up.
        pager.setCurrentItem(2);
        AppHost.drain();
        main.findViewById(R.id.card_view).performClick();
        // The dialog's view is a single TextView holding the popup text.
        TextView popup = (TextView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertTrue(popup.getText().toString().startsWith("Scan or type the label code"));
    }

    /** After a rotation the restored intro pages build their popups and video views on the new screen, not the destroyed one. */
    @Test
    public void introPagesUseTheScreenTheyAreRestoredInto() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.drain();
        // recreate destroys the first MainActivity and builds a new one from its saved state, as a
        // rotation does.
        MainActivity main = controller.recreate().get();
        AppHost.drain();
        // The restored video view must hold the new activity as its context, not the destroyed
        // one.
        assertSame(main, ((ViewGroup) main.findViewById(R.id.youTubeRelativeLayout)).getChildAt(0).getContext());

        main.findViewById(R.id.image).performClick();
        // Dialogs wrap their context, so the base context is the one compared with the new
        // activity.
        assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        ((ViewPager) main.findViewById(R.id.intro_view_pager)).setCurrentItem(2);
        AppHost.drain();
        main.findViewById(R.id.card_view).performClick();
        assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /** Each home button opens its screen or section. */
    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = AppHost.launch(MainActivity.class);
        // Parallel arrays: buttons[i] must start screens[i], so both must keep the same order and
        // length.
        int[] buttons = {R.id.scan_btn, R.id.my_products_btn, R.id.rewards_btn, R.id.notifications_btn, R.id.help_btn, R.id.about_btn, R.id.follow_us_btn};
        Class<?>[] screens = {CaptureActivityPortrait.class, MyProductsActivity.class, RedeemActivity.class, MyNotification.class, HelpActivity.class, AboutActivity.class, SocialMediaActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes each intent off the queue, so each pass sees only its
            // own button's start.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // History opens as a section on the same screen rather than a new activity; back is
        // pressed before the profile button is tried.
        main.findViewById(R.id.verify_history_btn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.history_container).getVisibility());
        main.onBackPressed();
        main.findViewById(R.id.profile_btn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_layout).getVisibility());
    }

    /** After CaptureActivityPortrait's "Update Profile" the profile opens by itself, once. */
    @Test
    public void updateProfileOpensProfile() {
        // Launching uses the stored value up: it is reset to 0, so the second launch shows home
        // instead of the profile.
        SharedData.storeActIntent(1);
        assertEquals(View.VISIBLE, AppHost.launch(MainActivity.class).findViewById(R.id.profile_layout).getVisibility());
        assertEquals(0, SharedData.getActIntent());
        assertEquals(View.VISIBLE, AppHost.launch(MainActivity.class).findViewById(R.id.home_layout).getVisibility());
    }

    /** A profile save with a new name shows that name on the home screen. */
    @Test
    public void nameRefreshesAfterProfileSave() {
        MainActivity main = AppHost.launch(MainActivity.class);
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.user_name_txt)).getText().toString());
        main.findViewById(R.id.profile_btn).performClick();
        AppHost.drain();
        ((EditText) main.findViewById(R.id.name_et)).setText("Asha Verma");
        main.findViewById(R.id.pi_save_btn).performClick();
        AppHost.drain();
        AlertDialog declaration = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) declaration.findViewById(R.id.declarationCheck)).setChecked(true);
        declaration.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.drain();
        assertEquals("Verma", server.getUser(PHONE).get("last_name").getAsString());
        assertEquals("Asha Verma", ((TextView) main.findViewById(R.id.user_name_txt)).getText().toString());
    }

    /** Log out clears the user's details and returns to sign-in. */
    @Test
    public void logoutReturnsToSignIn() {
        MainActivity main = AppHost.launch(MainActivity.class);
        main.findViewById(R.id.logout_btn).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Log-out leaves the phone and first name as empty strings, not null.
        assertFalse(SharedData.getIsLoggedIn());
        assertEquals("", SharedData.getUserPhoneNo());
        assertEquals("", SharedData.getFirstName());
    }
}
