/*
 * Pay service check result; PayHelper.checkPayService reports failures with code -1.
 */
package com.jaltevia.callback;

public interface CheckPayCB {
    void onCheckSuccess();

    void onCheckFailed(int code, String msg);
}
