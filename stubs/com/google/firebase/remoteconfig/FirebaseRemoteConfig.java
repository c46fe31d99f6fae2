// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not served here), with only the members
// this app calls. fetch reads the settings file remote_config.properties beside this class on the
// class path (a local file, so the cache expiration given to fetch changes nothing); activateFetched
// makes the fetched values the ones getString returns.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final String SETTINGS_FILE = "remote_config.properties";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties fetched;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        final FirebaseRemoteConfigSettings settings = configSettings;
        // This info carries only the settings held when getInfo is called, whereas the real one
        // also reports the last fetch time and status.
        return new FirebaseRemoteConfigInfo() {
            @Override
            public FirebaseRemoteConfigSettings getConfigSettings() {
                return settings;
            }
        };
    }

    /**
     * Reads the file on the caller's thread and returns an already finished task, whereas the real
     * fetch completes later, after a network request.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(SETTINGS_FILE)) {
            if (in == null) {
                throw new FileNotFoundException(SETTINGS_FILE);
            }
            Properties values = new Properties();
            values.load(in);
            synchronized (this) {
                fetched = values;
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
