/*
 * Opens the system screen where the user can let this app draw over other apps. Nothing is opened
 * when the permission is already held or when the platform grants it at install. The user's choice
 * is not waited for, so the permission has to be checked again afterwards.
 */
package com.lanrato.riversdk.core.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Asks the system for the permission to draw over other apps.
 */
public class FloatViewDownloader {
    public static final String TAG = "FloatViewDownloader";

    private Context context;

    public FloatViewDownloader(Context context) {
        // This context is used for the permission check and the package name; the activity passed
        // to requestPermission starts the settings screen.
        this.context = context;
    }

    public void requestPermission(Activity activity) {
        // Below M the permission is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            LogHelper.i(TAG, "requestPermission already granted");
            return;
        }
        // The "package:" uri opens this app's own entry instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogHelper.e(TAG, "requestPermission error:" + e.getMessage());
        }
    }
}
