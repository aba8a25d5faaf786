/*
 * Runs the Mopub rewarded-video adapter through AdManager in a fixed order: a load before init,
 * two inits, a load, a show, and a late load after close. Ad unit lookups are faked by a
 * Robolectric shadow, and the ad config is placed straight into AppUtil's static config. Every
 * ADCB, InitCB and MopubInitCB callback appends a string to game.answers, so the asserts check
 * both which calls happen and their order.
 */
package com.jaltevia.ad.imply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;
import com.jaltevia.callback.ADCB;
import com.jaltevia.callback.InitCB;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.NativeStringTable;
import com.jaltevia.core.ResourceHelper;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.ad.channel.AdManager;

/**
 * Begins behind two hidden strings: the ad config's entry keys (NativeStringTable.strings[132] and
 * [133]), so the test hands in an ad config built with those table keys, and the resource type of
 * MoPub's ad unit (strings[174]), so ResourceHelper.getResString answers the game's ad unit here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MopubTest.ShadowResourceHelper.class)
public class MopubTest {

    /**
     * Robolectric shadow: every getResString call returns "game-unit" whatever the key.
     */
    @Implements(ResourceHelper.class)
    public static class ShadowResourceHelper {
        @Implementation
        protected String getResString(String key) {
            return "game-unit";
        }
    }

    /** The steps run in order, as Mopub keeps its init state for the process. */
    @Test
    public void loadBeforeInitFailsThenInitLoadAndShowAnswerTheGame() throws Exception {
        final GameActivity game = GameStart.launch().get();
        // A private static field, so it is read with get(null); the existing JSONObject is changed
        // in place so the SDK reads the added adConfig.
        Field config = AppUtil.class.getDeclaredField("config");
        config.setAccessible(true);
        ((JSONObject) config.get(null)).put("adConfig", new JSONArray().put(new JSONObject()
                .put(NativeStringTable.strings[132], "Mopub").put(NativeStringTable.strings[133], Mopub.class.getName())));
        // The config must be in place before initApplication, which reads it; initAdSDK follows.
        AdManager.getInstance().initApplication(game.getApplication());
        AdManager.getInstance().initAdSDK(game);
        ADCB ad = new ADCB() {
            public void onAdLoaded(String adUnitId) {
                game.answer("onAdLoaded " + adUnitId);
            }

            public void onError(int code, String msg, String adUnitId) {
                game.answer("onError " + code);
            }

            public void onRewardedVideoCompleted(String adUnitId) {
                game.answer("onRewardedVideoCompleted " + adUnitId);
            }

            public void onRewardedVideoClosed(String adUnitId) {
                game.answer("onRewardedVideoClosed " + adUnitId);
            }
        };
        // Loading ad type 3 before Mopub is initialised produces the "onError 400" answer seen
        // below.
        AdManager.getInstance().loadAd(game, ad, "unit-1", 3, 0);

        KarmaSDK.getInstance().setMopubInitCB(new KarmaSDK.MopubInitCB() {
            public void onInitResult(String result) {
                game.answer("onInitResult " + result);
            }
        });
        // initQuery registers the InitCB before initMopub runs, so the init success reaches it.
        Mopub.initQuery(new InitCB() {
            public void onInitSuccess() {
                game.answer("InitCB.onInitSuccess");
            }

            public void onInitFailed() {
                game.answer("InitCB.onInitFailed");
            }
        });
        Mopub.initMopub(game);
        Mopub.initMopub(game);
        // After the early load's 400, initQuery answers success, and the two initMopub calls
        // answer with results 1 and then 2.
        assertEquals(Arrays.asList("InitCB.onInitSuccess", "onError 400", "InitCB.onInitSuccess", "onInitResult 1", "onInitResult 2"), game.answers);
        // Cleared so the final check holds only the answers from this load, show and late load.
        game.answers.clear();
        AdManager.getInstance().loadAd(game, ad, "unit-1", 3, 0);
        // The slot is valid once the load has completed; showing it uses it up, so it is invalid
        // right after.
        assertTrue(AdManager.getInstance().isAdValid(3, "unit-1"));
        AdManager.getInstance().showAd(3, "unit-1", "shop");
        assertFalse(AdManager.getInstance().isAdValid(3, "unit-1"));
        // a load that lands after the slot was released by close does not make it valid again
        MoPubRewardedVideos.loadRewardedVideo("unit-1");
        assertFalse(AdManager.getInstance().isAdValid(3, "unit-1"));
        // One load, then the show's completed and closed callbacks, all for unit-1; the late load
        // adds no answer.
        assertEquals(Arrays.asList("onAdLoaded unit-1", "onRewardedVideoCompleted unit-1", "onRewardedVideoClosed unit-1"), game.answers);
    }
}
