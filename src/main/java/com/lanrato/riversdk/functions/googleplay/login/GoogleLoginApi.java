/*
 * Wraps a GoogleApiClient set up for Google sign-in and reports outcomes to the hosting activity.
 * initGoogleApi must run first: it builds the client, or finishes the activity with RESULT_ERROR
 * when Google Play services are unavailable. connect and disconnect follow the host's lifecycle.
 * Once connected, startSignIn launches the sign-in screen under SIGN_IN_REQUEST_CODE and logout
 * asks the API to sign out. Each handler ends with setResult using RESULT_SUCCESS, RESULT_FAILED
 * or RESULT_ERROR and an Intent holding a string code plus msg, or authCode, idToken and userId on
 * sign-in success, then finish.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Google sdk相关
 * 统一控制Google sdk的调用、退出、destory等等操作;
 */
public class GoogleLoginApi {
    public static final String LOG_TAG = "GoogleLoginApi";

    /* 登录请求码，用于启动登录流程，获取登录Intent  */
    public static final int SIGN_IN_REQUEST_CODE = 9003;

    public static final int RESOLVE_REQUEST_CODE = 55332;

    /* 登录结果 */
    public static final int RESULT_FAILED = 30002;
    public static final int RESULT_SUCCESS = 30003;
    public static final int RESULT_ERROR = 30004;

    private GoogleApiClient googleApiClient;
    private AtomicBoolean resolveStatus;
    /**
     * True while a sign-in screen is open, so a second startSignIn does not launch another;
     * handleLoginResult clears it.
     */
    private boolean signingIn = false;

    /**
     * 进行登出操作
     */
    public void logout(FragmentActivity activity) {
        LogHelper.d(LOG_TAG, "logout");

        // When the client is not connected, nothing is sent and no result is set; otherwise the
        // callback runs once the sign-out request completes.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    handleLogoutResult(activity, status);
                }
            });
        }
    }

    /**
     * destory google api
     */
    public void destroy() {
        // Disconnects before dropping the reference; afterwards connect, startSignIn and logout
        // find no client and do nothing.
        disconnect();

        googleApiClient = null;
    }

    /**
     * 校验是否支持 Google Play Services
     *
     * @return true if GooglePlayService exists or false do not exists.
     */
    public boolean isGooglePlayServicesAvailable2(Context context) {
        // Any status other than SUCCESS, such as one asking for an update, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext()) ==
                ConnectionResult.SUCCESS;
    }

    /**
     * 初始化Google Api
     */
    public void initGoogleApi(final FragmentActivity activity, String serverClientId, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                              GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        boolean isGooglePlayServicesAvailable = isGooglePlayServicesAvailable2(activity.getApplicationContext());
        if (!isGooglePlayServicesAvailable) {
            /* 无GmsCore支持，则返回失败 */
            activity.setResult(RESULT_ERROR);
            activity.finish();
            return;
        }
        LogHelper.d(LOG_TAG, "initGoogleApi serverClientId = " + serverClientId);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .requestIdToken(serverClientId)
                .requestScopes(new Scope("profile"))
                .requestEmail()
                .build();

        // In GoogleActivity these listeners are the activity itself, which reacts to onConnected
        // by calling startSignIn or logout and forwards failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
    }

    /**
     * called in onStop
     */
    public void disconnect() {
        // Only a connected or connecting client is disconnected, so the second call when onStop
        // and then destroy both run does nothing.
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
    }

    private void handleLoginResult(final FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        // Cleared before any check so that each return path below allows a new sign-in.
        signingIn = false;
        // resultCode is not checked; the outcome is read from data alone, and missing data gives
        // RESULT_ERROR with no extras.
        if (data == null) {
            LogHelper.w(LOG_TAG, "handleActivityResultByLogin intent data is null!");
            activity.setResult(RESULT_ERROR);
            activity.finish();
            return;
        }

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null) {
            LogHelper.w(LOG_TAG, "handleActivityResultByLogin GoogleSignInResult is null!");
            activity.setResult(RESULT_ERROR);
            activity.finish();
            return;
        }

        LogHelper.i(LOG_TAG, "handleActivityResultByLogin GoogleSignInResult isSuccess = "
                + result.isSuccess() + " status = " + result.getStatus().toString() + " signInAccount = "
                + result.getSignInAccount());

        // A failed result passes on its Status, so its code and message reach the caller.
        if (result.isSuccess()) { //已经登录
            handleSignInSuccess(activity, result);
        } else {
            handleSignInFailure(activity, result.getStatus());
        }
    }

    /**
     * 通过ApI发起登录操作
     */
    public void startSignIn(FragmentActivity activity) {
        if (!signingIn) {
            // If the client is not connected, the call does nothing and signingIn stays false.
            if (googleApiClient != null && googleApiClient.isConnected()) {
                signingIn = true;
                Intent gmsLoginIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                activity.startActivityForResult(gmsLoginIntent, SIGN_IN_REQUEST_CODE);
            }
        }
    }

    /**
     * 处理登出回调结果
     */
    private void handleLogoutResult(final FragmentActivity activity, Status status) {
        LogHelper.i(LOG_TAG, "logout status:" + StringUtils.toString(status));
        if (status != null) {
            if (status.isSuccess()) {
                //登出成功
                int code = status.getStatusCode();
                // An empty status message falls back to the CommonStatusCodes text for the code.
                String msg = TextUtils.isEmpty(status.getStatusMessage()) ? CommonStatusCodes
                        .getStatusCodeString(status.getStatusCode()) : status.getStatusMessage();
                Intent data = new Intent();
                // The code is stored as a string; a successful sign-out still carries code and msg
                // extras, unlike a successful sign-in.
                data.putExtra("code", String.valueOf(code));
                data.putExtra("msg", msg);
                activity.setResult(RESULT_SUCCESS, data);
            } else {
                //登出失败
                Intent data = new Intent();
                int code = status.getStatusCode();
                data.putExtra("code", String.valueOf(code));
                String msg = status.getStatusMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = CommonStatusCodes.getStatusCodeString(code);
                }

                LogHelper.w(LOG_TAG, "logout failed msg:" + msg);

                data.putExtra("msg", msg);
                activity.setResult(RESULT_FAILED, data);
            }
        } else {
            // A null status gives RESULT_ERROR with no extras; every branch reaches the finish
            // below.
            activity.setResult(RESULT_ERROR);
        }

        activity.finish();
    }

    /**
     * 连接 GoogleApiClient
     */
    public void connect() {
        // Skips a client that is already connected or connecting, so calling this from every
        // onStart does not start a second connection.
        if (googleApiClient != null && (!googleApiClient.isConnected() && !googleApiClient.isConnecting())) {
            googleApiClient.connect();
        }
    }


    /**
     * onActivityResult
     */
    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored here, leaving the activity open.
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            handleLoginResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * onConnectionFailed
     */
    public void onConnectionFailed(final FragmentActivity activity, int errorCode, ConnectionResult connectionResult) {
        LogHelper.d(LOG_TAG, "onConnectionFailed code:" + errorCode + " result:"
                + StringUtils.toString(connectionResult));
        // A null result only comes from onConnectionSuspended, where errorCode is the suspension
        // cause. Cause 2 maps to 10001 and any other cause to 80006, with no "msg" extra.
        if (null == connectionResult) {
            int code = 0;
            if (errorCode == 2) {
                code = 10001;
            } else {
                code = 80006;
            }
            Intent data = new Intent();
            data.putExtra("code", String.valueOf(code));
            activity.setResult(RESULT_FAILED, data);
            activity.finish();
        } else {
            // A real connection failure passes the result's own error code and message through
            // unchanged.
            handleConnectionFailure(activity, connectionResult);
        }
    }

    /**
     * 处理登录成功
     */
    private void handleSignInSuccess(final Activity activity, GoogleSignInResult result) {
        GoogleSignInAccount googleSignInAccount = result.getSignInAccount();

        // Called only after isSuccess was true in handleLoginResult; the account is read without a
        // null check.
        String authCode = googleSignInAccount.getServerAuthCode();
        String idToken = googleSignInAccount.getIdToken();

        LogHelper.d(LOG_TAG, "Auth success");
        /* 登录成功 */
        Intent data = new Intent();
        data.putExtra("authCode", authCode);
        data.putExtra("idToken", idToken);
        // The account ID goes under userId beside the two credentials; no code or msg extras are
        // set on success.
        data.putExtra("userId", result.getSignInAccount().getId());
        activity.setResult(RESULT_SUCCESS, data);
        activity.finish();
    }

    /**
     * 处理登录失败
     */
    private void handleSignInFailure(final Activity activity, Status status) {
        Intent data = new Intent();
        int code;
        if (null == status) {
            // A null status is reported as code 80002; otherwise the API status code is used.
            code = 80002;
        } else {
            code = status.getStatusCode();
        }
        data.putExtra("code", String.valueOf(code));

        // With a null status, the message starts empty and so takes the CommonStatusCodes text for
        // the code.
        String msg = status == null ? "" : status.getStatusMessage();
        if (TextUtils.isEmpty(msg)) {
            msg = CommonStatusCodes.getStatusCodeString(code);
        }
        LogHelper.i(LOG_TAG, "handleAuthFail msg = " + msg);
        if (status != null) {
            LogHelper.i(LOG_TAG, "handleAuthFail status getResolution:" + status.getResolution() + " getStatusCode="
                    + status.getStatusCode() + " getStatus=" + status.getStatus() + " msg = " + status.getStatusMessage());
        }

        // When the fallback text names an unknown status code, the string resource
        // r1_gp_login_fail replaces it for the user.
        if (msg.contains("unknown status code")) {
            msg = ResourceUtils.getString(activity, "r1_gp_login_fail");
        }
        data.putExtra("msg", msg);
        activity.setResult(RESULT_FAILED, data);
        activity.finish();
    }

    /**
     * 处理连接失败
     */
    private void handleConnectionFailure(final Activity activity, ConnectionResult connectionResult) {
        Intent data = new Intent();
        data.putExtra("msg", connectionResult.getErrorMessage());
        data.putExtra("code", String.valueOf(connectionResult.getErrorCode()));
        activity.setResult(RESULT_FAILED, data);
        activity.finish();
    }
}
