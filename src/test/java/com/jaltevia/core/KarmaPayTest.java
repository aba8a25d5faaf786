/*
 * Tests the SDK's payment flow from a launched GameActivity. pay2 starts a pay activity, that
 * activity starts the module the pay config names, and the result returns through PayCB into
 * game.answers. The helpers put the game's pay key into the package meta-data, set a config with
 * one module, place an order and drain the main looper. They also run each started activity by
 * hand, because Robolectric only records that an activity was started. The config is set through a
 * static AppUtil call, so it is cleared after every test.
 */
package com.jaltevia.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;
import com.jaltevia.bean.UserOrder;
import com.jaltevia.callback.CheckPayCB;
import com.jaltevia.callback.PayCB;
import com.jaltevia.user.pay.BillingActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KarmaPayTest {

    @After
    public void dropPayConfig() {
        AppUtil.setPayConfigJson(null);
    }

    /**
     * Begins behind two hidden strings: the meta-data key Karma.pay reads the game's pay key from
     * (strings[130]) and the pay config's module key (strings[169]). The config is handed in before
     * the game starts, so it must outlast initActivity's config reload.
     */
    private static ActivityController<GameActivity> payableGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is changed in Robolectric's mutable package info before launch, so the SDK
        // finds the pay key when it reads the application info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(NativeStringTable.strings[130], "game-pay-key");
        AppUtil.setPayConfigJson(billingConfig());
        return GameStart.launch();
    }

    private static String billingConfig() throws Exception {
        // The config is a one-entry array whose only object names BillingActivity as the pay
        // module to start.
        return new JSONArray().put(new JSONObject().put(NativeStringTable.strings[169], BillingActivity.class.getName())).toString();
    }

    private static void pay(final GameActivity game, final String payId, String noticeUrl) {
        UserOrder order = new UserOrder();
        order.setPayId(payId);
        order.setProductId("gems_100");
        order.setNoticeUrl(noticeUrl);
        // Each answer starts with its pay id, so the results of two orders can be told apart in
        // one list.
        game.getFacade().pay2(game, order, new PayCB() {
            @Override
            public void onPaySuccess(String sdkOrderId) {
                game.answer(payId + " PayCB.onPaySuccess:" + sdkOrderId);
            }

            @Override
            public void onPayFail() {
                game.answer(payId + " PayCB.onPayFail");
            }

            @Override
            public void onPayCancel() {
                game.answer(payId + " PayCB.onPayCancel");
            }
        });
        // Draining the main looper makes the work that pay2 posted run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the activity the SDK started last, as the system would. */
    @SuppressWarnings("unchecked")
    private static void openStarted() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds whatever class the intent names and runs it through create, start and resume. Two
        // calls per payment therefore open the pay activity and then the module it started.
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void billingAnswersUnpaidUnlessTheTestSetItPaid() throws Exception {
        GameActivity game = payableGame().get();
        pay(game, "p1", "http://127.0.0.1:8765/notice");
        openStarted(); // PayActivity
        openStarted(); // the pay module the config names
        // BillingActivity answers unpaid by default, so p1 fails; after this switch p2 succeeds
        // and reports its own pay id as the SDK order id.
        BillingActivity.setPaid(true);
        pay(game, "p2", "http://127.0.0.1:8765/notice");
        openStarted();
        openStarted();
        assertEquals(Arrays.asList("InitCB.onInitSuccess", "p1 PayCB.onPayFail", "p2 PayCB.onPaySuccess:p2"), game.answers);
    }

    @Test
    public void aPendingPaymentCancelsTheNextAndFailsOnNewIntent() throws Exception {
        ActivityController<GameActivity> controller = payableGame();
        pay(controller.get(), "p1", "http://127.0.0.1:8765/notice");
        // The second order arrives while the first is still pending, because the first's
        // activities were never opened, so the second is cancelled at once; the first stays
        // pending until the game gets a new intent, which fails it.
        pay(controller.get(), "p2", "http://127.0.0.1:8765/notice");
        controller.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("InitCB.onInitSuccess", "p2 PayCB.onPayCancel", "p1 PayCB.onPayFail"), controller.get().answers);
    }

    @Test
    public void anEmptyNoticeUrlFailsWith29() throws Exception {
        GameActivity game = payableGame().get();
        // An empty notice URL fails the order without any activity being opened, and the code 29
        // shows as a toast.
        pay(game, "p1", "");
        assertEquals(Arrays.asList("InitCB.onInitSuccess", "p1 PayCB.onPayFail"), game.answers);
        assertEquals("29", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payServiceCheckNeedsAConfiguredModule() throws Exception {
        final GameActivity game = GameStart.launch().get();
        CheckPayCB cb = new CheckPayCB() {
            @Override
            public void onCheckSuccess() {
                game.answer("CheckPayCB.onCheckSuccess");
            }

            @Override
            public void onCheckFailed(int code, String msg) {
                game.answer("CheckPayCB.onCheckFailed:" + code + "," + msg);
            }
        };
        // This first check runs before any config is set, since this test launches without
        // payableGame, so it fails with -1; setting a config makes the second check succeed.
        game.getFacade().checkPayService2(game, cb);
        // Begins behind the pay config's module key (the hidden strings[169]).
        AppUtil.setPayConfigJson(billingConfig());
        game.getFacade().checkPayService2(game, cb);
        assertEquals(Arrays.asList("InitCB.onInitSuccess", "CheckPayCB.onCheckFailed:-1,no pay module configured",
                "CheckPayCB.onCheckSuccess"), game.answers);
    }
}
