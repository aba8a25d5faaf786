/*
 * Runs a Google sign-in or sign-out flow for a caller that starts it for a result. onCreate reads
 * the orientation, server client ID and REQUEST_CODE extras and builds a GoogleLoginApi with
 * itself as connection listener. onStart connects the client and onStop disconnects it. The first
 * onConnected picks sign-in or sign-out from REQUEST_CODE. The sign-in screen's result comes back
 * through onActivityResult, and GoogleLoginApi sets the activity result and finishes on each
 * outcome it handles.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.FixOrientationUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Google 登录授权Activity
 */
public class GoogleActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = GoogleActivity.class.getSimpleName();

    /* Client ID to identify to the Google Auth server. */
    public static final String SERVER_CLIENT_ID = "SERVER_CLIENT_ID";
    public static final String SCREEN_ORIENTATION = "SCREEN_ORIENTATION";
    public static final String REQUEST_CODE = "REQUEST_CODE";

    /**
     * These are values of the REQUEST_CODE extra that choose the action run once connected, not
     * request codes passed to startActivityForResult.
     */
    public static final int REQUEST_GOOGLE_SIGNIN = 60000;
    public static final int REQUEST_GOOGLE_SIGNOUT = 60001;

    private GoogleLoginApi googleLoginApi = null;
    /**
     * Set on the first onConnected and never reset, so a later reconnect, such as after onStop and
     * onStart, does not start the action again.
     */
    private AtomicBoolean resolveStatus = new AtomicBoolean(false);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);

        if (googleLoginApi != null) {
            googleLoginApi.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (resolveStatus.compareAndSet(false, true)) {
            if (googleLoginApi != null) {
                // A missing extra means sign-in; a value matching neither constant runs nothing
                // and leaves the activity open.
                int requestCode = getIntent().getIntExtra(REQUEST_CODE, REQUEST_GOOGLE_SIGNIN);
                if (requestCode == REQUEST_GOOGLE_SIGNIN) {
                    googleLoginApi.startSignIn(this);
                } else if (requestCode == REQUEST_GOOGLE_SIGNOUT) {
                    googleLoginApi.logout(GoogleActivity.this);
                }

            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogHelper.i(TAG, "onConnectionFailed");
        if (googleLoginApi != null) {
            googleLoginApi.onConnectionFailed(this, connectionResult.getErrorCode(), connectionResult);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (googleLoginApi != null) {
            // The suspension cause is passed as the error code with a null result, which
            // GoogleLoginApi turns into its own failure codes.
            googleLoginApi.onConnectionFailed(this, cause, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.i(TAG, "onCreate");

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FixOrientationUtil.FixOrientionBug(this);
        super.onCreate(savedInstanceState);
        // The default is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, whose value 1 falls to the
        // default branch of setScreenOrientation and becomes sensor landscape.
        int screenOrientation = getIntent().getIntExtra(SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setScreenOrientation(screenOrientation);
        DisPlayUtil.hideNavigationBar(this);

        String serverClientId = getIntent().getStringExtra(SERVER_CLIENT_ID);

        googleLoginApi = new GoogleLoginApi();
        // If Google Play services are unavailable, this finishes the activity with RESULT_ERROR
        // and leaves no client, so the later connect and disconnect calls do nothing.
        googleLoginApi.initGoogleApi(this, serverClientId, this, this);
    }

    @Override
    protected void onDestroy() {
        LogHelper.i(TAG, "onDestroy");
        super.onDestroy();
        if (googleLoginApi != null) {
            googleLoginApi.destroy();
        }
    }

    @Override
    protected void onStart() {
        LogHelper.i(TAG, "onStart");
        super.onStart();
        if (googleLoginApi != null) {
            // Connecting here is what later fires onConnected and, with it, the requested action.
            googleLoginApi.connect();
        }
    }

    @Override
    protected void onStop() {
        LogHelper.i(TAG, "onStop");
        super.onStop();
        if (googleLoginApi != null) {
            googleLoginApi.disconnect();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides the navigation bar again each time the window regains focus, for example when
            // the Google sign-in screen closes.
            DisPlayUtil.hideNavigationBar(getWindow());
        }
    }

    protected void setScreenOrientation(int screenOrientation) {
        // Maps -1 to no change, 0 to unspecified, 2 to sensor portrait and 3 to any sensor
        // orientation; every other value requests sensor landscape.
        switch (screenOrientation) {
            case -1:
                break;
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }
}
