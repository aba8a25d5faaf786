package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.utils.GsonHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SpUtils;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    static final String FUNCTIONS = "{\"sdk_state\":\"1\",\"function_lists\":["
            + "{\"FUNCTION_CONFIG_ID\":\"11\",\"FUNCTION_TYPE\":\"notice\",\"FUNCTION_NAME\":\"Notice\","
            + "\"FUNCTION_OPEN\":\"webview\",\"FORWARD_LINK\":\"http://127.0.0.1/notice\",\"HAS_RED_POINT\":\"1\"},"
            + "{\"FUNCTION_CONFIG_ID\":\"12\",\"FUNCTION_TYPE\":\"user_center\",\"FUNCTION_NAME\":\"Account\","
            + "\"FUNCTION_OPEN\":\"webview\",\"FORWARD_LINK\":\"http://127.0.0.1/account\",\"HAS_RED_POINT\":\"0\"}]}";

    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LanguageManager.getInstance().saveLoginInfo(UserType.NORMAL_TYPE, new JSONObject().put("UID", "u1"));
        GlobalLoginDao.getInstance().setFloatViewFunInfo(game, GsonHelper.getGson().fromJson(FUNCTIONS, FunctionInfo.class));
    }

    @After
    public void tearDown() {
        FloatViewManager.getInstance().destroy();
        LanguageManager.getInstance().clearLoginInfo();
    }

    private GlobalFloatView showFloatView() {
        // the first call only runs init (loads the saved functions), the next one shows
        FloatViewManager.getInstance().show(game);
        FloatViewManager.getInstance().show(game);
        ViewGroup root = game.getWindow().getDecorView().findViewById(ResourceUtils.getResourceId(game, "g1_floatview_contentview_id"));
        assertNotNull("no float view container over the game", root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GlobalFloatView) {
                return (GlobalFloatView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void floatIconShowsOverGameActivity() {
        GlobalFloatView floatView = showFloatView();
        assertNotNull(floatView);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        FloatViewManager.getInstance().hideFloatView(game);
        assertEquals(View.GONE, floatView.getVisibility());
    }

    @Test
    public void noFloatIconWithoutLogin() {
        LanguageManager.getInstance().clearLoginInfo();
        FloatViewManager.getInstance().show(game);
        FloatViewManager.getInstance().show(game);
        assertNull(game.getWindow().getDecorView().findViewById(ResourceUtils.getResourceId(game, "g1_floatview_contentview_id")));
    }

    @Test
    public void dragReleaseSnapsToLeftEdgeAndSavesPosition() {
        GlobalFloatView floatView = showFloatView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        int startY = params.topMargin;
        long t = SystemClock.uptimeMillis();
        floatView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        floatView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, 400, 0));
        floatView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 400, 0));
        assertEquals(0, params.leftMargin);
        assertEquals(startY + 100, params.topMargin);
        assertEquals(startY + 100, SpUtils.getInt(game, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_Y_POSITION", -1));
    }
}
