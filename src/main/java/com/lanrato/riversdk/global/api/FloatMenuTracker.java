package com.lanrato.riversdk.global.api;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.LoginCallback;

import org.json.JSONObject;

/**
 * Float menu requests to the SDK server: function list, unread state, click statistics.
 * The requests are not wired to the server yet: each one fails and says so.
 */
public class FloatMenuTracker {
    public static final String TAG = "FloatMenuTracker";

    public static final int CODE_NOT_AVAILABLE = -1;

    public static void getFunctionList(Context context, LoginCallback<JSONObject> callback) {
        LogHelper.w(TAG, "getFunctionList: server request not available");
        callback.onFailure(CODE_NOT_AVAILABLE, "function list request not available");
    }

    public static void setUnreadState(Activity activity, String configId) {
        LogHelper.w(TAG, "setUnreadState configId=" + configId + ": server request not available, not sent");
    }

    public static void statisticClick(Activity activity, String ext, String function_name, String functionType) {
        LogHelper.w(TAG, "statisticClick functionType=" + functionType + ": server request not available, not sent");
    }
}
