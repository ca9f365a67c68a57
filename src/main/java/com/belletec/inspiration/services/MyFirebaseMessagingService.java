package com.belletec.inspiration.services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belletec.inspiration.R;
import com.belletec.inspiration.activities.QuoteActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // The data map becomes a JSONObject so the payload can be read by key.
            JSONObject extra_information_jsonobject = new JSONObject(remoteMessage.getData());
            try {
                // getString throws if "extra_information" is absent. The catch lets the
                // notification branch below still run.
                extra_information_jsonobject.getString("extra_information");
                Log.d(TAG, "onMessageReceived: \n" + "Extra Information: " + extra_information_jsonobject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String text = remoteMessage.getNotification().getBody();
            // Comes from the data map, so it is null when the message has no "action" key; such a
            // message still gets its notification.
            String target_activity = remoteMessage.getData().get("action");
            Log.d(TAG, "Message Notification Title: " + title);
            Log.d(TAG, "Message Notification Body: " + text);
            Log.d(TAG, "Message Notification click_action: " + target_activity);
            sendNotification(title, text, target_activity);
        }
    }


    /**
     * @param title FCM message title received.
     * @param messageBody FCM message body received.
     * @param target_activity key of the activity the notification should open.
     */
    @SuppressLint("LongLogTag")
    private void sendNotification(String title, String messageBody, String target_activity) {
        Log.d(TAG, "** IN SENDNOTIFICATION METHOD");

        Intent intent = new Intent(this, QuoteActivity.class);
        // If QuoteActivity is already in the task, the activities above it are closed rather than
        // a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if ("QUOTEACTIVITY".equals(target_activity)) {
            intent = new Intent(this, QuoteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // FLAG_ONE_SHOT lets the PendingIntent fire once. With a fixed request code of 0, later
        // notifications match the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_background)  //a resource for your custom small icon
                .setContentTitle(title) //the "title" value you sent in your notification
                .setContentText(messageBody) //ditto
                .setAutoCancel(true)  //dismisses the notification on click
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String s) {
        // The token is only passed to the superclass.
        super.onNewToken(s);
    }
}
