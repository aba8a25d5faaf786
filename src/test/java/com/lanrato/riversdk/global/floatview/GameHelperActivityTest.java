package com.lanrato.riversdk.global.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrato.riversdk.common.utils.GsonHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameHelperActivityTest {

    @After
    public void tearDown() {
        FloatViewManager.getInstance().setFunctionInfo(null);
    }

    @Test
    public void listsFunctionsAndRowClickOpensPageAndClearsRedPoint() {
        FunctionInfo info = GsonHelper.getGson().fromJson(FloatViewManagerTest.FUNCTIONS, FunctionInfo.class);
        FloatViewManager.getInstance().setFunctionInfo(info);
        try (ActivityController<GameHelperActivity> controller = Robolectric.buildActivity(GameHelperActivity.class).setup()) {
            GameHelperActivity activity = controller.get();
            RecyclerView list = activity.findViewById(ResourceUtils.getResourceId(activity, "rv_funtions"));
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(2, list.getChildCount());

            list.getChildAt(0).performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            // the menu link is the page the direct-login URL forwards to
            String forward = Uri.parse(started.getStringExtra("URL")).getQueryParameter("forward");
            assertTrue(forward, forward.startsWith("http://127.0.0.1/notice?"));
            assertEquals("0", info.getFunction_lists().get(0).getHAS_RED_POINT());
            assertEquals("0", GlobalLoginDao.getInstance().getFloatViewFunInfo(activity).getFunction_lists().get(0).getHAS_RED_POINT());
        }
    }
}
