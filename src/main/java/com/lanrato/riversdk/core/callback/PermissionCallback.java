package com.lanrato.riversdk.core.callback;

/**
 * Answer to an SDK prompt: confirmed, cancelled, or never to be shown again.
 */
public abstract class PermissionCallback {

    public abstract void onConfirm();

    public abstract void onCancel();

    public abstract void onNeverShow();
}
