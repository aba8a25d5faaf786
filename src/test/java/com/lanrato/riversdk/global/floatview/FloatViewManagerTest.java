/*
 * Tests FloatViewManager's float icon over a launched GameActivity, against a local SdkServer that
 * serves the function list in FUNCTIONS. The icon appears only after a guest login, and the login
 * is followed by a function-list request that carries the user's uid. Hide, resume, logout, drag
 * and the idle tuck then all act on the same GlobalFloatView and its FrameLayout margins. The
 * manager is a singleton and the login info is shared, so tearDown destroys the manager, clears
 * the login and stops the server, and the next test starts with no icon and no user.
 */
package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;
import com.jaltevia.server.SdkServer;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SpUtils;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    /**
     * Two functions, so the manager's list has two entries; only the first has HAS_RED_POINT set
     * to 1.
     */
    static final String FUNCTIONS = "{\"sdk_state\":\"1\",\"function_lists\":["
            + "{\"FUNCTION_CONFIG_ID\":\"11\",\"FUNCTION_TYPE\":\"notice\",\"FUNCTION_NAME\":\"Notice\","
            + "\"FUNCTION_OPEN\":\"webview\",\"FORWARD_LINK\":\"http://127.0.0.1/notice\",\"HAS_RED_POINT\":\"1\"},"
            + "{\"FUNCTION_CONFIG_ID\":\"12\",\"FUNCTION_TYPE\":\"user_center\",\"FUNCTION_NAME\":\"Account\","
            + "\"FUNCTION_OPEN\":\"webview\",\"FORWARD_LINK\":\"http://127.0.0.1/account\",\"HAS_RED_POINT\":\"0\"}]}";

    private GameActivity game;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start(RuntimeEnvironment.getApplication());
        // The functions are set before the game launches, so the request that follows the login
        // finds them.
        server.setFunctions(FUNCTIONS);
        game = GameStart.launch().get();
    }

    @After
    public void tearDown() {
        FloatViewManager.getInstance().destroy();
        LanguageManager.getInstance().clearLoginInfo();
        SdkServer.stop();
    }

    /** A guest login on the game's login screen. */
    static void login(GameActivity game) throws InterruptedException {
        // The game's login call starts the login activity; openForResult brings it up, the guest
        // button logs in, and the result is passed back to the game.
        game.riverAuth.login(game);
        Activity login = GameStart.openForResult(game);
        GameStart.click(login, "btn_guest");
        GameStart.returnResult(game, login);
    }

    /** The float icon shown over the activity (5 s at most). */
    static GlobalFloatView floatView(Activity game) throws InterruptedException {
        // 250 rounds of 20 ms give about 5 s. Each round drains the main looper first, so posted
        // work gets the chance to add the icon.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup root = game.getWindow().getDecorView().findViewById(ResourceUtils.getResourceId(game, "g1_floatview_contentview_id"));
            for (int j = 0; root != null && j < root.getChildCount(); j++) {
                // Only a visible icon counts, so a hidden one left in the container is skipped.
                if (root.getChildAt(j) instanceof GlobalFloatView && root.getChildAt(j).getVisibility() == View.VISIBLE) {
                    return (GlobalFloatView) root.getChildAt(j);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aLoginShowsTheServersFunctionsOverTheGameAndLogoutRemovesThem() throws Exception {
        login(game);
        GlobalFloatView floatView = floatView(game);
        assertNotNull(floatView);
        assertEquals(2, FloatViewManager.getInstance().getFunctionInfo().getFunction_lists().size());
        // The first function request the server received carried the logged-in uid.
        assertEquals(LanguageManager.getInstance().getUid(), server.received("/passport/float/functions").get(0).get("uid").getAsString());
        FloatViewManager.getInstance().hideFloatView(game);
        assertEquals(View.GONE, floatView.getVisibility());

        FloatViewManager.getInstance().resumeFloatView(game);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        game.riverAuth.logout(game);
        // Logout hides the icon and also drops the function list.
        assertEquals(View.GONE, floatView.getVisibility());
        assertNull(FloatViewManager.getInstance().getFunctionInfo());
    }

    @Test
    public void noFloatIconWithoutLogin() {
        // Calling show twice with no login adds no container at all, not even an empty one.
        FloatViewManager.getInstance().show(game);
        FloatViewManager.getInstance().show(game);
        assertNull(game.getWindow().getDecorView().findViewById(ResourceUtils.getResourceId(game, "g1_floatview_contentview_id")));
    }

    @Test
    public void dragReleaseSnapsToLeftEdgeAndSavesPosition() throws Exception {
        login(game);
        GlobalFloatView floatView = floatView(game);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        int startY = params.topMargin;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp. The move goes 60 px right and 100 px down; on
        // release the icon sits at left margin 0 and keeps the 100 px drop, and that drop is also
        // saved under LAST_Y_POSITION.
        floatView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        floatView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, 400, 0));
        floatView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 400, 0));
        assertEquals(0, params.leftMargin);
        assertEquals(startY + 100, params.topMargin);
        assertEquals(startY + 100, SpUtils.getInt(game, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_Y_POSITION", -1));
    }

    /** A show posted from a background callback that runs after destroy shows nothing. */
    @Test
    public void showFromAnotherThreadLandingAfterDestroyShowsNothing() throws Exception {
        login(game);
        assertNotNull(floatView(game));
        // The thread's show call runs off the main thread, and destroy is called before the main
        // looper is drained, so whatever the show posted must find the manager destroyed and leave
        // no function info behind.
        Thread callback = new Thread() {
            @Override
            public void run() {
                FloatViewManager.getInstance().show(game);
            }
        };
        callback.start();
        callback.join();
        FloatViewManager.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FloatViewManager.getInstance().getFunctionInfo());
    }

    /** After a moveLogo, the idle tuck keeps the logo where it was moved to. */
    @Test
    public void idleTuckKeepsAMovedLogoInPlace() throws Exception {
        login(game);
        GlobalFloatView floatView = floatView(game);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        int top = params.topMargin;
        // moveLogo moves the icon 100 px down; seven seconds of looper time cover the idle tuck,
        // which must keep this vertical position.
        floatView.moveLogo(top, top + 100, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(top + 100, params.topMargin);
    }
}
