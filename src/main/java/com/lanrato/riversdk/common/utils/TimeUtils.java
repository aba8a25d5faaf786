package com.lanrato.riversdk.common.utils;

import android.app.Activity;

public class TimeUtils {

    /**
     * Current time in seconds, as sent with signed requests.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
