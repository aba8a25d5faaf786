/*
 * Robolectric tests of GameHelperActivity, the float menu, run against a local SdkServer and a
 * launched GameActivity. One test clicks the first menu row and follows what it causes: a
 * WebViewActivity on a direct-login URL, the red point cleared, a click report reaching the
 * server, the game's SWITCH callback restored, and the cleared point surviving a new fetch. The
 * other registers a second account while the menu is open.
 */
package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;
import com.jaltevia.server.SdkServer;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.StoredCallback;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameHelperActivityTest {

    @After
    public void tearDown() {
        // These getInstance() objects outlive a test, so a leftover login or function list would
        // leak into the next one.
        FloatViewManager.getInstance().destroy();
        LanguageManager.getInstance().clearLoginInfo();
        SdkServer.stop();
    }

    @Test
    public void listsServersFunctionsAndRowClickOpensPageReportsItAndClearsRedPoint() throws Exception {
        SdkServer server = SdkServer.start(RuntimeEnvironment.getApplication());
        server.setFunctions(FloatViewManagerTest.FUNCTIONS);
        GameActivity game = GameStart.launch().get();
        FloatViewManagerTest.login(game);
        FloatViewManagerTest.floatView(game);
        // The same object is asserted on again after the click, so the red point must be cleared
        // on the manager's held FunctionInfo; its first entry starts at "1".
        FunctionInfo info = FloatViewManager.getInstance().getFunctionInfo();
        assertEquals("1", info.getFunction_lists().get(0).getHAS_RED_POINT());

        // Kept so assertSame after the block can check that this same object is back.
        StoredCallback gameSwitch = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        // try-with-resources ends the activity when the block exits, so the SWITCH check must come
        // after the block.
        try (ActivityController<GameHelperActivity> controller = Robolectric.buildActivity(GameHelperActivity.class).setup()) {
            GameHelperActivity activity = controller.get();
            RecyclerView list = activity.findViewById(ResourceUtils.getResourceId(activity, "rv_funtions"));
            // Both rows are laid out, so getChildAt(0) is the first function's row.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(2, list.getChildCount());

            list.getChildAt(0).performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            // the menu link is the page the direct-login URL forwards to
            String forward = Uri.parse(started.getStringExtra("URL")).getQueryParameter("forward");
            assertTrue(forward, forward.startsWith("http://127.0.0.1/notice?"));
            assertEquals("0", info.getFunction_lists().get(0).getHAS_RED_POINT());
        }
        // closing the menu gives the game its own switch callback back
        assertSame(gameSwitch, SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH));
        String clicks = "";
        // The reports arrive asynchronously, so this polls up to 250 × 20 ms, about 5 s, until an
        // unread request has arrived and the click list mentions notice.
        for (int i = 0; i < 250 && (server.received("/passport/float/unread").isEmpty() || !clicks.contains("notice")); i++) {
            Thread.sleep(20);
            clicks = String.valueOf(server.received("/passport/float/click"));
        }
        assertTrue(clicks, clicks.contains("\"functionType\":\"notice\""));

        FloatViewManager.getInstance().destroy();
        // destroy then fetchAndShow loads the function list again, so the "0" below shows that the
        // clear outlives the local object.
        FloatViewManager.getInstance().fetchAndShow(game);
        FloatViewManagerTest.floatView(game);
        assertEquals("0", FloatViewManager.getInstance().getFunctionInfo().getFunction_lists().get(0).getHAS_RED_POINT());
    }

    /** Another account logging in while the menu is open closes it, and the game hears of the switch. */
    @Test
    public void switchingAccountClosesTheMenu() throws Exception {
        SdkServer.start(RuntimeEnvironment.getApplication());
        GameActivity game = GameStart.launch().get();
        FloatViewManagerTest.login(game);
        GameHelperActivity menu = Robolectric.buildActivity(GameHelperActivity.class).setup().get();
        game.riverAuth.login(game);
        Activity login = GameStart.openForResult(game);
        GameStart.click(login, "tv_register");
        GameStart.type(login, "et_register_account", "bob");
        GameStart.type(login, "et_register_password", "pw1");
        GameStart.type(login, "et_register_repassword", "pw1");
        GameStart.click(login, "btn_register");
        // The result reaches GameActivity.onActivityResult, which passes it on to riverAuth.
        GameStart.returnResult(game, login);
        assertTrue(menu.isFinishing());
        // getUid() is read after bob registered, so the SWITCH answer must carry the new uid.
        assertTrue(game.answers.toString(), game.answers.contains("SDKCallback.SWITCH " + LanguageManager.getInstance().getUid()));
    }
}
