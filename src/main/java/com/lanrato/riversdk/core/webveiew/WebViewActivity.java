package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;

/**
 * Shows one SDK page. The intent names the content view, the JS method object with the name the
 * page reaches it by, and the presenter; "URL" is the page.
 */
public class WebViewActivity extends BaseActivity {
    public static final String TAG = "WebViewActivity";

    /**
     * Content view classes are Views with an (Activity) constructor that hold the page's web view.
     */
    public interface WebContentView {
        SDKWebView getWebView();
    }

    public interface ActivityPresenter {
        /**
         * @return true when the back press was used by the page
         */
        boolean onBackPressed(Activity activity, SDKWebView webView);
    }

    private SDKWebView mWebView;

    private ActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        if (StringUtils.isEmpty(url)) {
            LogHelper.w(TAG, "onCreate the url is empty!");
            finish();
            return;
        }
        // a page loaded ahead under "WEBVIEW_TAG" is shown in its own web view
        SDKWebView preloaded = SDKWebViewManager.getInstance().takeWebView(intent.getStringExtra("WEBVIEW_TAG"));
        try {
            View contentView = preloaded != null ? preloaded : (View) Class.forName(intent.getStringExtra("CONTENT_VIEW_PATH"))
                    .getConstructor(Activity.class).newInstance(this);
            mWebView = preloaded != null ? preloaded : ((WebContentView) contentView).getWebView();
            SDKJSMethod jsMethod = (SDKJSMethod) Class.forName(intent.getStringExtra("JS_METHOD_CLASS_PATH"))
                    .getConstructor().newInstance();
            jsMethod.setWebView(mWebView);
            mWebView.addJavascriptInterface(jsMethod, intent.getStringExtra("INJECT_OBJECT_NAME"));
            mPresenter = (ActivityPresenter) Class.forName(intent.getStringExtra("ACTIVITY_PRESENTER_CLASS_PATH"))
                    .getConstructor().newInstance();
            setContentView(contentView);
        } catch (Exception e) {
            LogHelper.e(TAG, "onCreate error:" + e);
            mWebView = null;
            finish();
            return;
        }
        if (preloaded == null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mPresenter != null && mPresenter.onBackPressed(this, mWebView)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
