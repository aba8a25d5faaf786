/*
 * Writes to the Android log at debug, info, warning and error level under the tag prefixed with
 * "RiverSDK-", so tag "Pay" logs as "RiverSDK-Pay"; a null message prints as "null".
 */
package com.lanrato.riversdk.common.log;

import android.util.Log;

/**
 * River SDK log output.
 */
public class LogHelper {

    private static final String PREFIX = "RiverSDK-";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
