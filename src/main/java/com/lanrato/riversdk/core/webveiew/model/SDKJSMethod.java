package com.lanrato.riversdk.core.webveiew.model;

import com.lanrato.riversdk.core.webveiew.SDKWebView;

/**
 * Object a page's scripts reach through the web view's JavaScript interface.
 */
public class SDKJSMethod {

    protected SDKWebView mWebView;

    public void setWebView(SDKWebView webView) {
        mWebView = webView;
    }
}
