/*
 * Logs this device in with the SDK server on a new thread, sending the saved account or null. A
 * non-zero answer code goes to AccountManager.dispatchResult, including the -1 that
 * EventReporter.request builds when the server gives no answer. On code 0 the uid is stored, the
 * returned account is saved to the default preferences and the login data is handed to
 * AccountManager.
 */
package app.support;

import android.app.Activity;

import app.distribute.EventReporter;
import app.login.AccountManager;
import app.login.PluginManager;

import com.google.gson.JsonObject;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

/**
 * The device login with the SDK server, off the UI thread, sending the saved account if there is
 * one. The account the server answers is saved for the next login.
 */
public class LocalCache {

    public static void store(String login) {
        login(login);
    }

    /** No saved account: the server login will create one for this device. */
    public static void clear() {
        // The request then carries account as a JSON null, since Gson's addProperty stores a null
        // value as JsonNull.
        login(null);
    }

    private static void login(final String account) {
        LogUtil.logDebug("LocalCache", "device login, saved account:" + (account != null));
        new Thread() {
            @Override
            public void run() {
                // The activity is read when the thread runs, not when login was called.
                Activity activity = PluginManager.getInstance().getCurrentActivity();
                JsonObject request = new JsonObject();
                request.addProperty("appId", AppUtil.getAppId(activity));
                request.addProperty("channelId", AppUtil.getChannelId(activity));
                request.addProperty("deviceId", EventReporter.deviceId);
                request.addProperty("account", account);
                JsonObject answer = EventReporter.request("/login", request);
                int code = answer.get("code").getAsInt();
                if (code != 0) {
                    AccountManager.getInstance().dispatchResult(NativeStringTable.strings[6], code, answer.get("msg").getAsString());
                    return;
                }
                // setUserId comes before handleLoginData, so the new uid is already stored when
                // the login data is handled.
                String uid = answer.get("uid").getAsString();
                AccountManager.getInstance().setUserId(uid);
                Analytics.putDefaultPrefsPairs(activity, NativeStringTable.strings[12] + NativeStringTable.strings[4]
                        + answer.get("account").getAsString());
                AccountManager.getInstance().handleLoginData(NativeStringTable.strings[6], answer.get("token").getAsString(),
                        uid, answer.get("bindings").toString(), answer.get("sign").getAsString(),
                        answer.get("timestamp").getAsString(), answer.get("ptUserId").getAsString());
            }
        }.start();
    }
}
