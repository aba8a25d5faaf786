package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters built from a Bundle.
 */
public class RequestEntity {

    /**
     * Every non-null value of the bundle, as text, under its key.
     */
    public static Map<String, String> obtain(Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    params.put(key, String.valueOf(value));
                }
            }
        }
        return params;
    }
}
