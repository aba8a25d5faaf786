/*
 * Opens the login screen for an AuthAction and turns its activity result into AuthCallback calls.
 * The request code used for each action is kept in a weak map, so only the matching result is
 * delivered, and only once. The caller's Activity must pass its onActivityResult on to
 * handleActivityResult with the same action object. logout needs no screen: it signs Google users
 * out of Google, clears the stored login state and removes the float icon before reporting
 * success. Failures found before any screen opens reach the callback with the ERROR_ codes.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.action.AuthAction;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs AuthActions: opens the login screen of the action's platform and hands its result to the
 * action's callback. The result extras (strings) become the callback's map.
 */
public class AuthManager {
    public static final String TAG = "AuthManager";

    /**
     * The request code login uses; loginForResult lets the caller choose another one when this one
     * clashes with codes of its own.
     */
    public static final int REQUEST_CODE_LOGIN = 20001;

    /**
     * Passed to onFailure when the login screen could not be opened at all.
     */
    public static final int ERROR_NO_ACTIVITY = 20002;
    public static final int ERROR_NO_PLATFORM = 20003;

    private volatile static AuthManager instance = null;

    /**
     * The request code each action's login screen was opened with.
     */
    private final Map<AuthAction, Integer> requestCodes = new WeakHashMap<>();

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        if (null == instance) {
            synchronized (AuthManager.class) {
                if (null == instance) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * The login screen returns its result to the activity, so context must be an Activity whose
     * onActivityResult calls action.handleActivityResult.
     */
    public void login(Context context, AuthAction action) {
        // startActivityForResult exists only on Activity, so any other context fails at once with
        // ERROR_NO_ACTIVITY.
        if (context instanceof Activity) {
            loginForResult((Activity) context, REQUEST_CODE_LOGIN, action);
        } else {
            fail(action, ERROR_NO_ACTIVITY, "login needs an Activity");
        }
    }

    public void loginForResult(Activity activity, int requestCode, AuthAction action) {
        loginWithExtras(activity, requestCode, null, action);
    }

    /**
     * bundle reaches the login screen as its "EXTRA_DATA".
     */
    public void loginWithExtras(Activity activity, int requestCode, Bundle bundle, AuthAction action) {
        // Only GLOBAL has a login screen; any other platform fails at once with ERROR_NO_PLATFORM,
        // and nothing is started or stored.
        if (action.getPlatform() != PlatformInfo.Platform.GLOBAL) {
            fail(action, ERROR_NO_PLATFORM, "no login for platform " + action.getPlatform());
            return;
        }
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        if (bundle != null) {
            intent.putExtra("EXTRA_DATA", bundle);
        }
        // The code is stored before startActivityForResult, so the entry exists whenever the
        // result arrives. A second login with the same action replaces the code, and a result
        // carrying the earlier code is then ignored.
        synchronized (requestCodes) {
            requestCodes.put(action, requestCode);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Results for other request codes are ignored.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, AuthAction action) {
        Integer expected;
        synchronized (requestCodes) {
            expected = requestCodes.get(action);
        }
        // Every forwarded result arrives here, so a result from an unrelated request, one for
        // another action, or a second delivery stops at this check.
        if (expected == null || expected != requestCode) {
            return;
        }
        // The entry is removed before the callback runs, so each login delivers at most one
        // result.
        synchronized (requestCodes) {
            requestCodes.remove(action);
        }
        LogHelper.i(TAG, "handleActivityResult resultCode=" + resultCode);
        AuthCallback callback = action.getCallback();
        if (callback == null) {
            return;
        }
        Map<String, String> result = new HashMap<>();
        // Each extra is turned into text with String.valueOf, so an int extra 5 becomes "5";
        // extras whose value is null are left out.
        if (data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    result.put(key, String.valueOf(value));
                }
            }
        }
        // RESULT_OK shows the float icon and then reports success. RESULT_CANCELED reports a
        // cancel. Any other code goes to onFailure as the error code, together with the "msg"
        // extra, which is null when absent.
        if (resultCode == Activity.RESULT_OK) {
            FloatViewManager.getInstance().fetchAndShow(activity);
            callback.onSuccess(result);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onFailure(resultCode, result.get("msg"));
        }
    }

    /**
     * Ends the local session: a Google user is signed out of Google, the saved login is marked
     * logged out and the session data dropped.
     */
    public void logout(Context context, AuthAction action) {
        // Only a session whose user type is GOOGLE_TYPE is signed out of Google; the steps after
        // this run for every user type.
        if (LanguageManager.getInstance().getUserType() == UserType.GOOGLE_TYPE) {
            GlobalLoginManager.getInstance().signOutGoogle(context);
        }
        GlobalLoginDao.getInstance().setLoggedIn(context, false);
        LanguageManager.getInstance().clearLoginInfo();
        FloatViewManager.getInstance().destroy();
        LogHelper.i(TAG, "logout");
        // logout always reports success, with an empty map, and never calls onFailure or onCancel.
        if (action.getCallback() != null) {
            action.getCallback().onSuccess(new HashMap<String, String>());
        }
    }

    /**
     * Logs the reason, then reports it through onFailure if the action has a callback; without a
     * callback the failure is only logged.
     */
    private void fail(AuthAction action, int code, String msg) {
        LogHelper.w(TAG, msg);
        if (action.getCallback() != null) {
            action.getCallback().onFailure(code, msg);
        }
    }
}
