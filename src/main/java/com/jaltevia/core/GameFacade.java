/*
 * Forwards each game call to the GameImplement held by the KarmaSDK singleton, passing arguments
 * through unchanged. initApplication2 has to run first: it loads the implementation class by name,
 * installs it in KarmaSDK and initializes it. Every other method dereferences getGameImplement()
 * without a null check, so it relies on that setup having succeeded. The facade keeps no state of
 * its own, so separate instances behave the same.
 */
package com.jaltevia.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltevia.bean.DataBean;
import com.jaltevia.bean.UserOrder;
import com.jaltevia.callback.BindThirdCB;
import com.jaltevia.callback.CheckInviteCB;
import com.jaltevia.callback.CheckPayCB;
import com.jaltevia.callback.FacebookFriendsCB;
import com.jaltevia.callback.InitCB;
import com.jaltevia.callback.InviteCB;
import com.jaltevia.callback.LoginCB;
import com.jaltevia.callback.PayCB;
import com.jaltevia.callback.ShareCB;
import com.jaltevia.callback.SwitchUserCB;
import com.jaltevia.callback.UnbindThirdCB;

public class GameFacade {

    public GameFacade() {
    }

    /**
     * The order and callback go through untouched; the facade neither checks userOrder nor calls
     * payCB, so results come only from the implementation.
     */
    public void pay2(Activity activity, UserOrder userOrder, PayCB payCB) {
        KarmaSDK.getInstance().getGameImplement()
                .pay(activity, userOrder, payCB);
    }

    public void initApplication2(Context context) {
        try {
            // 通过类名反射加载具体的游戏实现
            Class<?> cls = Class.forName(NativeStringTable.strings[30]);
            KarmaSDK.getInstance().setGameImplement(
                    (GameImplement) cls.newInstance());
            // The instance is installed before initApplication runs, so anything reached from it
            // through KarmaSDK.getInstance().getGameImplement() already finds this object.
            KarmaSDK.getInstance().getGameImplement()
                    .initApplication(context);
            // Reached only if loading and initApplication both succeed. Any exception stops the
            // remaining steps and is only logged, so the forwarding methods are left without a
            // usable implementation unless KarmaSDK already held one.
            Analytics.setLogDebug(context);
        } catch (Exception e) {
            LogUtil.logException("Game-initApplication:"
                    + e.toString());
        }
    }

    public void bindThirdUser2(Activity activity, BindThirdCB bindThirdCB,
                               int type) {
        KarmaSDK.getInstance().getGameImplement()
                .bindThirdUser(activity, bindThirdCB, type);
    }

    public void initActivity2(Activity activity, InitCB initCB) {
        KarmaSDK.getInstance().getGameImplement()
                .initActivity(activity, initCB);
    }

    public void switchThirdUser2(Activity activity, SwitchUserCB switchCB,
                                 int type) {
        KarmaSDK.getInstance().getGameImplement()
                .switchThirdUser(activity, switchCB, type);
    }

    /**
     * The implementation learns of lifecycle events only through these relays, from onCreate2 to
     * onRestart2, so the host activity has to call each one from its matching callback.
     */
    public void onResume2(Activity activity) {
        KarmaSDK.getInstance().getGameImplement().onResume(activity);
    }

    public void onDestroy2(Activity activity) {
        KarmaSDK.getInstance().getGameImplement()
                .onDestroy(activity);
    }

    public void deviceLogin2(Activity activity, LoginCB loginCB) {
        KarmaSDK.getInstance().getGameImplement()
                .deviceLogin(activity, loginCB);
    }

    public void onCreate2(Activity activity) {
        KarmaSDK.getInstance().getGameImplement().onCreate(activity);
    }

    public void onStart2(Activity activity) {
        KarmaSDK.getInstance().getGameImplement().onStart(activity);
    }

    public void onPause2(Activity activity) {
        KarmaSDK.getInstance().getGameImplement().onPause(activity);
    }

    public void onStop2(Activity activity) {
        KarmaSDK.getInstance().getGameImplement().onStop(activity);
    }

    public void onActivityResult2(Activity activity, int requestCode,
                                  int resultCode, Intent data) {
        // Every request code and result is passed along unfiltered, so the implementation also
        // receives results it did not start.
        KarmaSDK.getInstance().getGameImplement()
                .onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRestart2(Activity activity) {
        KarmaSDK.getInstance().getGameImplement().onRestart(activity);
    }

    public void unbindThirdUser2(Activity activity,
                                 UnbindThirdCB unbindThirdCB, int type) {
        KarmaSDK.getInstance().getGameImplement()
                .unbindThirdUser(activity, unbindThirdCB, type);
    }

    public void onNewIntent2(Intent intent) {
        KarmaSDK.getInstance().getGameImplement().onNewIntent(intent);
    }

    public void submitData2(DataBean dataBean, int action) {
        KarmaSDK.getInstance().getGameImplement()
                .submitData(dataBean, action);
    }

    public void checkPayService2(Context context, CheckPayCB checkPayCB) {
        KarmaSDK.getInstance().getGameImplement()
                .checkPayService(context, checkPayCB);
    }

    public void switchThirdUserV22(Activity activity, SwitchUserCB switchCB,
                                   int type) {
        KarmaSDK.getInstance().getGameImplement()
                .switchThirdUserV2(activity, switchCB, type);
    }

    public void getInviteFriendCode2(Activity activity, InviteCB inviteCB) {
        KarmaSDK.getInstance().getGameImplement()
                .getInviteFriendCode(activity, inviteCB);

    }

    public void checkInviteCode2(Activity activity, String code,
                                 CheckInviteCB checkInviteCB) {
        KarmaSDK.getInstance().getGameImplement()
                .checkInviteCode(activity, code, checkInviteCB);
    }

    public void deviceLoginV22(Activity activity, LoginCB loginCB) {
        KarmaSDK.getInstance().getGameImplement()
                .deviceLoginV2(activity, loginCB);
    }

    public void localPushDelay2(int type, String title, String content,
                                long delay, int id) {
        // delay, id and the texts are not checked here; their units and valid ranges are decided
        // by the implementation.
        KarmaSDK.getInstance().getGameImplement()
                .localPushDelay(type, title, content, delay, id);

    }

    public void localPushTiming2(int type, int hour, int minute, String title,
                                 String content, int id) {
        KarmaSDK.getInstance().getGameImplement()
                .localPushTiming(type, hour, minute, title, content, id);

    }

    public void cancelAllPush2() {
        KarmaSDK.getInstance().getGameImplement()
                .cancelAllPush();
    }

    public void cancelLocalPush2(int id) {
        // The id is forwarded as given, so it has to match an id previously passed to
        // localPushDelay2 or localPushTiming2 for the implementation to find it.
        KarmaSDK.getInstance().getGameImplement()
                .cancelLocalPush(id);

    }

	public void queryFacebookFriendsList2(Activity activity,
			FacebookFriendsCB facebookFriendsCB) {
		 // Returns nothing; the friend list arrives only through facebookFriendsCB.
		 KarmaSDK.getInstance().getGameImplement().queryFacebookFriendsList(activity, facebookFriendsCB);
		
	}

    public void shareURL2(Activity activity, int shareType, String shareURL,
                          ShareCB shareCB) {
        // shareType and shareURL are not checked, so a null or empty URL reaches the
        // implementation as is.
        KarmaSDK.getInstance().getGameImplement()
                .shareURL(activity, shareType, shareURL, shareCB);
    }
}
