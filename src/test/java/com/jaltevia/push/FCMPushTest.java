/*
 * Runs the FCMPush messaging service under Robolectric against FirebaseMessaging, whose topic set
 * and failure the test can set and read. A new token is stored in preferences, and each received
 * notification message is shown. Subscribe and unsubscribe calls change the topic set. A failed
 * subscribe is queued for a retry on the main looper ten seconds later, and the test reaches it by
 * moving the looper's clock forward.
 */
package com.jaltevia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.NativeStringTable;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AppUtil is instrumented so that its clock is Robolectric's, which stands still between the two messages. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jaltevia.core")
public class FCMPushTest {

    /** The token is kept under the table's key (a key only this code writes and reads here). */
    @Test
    public void newTokenIsStoredAndAMessageIsShown() {
        // setupService creates the service and calls onCreate, so the service has a context for
        // its preferences and notifications.
        FCMPush service = Robolectric.setupService(FCMPush.class);
        service.onNewToken("token-1");
        assertEquals("token-1", Analytics.getPrefString(service, NativeStringTable.strings[295]));

        // Both messages arrive with the clock standing still. If both were posted under one id the
        // second would replace the first, so the check that two are listed in arrival order rules
        // that out.
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("News", "A new level")));
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("News", "A new event")));
        List<Notification> shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals("A new level", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("A new event", shown.get(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void subscribeAndUnsubscribe() {
        FCMPush.subscribeToTopic("news");
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("news"));
        FCMPush.unsubscribeFromTopic("news");
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("news"));
    }

    /** Two retries are queued for one topic; the first succeeds, the second finds nothing to do. */
    @Test
    public void failedSubscribeIsRetriedAfterTenSeconds() {
        // Both subscribes fail while the failure is set; clearing it before the looper runs lets
        // the queued retries succeed.
        FirebaseMessaging.getInstance().setFailure(new IOException("offline"));
        FCMPush.subscribeToTopic("sale");
        FCMPush.subscribeToTopic("sale");
        FirebaseMessaging.getInstance().setFailure(null);
        // Nine seconds fall short of the retry; one more second reaches the ten-second delay, and
        // only then does the topic appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("sale"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("sale"));
    }
}
