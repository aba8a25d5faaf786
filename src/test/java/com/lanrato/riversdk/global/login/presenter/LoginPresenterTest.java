package com.lanrato.riversdk.global.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private final StringBuilder calls = new StringBuilder();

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
    public void checksFieldsBeforeAskingTheManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginPresenter presenter = new LoginPresenter(null);

        presenter.loginWithAccount(activity, "", "pw", callback);
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        presenter.loginWithAccount(activity, "user", "", callback);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        presenter.registerAccount(activity, "user", "pw1", "pw2", callback);
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        assertEquals("", calls.toString());

        // The server request is not there yet: the manager reports failure.
        ShadowToast.reset();
        presenter.registerAccount(activity, "user", "pw1", "pw1", callback);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("failure " + GlobalLoginManager.ERROR_SERVER_REQUEST, calls.toString());
    }
}
