package com.dravavia.mythwarspuzzles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.Auth;

import com.jaltevia.core.Analytics;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.LocalPushService2;
import com.jaltevia.core.implement.Karma;
import com.jaltevia.server.SdkServer;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game stand-in under Robolectric (the Android host here) and prints what the
 * SDK answers. README: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    /** The float menu's functions as the SDK server's function list would give them. */
    static final String FUNCTIONS = "{\"sdk_state\":\"1\",\"function_lists\":["
            + "{\"FUNCTION_CONFIG_ID\":\"11\",\"FUNCTION_TYPE\":\"notice\",\"FUNCTION_NAME\":\"Notice\","
            + "\"FUNCTION_OPEN\":\"webview\",\"FORWARD_LINK\":\"http://127.0.0.1:8765/notice\",\"HAS_RED_POINT\":\"1\"},"
            + "{\"FUNCTION_CONFIG_ID\":\"12\",\"FUNCTION_TYPE\":\"user_center\",\"FUNCTION_NAME\":\"Account\","
            + "\"FUNCTION_OPEN\":\"webview\",\"FORWARD_LINK\":\"http://127.0.0.1:8765/account\",\"HAS_RED_POINT\":\"0\"}]}";


    /**
     * GameFacade.initApplication2 creates the implementation named by NativeStringTable.strings[30],
     * which holds no class name here, so it stops there (caught and logged). This begins behind that
     * stop: it installs Karma and runs what initApplication2 runs after it. Logging is switched on as
     * the meta-data key Analytics.setLogDebug reads (a hidden string too) would switch it on.
     * LocalPushService2 answers the bind through Robolectric, as the system would. The device gets
     * the Android id a device has and Robolectric's lacks.
     */
    public static ActivityController<GameActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        Karma karma = new Karma();
        KarmaSDK.getInstance().setGameImplement(karma);
        Analytics.setLogDebug(app);
        KarmaSDK.isLog = true;
        karma.initApplication(app);
        LocalPushService2 pushService = Robolectric.setupService(LocalPushService2.class);
        Intent pushIntent = new Intent(app, LocalPushService2.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pushIntent,
                new ComponentName(app, LocalPushService2.class), pushService.onBind(pushIntent));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper until the game has got this many answers (5 s at most). */
    public static void await(GameActivity game, int answers) throws InterruptedException {
        for (int i = 0; i < 250 && game.answers.size() < answers; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start(RuntimeEnvironment.getApplication());
        server.setFunctions(FUNCTIONS);
        try {
            play(server);
        } finally {
            SdkServer.stop();
        }
    }

    private void play(SdkServer server) throws Exception {
        GameActivity game = launch().get();
        System.out.println("SDK answers: " + game.answers);
        System.out.println("SDK services bound: " + shadowOf(game.getApplication()).getBoundServiceConnections().size());

        // Karma: the device logs in with the SDK server, then asks for its invite code and checks codes.
        game.getFacade().deviceLogin2(game, game.loginCB);
        await(game, 2);
        game.getFacade().getInviteFriendCode2(game, game.inviteCB);
        await(game, 3);
        String code = game.answers.get(2).substring(game.answers.get(2).lastIndexOf(' ') + 1);
        game.getFacade().checkInviteCode2(game, code, game.checkInviteCB);
        await(game, 4);
        game.getFacade().checkInviteCode2(game, "WRONG123", game.checkInviteCB);
        await(game, 5);

        // Karma pay: one order from the game. The meta-data key of the game's pay key is a hidden
        // string (strings[130]), so pay stops there with 26, as the SDK handles it.
        final GameActivity payer = game;
        com.jaltevia.bean.UserOrder order = new com.jaltevia.bean.UserOrder();
        order.setPayId("p1");
        order.setProductId("gems_100");
        order.setNoticeUrl("http://127.0.0.1:8765/notice");
        game.getFacade().pay2(game, order, new com.jaltevia.callback.PayCB() {
            public void onPaySuccess(String sdkOrderId) {
                payer.answer("PayCB.onPaySuccess:" + sdkOrderId);
            }

            public void onPayFail() {
                payer.answer("PayCB.onPayFail");
            }

            public void onPayCancel() {
                payer.answer("PayCB.onPayCancel");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SDK pay: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        System.out.println("SDK server uploads received: " + server.received("/upload").size()
                + ", heartbeats: " + server.received("/sdk").size());

        // Karma share: the game shares a link through the Facebook channel (the Facebook stand-in).
        game.getFacade().shareURL2(game, 0, "https://play.google.com/store/apps/details?id=com.dravavia.mythwarspuzzles",
                new com.jaltevia.callback.ShareCB() {
                    @Override
                    public void onSuccess() {
                        game.answer("ShareCB.onSuccess");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        game.answer("ShareCB.onFail " + code + " " + msg);
                    }
                });
        System.out.println("SDK share posted to Facebook: " + com.facebook.FacebookServer.getInstance().getPosts());

        // Karma: the game asks for a local push in one second, then opens a FAQ page.
        game.getFacade().localPushDelay2(4, "Energy full", "Come back and play", 1L, 90);
        android.app.NotificationManager notices = (android.app.NotificationManager) game.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200 && shadowOf(notices).getNotification(90) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("SDK push shown: 90 " + shadowOf(notices).getNotification(90).extras.getString(android.app.Notification.EXTRA_TITLE));
        app.faq.CsManager.getInstance().setFaqOpen(true);
        app.faq.CsManager.getInstance().showFaqById(game, 1, null);
        Activity faq = open(shadowOf(game).getNextStartedActivity());
        System.out.println("SDK FAQ page loaded: " + shadowOf((android.webkit.WebView) find(faq.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        screen(faq, "karma_faq");

        // River: the game opens the login screen through its AuthAction; a player registers there.
        game.riverAuth.login(game);
        Activity login = openForResult(game);
        screen(login, "river_login");
        click(login, "tv_register");
        type(login, "et_register_account", "player1");
        type(login, "et_register_password", "secret1");
        type(login, "et_register_repassword", "secret1");
        shadowOf(Looper.getMainLooper()).idle();
        screen(login, "river_register");
        click(login, "btn_register");
        returnResult(game, login);

        // the saved account is filled in on the next login screen
        game.riverAuth.login(game);
        login = openForResult(game);
        click(login, "btn_login");
        returnResult(game, login);
        System.out.println("SDK saved accounts: " + accounts(game));

        game.riverAuth.login(game);
        login = openForResult(game);
        click(login, "btn_guest");
        returnResult(game, login);

        // Google sign-in: the player picks the Google account on the device.
        Auth.GoogleSignInApi.setDeviceAccount("player1@gmail.example");
        game.riverAuth.login(game);
        login = openForResult(game);
        click(login, "btn_google");
        Activity google = openForResult(login);
        returnResult(google, openForResult(google));
        returnResult(login, google);
        returnResult(game, login);
        System.out.println("SDK River logins received: " + server.received("/passport/login/register").size() + " register, "
                + server.received("/passport/login/account").size() + " account, " + server.received("/passport/login/guest").size()
                + " guest, " + server.received("/passport/login/third").size() + " third-party");
        shadowOf(game).clearNextStartedActivities();

        // The float icon: the login fetched the server's function list for the Google session above.
        int floatRootId = ResourceUtils.getResourceId(game, "g1_floatview_contentview_id");
        for (int i = 0; i < 250 && game.getWindow().getDecorView().findViewById(floatRootId) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("SDK float menu functions from the server: " + FloatViewManager.getInstance().getFunctionInfo().getFunction_lists().size());
        screen(game, "river_float_icon");

        ViewGroup floatRoot = game.getWindow().getDecorView().findViewById(floatRootId);
        for (int i = 0; i < floatRoot.getChildCount(); i++) {
            // a tap on a tucked icon only brings it out; the next one opens the menu
            for (int tap = 0; tap < 2 && floatRoot.getChildAt(i) instanceof GlobalFloatView
                    && shadowOf(game).peekNextStartedActivity() == null; tap++) {
                floatRoot.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
                floatRoot.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            }
        }
        Activity menu = open(shadowOf(game).getNextStartedActivity());
        screen(menu, "river_game_helper");

        ViewGroup rows = menu.findViewById(ResourceUtils.getResourceId(menu, "rv_funtions"));
        System.out.println("SDK game helper functions: " + rows.getChildCount());
        rows.getChildAt(0).performClick();
        Activity page = open(shadowOf(menu).getNextStartedActivity());
        System.out.println("SDK web page loaded: " + shadowOf((android.webkit.WebView) find(page.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        screen(page, "river_web_page");
        String clicks = "";
        for (int i = 0; i < 250 && !clicks.contains("notice"); i++) {
            Thread.sleep(20);
            clicks = String.valueOf(server.received("/passport/float/click"));
        }
        System.out.println("SDK server float menu clicks received: " + clicks);
        System.out.println("SDK server red points cleared: " + server.received("/passport/float/unread"));
        System.out.println("SDK server monitor events received: " + server.received("/passport/monitor/event").size());


        // The Google user logs out: the SDK signs the account out of Google.
        game.riverAuth.logout(game);
        open(shadowOf(game).getNextStartedActivity());
        System.out.println("SDK Google account signed in: " + Auth.GoogleSignInApi.getSignedInAccount());
    }

    private static String accounts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (LoginAccount account : GlobalLoginDao.getInstance().getAccounts(activity)) {
            sb.append(sb.length() > 0 ? ", " : "").append(account.getAccount());
        }
        return "[" + sb + "]";
    }

    public static void click(Activity activity, String id) {
        activity.findViewById(ResourceUtils.getResourceId(activity, id)).performClick();
    }

    public static void type(Activity activity, String id, String text) {
        ((EditText) activity.findViewById(ResourceUtils.getResourceId(activity, id))).setText(text);
    }

    /** Opens the activity caller started for a result last, as the system would. */
    public static Activity openForResult(Activity caller) {
        return open(shadowOf(caller).getNextStartedActivityForResult().intent);
    }

    /**
     * Runs the main looper, its clock and the SDK's requests until the activity finishes (5 s at
     * most), then hands its result to caller as the system would.
     */
    public static void returnResult(Activity caller, Activity started) throws InterruptedException {
        for (int i = 0; i < 250 && !started.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Activity open(Intent intent) {
        System.out.println("SDK opened: " + intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(loadActivity(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Writes the activity's window as target/screens/NAME.png. */
    private static void screen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("SDK screen: " + file);
    }
}
