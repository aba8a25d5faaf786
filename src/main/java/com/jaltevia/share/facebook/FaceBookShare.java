/*
 * Shares a link through the Facebook share dialog. The dialog's result reaches the registered
 * callback only when the host forwards onActivityResult here, where it goes to the single
 * CallbackManager. Init and the other lifecycle calls do nothing.
 */
package com.jaltevia.share.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jaltevia.callback.ShareCB;
import com.jaltevia.core.LogUtil;

import app.share.ShareChannel;

/**
 * The Facebook share channel ShareManager loads by name: shares the URL through Facebook's share
 * dialog, whose result comes back through onActivityResult.
 */
public class FaceBookShare extends ShareChannel {
    private static final String TAG = "FaceBookShare";
    /**
     * Created with the channel and reused by every share, so each new dialog registers on the same
     * manager that onActivityResult feeds.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    public void init(Context context, Application application) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void share(Activity activity, int type, String url, final ShareCB shareCB) {
        // type is only logged; the shared content is the URL alone, parsed with Uri.parse.
        LogUtil.logDebug(TAG, "share type " + type + ":" + url);
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.logDebug(TAG, "share success, post " + result.getPostId());
                // Only this success path reports back to the game's ShareCB.
                shareCB.onSuccess();
            }
        });
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }
}
