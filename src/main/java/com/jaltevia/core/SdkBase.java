/*
 * Starts the share, ad, customer-service and statistics parts once per process. It then relays
 * each activity lifecycle call to the ad manager and to GsDistributor, and every one of those
 * calls carries the same GSBean. mActivity follows the most recently created or resumed activity.
 * submitData sends the game's data to the statistics plug-ins as a JSON event.
 */
package com.jaltevia.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.jaltevia.bean.DataBean;
import com.jaltevia.bean.UploadDataBean;
import com.jaltevia.bean.UserOrder;
import com.jaltevia.callback.InitCB;
import com.jaltevia.callback.PayCB;
import com.jaltevia.gs.bean.GSBean;

import app.ad.channel.AdManager;
import app.distribute.GsDistributor;
import app.faq.CsManager;
import app.share.ShareManager;

/**
 * The set-up every game implementation shares: the application-level start of the share, ad,
 * customer-service and statistics parts, and the lifecycle forwarded to them. Subclasses call
 * super first.
 */
public abstract class SdkBase implements GameImplement {
    private static final String TAG = "SdkBase-";
    protected Activity mActivity;
    protected GsDistributor mGsDistributor = new GsDistributor();
    /**
     * One instance for the life of this object; every dispatch below passes this same bean.
     */
    private final GSBean gsBean = new GSBean();

    @Override
    public void initApplication(Context context) {
        // Stored first, because onNewIntent and submitData read the context back from KarmaSDK
        // rather than from their arguments.
        KarmaSDK.getInstance().setContext(context);
        AppUtil.initConfig(context);
        // The application context is cast to Application for the parts that start at application
        // level; a context whose getApplicationContext is not an Application would throw here.
        Application application = (Application) context.getApplicationContext();
        ShareManager.getInstance().init(context, application);
        AdManager.getInstance().initApplication(context);
        CsManager.getInstance().initialize(context, AppUtil.getChannelName(context), application);
        // Plug-ins start last; if any step above throws, the launch flag below stays false.
        mGsDistributor.initPlugins(context, gsBean);
        // Everything activity init waits for is in place.
        KarmaSDK.getInstance().getLaunchBean().setIsLaunchFinish(true);
        LogUtil.logDebug(TAG, "initApplication done");
    }

    @Override
    public void initActivity(Activity activity, InitCB initCB) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        AdManager.getInstance().onCreate(activity);
        mGsDistributor.dispatchOnCreate(activity, gsBean);
    }

    @Override
    public void onStart(Activity activity) {
        AdManager.getInstance().onStart(activity);
        mGsDistributor.dispatchOnStart(activity, gsBean);
    }

    @Override
    public void onResume(Activity activity) {
        mActivity = activity;
        AdManager.getInstance().onResume(activity);
        mGsDistributor.dispatchOnResume(activity, gsBean);
    }

    @Override
    public void onPause(Activity activity) {
        AdManager.getInstance().onPause(activity);
        mGsDistributor.dispatchOnPause(activity, gsBean);
    }

    @Override
    public void onStop(Activity activity) {
        AdManager.getInstance().onStop(activity);
        mGsDistributor.dispatchOnStop(activity, gsBean);
    }

    @Override
    public void onRestart(Activity activity) {
        mGsDistributor.dispatchOnRestart(activity, gsBean);
    }

    @Override
    public void onDestroy(Activity activity) {
        AdManager.getInstance().onDestroy(activity);
        mGsDistributor.dispatchOnDestroy(activity, gsBean);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent itself is not passed on; plug-ins get the application context held by
        // KarmaSDK.
        mGsDistributor.dispatchOnNewIntent(KarmaSDK.getInstance().getContext(), gsBean);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mGsDistributor.dispatchActivityResult(activity, requestCode, data, gsBean);
    }

    @Override
    public void pay(Activity activity, UserOrder userOrder, PayCB payCB) {
        // Keeps the activity already held; the passed one is used only when none is set yet, for
        // example when pay comes before onCreate or initActivity.
        mActivity = mActivity == null ? activity : mActivity;
        mGsDistributor.dispatchPay(activity, gsBean);
    }

    /** The game's data goes to the statistics plug-ins as a game event named by its action. */
    @Override
    public void submitData(DataBean dataBean, int action) {
        try {
            Context context = KarmaSDK.getInstance().getContext();
            UploadDataBean uploadData = new UploadDataBean(context);
            // The action becomes the event id as decimal text, so action 3 gives "3".
            uploadData.setEventId(String.valueOf(action));
            uploadData.setLogType("game");
            // Gson turns the bean's fields into a JSON object; a null dataBean yields JsonNull,
            // whose getAsJsonObject throws, and the catch below only logs it, so the call returns
            // normally.
            uploadData.setParam(new Gson().toJsonTree(dataBean).getAsJsonObject());
            mGsDistributor.dispatchGameEvent(context, uploadData);
        } catch (Exception e) {
            LogUtil.logException(TAG + "submitData:" + e.toString());
        }
    }
}
