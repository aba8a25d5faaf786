package com.jaltevia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;
import com.google.gson.JsonObject;
import com.jaltevia.bean.DataBean;
import com.jaltevia.gs.offical.ImplementClass;
import com.jaltevia.server.SdkServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    /**
     * The statistics config names its plug-in class under a hidden key (strings[178]), so no
     * plug-in loads: this begins behind that stop by adding ImplementClass as initPlugins would.
     * DbHelper's queue insert stops at its hidden SQL (caught); the send goes on.
     */
    @Test
    public void submittedGameDataReachesTheServerThroughTheStatisticsPlugin() throws Exception {
        SdkServer server = SdkServer.start(RuntimeEnvironment.getApplication());
        GameActivity game = GameStart.launch().get();
        ImplementClass plugin = new ImplementClass();
        ((SdkBase) KarmaSDK.getInstance().getGameImplement()).mGsDistributor.plugins.add(plugin);
        plugin.initSDK(game, null);
        game.getFacade().submitData2(new DataBean(), 1002);
        for (int i = 0; i < 250 && server.received("/upload").size() < 2; i++) {
            Thread.sleep(20);
        }
        // each upload is sent on its own thread, so the two may arrive in either order
        List<JsonObject> uploads = server.received("/upload");
        int first = "1002".equals(uploads.get(0).get("eventId").getAsString()) ? 0 : 1;
        JsonObject event = uploads.get(first);
        assertEquals("1002", event.get("eventId").getAsString());
        assertEquals("game", event.get("logType").getAsString());
        assertEquals("1.0", uploads.get(1 - first).get("gameVersion").getAsString());
    }
}
