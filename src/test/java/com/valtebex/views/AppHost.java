package com.valtebex.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.picasso.PicassoProvider;
import com.valtebex.net.NetworkConstants;
import com.valtebex.storage.SharedData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;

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

    private AppHost() {
    }

    /** Starts a fresh backend stand-in on a free loopback port and points the app at it. */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        server.start(0);
        NetworkConstants.BASE_URL = server.getBaseUrl();
        // AsyncTask work runs at once on the calling thread; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        // The device plays sounds, such as the scanner's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Each test is a fresh device: drop what static caches kept from an earlier test's one.
        Field prefs = SharedData.class.getDeclaredField("sharedPrefrences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        SharedData.start(context);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // A device creates the manifest's providers at start, Robolectric only when one is asked for; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /** Runs everything posted to the main thread, delayed work included, until nothing is left. */
    public static void drain() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** The activity that the given one started last, created and resumed, or null. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        drain();
        return activity;
    }
}
