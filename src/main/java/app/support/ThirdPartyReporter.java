package app.support;

import app.login.AccountManager;

import com.jaltevia.core.LogUtil;

/**
 * Tells the SDK server that a third-party account (type key and its token) is unbound. That
 * request is not made yet, so the unbind answers failure.
 */
public class ThirdPartyReporter {
    public static void report(String type, String token) {
        LogUtil.logDebug("ThirdPartyReporter", "unbind " + type);
        AccountManager.getInstance().onUnbindFailed(-1, "SDK server unbind not available");
    }
}
