/*
 * Gathers the setup that every Robolectric run needs here and the helpers the tests use on its
 * screens. start() must run first in each test: it starts a BackendServer on a free port, points
 * NetworkConstants.BASE_URL at it, and resets static state before SharedData.start. Only after
 * that do signIn and SharedData calls take effect on the new run. drain, launch and next then move
 * through the app by running the main looper to its end and by building the activities that were
 * started.
 */
package com.valtebex.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.valtebex.beans.EndUserLoginResponse;
import com.valtebex.net.NetworkConstants;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;

/**
 * The host's part of a run under Robolectric, shared by the tests and the launcher: the backend
 * stand-in in-process, a device with Play services and the app's permissions granted, and the
 * app's async work run to its end.
 */
public final class AppHost {

    /** A device that has Google Play services (Robolectric's answer is SERVICE_INVALID). */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowPlayServices {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Static helpers only; never instantiated.
     */
    private AppHost() {
    }

    /** Starts a fresh backend stand-in on a free loopback port and points the app at it. */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        // Port 0 picks a free port, so BASE_URL is set only after start, once getBaseUrl can
        // include it.
        server.start(0);
        NetworkConstants.BASE_URL = server.getBaseUrl();
        // AsyncTask work runs at once on the calling thread; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // Reads the permissions the app's manifest requests and grants every one, so no permission
        // prompt stops a flow.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        // The device plays sounds, such as the scanner's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Each test is a fresh device: drop what static caches kept from an earlier test's one.
        Field prefs = SharedData.class.getDeclaredField("sharedPrefrences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        SharedData.start(context);
        // FileProvider keeps a static cache of path settings; clearing it makes them be read again
        // for this run's context.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // MyFirebaseMessagingServiceTest checks getSubscribedTopics, so an earlier test's
        // subscription must not remain.
        Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        topics.setAccessible(true);
        ((Set<?>) topics.get(FirebaseMessaging.getInstance())).clear();
        // A device creates the manifest's providers at start, Robolectric only when one is asked for; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /** Stores what sign-in stores for the given seeded user of the stand-in. */
    public static void signIn(BackendServer server, String phone) {
        // Parses the seeded user's JSON from the server and saves it as a sign-in would; phone
        // must be a seeded user.
        Utils.saveUserLoginDetails(new Gson().fromJson(server.getUser(phone), EndUserLoginResponse.class));
    }

    /** Runs everything posted to the main thread, delayed work included, until nothing is left. */
    public static void drain() {
        // Delayed tasks run too, with the looper's clock moved forward to them.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** The given activity, created and resumed, with what it posted run to the end. */
    public static <T extends Activity> T launch(Class<T> type) {
        // setup() creates, starts and resumes; drain then completes what onCreate and onResume
        // posted, such as network replies.
        T activity = Robolectric.buildActivity(type).setup().get();
        drain();
        return activity;
    }

    /** The activity that the given one started last, created and resumed, or null. */
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the started
        // activities and end with null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The intent must name a component; the activity is built with that same intent so its
        // extras arrive.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        drain();
        return activity;
    }

    /** The text of the view with the given id in the activity's window. */
    public static String text(Activity activity, int id) {
        // Searches the whole window from the decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * For a root such as a dialog's view; the id must name a TextView under root.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
