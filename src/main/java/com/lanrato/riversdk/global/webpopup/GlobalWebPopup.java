/*
 * Shows and preloads a web popup whose address comes from the popup config. Both paths derive the
 * URL in the same two steps and use the web view tag TAG_POPUP_WBVIEW. showPopup passes that tag
 * as an extra in an intent for GlobalWebContentView. preloadPopup instead fetches the web view for
 * that tag, attaches the JS bridge and loads the page ahead of time.
 */
package com.lanrato.riversdk.global.webpopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.popup.BasePopup;
import com.lanrato.riversdk.core.popup.PopupConfig;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.global.webview.params.GlobalWebLauncher;
import com.lanrato.riversdk.global.webview.params.GlobalWebParams;

public class GlobalWebPopup extends BasePopup {
    private GlobalWebPopup() {
    }

    /**
     * Holder idiom: the instance is built lazily on the first getInstance call, with thread safety
     * coming from class initialization.
     */
    private static class InstanceHolder {
        public static final GlobalWebPopup INSTANCE = new GlobalWebPopup();
    }

    public static GlobalWebPopup getInstance() {
        return InstanceHolder.INSTANCE;
    }


    @Override
    public void showPopup(Activity activity, PopupConfig config) {
        String popupUrl = GlobalWebParams.getWebUrl(config.getPopupLink());
        // Must match the conversion in preloadPopup so that both paths work with the same address.
        popupUrl = GlobalWebParams.getDirLoginUrl(popupUrl);
        Bundle extras = new Bundle();
        extras.putString("WEBVIEW_TAG", "TAG_POPUP_WBVIEW");
        Intent intent = GlobalWebLauncher.buildWebIntent(activity, popupUrl,
                "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", extras);
        BasePopup.startPopup(activity, intent, popupUrl);
    }

    // 预加载弹窗网页
    @Override
    public void preloadPopup(Context context, PopupConfig config) {
        String popupUrl = GlobalWebParams.getWebUrl(config.getPopupLink());
        popupUrl = GlobalWebParams.getDirLoginUrl(popupUrl);
        SDKWebView webView = SDKWebViewManager.getInstance().getWebView(context, "TAG_POPUP_WBVIEW");

        SDKJSMethod jsMethod = new GlobalJSMethod();
        jsMethod.setWebView(webView);
        // Added before loadUrl so the page's scripts find the bridge under the name sdkCtrl when
        // it loads.
        webView.addJavascriptInterface(jsMethod, "sdkCtrl");
        webView.loadUrl(popupUrl);
    }
}
