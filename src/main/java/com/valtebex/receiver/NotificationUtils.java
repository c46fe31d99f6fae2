/*
 * Shows a pushed message in one of two ways, chosen by the static CheckAppStates.isActivityPaused
 * flag as read at call time. While the flag is false it starts MyDialog in a new task, with the
 * title and message as extras, and stops there. Otherwise it wraps the caller's intent in a
 * PendingIntent, creates the channel on newer systems and posts a notification. Every notification
 * uses one fixed id, so a new message replaces the one before it instead of stacking.
 */
package com.valtebex.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valtebex.views.CheckAppStates;
import com.valtebex.views.MyDialog;
import com.valtebex.views.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a push message: as MyDialog while one of the app's screens is in front, otherwise as a
 * system notification that opens the given intent.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "valtebex_notifications";
    private static final int NOTIFICATION_ID = 100;

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        // Without an image URL the notification carries only text.
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * With an image URL the notification carries the picture, which is downloaded here on the
     * caller's thread (the messaging service's worker thread). timeStamp is not shown.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        if (!CheckAppStates.isActivityPaused) {
            Intent dialogIntent = new Intent(mContext, MyDialog.class);
            dialogIntent.putExtra("DIALOG_TITLE", title);
            dialogIntent.putExtra("DIALOG_MSG", message);
            // Needed because mContext need not be an Activity, and starting an activity from any
            // other context requires a new task.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(dialogIntent);
            return;
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one PendingIntent
        // whose extras are replaced by the latest intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, hence the version check.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; older systems ignore the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Safe to repeat for every message: a channel that already exists keeps its settings,
            // and only its name can change.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (imageUrl != null && !imageUrl.isEmpty()) {
            // A failed download returns null and leaves the text-only notification.
            Bitmap bitmap = getBitmapFromURL(imageUrl);
            if (bitmap != null) {
                // The summary repeats the message under the expanded picture.
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
            }
        }

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Returns null when the image cannot be loaded, so the notification goes out without it.
     */
    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try (InputStream input = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image, which the caller treats
                // like a failed load.
                return BitmapFactory.decodeStream(input);
            } finally {
                // Runs after try-with-resources has closed the stream, and also when decoding
                // throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
