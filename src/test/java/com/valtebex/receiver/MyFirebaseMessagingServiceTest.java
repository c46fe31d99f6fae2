/*
 * Drives MyFirebaseMessagingService directly, with RemoteMessages built from string pairs. The
 * first test shows that a push while AboutActivity is resumed starts MyDialog carrying its title
 * and message. It then shows that, once the screen is paused, the same path posts a system
 * notification that opens MyNotification. The second test, on the per-test BackendServer from
 * AppTest, shows what onNewToken stores locally and on the server.
 */
package com.valtebex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.valtebex.storage.SharedData;
import com.valtebex.views.AboutActivity;
import com.valtebex.views.AppHost;
import com.valtebex.views.AppTest;
import com.valtebex.views.MyDialog;
import com.valtebex.views.MyNotification;
import com.valtebex.views.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends AppTest {

    /**
     * A user seeded in the server; signIn reads its record with this phone.
     */
    private static final String PHONE = "+919800000001";
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        // create() runs onCreate, so the service is ready for the calls below.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Takes alternating keys and values; an odd count fails at keyValues[i + 1] with an index
     * error.
     */
    private static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /** A data push while a screen is in front shows MyDialog; a notification push with none shows a system notification. */
    @Test
    public void pushShowsDialogInFrontElseSystemNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // The two pushes below take the count from this 0 to the 2 asserted at the end.
        SharedData.storeUnreadNotificationsNum(0);
        // setup() creates, starts and resumes the screen, so a screen is in front for the first
        // push.
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();

        service.onMessageReceived(message("title", "Double points", "message", "This week only"));
        // The app-level shadow records the start even though the service, not an activity, started
        // it.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(MyDialog.class.getName(), dialog.getComponent().getClassName());
        // Building MyDialog from the started intent checks that the title and message travel as
        // its extras.
        MyDialog shownDialog = Robolectric.buildActivity(MyDialog.class, dialog).setup().get();
        assertEquals("Double points", ((TextView) shownDialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("This week only", ((TextView) shownDialog.findViewById(R.id.dialog_message)).getText().toString());

        // Once paused, no screen is in front, so the next push takes the notification path.
        screen.pause();
        // Keys prefixed gcm.notification. are what RemoteMessage reads as a notification payload
        // rather than as data.
        service.onMessageReceived(message("gcm.notification.title", "New MCB", "gcm.notification.body", "Now with a PIN"));
        // The first notification posted; the data push above posted none.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("New MCB", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Now with a PIN", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MyNotification.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(2, SharedData.getUnreadNotificationsNum());
    }

    /** A new token is stored, for a logged-in user saved with the user on the server, and joins the "global" topic. */
    @Test
    public void newTokenIsSavedWithLoggedInUser() {
        AppHost.signIn(server, PHONE);
        service.onNewToken("fcm-token-1");
        // Runs what the token handling posted to the main looper, so the server call has finished
        // before the checks.
        AppHost.drain();
        assertEquals("fcm-token-1", SharedData.getFCMId());
        assertEquals("fcm-token-1", server.getFcmId(PHONE));
        // AppHost.start clears the subscribed topics, so "global" can only come from this
        // onNewToken.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }
}
