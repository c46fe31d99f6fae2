/*
 * Turns incoming Firebase Cloud Messaging pushes into local notifications that open MyNotification
 * with the message text, and raises the unread counter in SharedData for each payload handled. The
 * notification payload goes through sendNotification and the data payload through
 * handleDataMessage, and each path builds a fresh NotificationUtils. onNewToken stores the token,
 * broadcasts "registrationComplete" for the topic subscription, and re-sends user info when a user
 * is logged in.
 */
package com.valtebex.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valtebex.net.CommManager;
import com.valtebex.storage.SharedData;
import com.valtebex.views.MyNotification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Replaced with a new instance each time a notification is shown, so it only holds the helper
     * from the latest call.
     */
    public NotificationUtils notificationUtils;

    /**
     * Expects the string keys "title" and "message"; if either is missing, getString throws, the
     * error is logged and no notification appears. The timestamp passed on is empty.
     */
    private void handleDataMessage(JSONObject json) {
        Log.e("TAG", "push json: " + json.toString());
        try {
            String title = json.getString("title");
            String message = json.getString("message");
            Log.e("TAG", "title: " + title);
            Log.e("TAG", "message: " + message);

            Intent resultIntent = new Intent(getApplicationContext(), MyNotification.class);
            resultIntent.putExtra("message", message);
            showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
        } catch (JSONException e) {
            Log.e("TAG", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("TAG", "Exception: " + e.getMessage());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;

        // A push may carry both a notification and a data payload; each block runs independently,
        // so such a push raises the unread count by two and shows two notifications.
        if (remoteMessage.getNotification() != null) {
            String title = "", body = "";
            if (remoteMessage.getNotification().getTitle() != null)
                title = remoteMessage.getNotification().getTitle();
            if (remoteMessage.getNotification().getBody() != null)
                body = remoteMessage.getNotification().getBody();
            Log.e("notification", "received");
            SharedData.storeUnreadNotificationsNum(SharedData.getUnreadNotificationsNum() + 1);
            sendNotification(title, body);
        }

        if (remoteMessage.getData().size() > 0) {
            Log.e("TAG", "Data Payload: " + remoteMessage.getData().toString());

            try {
                SharedData.storeUnreadNotificationsNum(SharedData.getUnreadNotificationsNum() + 1);
                // The data map holds only strings, so the resulting JSONObject is read with
                // getString in handleDataMessage.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e("TAG", "Exception: " + e.getMessage());
            }
        }
    }

    private static int getRequestCode() {
        Random rand = new Random();
        // nextInt(900000) yields 0 to 899999, so the code lies in 100 to 900099.
        return rand.nextInt(900000) + 100;
    }


    /**
     * Uses the five-argument overload with timestamp "0" and no image, and sets no task flags on
     * the intent, unlike showNotificationMessage.
     */
    private void sendNotification(String title, String message) {
        Intent intent;

        intent = new Intent(this, MyNotification.class);
        intent.putExtra("message", message);

        notificationUtils = new NotificationUtils(this);
        notificationUtils.showNotificationMessage(title, message, "0", intent, null);
    }

    private void showNotificationMessage(Context context, String title, String message,
                                         String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);

        // NEW_TASK with CLEAR_TASK makes a tapped notification start MyNotification in a fresh
        // task, clearing any activities already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message,
                                                     String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        SharedData.storeFCMId(token);
        // Announces the token, so FirebaseDataReceiver joins the "global" topic.
        sendBroadcast(new Intent("registrationComplete").setPackage(getPackageName()));
        // storeFCMId has already run, so the new token is saved before saveEndUserInfo is called
        // with the user ID and empty strings for every other field.
        if (SharedData.getIsLoggedIn() && !SharedData.getUserID().equalsIgnoreCase("")) {
            CommManager manager = new CommManager();
            manager.setGlobalParameters("", "", "", "", "", "", "");
            manager.saveEndUserInfo(SharedData.getUserID(), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        }
    }

}
