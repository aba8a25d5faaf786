/*
 * Wraps a callback supplied by the game and passes each onResult call on unchanged;
 * SDKCallbackInstance stores these wrappers in place of the raw callbacks.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * A registered SDKCallback as SDKCallbackInstance keeps it.
 */
public class StoredCallback implements SDKCallback {

    private final SDKCallback callback;

    public StoredCallback(SDKCallback callback) {
        this.callback = callback;
    }

    public void onResult(int errorCode, Map<String, String> result) {
        callback.onResult(errorCode, result);
    }
}
