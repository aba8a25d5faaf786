/*
 * Stand-in for Facebook itself (its app and Graph API servers), which the SDK's share dialog and
 * Graph requests reach. It keeps in memory the links posted to it and the friends list that the
 * start or a test gives a user's access token; a token it was not given is unknown.
 */
package com.facebook;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookServer {
    private static final FacebookServer instance = new FacebookServer();
    private final List<String> posts = new ArrayList<String>();
    private final Map<String, JSONArray> friends = new HashMap<String, JSONArray>();

    public static FacebookServer getInstance() {
        return instance;
    }

    /** Keeps the link as a new post and answers the post's id. */
    public synchronized String post(String link) {
        posts.add(link);
        return String.valueOf(posts.size());
    }

    /** The links posted so far, oldest first. */
    public synchronized List<String> getPosts() {
        return new ArrayList<String>(posts);
    }

    public synchronized void setFriends(String accessToken, JSONArray list) {
        friends.put(accessToken, list);
    }

    /** The friends the token's user has; null for an unknown token. */
    public synchronized JSONArray getFriends(String accessToken) {
        return friends.get(accessToken);
    }
}
