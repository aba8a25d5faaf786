/*
 * Shows a web page, with an error screen, a back button and a customer-service button. onCreate
 * inflates the layout by resource name, reads the URL and an optional DataBean from the intent
 * extras, builds the WebView callbacks, then binds the views and loads the URL. The callbacks must
 * exist before bindViews, because bindViews installs them on the WebView. A load error or a page
 * titled "404 Not Found" swaps the page for a blank one and hides the scroll container in favour
 * of the error layout. The system back key and the back button both use handleBack: it steps back
 * through web history while the page is visible, and otherwise the activity closes.
 */
package app.faq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.jaltevia.bean.DataBean;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.LogUtil;

/**
 * 接受外部参数:URL : String
 */
public class FaqActivity extends Activity {

    /**
     * Taken from the "webviewUrl" extra and loaded once, at the end of bindViews.
     */
    private String webUrl;

    private WebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    /**
     * Visible while the page is shown; the error callbacks hide it, and handleBack reads its
     * visibility to decide whether to step back in history.
     */
    private ScrollView scrollLayout;
    private RelativeLayout errorLayout;

    private ImageButton backButton;//包含物理返回键
    private ImageButton serviceButton;

    private Resources resources;
    /**
     * May be null; it is passed unchanged to showCSConversation.
     */
    private DataBean userInfo;
    private String logTag = "KarmaFaqActivity";

    /** 基类方法,重写返回逻辑 */
    @Override
    public void onBackPressed() {
        // handleBack(true) never calls finish, so when it returns false the default back handling
        // closes the activity.
        if (handleBack(true)) {
            //do nothing
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resources = this.getResources();
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is found by name at runtime with getIdentifier, which returns 0 when the name
        // is absent, so getLayout then fails.
        this.setContentView(layoutInflater.inflate(this.resources.getLayout(this.resources.getIdentifier("karmafaq", "layout", this.getPackageName())), null));
        // Extras must be read, and the clients built, before bindViews, which installs the clients
        // and loads webUrl.
        readIntentExtras();

        initClients();

        bindViews();
    }

    private void initClients() {
        webViewClient = new WebViewClient() {
            /* url 表示加载页面的路径 */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.logDebug(logTag, "onPageFinished-url:" + url);
            }

            /**
             * 页面开始加载
             * url 表示当前正要加载的url
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.logDebug(logTag, "onPageStarted-url:" + url);
            }

            /**
             * errorCode表示错误码
             */
            @Deprecated
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 用于报告主要资源的加载错误的处理程序。
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Once the error layout is shown, nothing here shows scrollLayout again, so
                // handleBack stops going back through history and the back button closes the
                // activity.
                LogUtil.logDebug(logTag, "onReceivedError-\u8BBF\u95EE\u51FA\u9519:" + errorCode + "," + description + ",failingUrl:" + failingUrl);
                view.loadUrl("about:blank");// 设置加载空页面，并显示错误布局
                if (scrollLayout != null) {
                    scrollLayout.setVisibility(View.GONE);
                }
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            /**
             * webview发生HTTP错误时的处理帮助。
             */
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only logs the status; an HTTP error page stays visible unless its title matches
                // the 404 check below.
                int statusCode = errorResponse.getStatusCode();
                String reasonPhrase = errorResponse.getReasonPhrase();
                LogUtil.logDebug(logTag, "onReceivedHttpError-\u8BBF\u95EE\u51FA\u9519:" + statusCode + "," + reasonPhrase);

            }

            /**
             * 每一次的网页链接跳转，都会调用该方法
             * 跳转的链接在当前WebView中加载
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.logDebug(logTag, "shouldOverrideUrlLoading-WebResourceRequest>20:" + webUrl);
                    // The link is loaded into this WebView, and the true return stops the WebView
                    // from loading it a second time.
                    view.loadUrl(request.getUrl().toString());//截获用户点击的链接重新在WebView中加载
                } else {
                    LogUtil.logDebug(logTag, "shouldOverrideUrlLoading-WebResourceRequest<20:" + webUrl);
                    view.loadUrl(request.toString());
                }
                return true;//返回true时链接已由loadUrl()加载
            }

            @Deprecated
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logDebug(logTag, "shouldOverrideUrlLoading-url:" + url);
                // Below Android O the URL is loaded here and true is returned; from O on, false
                // lets the WebView load it itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        };

        webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.logDebug(logTag, "收到标题" + title);
                // Catches servers that send a page titled "404 Not Found", and shows the same
                // error screen as onReceivedError.
                if (title.contains("404 Not Found")) {
                    view.loadUrl("about:blank");// 设置加载空页面，并显示错误布局
                    if (scrollLayout != null) {
                        scrollLayout.setVisibility(View.GONE);
                    }
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        webUrl = bundle.getString("webviewUrl");
        // The cast means a userInfo extra of another Serializable type throws ClassCastException.
        userInfo = (DataBean) bundle.getSerializable("userInfo");
        if (userInfo == null) {
            LogUtil.logDebug(logTag, "外部未传参 DataBean");
        } else {
            LogUtil.logDebug(logTag, "外部已传参 DataBean");
        }
    }

    private void bindViews() {
        try {
            // All view ids are resolved by name through getIdentifier, just like the layout in
            // onCreate.
            int layoutScrollID = resources.getIdentifier("layout_scroll", "id", getPackageName());
            scrollLayout = (ScrollView) findViewById(layoutScrollID);
            errorLayout = (RelativeLayout) findViewById(resources.getIdentifier("layout_error", "id", getPackageName()));
            backButton = (ImageButton) findViewById(resources.getIdentifier("btn_goback", "id", getPackageName()));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing false makes handleBack close the activity when there is no page to
                    // go back to.
                    handleBack(false);
                }
            });
            serviceButton = (ImageButton) findViewById(resources.getIdentifier("btn_gotoservice", "id", getPackageName()));
            serviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KarmaSDK.getInstance().showCSConversation(FaqActivity.this, userInfo);
                }
            });
            webView = (WebView) findViewById(resources.getIdentifier("webView", "id", getPackageName()));
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            // Clearing history before the first load means canGoBack stays false until the user
            // follows a link.
            webView.clearCache(true);
            webView.clearHistory();
            webView.setBackgroundColor(Color.TRANSPARENT);

            WebSettings webSettings = webView.getSettings();
            webSettings.setNeedInitialFocus(true);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webSettings.setUseWideViewPort(false);
            webSettings.setSupportZoom(false);
            // This call is the one that takes effect, because it comes after the false above; with
            // overview mode, pages are scaled to fit the screen width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

            webSettings.setJavaScriptEnabled(true);
            LogUtil.logDebug(logTag, "loadUrl:" + webUrl);
            webView.loadUrl(webUrl);
        } catch (Exception e) {
            LogUtil.logException(e.toString());
        }
    }

    /**
     * 返回处理:网页可后退且内容可见时后退一页;
     * 否则在 isReturn 为 false 时关闭页面。
     *
     * @param isReturn 为 true 时由系统返回键调用,不主动 finish
     * @return 是否 拦截back
     */
    private boolean handleBack(boolean isReturn) {
        // All four checks must pass. With the error layout showing, scrollLayout is GONE, so no
        // history step happens even if canGoBack is true.
        if (null != webView
                && webView.canGoBack()
                && scrollLayout != null
                && scrollLayout.getVisibility() == View.VISIBLE) {
            LogUtil.logDebug(logTag, "canGoback 可以返回上一层");
            webView.goBack(); // 可以返回上一层级
            return true;
        }
        // On the system back key the activity does not finish here; onBackPressed leaves that to
        // the default handling.
        if (!isReturn) {
            this.finish();
        }
        return false;
    }
}
