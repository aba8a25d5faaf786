package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * Result callback the game registers with the SDK.
 */
public interface SDKCallback {

    void onResult(int errorCode, Map<String, String> result);
}
