package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.StoredCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;
import com.lanrato.riversdk.global.api.FloatMenuTracker;
import com.lanrato.riversdk.global.config.WebConfig;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.webview.params.GlobalWebLauncher;
import com.lanrato.signin.SocialSignIn;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs the global logins. Account, register and guest logins, and the server login after a
 * Google, Facebook, Twitter, Line or Naver sign-in, are requests to the SDK server (LOGIN_BASE_URL)
 * made off the UI thread; the answer's session is saved and handed to the callback on the UI thread.
 */
public class GlobalLoginManager {
    public static final String TAG = "GlobalLoginManager";

    public static final int ERROR_SERVER_REQUEST = 40001;
    public static final int ERROR_SIGN_IN_CANCELLED = 40002;

    public static final int REQUEST_CODE_GOOGLE = 40010;

    private volatile static GlobalLoginManager instance = null;

    /**
     * The callback of the Google sign-in in progress.
     */
    private LoginCallback<Map<String, String>> googleCallback;

    private GlobalLoginManager() {
    }

    public static GlobalLoginManager getInstance() {
        if (null == instance) {
            synchronized (GlobalLoginManager.class) {
                if (null == instance) {
                    instance = new GlobalLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * dataBundle carries LOGIN_USERNAME and LOGIN_PWD for NORMAL_TYPE; other types pass null.
     */
    public void login(Activity activity, UserType userType, DataBundle dataBundle, LoginCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "login userType=" + userType);
        switch (userType) {
            case GOOGLE_TYPE:
                startGoogleSignIn(activity, callback);
                break;
            case FACEBOOK_TYPE:
            case TWITTER_TYPE:
            case LINE_TYPE:
            case NAVER_TYPE:
                startSocialSignIn(activity, userType, callback);
                break;
            case NORMAL_TYPE:
                String username = dataBundle.getStringData("LOGIN_USERNAME");
                String pwd = dataBundle.getStringData("LOGIN_PWD");
                request(activity, "login/account", userType, username, pwd, callback, "account", username, "password", pwd);
                break;
            default:
                request(activity, "login/guest", userType, null, null, callback, "deviceId",
                        Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                break;
        }
    }

    public void register(Activity activity, String username, String pwd, LoginCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "register");
        request(activity, "login/register", UserType.NORMAL_TYPE, username, pwd, callback, "account", username, "password", pwd);
    }

    /**
     * The server login after a third-party sign-in.
     */
    private void loginToServer(Activity activity, UserType userType, String openId, String token, LoginCallback<Map<String, String>> callback) {
        request(activity, "login/third", userType, null, null, callback, "type", platformOf(userType), "openId", openId, "token", token);
    }

    /**
     * The platform's name in the server's answer (IS_BIND_GP, FB_NAME...) and in the sign-in.
     */
    private static String platformOf(UserType userType) {
        switch (userType) {
            case GOOGLE_TYPE:
                return "GP";
            case FACEBOOK_TYPE:
                return "FB";
            case TWITTER_TYPE:
                return "TW";
            case LINE_TYPE:
                return "LINE";
            default:
                return "NAVER";
        }
    }

    private void startSocialSignIn(final Activity activity, final UserType userType, final LoginCallback<Map<String, String>> callback) {
        SocialSignIn.getInstance().signIn(platformOf(userType), new SocialSignIn.Callback() {
            @Override
            public void onSuccess(String openId, String token) {
                loginToServer(activity, userType, openId, token, callback);
            }

            @Override
            public void onCancel() {
                callback.onFailure(ERROR_SIGN_IN_CANCELLED, platformOf(userType) + " sign-in cancelled");
            }
        });
    }

    /**
     * POSTs the fields (name, value, ...) as one JSON object to LOGIN_BASE_URL + path. An answer
     * with "code" 0 carries the session in "data": it is saved (the account and password too, for
     * NORMAL_TYPE) and its fields are the callback's result. Another code fails with the answer's
     * "msg"; no answer is an error.
     */
    private void request(final Activity activity, final String path, final UserType userType, final String account,
                         final String pwd, final LoginCallback<Map<String, String>> callback, final String... fields) {
        new Thread() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    JSONObject body = new JSONObject();
                    for (int i = 0; i < fields.length; i += 2) {
                        body.put(fields[i], fields[i + 1]);
                    }
                    answer = new JSONObject(FloatMenuTracker.request(WebConfig.getLoginBaseUrl() + path, body.toString()));
                } catch (Exception e) {
                    LogHelper.e(TAG, path + " error:" + e);
                }
                final JSONObject result = answer;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAnswer(activity, result, userType, account, pwd, callback);
                    }
                });
            }
        }.start();
    }

    private void handleAnswer(Activity activity, JSONObject answer, UserType userType, String account, String pwd,
                              LoginCallback<Map<String, String>> callback) {
        if (answer == null) {
            callback.onError(ERROR_SERVER_REQUEST, "SDK server not reachable");
            return;
        }
        JSONObject data = answer.optJSONObject("data");
        if (answer.optInt("code", -1) != 0 || data == null) {
            LogHelper.w(TAG, "login failed:" + answer);
            callback.onFailure(answer.optInt("code", -1), answer.optString("msg"));
            return;
        }
        String previousUid = LanguageManager.getInstance().getUid();
        GlobalLoginDao.getInstance().saveLoginInfo(activity, userType, data);
        GlobalLoginDao.getInstance().saveAccountBindings(activity, userType, data);
        GlobalLoginDao.getInstance().saveUserInfo(activity, account, pwd, userType);
        Map<String, String> result = new HashMap<>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, data.optString(key));
        }
        // another account while one is logged in: the game's SWITCH callback hears of it
        StoredCallback switchCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (switchCallback != null && StringUtils.isNotEmpty(previousUid) && !previousUid.equals(data.optString("UID"))) {
            switchCallback.onResult(0, result);
        }
        callback.onSuccess(0, result);
    }

    private void startGoogleSignIn(Activity activity, LoginCallback<Map<String, String>> callback) {
        googleCallback = callback;
        Intent intent = new Intent(activity, GoogleActivity.class);
        intent.putExtra(GoogleActivity.SERVER_CLIENT_ID, SdkContext.getInstance().getConfigData().getStringData("SERVER_CLIENT_ID"));
        intent.putExtra(GoogleActivity.REQUEST_CODE, GoogleActivity.REQUEST_GOOGLE_SIGNIN);
        // GoogleActivity's own codes: 2 sensor portrait, 1 sensor landscape
        intent.putExtra(GoogleActivity.SCREEN_ORIENTATION, DisPlayUtil.isScreenPortrait(activity) ? 2 : 1);
        activity.startActivityForResult(intent, REQUEST_CODE_GOOGLE);
    }

    /**
     * Signs the Google account out; GoogleActivity closes itself when done.
     */
    public void signOutGoogle(Context context) {
        Intent intent = new Intent(context, GoogleActivity.class);
        intent.putExtra(GoogleActivity.REQUEST_CODE, GoogleActivity.REQUEST_GOOGLE_SIGNOUT);
        // -1: GoogleActivity keeps the orientation
        intent.putExtra(GoogleActivity.SCREEN_ORIENTATION, -1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Takes the result of GoogleActivity. A signed-in account goes on to the server login; other
     * results fail with the "code" and "msg" extras, or the result code when there is no "code".
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_GOOGLE || googleCallback == null) {
            return;
        }
        LoginCallback<Map<String, String>> callback = googleCallback;
        googleCallback = null;
        if (resultCode == GoogleLoginApi.RESULT_SUCCESS && data != null && data.hasExtra("idToken")) {
            loginToServer(activity, UserType.GOOGLE_TYPE, data.getStringExtra("userId"), data.getStringExtra("idToken"), callback);
            return;
        }
        int code = resultCode;
        String msg = ResourceUtils.getString(activity, "r1_gp_login_fail");
        if (data != null) {
            try {
                code = Integer.parseInt(data.getStringExtra("code"));
            } catch (Exception e) {
                code = resultCode;
            }
            if (StringUtils.isNotEmpty(data.getStringExtra("msg"))) {
                msg = data.getStringExtra("msg");
            }
        }
        callback.onFailure(code, msg);
    }

    /**
     * Greets the saved display name, then calls listener.
     */
    public void showWelcome(Activity activity, WelcomeDialog.OnWelcomeFinishedListener listener) {
        String name = GlobalLoginDao.getInstance().getDisplayName(activity);
        new WelcomeDialog(activity, name, listener).show();
    }

    /**
     * message with a close button; a non-empty btnTitle and url add a button opening url.
     */
    public static void showLoginErrorDialog(final Activity activity, String message, String btnTitle, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(ResourceUtils.getString(activity, "g1_sdk_close"), null);
        if (StringUtils.isNotEmpty(btnTitle) && StringUtils.isNotEmpty(url)) {
            builder.setPositiveButton(btnTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GlobalWebLauncher.openWebContentView(activity, url);
                }
            });
        }
        builder.show();
    }
}
