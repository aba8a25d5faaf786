package com.lanrato.riversdk.core.model;

import com.lanrato.riversdk.core.login.model.UserType;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * The current session: login data (uid, account, sign, timestamp) and the region and role data
 * that came with it. Every text getter gives "" until a login saves the value.
 */
public class LanguageManager {

    private volatile static LanguageManager instance = null;

    private DataBundle userData = new DataBundle();
    private UserType userType;

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        if (null == instance) {
            synchronized (LanguageManager.class) {
                if (null == instance) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps every field of the login data by its key (UID, LOGIN_ACCOUNT, LOGIN_SIGN, ...).
     */
    public synchronized void saveLoginInfo(UserType userType, JSONObject data) {
        this.userType = userType;
        DataBundle bundle = new DataBundle();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putStringData(key, data.optString(key));
            }
        }
        userData = bundle;
    }

    public synchronized void clearLoginInfo() {
        userType = null;
        userData = new DataBundle();
    }

    private synchronized String get(String key) {
        String value = userData.getStringData(key);
        return value == null ? "" : value;
    }

    /**
     * The device language, for example "en".
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * null before login.
     */
    public synchronized UserType getUserType() {
        return userType;
    }

    public String getUid() {
        return get("UID");
    }

    public String getLoginAccount() {
        return get("LOGIN_ACCOUNT");
    }

    public String getLoginSign() {
        return get("LOGIN_SIGN");
    }

    public String getLoginTimestamp() {
        return get("LOGIN_TIMESTAMP");
    }

    public String getZone() {
        return get("ZONE");
    }

    public String getServerId() {
        return get("SERVER_ID");
    }

    public String getRoleId() {
        return get("ROLE_ID");
    }

    public String getRoleName() {
        return get("ROLE_NAME");
    }

    public String getRoleLevel() {
        return get("ROLE_LEVEL");
    }
}
