package com.jaltevia.core;

import android.text.TextUtils;

/**
 * Turns error texts from the server and from exceptions into the short messages given to the game.
 */
public class ErrorUtil {
    private static final int MAX_LENGTH = 200;

    /** The message part of a server error: the JSON field "msg" when the text is such an object, else the text. */
    public static String getMessage(String error) {
        if (TextUtils.isEmpty(error)) {
            return error;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(error);
            if (json.has("msg")) {
                return json.optString("msg");
            }
        } catch (Exception ignored) {
        }
        return error;
    }

    /** An exception's text without its class name, cut to MAX_LENGTH characters. */
    public static String formatError(String error) {
        if (error == null) {
            return "";
        }
        int colon = error.indexOf(": ");
        String message = colon > 0 && error.substring(0, colon).indexOf(' ') < 0 ? error.substring(colon + 2) : error;
        return message.length() > MAX_LENGTH ? message.substring(0, MAX_LENGTH) : message;
    }
}
