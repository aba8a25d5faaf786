/*
 * A plain mutable holder with a getter and setter for each field; anything never set stays null,
 * or false for the two bind flags. It carries the user and platform user ids, the session token,
 * the channel's id, action and extra info, a timestamp and sign, and the Google and Facebook bind
 * states with their nicknames.
 */
package com.jaltevia.bean;

/**
 * What the game receives on login or switch success.
 */
public class LoginResult {
    private String userId;
    private String token;
    private String channelId;
    private String channelAction;
    private String extInfo;
    private String ptUserId;
    /**
     * timestamp is held as text, not as a number, so callers parse it themselves if they need to.
     */
    private String timestamp;
    private String sign;
    /**
     * Each bind flag pairs with the nickname field that follows it; a nickname that was never set
     * stays null.
     */
    private boolean hasBindGoogle;
    private String googleNickName;
    private boolean hasBindFacebook;
    private String facebookNickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelAction() {
        return channelAction;
    }

    public void setChannelAction(String channelAction) {
        this.channelAction = channelAction;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getPtUserId() {
        return ptUserId;
    }

    public void setPtUserId(String ptUserId) {
        this.ptUserId = ptUserId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Named isHas by the bean convention for a boolean field called hasBindGoogle.
     */
    public boolean isHasBindGoogle() {
        return hasBindGoogle;
    }

    public void setHasBindGoogle(boolean hasBindGoogle) {
        this.hasBindGoogle = hasBindGoogle;
    }

    public String getGoogleNickName() {
        return googleNickName;
    }

    public void setGoogleNickName(String googleNickName) {
        this.googleNickName = googleNickName;
    }

    public boolean isHasBindFacebook() {
        return hasBindFacebook;
    }

    public void setHasBindFacebook(boolean hasBindFacebook) {
        this.hasBindFacebook = hasBindFacebook;
    }

    public String getFacebookNickName() {
        return facebookNickName;
    }

    public void setFacebookNickName(String facebookNickName) {
        this.facebookNickName = facebookNickName;
    }
}
