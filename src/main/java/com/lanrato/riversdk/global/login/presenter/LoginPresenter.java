/*
 * Connects the login content view to the login manager singleton. Navigation calls go to the held
 * view. Each third-party login passes the activity, a user type and the callback to
 * GlobalLoginManager with no extra data. Account login and registration validate the fields first
 * and show a centered toast, looked up by resource name, instead of calling the manager when a
 * check fails. showWelcomeThenClose hides the host content while the manager's welcome dialog is
 * up. When the dialog finishes, it either closes the host or shows the content again.
 */
package com.lanrato.riversdk.global.login.presenter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.region.RegionChecker;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.webview.params.GlobalWebLauncher;
import com.lanrato.riversdk.global.webview.params.GlobalWebParams;

import java.util.Map;

public class LoginPresenter {

    /**
     * May be null; every navigation method checks it, so a presenter built without a view ignores
     * navigation calls instead of throwing.
     */
    private GlobalLoginContentView view;

    public LoginPresenter(GlobalLoginContentView view) {
        this.view = view;
    }

    public void showRegisterView() {
        if (view != null) {
            view.showRegisterView();
        }
    }

    public void showLoginView() {
        if (view != null) {
            view.showLoginView();
        }
    }

    public void goBack() {
        if (view != null) {
            view.onBackPressed();
        }
    }

    /**
     * Passes null as the data bundle; in this class only account login supplies one.
     */
    public void loginWithNaver(Activity activity, LoginCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().login(activity, UserType.NAVER_TYPE, null, callback);
    }

    public void loginWithTwitter(Activity activity, LoginCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().login(activity, UserType.TWITTER_TYPE, null, callback);
    }

    public void loginWithGoogle(Activity activity, LoginCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().login(activity, UserType.GOOGLE_TYPE, null, callback);
    }

    public void closeActivity(Activity activity) {
        // Skipping an activity that is already finishing keeps repeated close requests from
        // calling finish twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Hides the activity content before the welcome dialog so only the dialog shows. The activity
     * is closed only when it is an SDKLoginActivity; other hosts stay open and show their content
     * again after the dialog.
     */
    public void showWelcomeThenClose(final Activity activity) {
        if (activity != null) {
            // The content root is captured as a final local so the listener later restores exactly
            // the view it hid.
            final View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.setVisibility(View.GONE);

            GlobalLoginManager.getInstance().showWelcome(activity, new WelcomeDialog.OnWelcomeFinishedListener() {
                @Override
                public void onFinished() {
                    if (activity instanceof SDKLoginActivity) {
                        closeActivity(activity);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void loginWithAccount(Activity activity, String username, String pwd, LoginCallback<Map<String, String>> callback) {
        // Checks run in order and stop at the first failure, so with both fields empty only the
        // account toast appears and the manager is never called.
        if (StringUtils.isEmpty(username)) {
            showToast(activity, "g1_sdk_enter_account_text");
        } else if (StringUtils.isEmpty(pwd)) {
            showToast(activity, "g1_sdk_enter_pwd_text");
        } else {
            DataBundle dataBundle = new DataBundle();
            // Credentials travel to the manager's NORMAL_TYPE login under these two keys.
            dataBundle.putStringData("LOGIN_USERNAME", username);
            dataBundle.putStringData("LOGIN_PWD", pwd);

            GlobalLoginManager.getInstance().login(activity, UserType.NORMAL_TYPE, dataBundle, callback);
        }
    }

    public void loginWithFacebook(Activity activity, LoginCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().login(activity, UserType.FACEBOOK_TYPE, null, callback);
    }

    public void loginWithLine(Activity activity, LoginCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().login(activity, UserType.LINE_TYPE, null, callback);
    }

    public void openUserAgreement(Activity activity) {
        // Vietnam uses its own privacy URL and every other region uses the default. The page opens
        // through GlobalWebLauncher, while openHelpPage uses WebViewUtil.
        GlobalWebLauncher.openWebContentView(activity, RegionChecker.isVietnam() ? GlobalWebParams.getVnPrivacyUrl() : GlobalWebParams.getPrivacyUrl());
    }

    public void openHelpPage(Activity activity) {
        WebViewUtil.openWebView(activity, GlobalWebParams.getFindPasswordUrl());
    }

    public void loginAnonymously(Activity activity, LoginCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().login(activity, UserType.ANYNOMOUS_TYPE, null, callback);
    }

    public void openPolicyPage(Activity activity) {
        GlobalWebLauncher.openWebContentView(activity, RegionChecker.isVietnam() ? GlobalWebParams.getVnServiceUrl() : GlobalWebParams.getServiceUrl());
    }

    public void registerAccount(Activity activity, String username, String pwd, String repwd, LoginCallback<Map<String, String>> callback) {
        if (StringUtils.isEmpty(username)) {
            showToast(activity, "g1_sdk_enter_account_text");
        } else if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(repwd)) {
            showToast(activity, "g1_sdk_enter_pwd_text");
        } else if (!StringUtils.isEqual(pwd, repwd)) {
            showToast(activity, "g1_sdk_password_not_match");
        } else {
            GlobalLoginManager.getInstance().register(activity, username, pwd, callback);
        }
    }

    /**
     * resName is a string resource name looked up by ToastUtil, not display text.
     */
    public void showToast(Activity activity, String resName) {
        ToastUtil.toastByResName(activity, resName, Gravity.CENTER);
    }
}
