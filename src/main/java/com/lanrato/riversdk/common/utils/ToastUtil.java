/*
 * Shows a short toast whose text comes from a string resource looked up by name. It returns
 * silently when the context is null or the name gives no text.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows the string resource named resName; an unknown name shows nothing.
     */
    public static void toastByResName(Context context, String resName, int gravity) {
        if (context == null) {
            return;
        }
        String text = ResourceUtils.getString(context, resName);
        if (StringUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the toast from holding the caller, which may be an
        // activity that finishes before the toast disappears.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
