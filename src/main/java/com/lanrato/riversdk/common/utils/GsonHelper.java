/*
 * Creates one shared Gson lazily on first call; double-checked locking on the volatile field means
 * every thread gets the same complete instance.
 */
package com.lanrato.riversdk.common.utils;

import com.google.gson.Gson;

public class GsonHelper {

    private static volatile Gson gson;

    public static Gson getGson() {
        if (null == gson) {
            synchronized (GsonHelper.class) {
                if (null == gson) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
