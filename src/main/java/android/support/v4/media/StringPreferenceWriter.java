/*
 * Writes one string preference through commit, which stores the value before returning, unlike
 * apply, which writes in the background.
 */
package android.support.v4.media;

import android.content.SharedPreferences;

/**
 * String store helper that SharedData writes every string preference through.
 */
public class StringPreferenceWriter {
    public static void commitString(SharedPreferences sharedPreferences, String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }
}
