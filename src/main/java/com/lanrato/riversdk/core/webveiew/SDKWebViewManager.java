package com.lanrato.riversdk.core.webveiew;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps web views by tag so a page can be loaded before it is shown.
 */
public class SDKWebViewManager {

    private static volatile SDKWebViewManager instance;

    private final Map<String, SDKWebView> webViews = new HashMap<>();

    private SDKWebViewManager() {
    }

    public static SDKWebViewManager getInstance() {
        if (instance == null) {
            synchronized (SDKWebViewManager.class) {
                if (instance == null) {
                    instance = new SDKWebViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * The web view kept under tag; one is made on the application context the first time.
     */
    public synchronized SDKWebView getWebView(Context context, String tag) {
        SDKWebView webView = webViews.get(tag);
        if (webView == null) {
            webView = new SDKWebView(context.getApplicationContext());
            webViews.put(tag, webView);
        }
        return webView;
    }

    /**
     * The web view kept under tag, no longer kept; null when none was made.
     */
    public synchronized SDKWebView takeWebView(String tag) {
        return webViews.remove(tag);
    }
}
