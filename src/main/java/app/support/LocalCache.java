package app.support;

import app.login.AccountManager;

import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

/**
 * The device login's saved account data: kept in memory, then the login with the SDK server is
 * made with it. That request is not made yet, so the login answers failure.
 */
public class LocalCache {
    private static String cachedLogin;

    public static void store(String login) {
        cachedLogin = login;
        login();
    }

    /** No saved account: the server login will create one for this device. */
    public static void clear() {
        cachedLogin = null;
        login();
    }

    private static void login() {
        LogUtil.logDebug("LocalCache", "device login, saved account:" + (cachedLogin != null));
        AccountManager.getInstance().dispatchResult(NativeStringTable.strings[6], -1, "SDK server login not available");
    }
}
