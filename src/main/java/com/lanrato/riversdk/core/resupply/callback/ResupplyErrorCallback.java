package com.lanrato.riversdk.core.resupply.callback;

import com.lanrato.riversdk.core.callback.PermissionCallback;

/**
 * 补发失败的回调
 */
public abstract class ResupplyErrorCallback extends PermissionCallback {

    /**
     * 补发出错时回调
     *
     * @param e 回调异常Exception
     */
    public abstract void onError(Exception e);
}
