/*
 * Shows a dialog pinned to the top of the window that greets the user by name. Two seconds after
 * show() it closes itself if it is still open and then tells the listener. The constructor builds
 * and fills the view. show() arms a one-shot timer on the main thread, and that timer does the
 * closing and the notifying.
 */
package com.lanrato.riversdk.global.login.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Greets the user after login, closes itself after SHOW_MILLIS and then calls the listener.
 */
public class WelcomeDialog extends BaseDialog {

    public static final long SHOW_MILLIS = 2000;

    private final OnWelcomeFinishedListener listener;
    /**
     * Bound to the main looper, so the delayed close and the listener call run on the UI thread
     * whichever thread calls show().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WelcomeDialog(Context context, String name, OnWelcomeFinishedListener listener) {
        super(context);
        this.listener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "g1_sdk_welcome_dialog_layout"));
        TextView tvWelcome = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv_welcome"));
        // The name is formatted into the "g1_sdk_welcome" string resource, and that formatted text
        // becomes the greeting.
        tvWelcome.setText(context.getString(ResourceUtils.getStringId(context, "g1_sdk_welcome"), name));
        getWindow().setGravity(Gravity.TOP);
    }

    @Override
    public void show() {
        super.show();
        // The timer starts only once super.show() has returned, so the listener fires SHOW_MILLIS
        // (2000 ms) after the dialog appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have closed the dialog already, so it is dismissed only if still
                // open; the listener is called in both cases.
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }, SHOW_MILLIS);
    }

    public interface OnWelcomeFinishedListener {
        void onFinished();
    }
}
