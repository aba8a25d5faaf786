/*
 * Stand-in for the MoPub SDK's MoPub entry point: initialization and the host activity's lifecycle.
 * Initialization keeps the configuration and reports that it has finished; lifecycle calls are
 * logged.
 */
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MoPub {
    private static final String TAG = "MoPub";
    private static SdkConfiguration sConfiguration = null;

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     SdkInitializationListener listener) {
        sConfiguration = sdkConfiguration;
        Log.d(TAG, "init finished");
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    public static boolean isSdkInitialized() {
        return sConfiguration != null;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }
}
