/*
 * Turns resource names into ids in the host app's own package through Resources.getIdentifier.
 * There is one typed wrapper per resource type, and all of them share a private lookup that logs
 * misses. getString builds on getStringId to return the text itself.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Looks up resource ids by name in the host package; 0 when there is no such resource.
 */
public class ResourceUtils {
    public static final String TAG = "ResourceUtils";

    /**
     * getIdentifier looks names up at run time, so a misspelled name or a resource left out of the
     * build shows up only as 0 and a warning here.
     */
    private static int getId(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogHelper.w(TAG, "no " + type + " named " + name);
        }
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    /**
     * An unknown name gives "".
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // Passing id 0 to Context.getString would throw Resources.NotFoundException, so a missing
        // name gives "" instead.
        return id == 0 ? "" : context.getString(id);
    }
}
