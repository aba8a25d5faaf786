/*
 * Account switch result: a LoginResult, or code and message.
 */
package com.jaltevia.callback;

import com.jaltevia.bean.LoginResult;

public interface SwitchUserCB {
    void onSwitchSuccess(LoginResult loginResult);

    void onSwitchFail(int code, String msg);
}
