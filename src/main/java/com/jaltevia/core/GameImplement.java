/*
 * Declares the contract a game integration provides: initialization, device and third-party login,
 * binding, payment, activity lifecycle relays, local push scheduling, invite codes, friend lookup
 * and sharing. Every method returns void, so the ones that take a callback report their outcome
 * only through that callback. GameFacade calls each of them one to one after initApplication2 has
 * installed an implementation.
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

/**
 * GameFacade creates the implementation with Class.newInstance from a configured class name, so an
 * implementing class needs a public no-argument constructor.
 */
public interface GameImplement {
	/**
	 * Called by GameFacade.initApplication2 right after the instance is stored in KarmaSDK, before
	 * any other method here.
	 */
	public void initApplication(Context context);

	public void initActivity(Activity activity, InitCB initCB);

	public void bindThirdUser(Activity activity, BindThirdCB bindThirdCB,
			int type);

	public void switchThirdUser(Activity activity, SwitchUserCB switchUserCB,
			int type);

	public void deviceLogin(Activity activity, LoginCB loginCB);

	/**
	 * Receives every result the host forwards through GameFacade, unfiltered.
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data);

	public void pay(Activity activity, UserOrder userOrder, PayCB payCB);

	public void onDestroy(Activity activity);

	public void onCreate(Activity activity);

	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onRestart(Activity activity);

	public void unbindThirdUser(final Activity activity, UnbindThirdCB cB,
			int type);

	public void onNewIntent(Intent intent);

	public void submitData(DataBean dataBean, int action);

	public void checkPayService(Context context, CheckPayCB checkPayCB);

	public void switchThirdUserV2(Activity activity, SwitchUserCB switchUserCB, int type);

	public void getInviteFriendCode(Activity activity, InviteCB inviteCB);

	public void checkInviteCode(Activity activity, String code, CheckInviteCB checkInviteCB);

	public void deviceLoginV2(Activity activity, LoginCB loginCB);

	/**
	 * GameFacade passes all five arguments unchanged, so any unit for delay and any check on id
	 * belong here.
	 */
	public void localPushDelay(int type, String title, String content, long delay, int id);

	public void localPushTiming(int type, int hour, int minute, String title, String content, int id);

	public void cancelAllPush();

	public void cancelLocalPush(int id);

	/**
	 * The facade returns nothing to its caller, so friend data must be delivered through cB.
	 */
	public void queryFacebookFriendsList(Activity activity, final FacebookFriendsCB cB);

	public void shareURL(Activity activity, int shareType, String shareURL, ShareCB shareCB);

}
