package com.jaltevia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The game's local pushes through GameFacade and the bound LocalPushService2 (begins as GameStart.launch says). */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    /** Runs the main looper until the push with this id shows, for at most eight seconds. */
    private static Notification waitForPush(GameActivity game, int id) throws InterruptedException {
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 400 && shadowOf(manager).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(manager).getNotification(id);
    }

    /**
     * The test's time zone puts the local clock five seconds before a full minute, so a daily
     * push asked for that minute shows five seconds later and not at once.
     */
    @Test
    public void dailyPushShowsAtTheAskedHourAndMinute() throws InterruptedException {
        GameActivity game = GameStart.launch().get();
        TimeZone saved = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        TimeZone zone = new SimpleTimeZone((int) ((55000 - now % 60000 + 60000) % 60000), "test");
        try {
            TimeZone.setDefault(zone);
            Calendar at = Calendar.getInstance(zone);
            at.setTimeInMillis(now + 5000);
            game.getFacade().localPushTiming2(4, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), "daily", "body", 81);
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNull("shown before its minute", shadowOf(manager).getNotification(81));
            assertEquals("daily", waitForPush(game, 81).extras.getString(Notification.EXTRA_TITLE));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** The id is cancelled right after the push is sent, then a later push under it still shows. */
    @Test
    public void cancelOneHoldsAndTheIdCanBeUsedAgain() throws InterruptedException {
        GameActivity game = GameStart.launch().get();
        game.getFacade().localPushDelay2(4, "first", "body", 1L, 82);
        game.getFacade().cancelLocalPush2(82);
        game.getFacade().localPushDelay2(4, "second", "body", 2L, 82);
        assertEquals("second", waitForPush(game, 82).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancelAllHoldsForEveryEarlierPush() throws InterruptedException {
        GameActivity game = GameStart.launch().get();
        game.getFacade().localPushDelay2(4, "a", "body", 1L, 83);
        game.getFacade().localPushDelay2(4, "b", "body", 1L, 84);
        game.getFacade().cancelAllPush2();
        game.getFacade().localPushDelay2(4, "c", "body", 2L, 85);
        assertNotNull(waitForPush(game, 85));
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /** An app icon that decodes to no bitmap (a shape drawable) still lets the push show. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pushShowsWhenTheAppIconIsNoBitmap() {
        Context app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().icon = app.getResources().getIdentifier("g1_sdk_icon", "drawable", app.getPackageName());
        LocalPushService2.showNotification(app, 86, "4", "shape", "body");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(86));
    }
}
