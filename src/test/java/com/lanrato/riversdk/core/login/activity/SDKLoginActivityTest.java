/*
 * Exercises the login activity's content view under Robolectric. It covers the stack of sub-views,
 * the failure dialog driven by intent extras, the saved-account list that GlobalLoginDao keeps, a
 * cancelled Google sign-in and the forgot-password page. Views are reached through the content
 * view, which is found by tag in the decor view, and resource ids are looked up by name through
 * ResourceUtils. Each test builds its own activity, and the DAO is given that activity as its
 * context.
 */
package com.lanrato.riversdk.core.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavia.mythwarspuzzles.GameStart;
import com.google.android.gms.auth.api.Auth;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;
import com.lanrato.riversdk.global.webview.params.GlobalWebParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SDKLoginActivityTest {

    private static GlobalLoginContentView contentOf(SDKLoginActivity activity) {
        // The content view carries a tag rather than a fixed id, so it is searched for from the
        // window's decor view.
        return (GlobalLoginContentView) activity.getWindow().getDecorView().findViewWithTag(GlobalLoginContentView.TAG);
    }

    private static View find(SDKLoginActivity activity, String name) {
        return contentOf(activity).findViewById(ResourceUtils.getResourceId(activity, name));
    }

    @Test
    public void showsLoginThenRegisterAndBackCloses() {
        SDKLoginActivity activity = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        GlobalLoginContentView content = contentOf(activity);
        // The login view is at the bottom of the stack; register is pushed on top of it and hides
        // it, and back pops register and shows login again.
        assertEquals("GlobalLoginView", content.peekViewFormStack().getTag());

        find(activity, "tv_register").performClick();
        assertEquals("GlobalRegisterView", content.peekViewFormStack().getTag());
        assertEquals(View.GONE, content.findChild("GlobalLoginView").getVisibility());

        find(activity, "tv_back").performClick();
        assertEquals("GlobalLoginView", content.peekViewFormStack().getTag());
        assertEquals(View.VISIBLE, content.findChild("GlobalLoginView").getVisibility());
        assertFalse(activity.isFinishing());

        // With only the login view left on the stack, back finishes the activity instead of
        // popping a view.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFailInfoWithPopupShowsDialog() {
        Bundle extra = new Bundle();
        // The extra is the JSON the content view reads under LOGIN_FAIL_INFO; with NEED_POPUP at
        // 1, a dialog is already showing once setup ends.
        extra.putString(GlobalLoginContentView.LOGIN_FAIL_INFO, "{\"NEED_POPUP\":1,\"msg\":\"banned\"}");
        Intent intent = new Intent().putExtra("EXTRA_DATA", extra);
        Robolectric.buildActivity(SDKLoginActivity.class, intent).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void savedAccountsAreListedAndDeleted() {
        // This activity is created but never set up, so it only serves as the DAO's context before
        // any view reads the accounts.
        SDKLoginActivity probe = Robolectric.buildActivity(SDKLoginActivity.class).get();
        GlobalLoginDao dao = GlobalLoginDao.getInstance();
        dao.saveUserInfo(probe, "alice", "pw1", UserType.NORMAL_TYPE);
        dao.saveAccount(probe, "bob-smith", "pw2"); // a hyphen in the name, as in many mail addresses
        // The account saved last comes first, so the second save sits at index 0, while
        // getPassword gives the password stored through saveUserInfo.
        ArrayList<LoginAccount> saved = dao.getAccounts(probe);
        assertEquals(2, saved.size());
        assertEquals("bob-smith", saved.get(0).getAccount());
        assertEquals("pw2", saved.get(0).getPassword());
        assertEquals("pw1", dao.getPassword(probe));

        SDKLoginActivity activity = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        // A newly set-up activity fills the account field with the first saved account.
        assertEquals("bob-smith", ((TextView) find(activity, "et_account")).getText().toString());
        ListView list = (ListView) find(activity, "lv_accounts");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bob-smith", ((TextView) row.findViewById(ResourceUtils.getResourceId(activity, "tvAccount"))).getText().toString());

        // Deleting the first row removes it from both the adapter and the DAO and leaves the other
        // account with its password unchanged.
        row.findViewById(ResourceUtils.getResourceId(activity, "ivDelete")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        ArrayList<LoginAccount> left = dao.getAccounts(activity);
        assertEquals(1, left.size());
        assertEquals("alice", left.get(0).getAccount());
        assertEquals("pw1", left.get(0).getPassword());
    }

    /** No Google account on the device: the user backs out of the account picker. */
    @Test
    public void googleSignInCancelledIsShown() throws Exception {
        // With a null device account the picker returns without a result, and the Google activity
        // passes RESULT_ERROR back to the login activity.
        Auth.GoogleSignInApi.setDeviceAccount(null);
        SDKLoginActivity activity = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        find(activity, "btn_google").performClick();
        // openForResult picks up the activity the click started; the inner call opens the picker
        // that the Google activity started, and returnResult hands the picker's result back to it.
        Activity google = GameStart.openForResult(activity);
        GameStart.returnResult(google, GameStart.openForResult(google));
        assertEquals(GoogleLoginApi.RESULT_ERROR, shadowOf(google).getResultCode());

        GameStart.returnResult(activity, google);
        assertEquals("Google sign-in failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordBeforeLoginOpensItsPage() {
        // Clearing the login info leaves no user signed in, so the page's URL carries the
        // anonymous user type.
        LanguageManager.getInstance().clearLoginInfo();
        SDKLoginActivity activity = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        find(activity, "tv_find_pwd").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The page opens through an ACTION_VIEW intent whose URL fragment selects the
        // find-password route and whose query carries the user type.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String url = page.getDataString();
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/web/platform/passport.html#/findPwd?"));
        assertTrue(url, url.contains("originUserType=" + GlobalWebParams.ANONYMOUS_USER_TYPE));
    }
}
