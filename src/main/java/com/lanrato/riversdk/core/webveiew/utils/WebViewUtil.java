/*
 * Utility methods for web pages. buildUrl appends a parameter map to a base address as an encoded,
 * key-sorted query string. openWebView hands a finished address to whatever app handles
 * ACTION_VIEW.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds page URLs from request parameters and opens pages in the browser.
 */
public class WebViewUtil {
    public static final String TAG = "WebViewUtil";

    public enum WebType {
        FAQ,
        RECHARGE,
        SELECT_RECHARGE,
        ACCOUNT,
        NOTIFICATION_FUNCTION,
        FLOATVIEW_MENU,
        WRITE_USER_INFO
    }

    /**
     * The "url" entry is the address; every other entry is added to it as an encoded query
     * parameter, in key order. No "url" gives "".
     */
    public static String buildUrl(Map<String, String> params) {
        if (params == null || StringUtils.isEmpty(params.get("url"))) {
            return "";
        }
        String url = params.get("url");
        StringBuilder sb = new StringBuilder(url);
        // A base that already ends with "?" or "&" needs no separator before the first pair;
        // otherwise it is "&" if the base already has a query, else "?". For example, {url:"x/p",
        // b:"2", a:"1"} becomes "x/p?a=1&b=2".
        char separator = url.endsWith("?") || url.endsWith("&") ? 0 : (url.contains("?") ? '&' : '?');
        // The TreeMap copy orders the keys so the same parameters always give the same string.
        // Removing "url" from the copy leaves the caller's map untouched.
        Map<String, String> sorted = new TreeMap<>(params);
        sorted.remove("url");
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // A null value drops its key entirely, and no separator is written for it.
            if (entry.getValue() == null) {
                continue;
            }
            if (separator != 0) {
                sb.append(separator);
            }
            // Every pair after the first one written is joined with "&", whatever the first
            // separator was.
            separator = '&';
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (Exception e) {
                LogHelper.e(TAG, "buildUrl error:" + e.getMessage());
            }
        }
        return sb.toString();
    }

    /**
     * 以浏览器方式打开
     */
    public static void openWebView(Activity activity, String url) {
        // An empty or null address is only logged, so no intent is sent.
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return;
        }
        try {
            // If no app can handle ACTION_VIEW, startActivity throws; the catch below turns that
            // into a log line.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogHelper.e(TAG, "openWebView error:" + e.getMessage());
        }
    }
}
