/*
 * Share result: success, or failure with code and message.
 */
package com.jaltevia.callback;

public interface ShareCB {
    void onSuccess();

    void onFail(int code, String msg);
}
