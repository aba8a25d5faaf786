/*
 * Reads screen size and system bar heights from the platform's resources and window, and hides the
 * navigation bar with immersive system UI flags.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen, status bar and navigation bar helpers.
 */
public class DisPlayUtil {

    /**
     * dp to pixels.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast to round to nearest: 9 dp at density 1.5 gives 13.5 + 0.5 =
        // 14 px.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getStatusHeight(Context context) {
        return getDimenByName(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        // Landscape has its own dimen name, so the height follows the current orientation.
        return getDimenByName(context, isScreenPortrait(context) ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    private static int getDimenByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a missing dimen gives 0 rather than an
        // exception.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Width and height of the whole display, bars included.
     */
    public static int[] getRealScreenSize(Activity activity) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return new int[]{point.x, point.y};
    }

    public static boolean isStatusBarVisible(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    /**
     * The device has a software navigation bar (no hardware menu key).
     */
    public static boolean isSupportNavBar(Activity activity) {
        // Both tests must pass: no hardware menu key, and a navigation bar height above 0.
        return !ViewConfiguration.get(activity).hasPermanentMenuKey() && getDimenByName(activity, "navigation_bar_height") > 0;
    }

    /**
     * The navigation bar shows when the decor view's visible frame stops above the display's
     * bottom, or when the system UI flags do not hide it.
     */
    public static boolean isNavBarVisible(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // A set hide flag answers hidden without measuring the frame.
        if ((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            return false;
        }
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int[] size = getRealScreenSize(activity);
        // Portrait compares the visible frame's bottom with the real display height, landscape its
        // right edge with the width; bottom 2214 against height 2340 means a bar is shown.
        return isScreenPortrait(activity) ? rect.bottom < size[1] : rect.right < size[0];
    }

    public static void hideNavigationBar(Activity activity) {
        hideNavigationBar(activity.getWindow());
    }

    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bar briefly before it hides again; the LAYOUT
        // flags lay content out as if the bar were absent.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
