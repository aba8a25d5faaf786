/*
 * A lazily created singleton that looks up resource ids by name in the app's own package. It takes
 * the resource type names from entries 174 and 167 of the native string table.
 */
package com.jaltevia.core;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper {
    private static ResourceHelper mResourceHelper;
    private Resources mResources;
    private String mPackageName;

    private ResourceHelper(Context context) {
        mResources = context.getResources();
        mPackageName = context.getPackageName();
    }

    /**
     * Keeps the resources and package name of the first context passed in; later contexts are
     * ignored.
     */
    public static ResourceHelper getInstance(Context context) {
        if (mResourceHelper == null) {
            mResourceHelper = new ResourceHelper(context);
        }
        return mResourceHelper;
    }



    public String getResString(String key) {
        LogUtil.logDebug("getResString", "初始化mopub22222---" + key);
        return mResources.getString(getStringResId(key));
    }

    /**
     * Returns 0 when no such resource exists, and getResString then fails with
     * Resources.NotFoundException.
     */
    public int getStringResId(String key) {
        LogUtil.logDebug("getResStringId", "初始化mopub11111---" + key + "  -- " + NativeStringTable.strings[174] + " -- " + mPackageName);
        return mResources.getIdentifier(key, NativeStringTable.strings[174], mPackageName);
    }

    public int getResId(String key) {
        return mResources.getIdentifier(key, NativeStringTable.strings[167], mPackageName);

    }
}
