/*
 * Stand-in for the Facebook SDK's AccessToken: a user's access token, which Graph requests carry.
 */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
