package com.lanrato.riversdk.global.webview.presenter;

import android.app.Activity;

import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

/**
 * Back press on a global SDK page goes back in the page history first.
 */
public class WVActivityPresenter implements WebViewActivity.ActivityPresenter {

    @Override
    public boolean onBackPressed(Activity activity, SDKWebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
