package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;

/**
 * Process-wide SDK state: the SDK switches (config, "RiverSDK.*" keys), the game's config data
 * (PRODUCTID, GAMECODE, SECRETKEY, PASSPORTKEY) and data learned at run time. Both are read once
 * from the settings file in assets when the first SDK activity gives its context.
 */
public class SdkContext {
    public static final String TAG = "SdkContext";

    private static final String SETTINGS_FILE = "river_config.json";

    private static final String DEVICE_PLAT = "android";

    private volatile static SdkContext instance = null;

    private final DataBundle config = new DataBundle();
    private final DataBundle configData = new DataBundle();
    private final DataBundle runtimeData = new DataBundle();
    private Context context;
    private boolean settingsLoaded;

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
        loadSettings();
    }

    private synchronized void loadSettings() {
        if (settingsLoaded) {
            return;
        }
        settingsLoaded = true;
        try {
            JSONObject settings = new JSONObject(new Scanner(context.getAssets().open(SETTINGS_FILE), "UTF-8").useDelimiter("\\A").next());
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                (key.startsWith("RiverSDK.") ? config : configData).putStringData(key, settings.getString(key));
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "loadSettings error:" + e.getMessage());
        }
    }
}
