package com.jaltevia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;
import com.facebook.FacebookServer;
import com.jaltevia.callback.ShareCB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KarmaFacebookTest {
    private static final String URL = "https://play.google.com/store/apps/details?id=com.dravavia.mythwarspuzzles";

    @Test
    public void shareUrlPostsToFacebook() {
        final GameActivity game = GameStart.launch().get();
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
}
