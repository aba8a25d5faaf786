/*
 * Stores the global edition's login state through SpUtils in three named storages. The class's own
 * storage holds device-level flags such as terms agreement, privacy, the age dialog, user mode and
 * the float view URL. The inherited user-info storage holds third-party binding details and the
 * display name. The inherited account storage holds the password, the saved account list and the
 * float view function info. Passwords are encrypted with CryptoHelper when written and decrypted
 * when read. After a login, saveUserInfo calls setAccount, setPassword and saveAccount in turn,
 * then records the user type and the logged-in flag.
 */
package com.lanrato.riversdk.global.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonHelper;
import com.lanrato.riversdk.common.utils.SpUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.dao.BaseLoginDao;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.util.CryptoHelper;
import com.lanrato.riversdk.global.model.GlobalUserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 全球版本登录产生的数据操作类
 */
public class GlobalLoginDao extends BaseLoginDao {
    public static final String TAG = "GlobalLoginDao";
    //存储使用的 StorageName
    protected static String storageName = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";
    /**
     * Marked volatile so that, under the double-checked locking in getInstance, other threads
     * never see a partly built instance.
     */
    private volatile static GlobalLoginDao instance = null;

    private GlobalLoginDao() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static GlobalLoginDao getInstance() {
        if (null == instance) {
            synchronized (GlobalLoginDao.class) {
                if (null == instance) {
                    instance = new GlobalLoginDao();
                }
            }
        }
        return instance;
    }

    /**
     * The keys from here to the float view entries are read and written against storageName,
     * except the function info key, which uses accountStorageName.
     */
    public static final String PREF_AGREEMENT_STATE = "PREF_AGREEMENT_STATE";//记录是否同意条款
    public static final String PREF_FIRST_MIGRATE_CODE_LOGIN = "PREF_FIRST_MIGRATE_CODE_LOGIN";//记录是否是第一次 migrate code 登录
    public static final String PREF_SHOW_AGE_CLASSIFICATION_DIALOG = "PREF_SHOW_AGE_CLASSIFICATION_DIALOG";
    public static final String PREF_USER_MODE = "PREF_USER_MODE";
    public static final String PREF_FLOAT_VIEW_URL = "PREF_FLOAT_VIEW_URL";//FloatView URL
    public static final String PREF_FLOAT_VIEW_FUN_INFO = "PREF_FLOAT_VIEW_FUN_INFO";//FloatView FunInfo

    public static final String PREF_SHOW_PRIVACY_RULE = "PREF_SHOW_PRIVACY_RULE";//用于显示隐私条款
    public static final String PREF_FLOATVIEW_NEVER_SHOW = "PREF_FLOATVIEW_NEVER_SHOW";//FloatView 是否再也不显示

    /**
     * Binding keys live in userInfoStorageName. The bind flags are strings that default to "0",
     * while names and accounts default to an empty string.
     */
    public static final String PREF_IS_BIND_GP = "PREF_IS_BIND_GP";//gp绑定状态
    public static final String PREF_GP_NAME = "PREF_GP_NAME";//gp账号昵称
    public static final String PREF_GP_ACCOUNT = "PREF_GP_ACCOUNT";//gp账号

    public static final String PREF_IS_BIND_FB = "PREF_IS_BIND_FB";//facebook绑定状态
    public static final String PREF_FB_NAME = "PREF_FB_NAME";//facebook账号昵称
    public static final String PREF_FB_ACCOUNT = "PREF_FB_ACCOUNT";//facebook账号

    public static final String PREF_IS_BIND_TW = "PREF_IS_BIND_TW";//twitter绑定状态
    public static final String PREF_TW_NAME = "PREF_TW_NAME";//twitter账号昵称
    public static final String PREF_TW_ACCOUNT = "PREF_TW_ACCOUNT";//twitter账号

    public static final String PREF_IS_BIND_LINE = "PREF_IS_BIND_LINE";//line绑定状态
    public static final String PREF_LINE_NAME = "PREF_LINE_NAME";//line账号昵称
    public static final String PREF_LINE_ACCOUNT = "PREF_LINE_ACCOUNT";//line账号

    public static final String PREF_IS_BIND_NAVER = "PREF_IS_BIND_NAVER";//naver绑定状态
    public static final String PREF_NAVER_NAME = "PREF_NAVER_NAME";//naver账号昵称
    public static final String PREF_NAVER_ACCOUNT = "PREF_NAVER_ACCOUNT";//naver账号

    public static final String PREF_DISPLAY_NAME = "PREF_DISPLAY_NAME";//用户昵称

    /**
     * 获取是否同意协议
     *
     * @return
     */
    public boolean getAgreementState(Context context) {
        return SpUtils.getBoolean(context, storageName, PREF_AGREEMENT_STATE, false);
    }

    /**
     * 获取是否显示分级弹框
     *
     * @return
     */
    public boolean getAgeClassificationDialogState(Context context) {
        // The value is stored as an int and only 1 means show. With no stored value the default of
        // 1 makes this true. After setAgeClassificationDialogState(context, 0) it returns false.
        return SpUtils.getInt(context, storageName, PREF_SHOW_AGE_CLASSIFICATION_DIALOG, 1) == 1;
    }

    /**
     * 获取是否是第一次 migrate code 登录
     *
     * @return
     */
    public boolean getFirstMigrateCodeLogin(Context context) {
        return SpUtils.getBoolean(context, storageName, PREF_FIRST_MIGRATE_CODE_LOGIN, false);
    }

    /**
     * 获取 userMode 模式
     *
     * @param context
     * @return
     */
    public String getUserMode(Context context) {
        // Returns the string "2" when no mode has ever been saved.
        return SpUtils.getString(context, storageName, PREF_USER_MODE, "2");
    }

    /**
     * 获取 FloatView 的 URL
     *
     * @param context
     * @return
     */
    public String getFloatViewUrl(Context context) {
        return SpUtils.getString(context, storageName, PREF_FLOAT_VIEW_URL, "");
    }

    public FunctionInfo getFloatViewFunInfo(Context context) {
        // Read from accountStorageName, unlike the float view URL. An empty or missing value gives
        // null, which setFloatViewFunInfo(null) produces on purpose.
        String jsonString = SpUtils.getString(context, accountStorageName, PREF_FLOAT_VIEW_FUN_INFO, "");
        if (StringUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            // Malformed JSON is caught and logged, and the method then falls through to return
            // null instead of throwing.
            return GsonHelper.getGson().fromJson(jsonString, FunctionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getFloatViewFunInfo error:" + e.toString());
        }
        return null;
    }

    /**
     * 获取是否设置了 FloatViewNeverShow
     *
     * @param context
     * @return
     */
    public boolean getFloatViewNeverShow(Context context) {
        return SpUtils.getBoolean(context, storageName, PREF_FLOATVIEW_NEVER_SHOW, false);
    }

    /**
     * 获取是否显示隐私
     *
     * @return
     */
    public int getShowPrivacyRule(Context context) {
        // Stored as an int with a default of 0 when never set, and returned unchanged for the
        // caller to interpret.
        return SpUtils.getInt(context, storageName, PREF_SHOW_PRIVACY_RULE, 0);
    }

    /**
     * 获取gp绑定状态
     *
     * @param context
     * @return
     */
    public String getGpBindFlag(Context context) {
        // The getters from here to getNaverAccount read values that saveAccountBindings writes
        // under the same constant keys.
        return SpUtils.getString(context, userInfoStorageName, PREF_IS_BIND_GP, "0");
    }

    /**
     * 获取gp昵称
     *
     * @param context
     * @return
     */
    public String getGpName(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_GP_NAME, "");
    }

    /**
     * 获取gp账号
     *
     * @param context
     * @return
     */
    public String getGpAccount(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_GP_ACCOUNT, "");
    }

    /**
     * 获取facebook绑定状态
     *
     * @param context
     * @return
     */
    public String getFbBindFlag(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_IS_BIND_FB, "0");
    }

    /**
     * 获取facebook昵称
     *
     * @param context
     * @return
     */
    public String getFbName(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_FB_NAME, "");
    }

    /**
     * 获取facebook账号
     *
     * @param context
     * @return
     */
    public String getFbAccount(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_FB_ACCOUNT, "");
    }

    /**
     * 获取twitter绑定状态
     *
     * @param context
     * @return
     */
    public String getTwBindFlag(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_IS_BIND_TW, "0");
    }

    /**
     * 获取twitter昵称
     *
     * @param context
     * @return
     */
    public String getTwName(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_TW_NAME, "");
    }

    /**
     * 获取twitter账号
     *
     * @param context
     * @return
     */
    public String getTwAccount(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_TW_ACCOUNT, "");
    }

    /**
     * 获取line绑定状态
     *
     * @param context
     * @return
     */
    public String getLineBindFlag(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_IS_BIND_LINE, "0");
    }

    /**
     * 获取line昵称
     *
     * @param context
     * @return
     */
    public String getLineName(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_LINE_NAME, "");
    }

    /**
     * 获取line账号
     *
     * @param context
     * @return
     */
    public String getLineAccount(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_LINE_ACCOUNT, "");
    }

    /**
     * 获取naver绑定状态
     *
     * @param context
     * @return
     */
    public String getNaverBindFlag(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_IS_BIND_NAVER, "0");
    }

    /**
     * 获取naver昵称
     *
     * @param context
     * @return
     */
    public String getNaverName(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_NAVER_NAME, "");
    }

    /**
     * 获取naver账号
     *
     * @param context
     * @return
     */
    public String getNaverAccount(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_NAVER_ACCOUNT, "");
    }

    /**
     * 获取用户昵称
     *
     * @param context
     */
    public String getDisplayName(Context context) {
        return SpUtils.getString(context, userInfoStorageName, PREF_DISPLAY_NAME, "");
    }

    /**
     * 保存账号绑定信息
     *
     * @param context
     * @param type
     * @param dataObj
     */
    public void saveAccountBindings(Context context, UserType type, JSONObject dataObj) {
        // optString gives an empty string for a missing key. A login response without binding
        // fields therefore overwrites the cached name, account and flag with empty strings instead
        // of keeping the old values. Each value goes first to the in-memory GlobalUserInfo and
        // then into the bundle below.
        String isBindGp = dataObj.optString("IS_BIND_GP");
        GlobalUserInfo.getInstance().setGpBindFlag(isBindGp);
        String gpName = dataObj.optString("GP_NAME");
        GlobalUserInfo.getInstance().setGpName(gpName);
        String gpAccount = dataObj.optString("GP_ACCOUNT");
        GlobalUserInfo.getInstance().setGpAccount(gpAccount);
        String isBindFb = dataObj.optString("IS_BIND_FB");
        GlobalUserInfo.getInstance().setFbBindFlag(isBindFb);
        String fbName = dataObj.optString("FB_NAME");
        GlobalUserInfo.getInstance().setFbName(fbName);
        String fbAccount = dataObj.optString("FB_ACCOUNT");
        GlobalUserInfo.getInstance().setFbAccount(fbAccount);
        String isBindTw = dataObj.optString("IS_BIND_TW");
        GlobalUserInfo.getInstance().setTwBindFlag(isBindTw);
        String twName = dataObj.optString("TW_NAME");
        GlobalUserInfo.getInstance().setTwName(twName);
        String twAccount = dataObj.optString("TW_ACCOUNT");
        GlobalUserInfo.getInstance().setTwAccount(twAccount);
        String isBindLine = dataObj.optString("IS_BIND_LINE");
        GlobalUserInfo.getInstance().setLineBindFlag(isBindLine);
        String lineName = dataObj.optString("LINE_NAME");
        GlobalUserInfo.getInstance().setLineName(lineName);
        String lineAccount = dataObj.optString("LINE_ACCOUNT");
        GlobalUserInfo.getInstance().setLineAccount(lineAccount);
        String isBindNaver = dataObj.optString("IS_BIND_NAVER");
        GlobalUserInfo.getInstance().setNaverBindFlag(isBindNaver);
        String naverName = dataObj.optString("NAVER_NAME");
        GlobalUserInfo.getInstance().setNaverName(naverName);
        String naverAccount = dataObj.optString("NAVER_ACCOUNT");
        GlobalUserInfo.getInstance().setNaverAccount(naverAccount);

        // The bundle is keyed by the PREF_ constants themselves, so the getGp, getFb, getTw,
        // getLine and getNaver getters use those same names when reading.
        Bundle bundle = new Bundle();
        bundle.putString(PREF_IS_BIND_GP, isBindGp);
        bundle.putString(PREF_GP_NAME, gpName);
        bundle.putString(PREF_GP_ACCOUNT, gpAccount);
        bundle.putString(PREF_IS_BIND_FB, isBindFb);
        bundle.putString(PREF_FB_NAME, fbName);
        bundle.putString(PREF_FB_ACCOUNT, fbAccount);
        bundle.putString(PREF_IS_BIND_TW, isBindTw);
        bundle.putString(PREF_TW_NAME, twName);
        bundle.putString(PREF_TW_ACCOUNT, twAccount);
        bundle.putString(PREF_IS_BIND_LINE, isBindLine);
        bundle.putString(PREF_LINE_NAME, lineName);
        bundle.putString(PREF_LINE_ACCOUNT, lineAccount);
        bundle.putString(PREF_IS_BIND_NAVER, isBindNaver);
        bundle.putString(PREF_NAVER_NAME, naverName);
        bundle.putString(PREF_NAVER_ACCOUNT, naverAccount);

        //保存账号绑定状态
        getInstance().saveBundle(context, bundle);
    }

    /**
     * 设置是否同意协议
     *
     * @param context
     * @param state
     */
    public void setAgreementState(Context context, boolean state) {
        SpUtils.putBoolean(context, storageName, PREF_AGREEMENT_STATE, state);
    }

    /**
     * 设置是否是第一次 migrate code 登录
     *
     * @param context
     * @param isFirstLogin true 代表是第一次登录，false 代表不是第一次登录
     */
    public void setFirstMigrateCodeLogin(Context context, boolean isFirstLogin) {
        SpUtils.putBoolean(context, storageName, PREF_FIRST_MIGRATE_CODE_LOGIN, isFirstLogin);
    }

    /**
     * 设置 FloatViewNeverShow 是否显示了
     *
     * @param context
     * @param isNeverShow
     */
    public void setFloatViewNeverShow(Context context, boolean isNeverShow) {
        SpUtils.putBoolean(context, storageName, PREF_FLOATVIEW_NEVER_SHOW, isNeverShow);
    }

    /**
     * 设置 userMode 模式
     *
     * @param context
     * @param userMode
     */
    public void setUserMode(Context context, String userMode) {
        SpUtils.putString(context, storageName, PREF_USER_MODE, userMode);
    }

    /**
     * 设置 FloatView 的 URL
     *
     * @param context
     * @param url
     */
    public void setFloatViewUrl(Context context, String url) {
        SpUtils.putString(context, storageName, PREF_FLOAT_VIEW_URL, url);
    }

    /**
     * 设置用户昵称
     *
     * @param context
     * @param displayName
     */
    public void setDisplayName(Context context, String displayName) {
        SpUtils.putString(context, userInfoStorageName, PREF_DISPLAY_NAME, displayName);
    }

    /**
     * 保存账号密码
     *
     * @param context
     * @param password
     */
    @Override
    public void setPassword(Context context, String password) {
        // An empty or null password is stored unencrypted, as it is. getPassword mirrors this by
        // skipping decryption for an empty value, so clearing the password round-trips to an empty
        // string.
        String aesPwd = password;
        if (StringUtils.isNotEmpty(aesPwd)) {
            aesPwd = CryptoHelper.getInstance().encrypt(password);
        }
        // This literal key must match the one used in getPassword.
        SpUtils.putString(context, accountStorageName, "PREF_PWD", aesPwd);
    }

    /**
     * 设置 showPrivacy 的状态
     *
     * @param context
     * @param state
     */
    public void setShowPrivacyRule(Context context, int state) {
        SpUtils.putInt(context, storageName, PREF_SHOW_PRIVACY_RULE, state);
    }

    /**
     * 保存 FloatView 的 FunctionInfo
     *
     * @param context
     * @param funInfo
     */
    public void setFloatViewFunInfo(Context context, FunctionInfo funInfo) {
        // A null argument clears the entry by writing an empty string, which getFloatViewFunInfo
        // then reads back as null.
        if (funInfo != null) {
            String jsonString = GsonHelper.getGson().toJson(funInfo);
            SpUtils.putString(context, accountStorageName, PREF_FLOAT_VIEW_FUN_INFO, jsonString);
        } else {
            SpUtils.putString(context, accountStorageName, PREF_FLOAT_VIEW_FUN_INFO, "");
        }
    }

    /**
     * Pairs with getAgeClassificationDialogState: writing 1 keeps the dialog showing, and any
     * other value hides it.
     */
    public void setAgeClassificationDialogState(Context context, int state) {
        SpUtils.putInt(context, storageName, PREF_SHOW_AGE_CLASSIFICATION_DIALOG, state);
    }

    /**
     * 获取缓存密码
     *
     * @param context
     * @return
     */
    @Override
    public String getPassword(Context context) {
        // A missing key gives an empty string, which is returned without calling decrypt.
        String password = SpUtils.getString(context, accountStorageName, "PREF_PWD", "");
        if (StringUtils.isNotEmpty(password)) {
            password = CryptoHelper.getInstance().decrypt(password);
        }
        return password;
    }

    /**
     * 获取缓存账号密码
     *
     * @param context
     * @return
     */
    @Override
    public ArrayList<LoginAccount> getAccounts(Context context) {
        // The stored format is comma-separated entries of account, '-', and encrypted password.
        // For example, "a-E1,b-E2" gives two accounts, and each password is decrypted on the way
        // out. The Base64 password has no '-', so an entry splits at its last one: "a-b-E1" is
        // account "a-b". A missing key or an empty value gives an empty list.
        String accounts = SpUtils.getString(context, accountStorageName, PREF_ACCOUNTS, "");
        ArrayList<LoginAccount> accountList = new ArrayList<>();
        if (StringUtils.isNotEmpty(accounts)) {
            String[] accountArr = accounts.split(",");
            if (null != accountArr && accountArr.length != 0) {
                for (int i = 0; i < accountArr.length; i++) {
                    // Each entry is expected to contain at least one '-'. An entry without one
                    // splits into a single element, and reading index 1 then throws.
                    String[] splitArray = accountArr[i].split("-(?=[^-]*$)");
                    String account = splitArray[0];
                    String aesPassword = splitArray[1];
                    //解密
                    String originalPassword = CryptoHelper.getInstance().decrypt(aesPassword);
                    LoginAccount loginAccount = new LoginAccount(account, originalPassword);
                    accountList.add(loginAccount);
                }
            }
        }
        return accountList;
    }

    /**
     * 保存用户登录信息
     * 除了要保存父类的内容外，还需要把 DISPLAY_NAME 也保存下来
     *
     * @param c
     * @param userType
     * @param dataJSON
     */
    @Override
    public void saveLoginInfo(Context c, UserType userType, JSONObject dataJSON) {
        // The parent's fields are saved first. DISPLAY_NAME is then written to storage and to
        // GlobalUserInfo only when the key is present, so a response without it leaves the
        // previously cached display name in place.
        super.saveLoginInfo(c, userType, dataJSON);
        if (null != dataJSON) {
            if (dataJSON.has("DISPLAY_NAME")) {
                String displayName = dataJSON.optString("DISPLAY_NAME");
                setDisplayName(c, displayName);
                GlobalUserInfo.getInstance().setDisplayName(displayName);
            }
        }
    }

    /**
     * 保存用户信息
     *
     * @param c
     * @param account
     * @param passwd
     * @param userType
     */
    @Override
    public void saveUserInfo(Context c, String account, String passwd, UserType userType) {
        // Only the normal account type caches credentials, and only when both account and password
        // are non-empty. Every other type, and a normal login with a blank field, still records
        // the user type and the logged-in flag.
        if (UserType.NORMAL_TYPE == userType) {
            if (StringUtils.isNotEmpty(account) && StringUtils.isNotEmpty(passwd)) {
                //缓存账号
                setAccount(c, account);
                //缓存密码
                setPassword(c, passwd);
                //缓存账号密码
                saveAccount(c, account, passwd);
            }
        }
        //缓存用户登录类型
        setUserType(c, userType);
        // The logged-in flag is set last, after the user type has been stored.
        setLoggedIn(c, true);
    }

    /**
     * 缓存账号密码
     *
     * @param context
     * @param account
     * @param password
     */
    @Override
    public void saveAccount(Context context, String account, String password) {
        // Blank input is ignored, so the saved account list never gains an entry with an empty
        // account or password.
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
            return;
        }
        // The password is encrypted before the parent stores the entry, so the list that
        // getAccounts reads holds encrypted passwords and decrypts them when loading.
        String aesPwd = CryptoHelper.getInstance().encrypt(password);
        super.saveAccount(context, account, aesPwd);
    }

}
