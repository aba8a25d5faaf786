/*
 * Each test starts a local SdkServer, launches GameActivity and drives River's login screen with
 * GameStart's click, type and result helpers. It then checks the game's recorded answers, the
 * requests the server received, or what GlobalLoginDao saved. Results are handed back with
 * returnResult, so they pass through the game's onActivityResult. @After stops the server and
 * clears the login, so the next test starts logged out.
 */
package com.lanrato.riversdk.global.login.manager;

import static com.dravavia.mythwarspuzzles.GameStart.click;
import static com.dravavia.mythwarspuzzles.GameStart.openForResult;
import static com.dravavia.mythwarspuzzles.GameStart.returnResult;
import static com.dravavia.mythwarspuzzles.GameStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;
import com.google.android.gms.auth.api.Auth;
import com.google.gson.JsonObject;
import com.jaltevia.server.SdkServer;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.signin.SocialSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** River's logins, from the game's AuthAction through the login screen to the SDK server and back. */
@RunWith(RobolectricTestRunner.class)
public class GlobalLoginManagerTest {

    private SdkServer server;
    private GameActivity game;

    @Before
    public void start() throws Exception {
        server = SdkServer.start(RuntimeEnvironment.getApplication());
        game = GameStart.launch().get();
    }

    @After
    public void stop() {
        SdkServer.stop();
        LanguageManager.getInstance().clearLoginInfo();
    }

    private Activity openLogin() {
        game.riverAuth.login(game);
        return openForResult(game);
    }

    private String lastAnswer() {
        // Throws IndexOutOfBoundsException if the game has no answer yet, which fails the test at
        // that point.
        return game.answers.get(game.answers.size() - 1);
    }

    private void register(String account, String pwd) throws InterruptedException {
        Activity login = openLogin();
        click(login, "tv_register");
        type(login, "et_register_account", account);
        type(login, "et_register_password", pwd);
        // Both password fields get the same value, so the register form's match check passes.
        type(login, "et_register_repassword", pwd);
        click(login, "btn_register");
        returnResult(game, login);
    }

    private void googleLogin() throws InterruptedException {
        // The Google account that sign-in will report, later matched as the openId.
        Auth.GoogleSignInApi.setDeviceAccount("ann@gmail.example");
        Activity login = openLogin();
        click(login, "btn_google");
        Activity google = openForResult(login);
        // Results are returned innermost first: Google's sign-in screen, then the Google activity,
        // then the login screen. This way each screen has its inner result before passing its own
        // result up.
        returnResult(google, openForResult(google));
        returnResult(login, google);
        returnResult(game, login);
    }

    @Test
    public void registerThenLoginReachTheGameAndTheSavedAccounts() throws Exception {
        register("ann", "pw-ann");
        assertTrue(lastAnswer(), lastAnswer().contains("LOGIN_ACCOUNT=ann"));
        String uid = LanguageManager.getInstance().getUid();

        Activity login = openLogin();
        // The login screen fills in the account saved by the earlier registration.
        assertEquals("ann", ((TextView) login.findViewById(ResourceUtils.getResourceId(login, "et_account"))).getText().toString());
        click(login, "btn_login");
        returnResult(game, login);
        // GameActivity prints the result through a TreeMap, so the keys are sorted and
        // DISPLAY_NAME comes first when it is the smallest key. The uid must match the one from
        // registration.
        assertTrue(lastAnswer(), lastAnswer().startsWith("AuthCallback.onSuccess {DISPLAY_NAME=ann,") && lastAnswer().contains("UID=" + uid));
        assertEquals("pw-ann", server.received("/passport/login/account").get(0).get("password").getAsString());
        ArrayList<LoginAccount> saved = GlobalLoginDao.getInstance().getAccounts(game);
        // Registering and then logging in with the same account leaves one saved entry, not two.
        assertEquals(1, saved.size());
        assertEquals("ann", saved.get(0).getAccount());
        assertEquals("pw-ann", saved.get(0).getPassword());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        register("ann", "pw-ann");
        // Counted now, so the last check proves the failed login added no answer.
        int answers = game.answers.size();
        Activity login = openLogin();
        type(login, "et_password", "pw-bob");
        click(login, "btn_login");
        // The toast follows the server's reply, so this idles the main looper and sleeps, up to
        // 250 × 20 ms, until a toast appears.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(answers, game.answers.size());
    }

    @Test
    public void guestLogin() throws Exception {
        Activity login = openLogin();
        click(login, "btn_guest");
        returnResult(game, login);
        String uid = LanguageManager.getInstance().getUid();
        // The guest account is named "guest" followed by the uid; for example, uid 42 gives
        // guest42.
        assertTrue(lastAnswer(), lastAnswer().contains("LOGIN_ACCOUNT=guest" + uid));
        assertEquals("5e1f0a2b3c4d5e6f", server.received("/passport/login/guest").get(0).get("deviceId").getAsString());
    }

    @Test
    public void googleSignInLogsInToTheServer() throws Exception {
        googleLogin();
        JsonObject request = server.received("/passport/login/third").get(0);
        // The third-party request carries type GP, the device account as openId and the signed-in
        // account's id token.
        assertEquals("GP", request.get("type").getAsString());
        assertEquals("ann@gmail.example", request.get("openId").getAsString());
        assertEquals(Auth.GoogleSignInApi.getSignedInAccount().getIdToken(), request.get("token").getAsString());
        assertTrue(lastAnswer(), lastAnswer().contains("IS_BIND_GP=1"));
        assertEquals("ann@gmail.example", GlobalLoginDao.getInstance().getGpAccount(game));
    }

    @Test
    public void facebookButtonLogsInToTheServer() throws Exception {
        // Sets the FB account the sign-in library will return; the test then returns the login
        // screen's result straight to the game.
        SocialSignIn.getInstance().setAccount("FB", "fb-42");
        Activity login = openLogin();
        click(login, "rl_login");
        returnResult(game, login);
        JsonObject request = server.received("/passport/login/third").get(0);
        assertEquals("FB", request.get("type").getAsString());
        assertEquals("fb-42", request.get("openId").getAsString());
        assertTrue(lastAnswer(), lastAnswer().contains("IS_BIND_FB=1"));
        assertEquals("1", GlobalLoginDao.getInstance().getFbBindFlag(game));
    }

    @Test
    public void logoutSignsGoogleOutAndClearsTheSession() throws Exception {
        googleLogin();
        game.riverAuth.logout(game);
        // Logout answers onSuccess with an empty map and clears the uid to an empty string.
        assertEquals("AuthCallback.onSuccess {}", lastAnswer());
        assertEquals("", LanguageManager.getInstance().getUid());

        // Logout also starts GoogleActivity with the sign-out request code; 0 is the default when
        // the extra is missing.
        Intent signOut = shadowOf(game).getNextStartedActivity();
        assertEquals(GoogleActivity.REQUEST_GOOGLE_SIGNOUT, signOut.getIntExtra(GoogleActivity.REQUEST_CODE, 0));
        // Opening that intent runs the sign-out: the activity finishes with RESULT_SUCCESS and no
        // signed-in account remains.
        Activity google = GameStart.open(signOut);
        assertTrue(google.isFinishing());
        assertEquals(GoogleLoginApi.RESULT_SUCCESS, shadowOf(google).getResultCode());
        assertNull(Auth.GoogleSignInApi.getSignedInAccount());
    }
}
