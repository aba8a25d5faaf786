/*
 * Friends fetch result: friends JSON text, or Graph error code and message.
 */
package com.jaltevia.callback;

public interface FacebookFriendsCB {
    void onSuccess(String friendsJson);

    void onFailed(int code, String msg);
}
