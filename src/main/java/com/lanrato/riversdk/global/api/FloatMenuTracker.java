/*
 * Sends JSON POSTs to the login server. getFunctionList, setUnreadState and statisticClick build a
 * body and pass it to post. post adds the user's uid and calls request on a new thread. If a
 * callback is given, post reports on the main looper as error (no parsable answer), failure
 * (non-zero "code") or success.
 */
package com.lanrato.riversdk.global.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.global.config.WebConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the SDK server under the login base address: the float menu's (function list, unread
 * state, click statistics) and RiverDataMonitor's events. Requests run off the caller's thread;
 * callbacks run on the main thread.
 */
public class FloatMenuTracker {
    public static final String TAG = "FloatMenuTracker";

    /** No answer from the server. */
    public static final int CODE_NOT_AVAILABLE = -1;

    public static void getFunctionList(Context context, LoginCallback<JSONObject> callback) {
        // The empty body still carries "uid", because post adds it.
        post("float/functions", new JSONObject(), callback);
    }

    public static void setUnreadState(Activity activity, String configId) {
        try {
            // There is no callback, so the server's answer is dropped. The catch covers a
            // JSONException from put.
            post("float/unread", new JSONObject().put("FUNCTION_CONFIG_ID", configId), null);
        } catch (Exception e) {
            LogHelper.e(TAG, "setUnreadState error:" + e);
        }
    }

    public static void statisticClick(Activity activity, String ext, String function_name, String functionType) {
        try {
            // These are fire-and-forget click statistics. The three values are sent under the key
            // names shown, with the answer ignored.
            post("float/click", new JSONObject().put("ext", ext).put("function_name", function_name)
                    .put("functionType", functionType), null);
        } catch (Exception e) {
            LogHelper.e(TAG, "statisticClick error:" + e);
        }
    }

    /**
     * POSTs body with the user's uid to the server path; callback may be null. An answer whose
     * "code" is not 0 is a failure; no answer is an error.
     */
    public static void post(final String path, final JSONObject body, final LoginCallback<JSONObject> callback) {
        // Each call starts its own thread, so the network I/O stays off the caller's thread. Calls
        // are not ordered against each other.
        new Thread() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    // The caller's body object itself gets the "uid" key.
                    body.put("uid", LanguageManager.getInstance().getUid());
                    // WebConfig returns "" when LOGIN_BASE_URL is unset. That leaves only the
                    // path, which new URL rejects; the catch then leaves answer null, and the
                    // callback gets onError.
                    answer = new JSONObject(request(WebConfig.getLoginBaseUrl() + path, body.toString()));
                } catch (Exception e) {
                    LogHelper.e(TAG, "post " + path + " error:" + e);
                }
                // With a null callback the answer is only used for logging of errors.
                if (callback != null) {
                    final JSONObject result = answer;
                    // The result is posted to the main looper so callbacks can touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                callback.onError(CODE_NOT_AVAILABLE, "SDK server not reachable");
                            } else if (result.optInt("code", CODE_NOT_AVAILABLE) != 0) {
                                callback.onFailure(result.optInt("code", CODE_NOT_AVAILABLE), result.optString("msg"));
                            } else {
                                callback.onSuccess(0, result);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /** POSTs JSON text and answers the body; an unreachable server throws. */
    public static String request(String url, String body) throws Exception {
        // Connect and read each time out after 10000 ms. Any I/O failure propagates to the caller
        // as an exception.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // For an HTTP error status, HttpURLConnection.getInputStream throws an IOException.
            // Such answers therefore reach the caller as exceptions, not as bodies.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream. The loop collects the whole body before decoding
            // it as UTF-8.
            while ((n = in.read(buf)) > 0) {
                answer.write(buf, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // disconnect runs on success and on exception, releasing the connection.
            conn.disconnect();
        }
    }
}
