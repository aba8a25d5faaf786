/*
 * Unbind result: success, or failure with code and message.
 */
package com.jaltevia.callback;

public interface UnbindThirdCB {
    void onUnbindSuccess();

    void onUnbindFailed(int code, String msg);
}
