package com.lanrato.riversdk.core.webveiew;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the SDK's pages: scripts and DOM storage on, links open in the view itself.
 */
public class SDKWebView extends WebView {

    public SDKWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
