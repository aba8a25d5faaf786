/*
 * Writes log lines to standard output with a "Jaltevia" prefix. Debug lines print only while
 * KarmaSDK.isLog is set, and exception lines always print.
 */
package com.jaltevia.core;

public class LogUtil {
    /**
     * Trims the text, then prints pieces of at most 4000 characters numbered from 1; for example,
     * 9000 characters print as pieces of 4000, 4000 and 1000.
     */
    public static void printChunked(String tag, String content) {
        content = content.trim();
        for (int i = 0; i < content.length(); i += 4000) {
            String chunk = content.length() <= 4000 + i
                    ? content.substring(i)
                    : content.substring(i, 4000 + i);
            System.out.println(tag + (i / 4000 + 1) + "-" + chunk);
        }
    }

    public static void logDebug(Object tag, Object message) {
        if (KarmaSDK.isLog) {
            String msgStr = String.valueOf(message);
            if (msgStr.length() > 4000) {
                printChunked("Jaltevia: " + tag + "续", msgStr);
            } else {
                System.out.println("Jaltevia: " + tag + " - " + message);
            }
        }
    }

    public static void logException(Object errorMessage) {
        String msgStr = String.valueOf(errorMessage);
        if (msgStr.length() > 4000) {
            printChunked("Jaltevia: 异常续", msgStr);
        } else {
            System.out.println("Jaltevia: 异常-" + errorMessage);
        }
    }
}
