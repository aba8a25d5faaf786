/*
 * Login result: a LoginResult on success, or code and message.
 */
package com.jaltevia.callback;

import com.jaltevia.bean.LoginResult;

public interface LoginCB {
    void onLoginSuccess(LoginResult loginResult);

    void onLoginFailed(int code, String msg);
}
