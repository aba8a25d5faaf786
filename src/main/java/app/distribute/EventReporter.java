package app.distribute;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltevia.bean.DataBean;
import com.jaltevia.bean.UploadDataBean;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the SDK's statistics to the SDK server: UploadDataBean events to the upload address (new
 * path), DataBean reports to the statistics address (old path). Requests run off the caller's
 * thread; a failure is logged and the event dropped.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    public static String deviceId;

    public static void init(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogUtil.logDebug(TAG, "init deviceId:" + deviceId);
    }

    public static void uploadEvent(Context context, UploadDataBean bean) {
        postAsync(AppUtil.getUploadUrl(context), new Gson().toJson(bean));
    }

    public static void reportData(DataBean bean, Context context) {
        postAsync(AppUtil.getGSUrl(context), new Gson().toJson(bean));
    }

    /** POSTs a request to the SDK server's user address; no answer gives code -1. */
    public static JsonObject request(String path, JsonObject body) {
        String answer = post(AppUtil.getUserUrl() + path, body.toString());
        if (answer == null) {
            JsonObject failed = new JsonObject();
            failed.addProperty("code", -1);
            failed.addProperty("msg", "SDK server not reachable");
            return failed;
        }
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    private static void postAsync(final String url, final String body) {
        new Thread() {
            @Override
            public void run() {
                post(url, body);
            }
        }.start();
    }

    /**
     * POSTs JSON text and returns the answer's body, or null when there is no address, the server
     * cannot be reached or answers with an error status.
     */
    public static String post(String url, String body) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.logException(TAG + "-post: no server address");
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.logException(TAG + "-post " + url + ": status " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                answer.write(buf, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.logException(TAG + "-post " + url + ":" + e.toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
