/*
 * Stand-in for the Facebook SDK's ShareDialog, where the user posts content to Facebook. Here the
 * user posts at once: the link goes to FacebookServer and the registered callback gets the post.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookServer;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        String postId = FacebookServer.getInstance().post(content.getContentUrl().toString());
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(postId));
        }
    }
}
