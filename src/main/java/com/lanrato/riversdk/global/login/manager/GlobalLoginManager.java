package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.webview.params.GlobalWebLauncher;

import java.util.Map;

/**
 * Runs the global logins. Account, register and guest logins, and the server login after a
 * third-party sign-in, are requests to the SDK server; they are left for a later issue and report
 * ERROR_SERVER_REQUEST through the callback. Facebook, Twitter, Line and Naver sign-in are not in
 * this build and report ERROR_PLATFORM_UNAVAILABLE. Google sign-in runs GoogleActivity.
 */
public class GlobalLoginManager {
    public static final String TAG = "GlobalLoginManager";

    public static final int ERROR_SERVER_REQUEST = 40001;
    public static final int ERROR_PLATFORM_UNAVAILABLE = 40002;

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
                callback.onFailure(ERROR_PLATFORM_UNAVAILABLE, userType + " sign-in is not available");
                break;
            default:
                loginToServer(userType, callback);
                break;
        }
    }

    public void register(Activity activity, String username, String pwd, LoginCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "register");
        callback.onFailure(ERROR_SERVER_REQUEST, "register request to the SDK server is not implemented");
    }

    private void loginToServer(UserType userType, LoginCallback<Map<String, String>> callback) {
        callback.onFailure(ERROR_SERVER_REQUEST, userType + " login request to the SDK server is not implemented");
    }

    private void startGoogleSignIn(Activity activity, LoginCallback<Map<String, String>> callback) {
        googleCallback = callback;
        Intent intent = new Intent(activity, GoogleActivity.class);
        intent.putExtra(GoogleActivity.SERVER_CLIENT_ID, SdkContext.getInstance().getConfigData().getStringData("SERVER_CLIENT_ID"));
        intent.putExtra(GoogleActivity.REQUEST_CODE, GoogleActivity.REQUEST_GOOGLE_SIGNIN);
        intent.putExtra(GoogleActivity.SCREEN_ORIENTATION, activity.getRequestedOrientation());
        activity.startActivityForResult(intent, REQUEST_CODE_GOOGLE);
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
            loginToServer(UserType.GOOGLE_TYPE, callback);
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
