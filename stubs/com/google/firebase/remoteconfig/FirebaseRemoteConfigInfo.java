// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (not served here): only the settings
// getter this app calls.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
