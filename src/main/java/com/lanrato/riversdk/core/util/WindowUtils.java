/*
 * Makes a window cover the whole screen with a see-through background; a null window is ignored.
 */
package com.lanrato.riversdk.core.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.lanrato.riversdk.common.utils.DisPlayUtil;

/**
 * Full-screen, transparent window for SDK screens shown over the game.
 */
public class WindowUtils {

    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        // The transparent background lets the game show around the SDK layout; the status bar is
        // hidden, and then the window goes to DisPlayUtil.hideNavigationBar.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisPlayUtil.hideNavigationBar(window);
    }
}
