/*
 * Checks MyNotification on the local backend. It covers the list of two notifications and opening
 * one into NotificationDetails, which marks it read on the server. The list is fetched again when
 * the details screen returns. A local broadcast receiver, registered only while the list is
 * resumed, subscribes to the global topic.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationTest extends AppTest {

    private static final String PHONE = "+919800000001";

    @Before
    public void setUp() {
        AppHost.signIn(server, PHONE);
    }

    /** List, open one (shown and marked read), come back: the list is fetched again. */
    @Test
    public void openNotificationMarksItReadAndRefetches() throws Exception {
        MyNotification list = AppHost.launch(MyNotification.class);
        // The backend holds two notifications for this phone.
        assertEquals(2, list.listView.getAdapter().getCount());

        list.listView.performItemClick(null, 0, 0);
        // peek leaves the intent queued for AppHost.next and keeps it so the result can be
        // replayed below.
        Intent opened = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity details = AppHost.next(list);
        assertTrue(details instanceof NotificationDetails);
        assertEquals("Double points week", ((TextView) details.findViewById(R.id.noti_det_title)).getText().toString());
        assertEquals("Double points on every FlexiWire label verified until Sunday.", ((TextView) details.findViewById(R.id.noti_det_long)).getText().toString());
        // Opening the first row records its id, 11, as read on the server.
        assertEquals(Collections.singletonList(11), server.getReadNotifications(PHONE));

        // Cleared so the refetch is proven: the field is filled again only if the result triggers
        // a new fetch.
        list.notifications = null;
        // RESULT_CANCELED with no data still refetches, so returning from the details screen is
        // enough.
        shadowOf(list).receiveResult(opened, Activity.RESULT_CANCELED, null);
        AppHost.drain();
        assertEquals(2, list.notifications.size());
        assertEquals(2, ((ListView) list.findViewById(R.id.lstNotifications)).getAdapter().getCount());
    }

    /** The "registrationComplete" broadcast, while the list is open, subscribes to "global". */
    @Test
    public void registrationCompleteSubscribesToGlobal() {
        Robolectric.buildActivity(MyNotification.class).setup();
        // Sent through LocalBroadcastManager, so only a receiver registered there by the open list
        // gets it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("registrationComplete"));
        AppHost.drain();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    /** Pausing and resuming the list keeps one receiver, and a paused list keeps none. */
    @Test
    public void receiverIsRegisteredOnlyWhileResumed() {
        // The manager's private receiver map is read by reflection to count registrations; the
        // count before the list starts is the baseline, since other receivers may exist.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers");
        int before = receivers.size();
        ActivityController<MyNotification> list = Robolectric.buildActivity(MyNotification.class).setup();
        // Two pause and resume rounds: each resume registers and each pause unregisters, so the
        // count rises by one, not two.
        list.pause().resume().pause().resume();
        assertEquals(before + 1, receivers.size());
        list.pause();
        assertEquals(before, receivers.size());
    }
}
