/*
 * String helpers that accept null, plus JSON rendering. org.json values are printed as they are,
 * any other object is serialized with the shared Gson, and toString is the fallback when Gson
 * throws.
 */
package com.lanrato.riversdk.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String toString(Object obj) {
        // Null becomes the text "null" instead of throwing, the same as objectToString does.
        return obj == null ? "null" : obj.toString();
    }

    /**
     * JSON text of obj: org.json values print themselves, other objects go through Gson.
     */
    public static String toJsonString(Object obj) {
        // Their own toString already gives JSON text, whereas Gson would reflect over their
        // internal fields.
        if (obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj.toString();
        }
        return objectToString(obj);
    }

    public static String objectToString(Object obj) {
        if (obj == null) {
            return "null";
        }
        try {
            return GsonHelper.getGson().toJson(obj);
        } catch (Exception e) {
            return obj.toString();
        }
    }
}
