package app.support;

import android.app.Activity;

import com.jaltevia.callback.FacebookFriendsCB;
import com.jaltevia.core.LogUtil;

/**
 * The Facebook friends list of the logged-in user. It comes from Facebook's Graph API, which this
 * build has no SDK for: requests answer failure.
 */
public class FacebookHelper {
    private static final String TAG = "FacebookHelper";

    public static void queryFriendsList(Activity activity, FacebookFriendsCB cb) {
        cb.onFailed(-1, "facebook friends not available");
    }

    public static void fetchFriends(String userId, String token) {
        LogUtil.logException(TAG + "-fetchFriends " + userId + ": facebook friends not available");
    }

    public static void refreshFriends(String userId, String token, FacebookFriendsCB cb) {
        LogUtil.logException(TAG + "-refreshFriends " + userId + ": facebook friends not available");
        if (cb != null) {
            cb.onFailed(-1, "facebook friends not available");
        }
    }

    public static void syncFriends(Activity activity, String userId, String token) {
        refreshFriends(userId, token, null);
    }
}
