/*
 * Holds a chosen platform and a callback as a small request object, and hands each login, logout
 * and activity-result call to the AuthManager singleton, passing itself along. The platform and
 * callback reach the manager only through this object.
 */
package com.lanrato.riversdk.core.auth.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthManager;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;

public class AuthAction {

    public static final String TAG = "AuthAction";

    private PlatformInfo.Platform platform;

    private AuthCallback callback;

    /**
     * Returns this, so setPlatform and setCallback can be chained before calling login.
     */
    public AuthAction setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public AuthCallback getCallback() {
        return callback;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public void logout(Context context) {
        AuthManager.getInstance().logout(context, this);
    }

    public AuthAction setCallback(AuthCallback authCallback) {
        this.callback = authCallback;
        return this;
    }

    /**
     * 调起登录
     */
    public void login(Context context) {
        // Both fields are carried to the singleton through this object.
        AuthManager.getInstance().login(context, this);
    }

    /**
     * 调起登录页面
     *
     * @param activity    当前Activity的实例
     * @param requestCode 请求码
     */
    public void loginForResult(Activity activity, int requestCode) {
        // AuthAction.this is the same object a plain this would give, since no inner class is
        // involved.
        AuthManager.getInstance().loginForResult(activity, requestCode, AuthAction.this);
    }

    /**
     * 调起登录页面
     *
     * @param activity    当前Activity的实例
     * @param requestCode 请求码
     * @param bundle      登录参数
     */
    public void loginWithExtras(Activity activity, int requestCode, Bundle bundle) {
        AuthManager.getInstance().loginWithExtras(activity, requestCode, bundle, AuthAction.this);
    }

    /**
     * 处理登录页面返回的结果
     *
     * @param activity    当前的Activity的实例
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据通过Intent返回
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Meant to be called from the host Activity's onActivityResult, forwarding its arguments
        // unchanged.
        AuthManager.getInstance().handleActivityResult(activity, requestCode, resultCode, data, AuthAction.this);
    }
}
