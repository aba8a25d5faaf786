package com.dravavia.mythwarspuzzles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jaltevia.core.Analytics;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.LocalPushService2;
import com.jaltevia.core.implement.Karma;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the game stand-in under Robolectric (the Android host here) and prints what the
 * SDK answers. README: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * GameFacade.initApplication2 creates the implementation named by NativeStringTable.strings[30],
     * which holds no class name here, so it stops there (caught and logged). This begins behind that
     * stop: it installs Karma and runs what initApplication2 runs after it. Logging is switched on as
     * the meta-data key Analytics.setLogDebug reads (a hidden string too) would switch it on.
     * LocalPushService2 answers the bind through Robolectric, as the system would.
     */
    public static ActivityController<GameActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Karma karma = new Karma();
        KarmaSDK.getInstance().setGameImplement(karma);
        Analytics.setLogDebug(app);
        KarmaSDK.isLog = true;
        karma.initApplication(app);
        LocalPushService2 pushService = Robolectric.setupService(LocalPushService2.class);
        Intent pushIntent = new Intent(app, LocalPushService2.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pushIntent,
                new ComponentName(app, LocalPushService2.class), pushService.onBind(pushIntent));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() {
        GameActivity game = launch().get();
        System.out.println("SDK answers: " + game.answers);
        System.out.println("SDK services bound: " + shadowOf(game.getApplication()).getBoundServiceConnections().size());
    }
}
