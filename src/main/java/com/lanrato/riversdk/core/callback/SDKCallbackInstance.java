package com.lanrato.riversdk.core.callback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the game's callbacks by type.
 */
public class SDKCallbackInstance {

    public enum SDKCallbackType {
        SWITCH
    }

    private volatile static SDKCallbackInstance instance = null;

    private final Map<SDKCallbackType, StoredCallback> callbacks = new EnumMap<>(SDKCallbackType.class);

    private SDKCallbackInstance() {
    }

    public static SDKCallbackInstance getInstance() {
        if (null == instance) {
            synchronized (SDKCallbackInstance.class) {
                if (null == instance) {
                    instance = new SDKCallbackInstance();
                }
            }
        }
        return instance;
    }

    /**
     * A null callback removes the one registered for the type; a StoredCallback is kept as it is.
     */
    public synchronized void setCallback(SDKCallbackType type, SDKCallback callback) {
        if (callback == null) {
            callbacks.remove(type);
        } else {
            callbacks.put(type, callback instanceof StoredCallback ? (StoredCallback) callback : new StoredCallback(callback));
        }
    }

    /**
     * null when none is registered.
     */
    public synchronized StoredCallback getCallback(SDKCallbackType type) {
        return callbacks.get(type);
    }
}
