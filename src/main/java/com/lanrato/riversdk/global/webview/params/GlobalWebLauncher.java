/*
 * Turns a WebType plus optional extras into a URL and opens it in WebViewActivity, either without
 * a result or for a result. buildWebUrl picks a GlobalWebParams builder for each type and turns
 * its map into a string through WebViewUtil.buildUrl. buildWebIntent then packs that URL with
 * fixed class-path and bridge-name extras. Most open methods reach the activity through
 * startWebActivity or startWebActivityForResult with the GlobalWebContentView path, while
 * openWebView hands the URL to the inherited WebViewUtil.openWebView. An empty URL stops the
 * launch with only a log line.
 */
package com.lanrato.riversdk.global.webview.params;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.config.WebConfig;


public class GlobalWebLauncher extends WebViewUtil {

    public static final String TAG = "GlobalWebViewUtil";
    /**
     * Extras here only shape the URL; the intent itself gets no extras, unlike openRecharge.
     */
    public static void openWebContent(Activity activity,WebType webType, Bundle extras) {
        String url = buildWebUrl(activity,webType, extras);
        openWebContentView(activity,url);
    }

    /**
     * Does nothing when buildWebIntent returns null for an empty URL, so the caller gets no error
     * back, only the log entry.
     */
    private static void startWebActivity(Activity activity,String url, final String contentViewPath, Bundle extras) {
        Intent mIntent = buildWebIntent(activity,url,contentViewPath,extras);
        if (mIntent!=null){
            activity.startActivity(mIntent);
        }
    }

    public static void openWebContentView(Activity activity,String url) {
        final String CONTENT_VIEW_PATH = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
        startWebActivity(activity,url,CONTENT_VIEW_PATH,null);
    }

    /**
     * The requestCode comes back to the calling activity's onActivityResult; as in openWebContent,
     * extras only shape the URL.
     */
    public static void openWebContentForResult(Activity activity, WebType webType, Bundle extras, int requestCode) {
        String url = buildWebUrl(activity,webType, extras);
        openUrlForResult(activity,url,requestCode);
    }

    /**
     * 打开充值界面
     *
     * @param context      上下文
     */
    public static void openRecharge(Activity context, PurchaseInfo purchaseInfo) {
        // The same bundle is used twice: buildWebUrl reads "purchase_info" from it to build the
        // store-select query, and startWebActivity copies it into the intent so the web activity
        // also receives the PurchaseInfo.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("purchase_info", purchaseInfo);
        final String CONTENT_VIEW_PATH = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
        String url = buildWebUrl(context,WebType.SELECT_RECHARGE, mBundle);
        startWebActivity(context, url, CONTENT_VIEW_PATH,mBundle);
    }

    public static void openWebView(Activity activity,WebType webType, Bundle extras){
        String url = buildWebUrl(activity,webType, extras);
        // Goes through the inherited WebViewUtil.openWebView rather than buildWebIntent, so none
        // of the GlobalWebContentView or bridge extras set there are added on this path.
        WebViewUtil.openWebView(activity,url);
    }

    public static void openUrl(Activity activity, String url,Bundle extras) {
        final String CONTENT_VIEW_PATH = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
        startWebActivity(activity,url,CONTENT_VIEW_PATH,extras);
    }

    public static void openUrlForResult(Activity activity, String url,int requestCode) {
        startWebActivityForResult(activity,url,"com.lanrato.riversdk.global.webview.view.GlobalWebContentView",null,requestCode);
    }

    private static void startWebActivityForResult(Activity activity, String url, String contentViewPath, Bundle extras,int requestCode){
        Intent mIntent = buildWebIntent(activity,url,contentViewPath,extras);
        if (mIntent!=null){
            activity.startActivityForResult(mIntent,requestCode);
        }
    }

    /**
     * Returns null when the URL is empty, and every caller in this class checks for that before
     * starting an activity.
     */
    public static Intent buildWebIntent(Activity context, String url, String contentViewPath, Bundle extras){
        if (StringUtils.isEmpty(url)){
            LogHelper.i(TAG, "openWebView the url is empty!");
            return null;
        }
        Intent mIntent = new Intent(context, WebViewActivity.class);
        //代理所需要的参数
        final String JS_METHOD_CLASS_PATH = "com.lanrato.riversdk.global.webview.model.GlobalJSMethod";
        final String INJECT_OBJECT_NAME = "sdkCtrl";
        final String ACTIVITY_PRESENTER_CLASS_PATH = "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter";
        // These classes are named only as string literals, so nothing ties them to the real
        // classes at compile time and a rename or move will not be caught by the compiler.
        mIntent.putExtra("JS_METHOD_CLASS_PATH", JS_METHOD_CLASS_PATH);
        mIntent.putExtra("INJECT_OBJECT_NAME", INJECT_OBJECT_NAME);
        mIntent.putExtra("ACTIVITY_PRESENTER_CLASS_PATH", ACTIVITY_PRESENTER_CLASS_PATH);
        mIntent.putExtra("CONTENT_VIEW_PATH", contentViewPath);

        mIntent.putExtra("URL", url);
        //额外的参数增加到intent作为启动参数
        if (extras!=null){
            mIntent.putExtras(extras);
        }
        return mIntent;
    }

    public static String buildWebUrl(Context context, WebType webType, Bundle extras){
        StringBuilder mUrl = new StringBuilder();
        // A null webType throws NullPointerException at the switch. A type with no case leaves the
        // builder empty, the result is "", and buildWebIntent then refuses to launch.
        switch (webType) {
            case FAQ:
                //默认登录
                mUrl.append(WebViewUtil.buildUrl(GlobalWebParams.getSupportParams()));
                break;
            case RECHARGE:
                mUrl.append(WebViewUtil.buildUrl(GlobalWebParams.getStorePayParams(context, extras)));
                break;
            case SELECT_RECHARGE:
                mUrl.append(WebViewUtil.buildUrl(GlobalWebParams.getStoreSelectParams(context, extras)));
                break;
            case ACCOUNT:
                // ACCOUNT is the only case whose target URL is built here rather than inside
                // GlobalWebParams; getUserCenterParams also records a user-center "open" event
                // through RiverDataMonitor.
                final String url = WebConfig.getWebBaseUrl() + "platform/passport.html#/home";
                mUrl.append(WebViewUtil.buildUrl(GlobalWebParams.getUserCenterParams(url)));
                break;
            case NOTIFICATION_FUNCTION:
                mUrl.append(WebViewUtil.buildUrl(GlobalWebParams.getNotificationParams(context, extras)));
                break;
            case FLOATVIEW_MENU:
                mUrl.append(WebViewUtil.buildUrl(GlobalWebParams.getFloatMenuParams(context, extras)));
                break;
            case WRITE_USER_INFO:
                mUrl.append(WebViewUtil.buildUrl(GlobalWebParams.getAccountParams(context)));
                break;
        }
        return mUrl.toString();
    }
}
