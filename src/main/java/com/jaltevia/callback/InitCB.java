/*
 * Init result without data: success or failure only.
 */
package com.jaltevia.callback;

public interface InitCB {
    void onInitSuccess();

    void onInitFailed();
}
