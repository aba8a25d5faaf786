package com.lanrato.riversdk.core.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * A web popup: preloadPopup loads the page ahead, showPopup opens it.
 */
public abstract class BasePopup {
    public static final String TAG = "BasePopup";

    public abstract void showPopup(Activity activity, PopupConfig config);

    public abstract void preloadPopup(Context context, PopupConfig config);

    /**
     * intent is null when the popup URL was empty; nothing opens then.
     */
    protected static void startPopup(Activity activity, Intent intent, String popupUrl) {
        if (intent == null) {
            LogHelper.w(TAG, "startPopup no intent for url=" + popupUrl);
            return;
        }
        LogHelper.i(TAG, "startPopup url=" + popupUrl);
        activity.startActivity(intent);
    }
}
