package com.lanrato.riversdk.core.login.model;

/**
 * How the user logged in.
 */
public enum UserType {
    NORMAL_TYPE,
    ANYNOMOUS_TYPE,
    FACEBOOK_TYPE,
    GOOGLE_TYPE,
    TWITTER_TYPE,
    LINE_TYPE,
    NAVER_TYPE
}
