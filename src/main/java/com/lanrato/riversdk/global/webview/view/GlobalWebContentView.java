/*
 * A full-screen frame holding a single SDKWebView, which it hands to WebViewActivity.
 */
package com.lanrato.riversdk.global.webview.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

/**
 * Content of WebViewActivity for the global SDK: the page fills the screen.
 */
public class GlobalWebContentView extends FrameLayout implements WebViewActivity.WebContentView {

    private SDKWebView mWebView;

    public GlobalWebContentView(Activity activity) {
        super(activity);
        // Created once per view and returned by every getWebView call, so the activity always
        // works on this same instance.
        mWebView = new SDKWebView(activity);
        addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public SDKWebView getWebView() {
        return mWebView;
    }
}
