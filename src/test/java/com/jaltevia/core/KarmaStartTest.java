package com.jaltevia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KarmaStartTest {

    /**
     * Begins behind the hidden implementation class name, as GameStart.launch says. The push is
     * sent through the Messenger of the bound LocalPushService2, so it shows only if the bind
     * went through.
     */
    @Test
    public void gameStartInitialisesTheSdkAndBindsThePushService() throws InterruptedException {
        GameActivity game = GameStart.launch().get();
        assertEquals(Arrays.asList("InitCB.onInitSuccess"), game.answers);
        assertEquals(1, shadowOf(game.getApplication()).getBoundServiceConnections().size());

        game.getFacade().localPushDelay2(4, "title", "body", 0L, 77);
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(77) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("push not shown under the game's id", shadowOf(manager).getNotification(77));
    }
}
