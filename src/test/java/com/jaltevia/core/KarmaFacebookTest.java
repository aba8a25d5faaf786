/*
 * Drives the SDK facade's Facebook calls from a launched GameActivity against a FacebookServer
 * held in the test process. One test shares a link. The other fetches the friends list, which
 * depends on the stored token and on KarmaSDK's friends-list switch. Each callback adds one line
 * to game.answers, so each test checks the order of results as a single list that starts with the
 * init answer. The token is cleared after every test, so one test's login never reaches the next.
 */
package com.jaltevia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;
import com.facebook.FacebookServer;
import com.jaltevia.callback.FacebookFriendsCB;
import com.jaltevia.callback.ShareCB;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.login.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class KarmaFacebookTest {
    private static final String URL = "https://play.google.com/store/apps/details?id=com.dravavia.mythwarspuzzles";

    @After
    public void signOut() {
        AccountManager.getInstance().setFbToken("");
    }

    @Test
    public void shareUrlPostsToFacebook() {
        final GameActivity game = GameStart.launch().get();
        // Success here also depends on the server side: the check after the callbacks looks for
        // the link among the server's posts.
        game.getFacade().shareURL2(game, 0, URL, new ShareCB() {
            @Override
            public void onSuccess() {
                game.answer("ShareCB.onSuccess");
            }

            @Override
            public void onFail(int code, String msg) {
                game.answer("ShareCB.onFail " + code);
            }
        });
        assertEquals(Arrays.asList("InitCB.onInitSuccess", "ShareCB.onSuccess"), game.answers);
        assertTrue(FacebookServer.getInstance().getPosts().contains(URL));
    }

    /**
     * The token is set as a device login with a Facebook binding sets it (KarmaServerTest logs in
     * through such a binding).
     */
    @Test
    public void friendsListFollowsTheSwitchAndTheToken() throws Exception {
        final GameActivity game = GameStart.launch().get();
        FacebookFriendsCB cb = new FacebookFriendsCB() {
            @Override
            public void onSuccess(String friendsJson) {
                game.answer("friends " + friendsJson);
            }

            @Override
            public void onFailed(int code, String msg) {
                game.answer("failed " + code);
            }
        };
        JSONArray friends = new JSONArray("[{\"id\":\"f1\",\"name\":\"Ann\"}]");
        // The server gives this list only for the token it is paired with, so the account must
        // carry the same token for the first query to succeed.
        FacebookServer.getInstance().setFriends("fbtoken1", friends);
        AccountManager.getInstance().setFbToken("fbtoken1");

        game.getFacade().queryFacebookFriendsList2(game, cb);
        // Draining the main looper here lets the first query's answer arrive before the switch is
        // turned off.
        shadowOf(Looper.getMainLooper()).idle();
        // With the switch off, the same query answers onFailed with code 400, the third entry
        // expected below.
        KarmaSDK.getInstance().setFbListSwitch(false);
        game.getFacade().queryFacebookFriendsList2(game, cb);
        assertEquals(Arrays.asList("InitCB.onInitSuccess", "friends " + friends, "failed 400"), game.answers);
        // the state the post-login step reads: fetched, so refreshed at the next login
        assertEquals("1", Analytics.getNamedPref(game, "KarmaFb_Friends",
                AccountManager.getInstance().getUserId() + NativeStringTable.strings[232] + "fbtoken1"));
    }
}
