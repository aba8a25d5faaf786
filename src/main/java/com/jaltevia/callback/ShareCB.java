package com.jaltevia.callback;

public interface ShareCB {
    void onFail(int code, String msg);
}
