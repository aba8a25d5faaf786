/*
 * Stand-in for the Facebook SDK's GraphRequest: a Graph API request, answered by FacebookServer
 * on the main thread, as the SDK answers.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** The friends of the token's user. */
    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONArray friends = FacebookServer.getInstance().getFriends(accessToken.getToken());
                if (friends == null) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError(190, "Invalid OAuth access token")));
                } else {
                    callback.onCompleted(friends, new GraphResponse(null));
                }
            }
        });
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
