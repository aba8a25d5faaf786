package app.distribute;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltevia.bean.UploadDataBean;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.LogUtil;

/**
 * The SDK's heartbeat to the server, and the send of the events the statistics plug-in queued.
 */
public class HeartbeatUtil {
    private static final String TAG = "HeartbeatUtil";

    /** Runs on the heartbeat timer's thread. */
    public static void sendHeartbeat() {
        Context context = KarmaSDK.getInstance().getContext();
        JsonObject beat = new JsonObject();
        beat.addProperty("appId", AppUtil.getAppId(context));
        beat.addProperty("channelId", AppUtil.getChannelId(context));
        beat.addProperty("deviceId", EventReporter.deviceId);
        beat.addProperty("time", System.currentTimeMillis());
        String answer = EventReporter.post(AppUtil.getSDKUrl(context), beat.toString());
        LogUtil.logDebug(TAG, answer == null ? "heartbeat failed" : "heartbeat sent");
    }

    /**
     * Sends one queued event off the caller's thread; the result is logged on handler's thread.
     */
    public static void sendToServer(final Handler handler, final Context context, UploadDataBean bean) {
        final String body = new Gson().toJson(bean);
        new Thread() {
            @Override
            public void run() {
                final String answer = EventReporter.post(AppUtil.getUploadUrl(context), body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logDebug(TAG, answer == null ? "event send failed" : "event sent");
                    }
                });
            }
        }.start();
    }
}
