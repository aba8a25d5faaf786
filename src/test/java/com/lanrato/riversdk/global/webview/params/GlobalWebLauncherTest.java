/*
 * Checks that web content from the global SDK loads through the direct-login URL on port 8765 and
 * is shown in WebViewActivity. The first test saves login info, opens a float menu page and builds
 * WebViewActivity from the intent that was started. It then checks the loaded URL's sign and the
 * sdkCtrl JavaScript interface. The second test preloads a popup into a tagged SDKWebView and
 * checks that showPopup puts that same view on screen with its page unchanged.
 */
package com.lanrato.riversdk.global.webview.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.utils.GsonHelper;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.popup.PopupConfig;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.webpopup.GlobalWebPopup;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GlobalWebLauncherTest {

    @After
    public void tearDown() {
        LanguageManager.getInstance().clearLoginInfo();
    }

    @Test
    public void opensWebViewActivityWithSignedUrl() throws Exception {
        // u1 and tok reappear in the expected sign below.
        LanguageManager.getInstance().saveLoginInfo(UserType.NORMAL_TYPE,
                new JSONObject().put("UID", "u1").put("LOGIN_SIGN", "tok").put("LOGIN_ACCOUNT", "acc"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK settings, as the login screen loads them
        SdkContext.getInstance().setContext(game);
        Bundle extras = new Bundle();
        // The URL that gets loaded is the dirLogin one on port 8765, not this address.
        extras.putString("url", "http://127.0.0.1:8/event");

        GlobalWebLauncher.openWebContent(game, WebViewUtil.WebType.FLOATVIEW_MENU, extras);

        Intent intent = shadowOf(game).getNextStartedActivity();
        // Building the activity from the started intent gives it the launcher's extras.
        try (ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup()) {
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            // The content's first child is the WebContentView that holds the SDKWebView.
            SDKWebView webView = ((WebViewActivity.WebContentView) content.getChildAt(0)).getWebView();
            String loaded = shadowOf(webView).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith("http://127.0.0.1:8765/passport/login/dirLogin?"));
            Uri uri = Uri.parse(loaded);
            // The timestamp is read back from the URL because it is made at launch. The sign
            // covers the uid, the token, a fixed name, the timestamp and a fixed string, in that
            // order, so any other order fails.
            assertEquals(SignUtils.sign("u1" + "tok" + "mythwarspuzzles" + uri.getQueryParameter("timeStamp") + "river-secret-2001"), uri.getQueryParameter("sign"));
            assertTrue(shadowOf(webView).getJavascriptInterface("sdkCtrl") instanceof GlobalJSMethod);
        }
    }

    @Test
    public void popupShowsItsPreloadedPage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkContext.getInstance().setContext(game);
        PopupConfig config = GsonHelper.getGson().fromJson("{\"popupLink\":\"http://127.0.0.1:8/event\"}", PopupConfig.class);
        GlobalWebPopup.getInstance().preloadPopup(game, config);
        // preloadPopup keeps its view in SDKWebViewManager under this tag, which is where the test
        // fetches it.
        SDKWebView preloaded = SDKWebViewManager.getInstance().getWebView(game, "TAG_POPUP_WBVIEW");
        String page = shadowOf(preloaded).getLastLoadedUrl();

        GlobalWebPopup.getInstance().showPopup(game, config);

        Intent intent = shadowOf(game).getNextStartedActivity();
        try (ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup()) {
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            // assertSame shows that the preloaded instance itself is attached, not a new view; the
            // unchanged last URL shows it was not sent elsewhere.
            assertSame(preloaded, content.getChildAt(0));
            assertEquals(page, shadowOf(preloaded).getLastLoadedUrl());
            assertTrue(page, page.startsWith("http://127.0.0.1:8765/passport/login/dirLogin?"));
        }
    }
}
