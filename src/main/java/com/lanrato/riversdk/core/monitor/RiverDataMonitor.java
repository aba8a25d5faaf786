/*
 * Singleton that turns UI events into log lines and event posts. Each public track method picks a
 * category, action and label, logs them, and calls send. send wraps them in a JSON object and
 * posts it to the monitor/event path through FloatMenuTracker. Failures inside send are logged and
 * swallowed, so tracking never throws back into the caller.
 */
package com.lanrato.riversdk.core.monitor;

import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.global.api.FloatMenuTracker;

import org.json.JSONObject;

/**
 * Records UI events (clicks, opened pages, custom events): each is logged and sent to the SDK
 * server as category/action/label.
 */
public class RiverDataMonitor {
    public static final String TAG = "RiverDataMonitor";

    private volatile static RiverDataMonitor instance = null;

    private RiverDataMonitor() {
    }

    public static RiverDataMonitor getInstance() {
        if (null == instance) {
            synchronized (RiverDataMonitor.class) {
                if (null == instance) {
                    instance = new RiverDataMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * source is the listener that handled the click.
     */
    public void trackViewClick(Object source, View view) {
        // Falls back to the numeric id, so a view without an id is reported as "-1" (View.NO_ID).
        String name = String.valueOf(view.getId());
        try {
            if (view.getId() != View.NO_ID) {
                name = view.getResources().getResourceEntryName(view.getId());
            }
        } catch (Exception e) {
            // ids made at run time have no resource name
        }
        LogHelper.d(TAG, "click " + name + " by " + source.getClass().getName());
        // Category is "click", action is the view's resource entry name (for example "btn_login"
        // for R.id.btn_login), and label is the listener's class name.
        send("click", name, source.getClass().getName());
    }

    public void trackUserCenter(String action) {
        LogHelper.d(TAG, "user center " + action);
        send("user_center", action, "");
    }

    public void trackEvent(String category, String action, String label) {
        LogHelper.d(TAG, "event " + category + "/" + action + "/" + label);
        send(category, action, label);
    }

    private void send(String category, String action, String label) {
        try {
            FloatMenuTracker.post("monitor/event", new JSONObject().put("category", category)
                    .put("action", action).put("label", label), null);
        } catch (Exception e) {
            LogHelper.e(TAG, "send error:" + e);
        }
    }
}
