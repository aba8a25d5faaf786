/*
 * Uses reflection on Activity's private mActivityInfo field to set the requested orientation to
 * unspecified for translucent or floating activities, on API level 26 only.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.Field;

/**
 * Android 8.0 throws "Only fullscreen opaque activities can request orientation" when a
 * translucent activity fixes its orientation. Call before super.onCreate: on 8.0 a translucent
 * activity has its requested orientation cleared.
 */
public class FixOrientationUtil {
    public static final String TAG = "FixOrientationUtil";

    public static void FixOrientionBug(Activity activity) {
        // Exactly API 26: later versions and opaque activities pass through untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity)) {
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo info = (ActivityInfo) field.get(activity);
                // field.get returns the activity's own ActivityInfo, so this assignment changes
                // the value the activity holds.
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            } catch (Exception e) {
                // If the field cannot be reached, the error is logged and the orientation stays as
                // declared.
                LogHelper.e(TAG, "FixOrientionBug error:" + e.getMessage());
            }
        }
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating});
        // Either attribute counts, and a theme lacking one reads as false; recycle hands the
        // TypedArray back for reuse.
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        return result;
    }
}
