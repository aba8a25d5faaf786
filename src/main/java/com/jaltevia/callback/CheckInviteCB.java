/*
 * Invite check result: success, or failure with code and message.
 */
package com.jaltevia.callback;

public interface CheckInviteCB {
    void onCheckSuccess();

    void onCheckFailed(int code, String msg);
}
