package com.lanrato.riversdk.core.model;

import android.content.Context;

import java.util.Locale;

/**
 * Process-wide SDK state: the SDK switches (config, "RiverSDK.*" keys), the game's config data
 * (PRODUCTID, GAMECODE, SECRETKEY, PASSPORTKEY) and data learned at run time.
 */
public class SdkContext {

    private static final String DEVICE_PLAT = "android";

    private volatile static SdkContext instance = null;

    private final DataBundle config = new DataBundle();
    private final DataBundle configData = new DataBundle();
    private final DataBundle runtimeData = new DataBundle();
    private Context context;

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        if (null == instance) {
            synchronized (SdkContext.class) {
                if (null == instance) {
                    instance = new SdkContext();
                }
            }
        }
        return instance;
    }

    public DataBundle getConfig() {
        return config;
    }

    public DataBundle getConfigData() {
        return configData;
    }

    public DataBundle getRuntimeData() {
        return runtimeData;
    }

    /**
     * The device's country code, for example "VN".
     */
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getDevicePlat() {
        return DEVICE_PLAT;
    }

    /**
     * The Google Play advertising id, kept in the run-time data once known.
     */
    public String getGpid() {
        return runtimeData.getStringData("RiverSDK.GPID");
    }

    /**
     * Application context, kept by the SDK's activities.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
