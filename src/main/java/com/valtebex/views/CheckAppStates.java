/*
 * An Application subclass that starts SharedData storage and keeps the app locale matched to the
 * stored language. It applies the locale when the base context is attached, whenever any activity
 * starts, and after configuration changes. Through its own activity lifecycle callbacks it also
 * tracks whether an activity is currently in the foreground.
 */
package com.valtebex.views;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.valtebex.storage.SharedData;
import com.valtebex.utils.LocaleHelper;

public class CheckAppStates extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * This is true until the first activity resumes. When one activity replaces another, the old
     * one pauses before the new one resumes, so the flag ends up false.
     */
    public static boolean isActivityPaused = true;
    /**
     * The language is read once at startup; nothing in the shown code updates it afterwards.
     */
    public static String lang;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedData.start(getApplicationContext());
        lang = SharedData.getLanguage();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, SharedData.getLanguage()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The locale is reapplied on every activity start, so a language chosen since the last
        // start takes effect.
        LocaleHelper.setLocale(getApplicationContext(), SharedData.getLanguage());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isActivityPaused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isActivityPaused = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // A configuration change can bring back the system locale, so the stored language is
        // applied again.
        LocaleHelper.setLocale(getApplicationContext(), SharedData.getLanguage());
    }

}
