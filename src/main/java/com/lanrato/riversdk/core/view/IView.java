/*
 * Base for SDK screens that are views rather than activities. It keeps the host activity and the
 * start bundle, and offers hooks named after the activity lifecycle steps, each taking the
 * activity. The default hooks only log, and the back hook hides the soft keyboard. onClick from
 * View.OnClickListener is left for each subclass to supply.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * A screen of an SDK activity. The hosting activity passes its lifecycle, back presses and
 * results on; subclasses override what they need.
 */
public abstract class IView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "IView";

    protected Activity mActivity;
    /**
     * Never null: the start extras, or an empty bundle.
     */
    protected Bundle mBundle;

    public IView(Activity activity) {
        this(activity, null);
    }

    public IView(Activity activity, Bundle bundle) {
        super(activity);
        mActivity = activity;
        // Putting in an empty bundle lets subclasses read extras without null checks.
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Closes the soft keyboard this screen may have opened.
     */
    public void onBackPressed() {
        // Subclasses that override this should call super so the keyboard still closes when the
        // screen goes back.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public void onCreate(Activity activity) {
        // getTag() is null unless a tag was set, so these log lines show "null" for untagged
        // screens.
        LogHelper.d(TAG, "onCreate " + getTag());
    }

    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart " + getTag());
    }

    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart " + getTag());
    }

    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume " + getTag());
    }

    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause " + getTag());
    }

    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop " + getTag());
    }

    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy " + getTag());
    }
}
