// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here), with only the members this
// app calls. Built from a Bundle of strings as FCM delivers it: keys starting "gcm.notification."
// (title, body) make the notification payload, every other key is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                if (notification == null) {
                    notification = new Notification();
                }
                if (key.equals(NOTIFICATION_PREFIX + "title")) {
                    notification.title = value;
                } else if (key.equals(NOTIFICATION_PREFIX + "body")) {
                    notification.body = value;
                }
            } else {
                // Every key without the notification prefix goes into data here, whereas the real
                // getData leaves out reserved keys such as from and those starting google. or gcm.
                data.put(key, value);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
