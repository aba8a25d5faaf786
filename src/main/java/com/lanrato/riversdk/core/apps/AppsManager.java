/*
 * Reports which apps from a fixed list are installed, asking PackageManager about each package
 * name through the context that SdkContext holds. One lazily created singleton serves all callers.
 */
package com.lanrato.riversdk.core.apps;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrato.riversdk.core.model.SdkContext;

/**
 * Which third-party login apps are installed on the device.
 */
public class AppsManager {

    /**
     * Each row pairs the name that getApps reports with the package that is looked up; row order
     * sets the order of names in the result.
     */
    private static final String[][] APPS = {
            {"facebook", "com.facebook.katana"},
            {"twitter", "com.twitter.android"},
            {"line", "jp.naver.line.android"},
            {"naver", "com.nhn.android.search"}
    };

    private volatile static AppsManager instance = null;

    private AppsManager() {
    }

    public static AppsManager getInstance() {
        if (null == instance) {
            synchronized (AppsManager.class) {
                if (null == instance) {
                    instance = new AppsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Comma-separated names of the installed apps, for example "facebook,line"; "" before an SDK
     * activity has given SdkContext a context.
     */
    public String getApps() {
        Context context = SdkContext.getInstance().getContext();
        StringBuilder sb = new StringBuilder();
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        for (String[] app : APPS) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the append means the app is present.
                pm.getPackageInfo(app[1], 0);
                // A comma goes before every name except the first, so with only line and naver
                // installed the result is "line,naver".
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(app[0]);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return sb.toString();
    }
}
