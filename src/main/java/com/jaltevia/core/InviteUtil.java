package com.jaltevia.core;

import android.app.Activity;

import app.distribute.EventReporter;
import app.login.AccountManager;

import com.google.gson.JsonObject;
import com.jaltevia.callback.CheckInviteCB;
import com.jaltevia.callback.InviteCB;

/**
 * Invite codes. A code that arrives before login (type 1 from a web link, type 2 from Adjust) is
 * kept as code&&state in the invite preferences; Karma binds it after login while its state allows.
 * Requests go to the SDK server off the UI thread; answers come back on it.
 */
public class InviteUtil {
    private static final String TAG = "InviteUtil";
    /** State of a kept code that is not bound yet. */
    private static final String STATE_NEW = "0";

    public static void handleInviteCode(String code, Activity activity, int type) {
        keep(activity, code, type, STATE_NEW);
        LogUtil.logDebug(TAG, "kept invite code " + code + " type " + type);
    }

    private static void keep(Activity activity, String code, int type, String state) {
        String key = type == 2 ? "KarmaInviteAdjust" : "KarmaInviteWeb";
        Analytics.putNamedPrefsPairs(activity, key,
                NativeStringTable.strings[323] + NativeStringTable.strings[4] + code + "&&" + state);
    }

    private static JsonObject request(String path, String code, int type) {
        JsonObject request = new JsonObject();
        request.addProperty("uid", AccountManager.getInstance().getUserId());
        request.addProperty("inviteCode", code);
        request.addProperty("type", type);
        return EventReporter.request(path, request);
    }

    public static void getInviteCode(final Activity activity, final InviteCB cb) {
        new Thread() {
            @Override
            public void run() {
                final JsonObject answer = request("/invite/get", null, 0);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.get("code").getAsInt() == 0) {
                            cb.onInviteSuccess(answer.get("inviteCode").getAsString());
                        } else {
                            cb.onInviteFailed(answer.get("code").getAsInt(), answer.get("msg").getAsString());
                        }
                    }
                });
            }
        }.start();
    }

    public static void checkInviteCode(final Activity activity, final String code, final CheckInviteCB cb) {
        if (!Analytics.isValidCode(code)) {
            cb.onCheckFailed(400, "invalid invite code");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final JsonObject answer = request("/invite/check", code, 0);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.get("code").getAsInt() == 0) {
                            cb.onCheckSuccess();
                        } else {
                            cb.onCheckFailed(answer.get("code").getAsInt(), answer.get("msg").getAsString());
                        }
                    }
                });
            }
        }.start();
    }

    /** Once the server has bound the kept code, its state moves on so it is not bound again. */
    public static void bindInviteCode(final Activity activity, final String code, final int type) {
        new Thread() {
            @Override
            public void run() {
                JsonObject answer = request("/invite/bind", code, type);
                if (answer.get("code").getAsInt() == 0) {
                    keep(activity, code, type, type == 2 ? "2" : "1");
                    LogUtil.logDebug(TAG, "bound invite code " + code + " type " + type);
                } else {
                    LogUtil.logException(TAG + "-bindInviteCode " + code + ":" + answer.get("msg").getAsString());
                }
            }
        }.start();
    }
}
