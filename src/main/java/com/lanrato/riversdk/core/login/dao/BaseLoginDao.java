package com.lanrato.riversdk.core.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.SpUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LanguageManager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 登录数据存储基类
 * Saved accounts are kept in accountStorageName under "PREF_ACCOUNTS" as comma-separated
 * "account-password" entries; the password part is stored as the subclass hands it over.
 */
public abstract class BaseLoginDao {

    protected static String accountStorageName = "RIVERSDK_ACCOUNT_SP_STORAGE";
    protected static String userInfoStorageName = "RIVERSDK_USERINFO_SP_STORAGE";

    public static final String PREF_ACCOUNTS = "PREF_ACCOUNTS";
    public static final String PREF_ACCOUNT = "PREF_ACCOUNT";
    public static final String PREF_USER_TYPE = "PREF_USER_TYPE";
    public static final String PREF_LOGGED_IN = "PREF_LOGGED_IN";
    public static final String PREF_LOGIN_INFO = "PREF_LOGIN_INFO";

    public abstract void setPassword(Context context, String password);

    public abstract String getPassword(Context context);

    public abstract ArrayList<LoginAccount> getAccounts(Context context);

    public abstract void saveUserInfo(Context c, String account, String passwd, UserType userType);

    /**
     * Keeps the login data for the next start and makes it the current session.
     */
    public void saveLoginInfo(Context c, UserType userType, JSONObject dataJSON) {
        if (null != dataJSON) {
            SpUtils.putString(c, userInfoStorageName, PREF_LOGIN_INFO, dataJSON.toString());
        }
        LanguageManager.getInstance().saveLoginInfo(userType, dataJSON);
    }

    /**
     * Each string in the bundle is stored in userInfoStorageName under its key.
     */
    public void saveBundle(Context context, Bundle bundle) {
        for (String key : bundle.keySet()) {
            SpUtils.putString(context, userInfoStorageName, key, bundle.getString(key));
        }
    }

    public void setAccount(Context context, String account) {
        SpUtils.putString(context, accountStorageName, PREF_ACCOUNT, account);
    }

    public void setUserType(Context context, UserType userType) {
        SpUtils.putString(context, accountStorageName, PREF_USER_TYPE, userType == null ? "" : userType.name());
    }

    public void setLoggedIn(Context context, boolean loggedIn) {
        SpUtils.putBoolean(context, accountStorageName, PREF_LOGGED_IN, loggedIn);
    }

    /**
     * Adds the account to the front of the saved list; an entry for the same account is replaced.
     */
    public void saveAccount(Context context, String account, String password) {
        StringBuilder sb = new StringBuilder(account).append('-').append(password);
        for (String entry : readAccountEntries(context)) {
            if (!account.equals(entry.split("-(?=[^-]*$)")[0])) {
                sb.append(',').append(entry);
            }
        }
        SpUtils.putString(context, accountStorageName, PREF_ACCOUNTS, sb.toString());
    }

    /**
     * Removes the account from the saved list.
     */
    public void deleteAccount(Context context, String account) {
        StringBuilder sb = new StringBuilder();
        for (String entry : readAccountEntries(context)) {
            if (!entry.split("-(?=[^-]*$)")[0].equals(account)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(entry);
            }
        }
        SpUtils.putString(context, accountStorageName, PREF_ACCOUNTS, sb.toString());
    }

    private String[] readAccountEntries(Context context) {
        String accounts = SpUtils.getString(context, accountStorageName, PREF_ACCOUNTS, "");
        return StringUtils.isEmpty(accounts) ? new String[0] : accounts.split(",");
    }
}
