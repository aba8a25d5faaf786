/*
 * Drives the Karma login, event upload, account unbind and invite jobs through the game's facade
 * against a local SdkServer. Every SDK callback appends a string to game.answers, and the tests
 * wait on that list's size, so each test's asserts depend on how many answers came before. The
 * server is started per test and always stopped after it.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.distribute.EventReporter;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;
import com.jaltevia.bean.DataBean;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.NativeStringTable;
import com.jaltevia.server.SdkServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Karma jobs that reach the SDK server, through GameFacade as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class KarmaServerTest {

    @After
    public void stopServer() {
        // Stopping here after every test means no server carries over into a test that expects it
        // to be down, such as the server-down login.
        SdkServer.stop();
    }

    /**
     * Counts the answers first, waits for exactly one more, and returns that new answer, so the
     * helper works at any point in a test. For example, with 2 answers before, it waits for size 3
     * and returns answers.get(2).
     */
    private static String login(GameActivity game) throws InterruptedException {
        int before = game.answers.size();
        game.getFacade().deviceLogin2(game, game.loginCB);
        GameStart.await(game, before + 1);
        return game.answers.get(before);
    }

    @Test
    public void deviceLoginKeepsItsUserAndUploadsReachTheServer() throws Exception {
        SdkServer server = SdkServer.start(RuntimeEnvironment.getApplication());
        GameActivity game = GameStart.launch().get();
        String first = login(game);
        // The first login must succeed with a numeric user id starting 40001, and the second must
        // repeat the exact answer, which shows the device kept its user.
        assertTrue(first, first.matches("LoginCB.onLoginSuccess 40001\\d+"));
        assertEquals(first, login(game));
        // get(1) is the second login request the server received; its account must be the user id
        // the SDK stored.
        assertEquals(server.received("/user/login").get(1).get("account").getAsString(), AccountManager.getInstance().getUserId());

        Analytics.reportEvent(game, "level_up", "", "game", "{\"level\":2}");
        // The upload goes out asynchronously, so the test polls for at most 250 × 20 ms = 5 s.
        for (int i = 0; i < 250 && server.received("/upload").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("level_up", server.received("/upload").get(0).get("eventId").getAsString());
        assertEquals(EventReporter.deviceId, server.received("/upload").get(0).get("deviceId").getAsString());
        // The upload and the login must carry the same EventReporter.deviceId.
        assertEquals(EventReporter.deviceId, server.received("/user/login").get(0).get("deviceId").getAsString());
    }

    @Test
    public void deviceLoginWithTheServerDownFails() throws Exception {
        GameActivity game = GameStart.launch().get();
        // No server was started, so the login fails with code -1.
        assertEquals("LoginCB.onLoginFailed -1 SDK server not reachable", login(game));
    }

    /** A Google account bound on the server (its type is the table's Google key) reaches the SDK at login. */
    @Test
    public void unbindAndTheBindGuards() throws Exception {
        SdkServer server = SdkServer.start(RuntimeEnvironment.getApplication());
        GameActivity game = GameStart.launch().get();
        login(game);
        // Binds a token on the server only; the SDK sees it after the next login.
        server.bind(AccountManager.getInstance().getUserId(), NativeStringTable.strings[73], "g-token");
        login(game);
        assertEquals("g-token", AccountManager.getInstance().getGoogleToken());

        // Binding again on channel 0 while already bound answers 1088, and the unbind then
        // succeeds. await(5) covers the three earlier answers plus these two.
        game.getFacade().bindThirdUser2(game, game.bindCB, 0);
        game.getFacade().unbindThirdUser2(game, game.unbindCB, 0);
        GameStart.await(game, 5);
        // This second unbind is not awaited; the assertion expects its 636 failure to be recorded
        // already. subList(3, 6) skips the three answers before the bind.
        game.getFacade().unbindThirdUser2(game, game.unbindCB, 0);
        assertEquals(Arrays.asList("BindThirdCB.onBindFailed 1088", "UnbindThirdCB.onUnbindSuccess",
                "UnbindThirdCB.onUnbindFailed 636"), game.answers.subList(3, 6));
        // the server no longer holds it: the next login brings no Google token
        login(game);
        // After the unbind the server returns no token, so the login leaves an empty string.
        assertEquals("", AccountManager.getInstance().getGoogleToken());
    }

    @Test
    public void inviteCodesAndADeepLinkCodeBoundOnceAfterLogin() throws Exception {
        SdkServer server = SdkServer.start(RuntimeEnvironment.getApplication());
        ActivityController<GameActivity> controller = GameStart.launch();
        GameActivity game = controller.get();
        login(game);
        game.getFacade().getInviteFriendCode2(game, game.inviteCB);
        GameStart.await(game, 3);
        // The invite answer is at index 2, after the launch answer and the login; the code is the
        // text after the prefix.
        String code = game.answers.get(2).substring("InviteCB.onInviteSuccess ".length());
        game.getFacade().checkInviteCode2(game, code, game.checkInviteCB);
        GameStart.await(game, 4);
        game.getFacade().checkInviteCode2(game, "abc-1234", game.checkInviteCB);
        // Checking your own code fails with 6; an unknown code fails with 400.
        assertEquals(Arrays.asList("CheckInviteCB.onCheckFailed 6 own invite code",
                "CheckInviteCB.onCheckFailed 400 invalid invite code"), game.answers.subList(3, 5));

        // another device opens the game's invite link, then logs in
        EventReporter.deviceId = "second-device";
        Analytics.removePref(game, NativeStringTable.strings[12]);
        // The deep link carries the code in the invitecode query parameter.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mythwars://invite?invitecode=" + code)));
        login(game);
        game.getFacade().checkInviteCode2(game, code, game.checkInviteCB);
        GameStart.await(game, 7);
        // From the second device the same code checks as valid.
        assertEquals("CheckInviteCB.onCheckSuccess", game.answers.get(6));
        // The bind is sent only when submitData2 runs with 1001, so the test polls up to 5 s for
        // the server to record the inviter.
        game.getFacade().submitData2(new DataBean(), 1001);
        for (int i = 0; i < 250 && server.invitedBy(AccountManager.getInstance().getUserId()) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(code, server.invitedBy(AccountManager.getInstance().getUserId()));
        // Both 200 ms sleeps give any second bind time to arrive, so exactly one /user/invite/bind
        // request proves the code is bound once.
        Thread.sleep(200);
        game.getFacade().submitData2(new DataBean(), 1001);
        Thread.sleep(200);
        assertEquals(1, server.received("/user/invite/bind").size());
    }
}
