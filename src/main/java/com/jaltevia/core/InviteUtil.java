package com.jaltevia.core;

import android.app.Activity;

import com.jaltevia.callback.CheckInviteCB;
import com.jaltevia.callback.InviteCB;

/**
 * Invite codes. A code that arrives before login (type 1 from a web link, type 2 from Adjust) is
 * kept as code&&state in the invite preferences; Karma binds it after login while its state allows.
 * The code requests to the SDK server are not made yet: they answer failure.
 */
public class InviteUtil {
    private static final String TAG = "InviteUtil";
    /** State of a kept code that is not bound yet. */
    private static final String STATE_NEW = "0";

    public static void handleInviteCode(String code, Activity activity, int type) {
        String key = type == 2 ? "KarmaInviteAdjust" : "KarmaInviteWeb";
        Analytics.putNamedPrefsPairs(activity, key,
                NativeStringTable.strings[323] + NativeStringTable.strings[4] + code + "&&" + STATE_NEW);
        LogUtil.logDebug(TAG, "kept invite code " + code + " type " + type);
    }

    public static void getInviteCode(Activity activity, InviteCB cb) {
        cb.onInviteFailed(-1, "invite code request not available");
    }

    public static void checkInviteCode(Activity activity, String code, CheckInviteCB cb) {
        cb.onCheckFailed(-1, "invite code request not available");
    }

    /** The kept code stays in its state until the server has bound it. */
    public static void bindInviteCode(Activity activity, String code, int type) {
        LogUtil.logException(TAG + "-bindInviteCode " + code + " type " + type + ": request not available");
    }
}
