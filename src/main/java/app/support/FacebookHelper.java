package app.support;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.jaltevia.callback.FacebookFriendsCB;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

import org.json.JSONArray;

import app.login.AccountManager;

/**
 * The Facebook friends list of the logged-in user, asked of Facebook's Graph API with the user's
 * Facebook token and kept in the friends table. Each user and token has a state in the
 * "KarmaFb_Friends" preferences that the post-login step (Karma.submitData, action 1001) follows:
 * "0" fetches the list, "1" refreshes it.
 */
public class FacebookHelper {
    private static final String TAG = "FacebookHelper";
    private static final String STATE_FETCH = "0";
    private static final String STATE_REFRESH = "1";

    public static void queryFriendsList(Activity activity, FacebookFriendsCB cb) {
        refreshFriends(AccountManager.getInstance().getUserId(), AccountManager.getInstance().getFbToken(), cb);
    }

    public static void fetchFriends(String userId, String token) {
        refreshFriends(userId, token, null);
    }

    public static void refreshFriends(final String userId, final String token, final FacebookFriendsCB cb) {
        GraphRequest.newMyFriendsRequest(new AccessToken(token), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray objects, GraphResponse response) {
                if (response.getError() != null) {
                    LogUtil.logException(TAG + "-refreshFriends " + userId + ":" + response.getError().getErrorMessage());
                    if (cb != null) {
                        cb.onFailed(response.getError().getErrorCode(), response.getError().getErrorMessage());
                    }
                    return;
                }
                String json = objects.toString();
                Context context = KarmaSDK.getInstance().getContext();
                KarmaSDK.getInstance().getDatabase(context).saveFriendsJson(userId, token, json);
                setState(context, userId, token, STATE_REFRESH);
                LogUtil.logDebug(TAG, "friends " + userId + ":" + objects.length());
                if (cb != null) {
                    cb.onSuccess(json);
                }
            }
        }).executeAsync();
    }

    /** After a switch to a Facebook account: its friends are fetched at the post-login step. */
    public static void syncFriends(Activity activity, String userId, String token) {
        setState(activity, userId, token, STATE_FETCH);
    }

    private static void setState(Context context, String userId, String token, String state) {
        Analytics.putNamedPrefsPairs(context, "KarmaFb_Friends",
                userId + NativeStringTable.strings[232] + token + NativeStringTable.strings[4] + state);
    }
}
