/*
 * Pay result: SDK order id on success; failure and cancel carry nothing.
 */
package com.jaltevia.callback;

public interface PayCB {
    void onPaySuccess(String sdkOrderId);

    void onPayFail();

    void onPayCancel();
}
