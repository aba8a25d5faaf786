/*
 * Posts uid, type and token to the server's /unbind path on a new thread. A non-zero code goes to
 * AccountManager.onUnbindFailed and nothing is cleared. On code 0 the matching stored token is
 * emptied, and then notifyUnbindSuccess runs.
 */
package app.support;

import app.distribute.EventReporter;
import app.login.AccountManager;

import com.google.gson.JsonObject;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

/**
 * Tells the SDK server that a third-party account (type key and its token) is unbound, off the UI
 * thread; on success the token is cleared.
 */
public class ThirdPartyReporter {
    public static void report(final String type, final String token) {
        LogUtil.logDebug("ThirdPartyReporter", "unbind " + type);
        new Thread() {
            @Override
            public void run() {
                JsonObject request = new JsonObject();
                // The uid is read on the worker thread when the request is built.
                request.addProperty("uid", AccountManager.getInstance().getUserId());
                request.addProperty("type", type);
                request.addProperty("token", token);
                JsonObject answer = EventReporter.request("/unbind", request);
                // Code -1 can also mean no answer at all, as built by EventReporter.request.
                int code = answer.get("code").getAsInt();
                if (code != 0) {
                    AccountManager.getInstance().onUnbindFailed(code, answer.get("msg").getAsString());
                    return;
                }
                // Only the two table types clear a token; any other type still ends in
                // notifyUnbindSuccess.
                if (type.equals(NativeStringTable.strings[73])) {
                    AccountManager.getInstance().setGoogleToken("");
                } else if (type.equals(NativeStringTable.strings[131])) {
                    AccountManager.getInstance().setFbToken("");
                }
                AccountManager.getInstance().notifyUnbindSuccess();
            }
        }.start();
    }
}
