/*
 * Invite result: the invite code, or failure code and message.
 */
package com.jaltevia.callback;

public interface InviteCB {
    void onInviteSuccess(String inviteCode);

    void onInviteFailed(int code, String msg);
}
