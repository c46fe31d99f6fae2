/*
 * Subscribes the app to the Firebase Cloud Messaging topic "global" when it receives a
 * "registrationComplete" broadcast. MyFirebaseMessagingService sends that broadcast after storing
 * each new token, so topic subscription follows token refreshes.
 */
package com.valtebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseDataReceiver extends BroadcastReceiver {

    private final String TAG = FirebaseDataReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "I'm in!!!");
        if (intent.getAction().equals("registrationComplete")) {
            FirebaseMessaging.getInstance().subscribeToTopic("global");
        }
    }
}
