package com.lanrato.riversdk.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * String key/value data passed around the SDK (configs, login parameters).
 */
public class DataBundle {

    private final Map<String, String> data = new HashMap<>();

    public void putStringData(String key, String value) {
        synchronized (data) {
            data.put(key, value);
        }
    }

    /**
     * null when the key is absent.
     */
    public String getStringData(String key) {
        synchronized (data) {
            return data.get(key);
        }
    }

    /**
     * "true" or "1" is true; an absent or empty value gives defValue.
     */
    public boolean getBoolData(String key, boolean defValue) {
        String value = getStringData(key);
        if (value == null || value.length() == 0) {
            return defValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
