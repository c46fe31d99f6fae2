// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served here): a plain
// android.app.Service with the two callbacks this app overrides. Messages reach onMessageReceived
// when a caller (a test or the launcher) passes a RemoteMessage to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
