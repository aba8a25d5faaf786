/*
 * Binding result: result text on success, or code and message.
 */
package com.jaltevia.callback;

public interface BindThirdCB {
    void onBindSuccess(String result);

    void onBindFailed(int code, String msg);
}
