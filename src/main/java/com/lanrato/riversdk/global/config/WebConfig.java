package com.lanrato.riversdk.global.config;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SdkContext;

/**
 * Base addresses of the SDK's web pages, from the SDK settings ("WEB_BASE_URL", "LOGIN_BASE_URL",
 * each ending with "/").
 */
public class WebConfig {
    public static final String TAG = "WebConfig";

    public static final String USER_INFO_PATH = "platform/passport.html#/userInfo";

    public static String getWebBaseUrl() {
        return getUrl("WEB_BASE_URL");
    }

    public static String getLoginBaseUrl() {
        return getUrl("LOGIN_BASE_URL");
    }

    private static String getUrl(String key) {
        String url = SdkContext.getInstance().getConfigData().getStringData(key);
        if (url == null) {
            LogHelper.w(TAG, key + " not set");
            return "";
        }
        return url;
    }
}
