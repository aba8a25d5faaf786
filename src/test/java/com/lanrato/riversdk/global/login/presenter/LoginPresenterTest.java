/*
 * Tests LoginPresenter built with a null argument. Field checks in loginWithAccount and
 * registerAccount show a toast and never reach the callback. Fields that pass go on to
 * GlobalLoginManager, which, with no SdkServer running, answers onError with ERROR_SERVER_REQUEST
 * and shows no toast. Over a plain Activity, showWelcomeThenClose hides the content while
 * WelcomeDialog shows, then restores it without finishing the host.
 */
package com.lanrato.riversdk.global.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private final StringBuilder calls = new StringBuilder();

    /**
     * Records each call in order; failure and error also append their code, so the exact code is
     * asserted.
     */
    private final LoginCallback<Map<String, String>> callback = new LoginCallback<Map<String, String>>() {
        @Override
        public void onSuccess(int code, Map<String, String> result) {
            calls.append("success");
        }

        @Override
        public void onFailure(int code, String msg) {
            calls.append("failure ").append(code);
        }

        @Override
        public void onError(int code, String msg) {
            calls.append("error ").append(code);
        }
    };

    @Test
    public void checksFieldsBeforeAskingTheManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginPresenter presenter = new LoginPresenter(null);

        // Each call fails a different check, and the latest toast shows which check fired.
        presenter.loginWithAccount(activity, "", "pw", callback);
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        presenter.loginWithAccount(activity, "user", "", callback);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        presenter.registerAccount(activity, "user", "pw1", "pw2", callback);
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        // Still empty: none of the three rejected calls reached the callback.
        assertEquals("", calls.toString());

        // The fields pass: the manager asks the SDK server, which is not running.
        ShadowToast.reset();
        presenter.registerAccount(activity, "user", "pw1", "pw1", callback);
        // The error comes back asynchronously, so this idles the main looper and sleeps, up to 250
        // × 20 ms, until the callback records something.
        for (int i = 0; i < 250 && calls.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // reset() cleared the earlier toasts, so null means the server error showed none.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("error " + GlobalLoginManager.ERROR_SERVER_REQUEST, calls.toString());
    }

    /** A host that is not the SDK's login screen stays open and shows its content after the welcome. */
    @Test
    public void welcomeOverAnotherHostShowsItsContentAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LoginPresenter(null).showWelcomeThenClose(activity);
        View content = activity.findViewById(android.R.id.content);
        assertEquals(View.GONE, content.getVisibility());
        // idleFor advances the main looper's clock by the welcome's duration, which runs the
        // delayed step that shows the content again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeDialog.SHOW_MILLIS));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
