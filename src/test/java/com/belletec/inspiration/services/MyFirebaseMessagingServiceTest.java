/*
 * Tests that the messaging service posts a notification for FCM notification messages and none for
 * data-only ones. The real service runs under Robolectric, and each test reads back what reached
 * the shadowed NotificationManager.
 */
package com.belletec.inspiration.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.belletec.inspiration.activities.QuoteActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own service,
     * created and started through Robolectric's service lifecycle.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    private List<Notification> receive(Bundle message) {
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification the manager has posted so far, not just the one from this
        // message.
        return shadowOf(manager).getAllNotifications();
    }

    private static Bundle notification(String title, String body) {
        Bundle message = new Bundle();
        // Setting "gcm.n.e" to "1" makes RemoteMessage treat the bundle as a notification message,
        // so getNotification() yields the title and body below.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", title);
        message.putString("gcm.n.body", body);
        return message;
    }

    @Test
    public void notificationMessageWithOrWithoutActionPostsANotificationOpeningQuotes() {
        Bundle withAction = notification("Quote time", "A new quote is in.");
        withAction.putString("action", "QUOTEACTIVITY");
        // Both messages go to the same service and manager, so expecting one notification on the
        // second pass requires the second post to replace the first rather than add to it.
        for (Bundle message : new Bundle[]{withAction, notification("Plain", "No action key.")}) {
            String title = message.getString("gcm.n.title");
            List<Notification> posted = receive(message);
            assertEquals(1, posted.size());
            assertEquals(title, posted.get(0).extras.getString(Notification.EXTRA_TITLE));
            assertEquals(message.getString("gcm.n.body"), posted.get(0).extras.getString(Notification.EXTRA_TEXT));
            // The PendingIntent's shadow gives back the Intent it wraps, whose component must name
            // QuoteActivity whether or not the "action" key was sent.
            assertEquals(QuoteActivity.class.getName(),
                    shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void dataOnlyMessagePostsNoNotification() {
        Bundle message = new Bundle();
        // Without "gcm.n.e", the message carries no notification payload.
        message.putString("extra_information", "data only");
        assertTrue(receive(message).isEmpty());
    }
}
