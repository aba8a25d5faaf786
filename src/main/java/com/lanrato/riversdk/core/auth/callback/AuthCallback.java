/*
 * Receives the outcome of an AuthAction: success with a string map, failure with a code and
 * message, or a cancel.
 */
package com.lanrato.riversdk.core.auth.callback;

import java.util.Map;

/**
 * Result of an AuthAction.
 */
public interface AuthCallback {

    void onSuccess(Map<String, String> result);

    void onFailure(int code, String msg);

    void onCancel();
}
