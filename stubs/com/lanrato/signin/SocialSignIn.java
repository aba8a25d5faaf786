package com.lanrato.signin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Facebook, Twitter, LINE and Naver sign-in SDKs: one plain sign-in per platform
 * ("FB", "TW", "LINE", "NAVER"). It signs in the account the start or a test set for the platform,
 * as a user picking it on the device, with a new access token; none set: the user cancelled.
 */
public class SocialSignIn {

    public interface Callback {
        void onSuccess(String openId, String token);

        void onCancel();
    }

    private static SocialSignIn instance;

    /** platform -> open id of the account on this device */
    private final Map<String, String> accounts = new HashMap<String, String>();

    public static synchronized SocialSignIn getInstance() {
        if (instance == null) {
            instance = new SocialSignIn();
        }
        return instance;
    }

    /** A null open id removes the platform's account. */
    public synchronized void setAccount(String platform, String openId) {
        accounts.put(platform, openId);
    }

    public void signIn(String platform, Callback callback) {
        String openId;
        synchronized (this) {
            openId = accounts.get(platform);
        }
        if (openId == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(openId, UUID.randomUUID().toString());
        }
    }
}
