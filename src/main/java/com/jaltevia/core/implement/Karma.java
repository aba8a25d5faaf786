/*
 * Karma is the SdkBase implementation that ties the host activity's lifecycle to the login, pay,
 * share, invite, Facebook-friends and local-push helpers. Start-up is gated: initActivity polls
 * every 300 ms until the native layer and the launch data report ready, then initializes
 * PluginManager on the UI thread. On success it starts reporting, ads, config, push binding,
 * sharing and a two-minute heartbeat. Pay admits one pending game callback at a time through the
 * list held by KarmaSDK: checkCPPayCallBack registers it, syncPayCallBack delivers one result and
 * clears it, and checkMissOrder fails it when the app returns to the foreground or is destroyed
 * mid-payment. Local push requests are Messages sent to LocalPushService2 through a bound
 * Messenger.
 */
package com.jaltevia.core.implement;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltevia.bean.DataBean;
import com.jaltevia.bean.KarmaPushBean;
import com.jaltevia.bean.PayEventBean;
import com.jaltevia.bean.UserOrder;
import com.jaltevia.callback.BindThirdCB;
import com.jaltevia.callback.CheckInviteCB;
import com.jaltevia.callback.CheckPayCB;
import com.jaltevia.callback.FacebookFriendsCB;
import com.jaltevia.callback.GetPriceCB;
import com.jaltevia.callback.InitCB;
import com.jaltevia.callback.InviteCB;
import com.jaltevia.callback.LoginCB;
import com.jaltevia.callback.PayCB;
import com.jaltevia.callback.ShareCB;
import com.jaltevia.callback.SwitchUserCB;
import com.jaltevia.callback.UnbindThirdCB;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.InviteUtil;
import com.jaltevia.core.JniInterface;
import com.jaltevia.core.KarmaSDK;
import com.jaltevia.core.LocalPushService;
import com.jaltevia.core.LocalPushService2;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;
import com.jaltevia.core.SdkBase;

import app.ad.channel.AdManager;
import app.distribute.EventReporter;
import app.distribute.HeartbeatUtil;
import app.faq.CsManager;
import app.login.AccountManager;
import app.login.PluginManager;
import app.share.ShareManager;
import app.support.FacebookHelper;
import app.support.PayHelper;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class Karma extends SdkBase {

    private String TAG = "Karma-";
    /**
     * Assigned only inside init's UI-thread runnable. While it is null, onResume, onPause,
     * onDestroy, startDeviceLogin and unbindThirdUser skip their plugin work.
     */
    private PluginManager mPlugin;
    /**
     * These three internal result codes only select which PayCB method syncPayCallBack calls. The
     * game never receives the numbers themselves.
     */
    private final int PAY_CANCEL = 0;
    private final int PAY_FAILED = -1;
    private final int PAY_SUC = 1;

    /**
     * Set at the start of pay, before the game callback is registered. syncPayCallBack posts its
     * delivery to this activity's UI thread, so it must hold the activity that began the payment
     * now pending.
     */
    private Activity mPayActivity;
    private final String liqin = "YOUR_SECRET_KEY";
    /**
     * Bound to the looper of the thread that constructs Karma. init posts its post-success setup
     * to it, so that setup runs on that thread rather than inside the plugin's callback.
     */
    private Handler handler = new Handler();

    /**
     * Does nothing when no pre-registration rewards are configured. Otherwise it calls the static
     * onResume of the pay utility class through reflection, so this class still works without that
     * module. A missing class or method is caught and logged, not thrown.
     */
    private void checkGPPreRegist(Activity activity) {
        try {
            if (AppUtil.getPreRegisterRewards().size() == 0) {
                LogUtil.logException("该游戏未配置预注册奖励");
                return;
            }
            Class<?> preClass = Class.forName("com.jaltevia.user.pay.util.PayUtils");
            if (preClass != null) {
                Method method = preClass.getMethod("onResume");
                if (method != null) {
                    method.invoke(null);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("checkGPPreRegist 该sdk未集成谷歌支付或者为v2版本支付:");
        }
    }

    /**
     * Runs only while a game pay callback is still registered, and in every such case it ends by
     * failing that callback. When an order is stored and has a payId, a funnel event is reported
     * first. For example, onDestroy during a payment passes 1, giving status "Kill Process" and
     * fail code 36; onNewIntent passes 0, giving code 35. An order without a payId is failed
     * without a report.
     */
    private void checkMissOrder(int resumeType) {
        if (KarmaSDK.getInstance().getCPPayCBList().size() == 0) {
            return;
        }

        UserOrder userOrder = KarmaSDK.getInstance().getUserOrder();
        if (userOrder != null) {
            final String payId = userOrder.getPayId();
            if (payId == null) {
                syncPayCallBack(PAY_FAILED, null);
                return;
            }
            // A null platform or channel transaction id is replaced by a fixed NativeStringTable
            // entry, so both fields always carry a value.
            final String platformTransId = userOrder.getTransId() == null ? NativeStringTable.strings[101] : userOrder.getTransId();
            final String thirdTransId = userOrder.getChannelTransId() == null ? NativeStringTable.strings[101] : userOrder.getChannelTransId();

            String payStatus = "";
            final String failCode;
            // Only 0 and 1 are passed from this class. Any other value would leave both the status
            // and the fail code empty.
            switch (resumeType) {
                case 0:
                    payStatus = "Icon GoBack Game";
                    failCode = "35";
                    break;
                case 1:
                    payStatus = "Kill Process";
                    failCode = "36";
                    break;
                default:
                    failCode = "";
                    break;
            }
            PayEventBean payEventBean = new PayEventBean(payId);
            payEventBean.setPayStatus(payStatus);
            payEventBean.setPlatformTransid(platformTransId);
            payEventBean.setThirdTransid(thirdTransId);
            payEventBean.setStep(userOrder.getStep());
            // The fail reason reuses the status text, so the report names how the payment was
            // interrupted.
            payEventBean.setFailReason(payStatus);
            payEventBean.setFailCode(failCode);
            payEventBean.setProductSn(PayHelper.getProductSn(userOrder));
            payEventBean.setIap(userOrder.getProductId());
            payEventBean.setRetryTimes(userOrder.getRetryTimes());
            Analytics.reportPayEvent(KarmaSDK.getInstance().getContext(), "sdk_pay_handleCallback", "330004", "SdkPayFunnel",
                    new Gson().toJson(payEventBean));

        }

        syncPayCallBack(PAY_FAILED, null);
    }

    /**
     * Must reach the UI thread before PluginManager is touched, so it hands everything to
     * runOnUiThread. When the plugin reports failure, only the game callback is told: no
     * reporting, push or heartbeat is started, although mPlugin is already assigned.
     */
    private void init(final Activity activity, final InitCB cb) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPlugin = PluginManager.getInstance();
                mPlugin.setCurrentActivity(activity);
                mPlugin.init(activity, new InitCB() {

                    @Override
                    public void onInitSuccess() {
                        // The order matters: reporting, ads and config are set up, then push
                        // binding and sharing, and only then is the game's onInitSuccess called.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                EventReporter.init(activity);
                                AdManager.getInstance().initAdSDK(activity);
                                AppUtil.initConfig(activity);
                                initPushService(activity);
                                ShareManager.getInstance().onStart(activity);
                                cb.onInitSuccess();
                                System.out.println("Jaltevia SDKVersion:" + AppUtil.getSdkVersion());
                                // The heartbeat fires at once and then every 120000 ms, which is
                                // every two minutes. The Timer is kept in no field, so nothing in
                                // this class cancels it.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                HeartbeatUtil.sendHeartbeat();
                                            }
                                        }, 0L, 120000L);
                                    }
                                }.start();
                                // The SDK-initialized flag is set only after the game callback has
                                // already run.
                                KarmaSDK.getInstance().setbSdkInit(true);
                                // Debug dump of the channel, app and URL settings that AppUtil
                                // loaded during this init.
                                LogUtil.logDebug("马勒戈壁初始化完成了？", "斯巴拉西"
                                        + "\ngetChannelId:" + AppUtil.getChannelId(activity)
                                        + "\ngetChannelName:" + AppUtil.getChannelName(activity)
                                        + "\ngetAppId:" + AppUtil.getAppId(activity)
                                        + "\ngetCpId:" + AppUtil.getCpId(activity)
                                        + "\ngetCpName:" + AppUtil.getCpName()
                                        + "\ngetURp:" + AppUtil.getURp()
                                        + "\ngetCountryName:" + AppUtil.getCountryName()
                                        + "\ngetCId:" + AppUtil.getCId()
                                        + "\ngetCSt:" + AppUtil.getCSt()
                                        + "\ngetSDKUrl:" + AppUtil.getSDKUrl(activity)
                                        + "\ngetGRp:" + AppUtil.getGRp()
                                        + "\ngetUploadUrl:" + AppUtil.getUploadUrl(activity)
                                        + "\ngetGSUrl:" + AppUtil.getGSUrl(activity)
                                        + "\ngetUserUrl:" + AppUtil.getUserUrl()
                                        + "\ngetADImply:" + AppUtil.getADImply()
                                        + "\ngetLoginImply:" + AppUtil.getLoginImply()
                                        + "\ngetGSImply:" + AppUtil.getGSImply()
                                        + "\ngetPayImply:" + AppUtil.getPayImply()
                                        + "\ngetThirdPlugin:" + AppUtil.getThirdPlugin()
                                        + "\ngetNoticePrefix:" + AppUtil.getNoticePrefix()
                                        + "\ngetSpecialName:" + AppUtil.getSpecialName()
                                        + "\n");
                            }
                        });
                    }

                    @Override
                    public void onInitFailed() {
                        cb.onInitFailed();
                    }

                });
            }
        });

    }

    public void getGooglePriceList(Activity activity, GetPriceCB getPriceCB) {
    }

    /**
     * Stores the game callback so the polling path can reach it later. When either the native
     * layer or the launch data is not ready, a 300 ms polling timer is started instead of
     * initializing. Once both are ready, init runs with mActivity from SdkBase, not with the
     * activity argument.
     */
    @Override
    public void initActivity(Activity activity, InitCB cb) {
        super.initActivity(activity, cb);
        cpInitCb = cb;
        if (!JniInterface.getInstance().init()) {
            LogUtil.logDebug("init开始", "第一次so未初始化完");
            startTimer();
            return;
        }

        if (!KarmaSDK.getInstance().getLaunchBean().getIsLaunchFinish()) {
            LogUtil.logDebug("init开始", "第一次gAidBean未初始化完");
            startTimer();
            return;
        }

        LogUtil.logDebug("init开始", "一次成功");
        startInitSDK(mActivity, cpInitCb);
    }

    /**
     * Holds the one pending readiness check. stopTimer cancels it before a new one is scheduled.
     */
    private Timer checkInitTimer = null;
    /**
     * Schedules a single check 300 ms out. While not ready, it replaces its own Timer with a fresh
     * one. There is no retry limit, so polling continues until both conditions hold.
     */
    private void startTimer() {
        stopTimer();
        checkInitTimer = new Timer();
        checkInitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!JniInterface.getInstance().init()) {
                    startTimer();
                    return;
                }
                if (!KarmaSDK.getInstance().getLaunchBean().getIsLaunchFinish()) {
                    startTimer();
                    return;
                }
                // The check runs on a Timer thread that has no looper. Looper.prepare lets
                // Handlers be created there during init. Looper.loop then keeps that thread busy
                // for as long as its looper runs.
                Looper.prepare();
                startInitSDK(mActivity, cpInitCb);
                Looper.loop();
            }
        }, 300);
    }

    private void stopTimer() {
        if (checkInitTimer != null) {
            checkInitTimer.cancel();
            checkInitTimer = null;
        }
    }

    /**
     * The game's init callback, kept in a field because the timer path has no other way to reach
     * it.
     */
    private InitCB cpInitCb;
    /**
     * Reads mActivity and cpInitCb, not its parameters. Both callers pass exactly those fields.
     */
    private void startInitSDK(Activity activity, InitCB cb) {
        init(mActivity, cpInitCb);
    }

    /**
     * A deep-link URI such as one ending in ?invitecode=ABC passes "ABC" to InviteUtil with source
     * 1. The method then calls checkMissOrder(0), so returning to the app fails any payment still
     * waiting for a result.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logDebug(TAG, "Karma和onNewIntent调用");
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                System.out.println("Jaltevia onNewIntent Uri:" + uri.toString());
                String invitecode = uri.getQueryParameter("invitecode");
                // getQueryParameter returns null when the key is absent, and TextUtils.isEmpty
                // also covers an empty value, so only a real code is handled.
                if (invitecode != null && !TextUtils.isEmpty(invitecode)) {
                    System.out.println("Jaltevia onNewIntent invitecode:" + invitecode);
                    InviteUtil.handleInviteCode(invitecode, mActivity, 1);
                }
            }
        }
        checkMissOrder(0);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * A/B testing is initialized before the launch intent is read. Invite codes from the launch
     * URI are handled the same way as in onNewIntent, with mActivity passed rather than the
     * argument.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        initAbtest(activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                System.out.println("Jaltevia onCreate Uri:" + uri.toString());
                String invitecode = uri.getQueryParameter("invitecode");
                if (invitecode != null && !TextUtils.isEmpty(invitecode)) {
                    System.out.println("Jaltevia onCreate invitecode:" + invitecode);
                    InviteUtil.handleInviteCode(invitecode, mActivity, 1);
                }
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    /**
     * The pre-registration check runs only after the plugin exists, so it cannot fire before init
     * completes.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        if (mPlugin != null) {
            mPlugin.onResume(activity);
            checkGPPreRegist(activity);
        }
        ShareManager.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (mPlugin != null) {
            mPlugin.onPause(activity);
        }
        ShareManager.getInstance().onPause(activity);
    }

    /**
     * checkMissOrder(1) runs first, so a payment still pending is reported as a killed process
     * before the plugin exits. Push cleanup and plugin exit happen only when init has run.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        checkMissOrder(1);
        if (mPlugin != null) {
            if (LocalPushService.isRunning) {
                activity.stopService(new Intent(activity, LocalPushService.class));
            }
            if (LocalPushService.receiver != null) {
                LogUtil.logDebug(TAG, "释放receive");
                // The receiver is held in a static field of LocalPushService. unregisterReceiver
                // throws if it was never registered with this activity.
                activity.unregisterReceiver(LocalPushService.receiver);
            }
            if (isBindPushService) {
                if (activity != null) {
                    activity.unbindService(mServiceConnection);
                    // Clearing the flag stops a second onDestroy from unbinding again and makes
                    // push requests drop until the service is bound again.
                    isBindPushService = false;
                }
            }
            mPlugin.exit(activity);
        }
    }

    /**
     * Checks run in order, each failing early with its own funnel code: null order 28, missing key
     * meta-data 26, empty notice URL 29, another payment still pending 30, any exception 34.
     * Before registration the game callback is called directly. After checkCPPayCallBack succeeds,
     * every outcome goes through syncPayCallBack, so the game sees exactly one result.
     */
    @Override
    public void pay(final Activity payActivity, final UserOrder userOrder, final PayCB payCb) {
        LogUtil.logDebug("Payimplay-", "notify:" + (userOrder == null ? null : userOrder.getNoticeUrl()));
        super.pay(payActivity, userOrder, payCb);
        mPayActivity = payActivity;
        if (userOrder == null) {
            Toast.makeText(payActivity, "28", Toast.LENGTH_SHORT).show();
            // With no order there is no payId, so every funnel field except the fixed status, step
            // and retry count uses the same placeholder table entry.
            PayEventBean payEventBean = new PayEventBean(NativeStringTable.strings[101]);
            payEventBean.setPayStatus(NativeStringTable.strings[17]);
            payEventBean.setFailCode("28");
            payEventBean.setPlatformTransid(NativeStringTable.strings[101]);
            payEventBean.setThirdTransid(NativeStringTable.strings[101]);
            payEventBean.setStep(NativeStringTable.strings[320]);
            payEventBean.setProductSn(NativeStringTable.strings[101]);
            payEventBean.setIap(NativeStringTable.strings[101]);
            payEventBean.setRetryTimes("0");
            submitPayPunnel(payActivity, new Gson().toJson(payEventBean));
            payCb.onPayFail();
            return;
        }

        String payId = userOrder.getPayId();

        System.out.println("阙勒霍多" + payId);

        try {
            // The value is read from the app's manifest meta-data under a NativeStringTable key.
            // It is then copied into the order as a string through String.valueOf.
            Object rsaPrivateKey = Analytics.getMetaData(payActivity, NativeStringTable.strings[130]);
            if (rsaPrivateKey == null) {
                Toast.makeText(payActivity, "26", Toast.LENGTH_SHORT).show();
                if (payId != null) {
                    PayEventBean payEventBean = new PayEventBean(payId);
                    payEventBean.setPayStatus(NativeStringTable.strings[17]);
                    payEventBean.setFailCode("26");
                    payEventBean.setPlatformTransid(NativeStringTable.strings[101]);
                    payEventBean.setThirdTransid(NativeStringTable.strings[101]);
                    payEventBean.setStep(NativeStringTable.strings[320]);
                    payEventBean.setProductSn(PayHelper.getProductSn(userOrder));
                    payEventBean.setIap(userOrder.getProductId());
                    payEventBean.setRetryTimes("0");
                    submitPayPunnel(payActivity, new Gson().toJson(payEventBean));
                }
                payCb.onPayFail();
                return;
            }
            userOrder.setRSA_PRIVATE(String.valueOf(rsaPrivateKey));
            if (userOrder.getNoticeUrl().isEmpty()) {
                Toast.makeText(payActivity, "29", Toast.LENGTH_SHORT).show();
                // Here the game callback is failed before the funnel event is sent, while the
                // other early exits report first.
                payCb.onPayFail();
                if (payId != null) {
                    PayEventBean payEventBean = new PayEventBean(payId);
                    payEventBean.setPayStatus(NativeStringTable.strings[17]);
                    payEventBean.setFailCode("29");
                    payEventBean.setPlatformTransid(NativeStringTable.strings[101]);
                    payEventBean.setThirdTransid(NativeStringTable.strings[101]);
                    payEventBean.setStep(NativeStringTable.strings[320]);
                    payEventBean.setProductSn(PayHelper.getProductSn(userOrder));
                    payEventBean.setIap(userOrder.getProductId());
                    payEventBean.setRetryTimes("0");
                    submitPayPunnel(payActivity, new Gson().toJson(payEventBean));
                }
                return;
            }

            // 上一次支付尚未回调时不允许再次支付
            if (!checkCPPayCallBack(payCb)) {
                // The earlier callback stays registered. This rejected call gets onPayCancel
                // directly and is logged with fail code 30.
                System.out.println("暂时无法支付，等待上一次支付结果");
                if (payId != null) {
                    PayEventBean payEventBean = new PayEventBean(payId);
                    payEventBean.setPayStatus(NativeStringTable.strings[25]);
                    payEventBean.setFailCode("30");
                    payEventBean.setPlatformTransid(NativeStringTable.strings[101]);
                    payEventBean.setThirdTransid(NativeStringTable.strings[101]);
                    payEventBean.setStep(NativeStringTable.strings[320]);
                    payEventBean.setProductSn(PayHelper.getProductSn(userOrder));
                    payEventBean.setIap(userOrder.getProductId());
                    payEventBean.setRetryTimes("0");
                    submitPayPunnel(payActivity, new Gson().toJson(payEventBean));
                }
                payCb.onPayCancel();
                return;
            }

            // The order is stored in KarmaSDK so checkMissOrder can report its ids and step if the
            // payment is interrupted.
            KarmaSDK.getInstance().setUserOrder(userOrder);
            KarmaSDK.getInstance().getUserOrder().setStep(NativeStringTable.strings[320]);

            // The plugin is driven on the UI thread of mActivity, while results are delivered on
            // mPayActivity's UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The plugin's three outcomes map to the internal result codes, so the game
                    // callback is reached only through syncPayCallBack.
                    mPlugin.pay(mActivity, new PayCB() {
                        @Override
                        public void onPaySuccess(String sdkOrderId) {
                            LogUtil.logDebug(TAG, "支付完成sdk返回订单:" + sdkOrderId);
                            syncPayCallBack(PAY_SUC, sdkOrderId);
                        }

                        @Override
                        public void onPayFail() {
                            syncPayCallBack(PAY_FAILED, null);
                        }

                        @Override
                        public void onPayCancel() {
                            syncPayCallBack(PAY_CANCEL, null);
                        }
                    }, userOrder);
                }
            });

        } catch (Exception e) {
            // This delivers a failure only when a game callback was already registered before the
            // exception. The funnel report with code 34 is sent only when a payId exists.
            syncPayCallBack(PAY_FAILED, null);
            LogUtil.logException("Karma-pay:" + e.toString());
            if (payId != null) {
                PayEventBean payEventBean = new PayEventBean(payId);
                payEventBean.setPayStatus(NativeStringTable.strings[17]);
                payEventBean.setFailCode("34");
                payEventBean.setPlatformTransid(NativeStringTable.strings[101]);
                payEventBean.setThirdTransid(NativeStringTable.strings[101]);
                payEventBean.setStep(NativeStringTable.strings[320]);
                payEventBean.setProductSn(PayHelper.getProductSn(userOrder));
                payEventBean.setIap(userOrder.getProductId());
                payEventBean.setRetryTimes("0");
                submitPayPunnel(payActivity, new Gson().toJson(payEventBean));
            }
        }
    }

    /**
     * Synchronized on this instance together with checkCPPayCallBack, so registering and
     * delivering cannot interleave. It delivers only when exactly one callback is held. The list
     * is cleared right away, before the posted runnable runs, so the callback is captured first. A
     * second result for the same payment finds the list empty and is only logged.
     */
    public synchronized void syncPayCallBack(final int payResult, final String result) {
        if (KarmaSDK.getInstance().getCPPayCBList().size() == 1) {
            LogUtil.logDebug(TAG, "syncPayCallBack回调前个数1");
            final PayCB payCb = KarmaSDK.getInstance().getCPPayCBList().get(0);
            mPayActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payResult == PAY_CANCEL) {
                        payCb.onPayCancel();
                    } else if (payResult == PAY_FAILED) {
                        payCb.onPayFail();
                    } else if (payResult == PAY_SUC) {
                        payCb.onPaySuccess(result);
                    }
                }
            });
            KarmaSDK.getInstance().getCPPayCBList().clear();
            LogUtil.logDebug(TAG, "syncPayCallBack回调后个数" + KarmaSDK.getInstance().getCPPayCBList().size());
        } else {
            LogUtil.logDebug(TAG, "syncPayCallBack回调异常个数" + KarmaSDK.getInstance().getCPPayCBList().size());
        }
    }

    /**
     * Returns false while any callback is held. Otherwise it registers this one and returns true.
     * Because it is synchronized, two concurrent pay calls cannot both register.
     */
    public synchronized boolean checkCPPayCallBack(PayCB payCB) {
        LogUtil.logDebug(TAG, "checkCPPayCallBack回调后个数" + KarmaSDK.getInstance().getCPPayCBList().size());
        if (KarmaSDK.getInstance().getCPPayCBList().size() > 0) {
            return false;
        } else {
            KarmaSDK.getInstance().getCPPayCBList().add(payCB);
            return true;
        }
    }

    /**
     * Sends the same event name, event id and category as checkMissOrder, so all pay failures land
     * in one funnel.
     */
    private void submitPayPunnel(Activity activity, String payEvent) {
        Analytics.reportPayEvent(activity, "sdk_pay_handleCallback", "330004", "SdkPayFunnel", payEvent);
    }

    @Override
    public void initApplication(Context context) {
        super.initApplication(context);
    }

    /**
     * deviceLogin passes false and deviceLoginV2 passes true. The callback is stored in
     * AccountManager before the plugin loads its config. Before init, nothing is stored and cb is
     * never called.
     */
    private void startDeviceLogin(boolean ready, LoginCB cb) {
        if (this.mPlugin != null) {
            AccountManager.getInstance().setReady(ready);
            AccountManager.getInstance().setLoginCallback(cb);
            this.mPlugin.loadConfig();
        }
    }

    @Override
    public void deviceLogin(Activity activity, LoginCB cb) {
        startDeviceLogin(false, cb);
    }

    @Override
    public void deviceLoginV2(Activity activity, LoginCB cb) {
        startDeviceLogin(true, cb);
    }

    /**
     * Types 0 and 1 open different login activities, resolved by reflection and given the same
     * keys. Only type 0 checks the network first, and it reports a 999 result when offline. Other
     * types store the settings but launch nothing. A class lookup or launch failure is logged and
     * reported to the callback with -1.
     */
    private void startSwitchUser(boolean isDebug, Activity activity, SwitchUserCB cb, int type) {
        // The debug flag, login type and callback are stored before the type is checked. For a
        // type other than 0 or 1, they stay set while nothing is launched.
        try {
            AccountManager.getInstance().setDebug(isDebug);
            AccountManager.getInstance().setLoginType(type);
            AccountManager.getInstance().setSwitchCallback(cb);
            if (type == 0) {
                Class<?> googleLoginClass = Class.forName(NativeStringTable.strings[29]);
                boolean isNet = AppUtil.checkNetwork(activity, true);
                if (!isNet) {
                    // Offline is reported through handleLoginResult with code 999, not through
                    // dispatchResult. No activity is launched in that case.
                    AccountManager.getInstance().handleLoginResult(NativeStringTable.strings[10], false,
                            null, 999, NativeStringTable.strings[25]);
                    return;
                }
                // Both branches pass the same three extra keys. Only the third value differs
                // between switching (table entry 10) and binding (entry 7).
                String[] keys = new String[]{
                        NativeStringTable.strings[37],
                        NativeStringTable.strings[38],
                        NativeStringTable.strings[11]
                };
                String[] values = new String[]{
                        AppUtil.getCId(), AppUtil.getCSt(), NativeStringTable.strings[10]
                };
                PayHelper.launchActivity(activity, googleLoginClass, keys, values, null);
            } else if (type == 1) {
                Class<?> facebookLoginClass = Class.forName(NativeStringTable.strings[28]);
                String[] keys = new String[]{
                        NativeStringTable.strings[37],
                        NativeStringTable.strings[38],
                        NativeStringTable.strings[11]
                };
                String[] values = new String[]{
                        AppUtil.getCId(), AppUtil.getCSt(), NativeStringTable.strings[10]
                };
                PayHelper.launchActivity(activity, facebookLoginClass, keys, values, null);
            }
        } catch (Exception e) {
            LogUtil.logException("Karma-switchThirdUser:" + e.toString());
            AccountManager.getInstance().dispatchResult(NativeStringTable.strings[10], -1, e.toString());
        }
    }

    @Override
    public void switchThirdUser(Activity activity, SwitchUserCB cb, int type) {
        startSwitchUser(false, activity, cb, type);
    }
    @Override
    public void switchThirdUserV2(Activity activity, SwitchUserCB cb, int type) {
        startSwitchUser(true, activity, cb, type);
    }

    /**
     * Binding needs the relevant token to be empty (Google token for type 0, Facebook token for type 1).
     * Otherwise it fails at once with 1088.
     */
    @Override
    public void bindThirdUser(Activity activity, BindThirdCB cb, int type) {
        // For a type other than 0 or 1, no token check runs. The bind callback is still stored,
        // but nothing is launched.
        if (type == 0) {
            if (!AccountManager.getInstance().getGoogleToken().equals("")){
                cb.onBindFailed(1088, NativeStringTable.strings[24]);
                return;
            }
        } else if (type == 1) {
            if (!AccountManager.getInstance().getFbToken().equals("")){
                cb.onBindFailed(1088, NativeStringTable.strings[24]);
                return;
            }
        }
        try {
            AccountManager.getInstance().setBindCallback(cb);
            if (type == 0) {
                // Apart from the mode value at entry 7, this mirrors startSwitchUser's type 0
                // path, including the 999 result when offline.
                Class<?> googleLoginClass = Class.forName(NativeStringTable.strings[29]);
                boolean isNet = AppUtil.checkNetwork(activity, true);
                if (!isNet) {
                    AccountManager.getInstance().handleLoginResult(NativeStringTable.strings[7], false, null, 999, NativeStringTable.strings[25]);
                    return;
                }
                String[] keys = new String[]{
                        NativeStringTable.strings[37],
                        NativeStringTable.strings[38],
                        NativeStringTable.strings[11]
                };
                String[] values = new String[]{
                        AppUtil.getCId(), AppUtil.getCSt(), NativeStringTable.strings[7]
                };
                PayHelper.launchActivity(activity, googleLoginClass, keys, values, null);
            } else if (type == 1) {
                Class<?> facebookLoginClass = Class.forName(NativeStringTable.strings[28]);
                String[] keys = new String[]{
                        NativeStringTable.strings[37],
                        NativeStringTable.strings[38],
                        NativeStringTable.strings[11]
                };
                String[] values = new String[]{
                        AppUtil.getCId(), AppUtil.getCSt(), NativeStringTable.strings[7]
                };
                PayHelper.launchActivity(activity, facebookLoginClass, keys, values, null);
            }
        } catch (Exception e) {
            // A class lookup or launch failure is sent through dispatchResult with -1 under the
            // bind mode value.
            LogUtil.logException("Karma-bindThirdUser:" + e.toString());
            AccountManager.getInstance().dispatchResult(NativeStringTable.strings[7], -1, e.toString());
        }
    }

    /**
     * Mirrors bindThirdUser: unbinding needs the relevant token to be non-empty, or it fails with
     * 636. The callback is stored before the plugin is checked, so before init it is kept but
     * never called.
     */
    @Override
    public void unbindThirdUser(Activity activity, UnbindThirdCB cb, int type) {
        if (type == 0) {
            if (AccountManager.getInstance().getGoogleToken().equals("")) {
                cb.onUnbindFailed(636, NativeStringTable.strings[24]);
                return;
            }
        } else if (type == 1) {
            if (AccountManager.getInstance().getFbToken().equals("")) {
                cb.onUnbindFailed(636, NativeStringTable.strings[24]);
                return;
            }
        }
        AccountManager.getInstance().setUnbindCallback(cb);
        if (this.mPlugin != null) {
            this.mPlugin.unbindThird(type);
        }
    }

    @Override
    public void shareURL(Activity activity, int type, String url, ShareCB callBack) {
        ShareManager.getInstance().share(activity, type, url, callBack);
    }

    @Override
    public void checkPayService(Context context, CheckPayCB cb) {
        PayHelper.checkPayService(context, cb);
    }

    @Override
    public void getInviteFriendCode(Activity activity, InviteCB cb) {
        InviteUtil.getInviteCode(activity, cb);
    }

    @Override
    public void checkInviteCode(Activity activity, String code, CheckInviteCB cb) {
        InviteUtil.checkInviteCode(activity, code, cb);
    }

    /**
     * Only action 1001 triggers extra work here. It marks login as checked, starts customer
     * service, and binds stored invite codes. It also refreshes Facebook friends and reruns the
     * pre-registration check. Any exception is logged and skips the remaining steps.
     */
    @Override
    public void submitData(DataBean bean, int actionType) {
        super.submitData(bean, actionType);
        if (actionType == 1001) {
            try {
                KarmaSDK.getInstance().setCheckLoginSuc(true);
                if (mActivity != null) {
                    CsManager.getInstance().init(mActivity);
                    // 检查邀请绑定
                    String inviteCodeAdjust = Analytics.getNamedPref(mActivity, "KarmaInviteAdjust", NativeStringTable.strings[323]);
                    if (inviteCodeAdjust != null && !TextUtils.isEmpty(inviteCodeAdjust)){
                        // Stored values have the form code&&status. For example, "ABC&&1" binds
                        // ABC with source 2, while "ABC&&2" is skipped. A value that does not
                        // split into exactly two parts is ignored.
                        String[] inviteCodeArray = inviteCodeAdjust.split("&&");
                        if (inviteCodeArray.length == 2) {
                            if (!inviteCodeArray[1].equals("2")) {
                                InviteUtil.bindInviteCode(mActivity, inviteCodeArray[0], 2);
                            }
                        }
                    }
                    String inviteCodeWeb = Analytics.getNamedPref(mActivity, "KarmaInviteWeb", NativeStringTable.strings[323]);
                    if (inviteCodeWeb != null && !TextUtils.isEmpty(inviteCodeWeb)) {
                        // The web code is bound with source 1 only when its status is "0". For
                        // example, "ABC&&0" binds and "ABC&&1" does not.
                        String[] inviteCodeArray = inviteCodeWeb.split("&&");
                        if (inviteCodeArray.length == 2){
                            if (inviteCodeArray[1].equals("0")) {
                                InviteUtil.bindInviteCode(mActivity, inviteCodeArray[0], 1);
                            }
                        }
                    }
                    /** 检查fb好友 **/
                    String userId = AccountManager.getInstance().getUserId();
                    String token = AccountManager.getInstance().getFbToken();
                    // The preference name combines the user id and Facebook token, so each account
                    // and token pair has its own flag. "0" fetches the friends list, "1" refreshes
                    // it, and any other value does nothing.
                    String fbSwitch = Analytics.getNamedPref(mActivity, "KarmaFb_Friends",
                            userId + NativeStringTable.strings[232] + token);
                    if (fbSwitch.equals("0")) {
                        FacebookHelper.fetchFriends(userId, token);
                    } else if (fbSwitch.equals("1")){
                        FacebookHelper.refreshFriends(userId, token, null);
                    }
                    checkGPPreRegist(mActivity);
                }
            } catch (Exception e) {
                LogUtil.logException(e.toString());
            }
        }
    }

    /**
     * Message what codes: 0 delayed push, 1 timed push, 2 cancel one, 3 cancel all. All four
     * methods send only while the service is bound, so requests made before binding are dropped,
     * not queued.
     */
    @Override
    public void localPushTiming(final int type, final int hourOfDay, final int minute, final String title, final String body, final int id) {

        try {
            Message msg = Message.obtain(null, 1);
            Bundle data = new Bundle();
            // A timed push carries a delay of 0. Its time comes from hourOfDay and
            // minute.
            KarmaPushBean pushBean = new KarmaPushBean(id, title, body, 0L, type, hourOfDay, minute);
            // The bean travels under the key "pushinfo", which both this method and the other push
            // senders use.
            data.putSerializable("pushinfo", pushBean);
            msg.setData(data);
            if (mMessenger != null && isBindPushService) {
                mMessenger.send(msg);
            }
        } catch (Exception e) {
            LogUtil.logException(e.toString());
        }
    }

    @Override
    public void cancelAllPush() {
        try {
            // Cancel-all needs no payload, so the message carries only its what code.
            Message msg = Message.obtain(null, 3);
            if (mMessenger != null && isBindPushService) {
                mMessenger.send(msg);
            }
        } catch (Exception e) {
            LogUtil.logException(e.toString());
        }
    }

    @Override
    public void cancelLocalPush(int id) {
        try {
            Message msg = Message.obtain(null, 2);
            Bundle data = new Bundle();
            // Cancellation needs only the id, so the bean is built with just that.
            KarmaPushBean pushBean = new KarmaPushBean(id);
            data.putSerializable("pushinfo", pushBean);
            msg.setData(data);
            if (mMessenger != null && isBindPushService) {
                mMessenger.send(msg);
            }
        } catch (Exception e) {
            LogUtil.logException(e.toString());
        }
    }

    @Override
    public void localPushDelay(final int type, final String title, final String body, final long delayTime, final int id) {
        try {
            Message msg = Message.obtain(null, 0);
            Bundle data = new Bundle();
            // Unlike the timed push, no hour or minute is set, so the service relies on delayTime.
            KarmaPushBean pushBean = new KarmaPushBean(id, title, body, delayTime, type);
            data.putSerializable("pushinfo", pushBean);
            msg.setData(data);
            if (mMessenger != null && isBindPushService){
                mMessenger.send(msg);
            }
        } catch (Exception e) {
            LogUtil.logException(e.toString());
        }
    }

    /**
     * Called from init's post-success setup. It binds only when not already bound.
     * BIND_AUTO_CREATE starts the service if needed, and the Messenger arrives later in
     * onServiceConnected.
     */
    private void initPushService(final Activity activity) {
        try{
            if (!isBindPushService) {
                final Intent intent = new Intent(activity, LocalPushService2.class);
                activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }catch (Exception e){
            LogUtil.logException(e.toString());
        }
    }

    // 用来执行IPC通讯的信使对象
    private Messenger mMessenger = null;

    /**
     * Becomes true only in onServiceConnected, and false on disconnect or unbind in onDestroy.
     * Push senders require it together with a non-null Messenger.
     */
    private boolean isBindPushService = false;

    // 创建ServiceConnection实例，实现接口方法
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.logDebug(TAG,"newlocalpush bind connected");

            // Wrapping the binder gives a Messenger whose Messages reach the service's handler.
            mMessenger = new Messenger(service);

            isBindPushService = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.logDebug(TAG,"newlocalpush bind disconnect");

            mMessenger = null;
            isBindPushService = false;
        }
    };

    /**
     * The A/B test module is loaded through Analytics.loadClass, and its static
     * initABTest(Activity) is invoked. Any failure is ignored, so a build without the module
     * starts normally.
     */
    private void initAbtest(Activity activity) {
        try{
            Class<?> abTestClass = Analytics.loadClass("com.jaltevia.abtest.FirebaseAbtest");
            if (abTestClass != null) {
                Method m = abTestClass.getMethod("initABTest", Activity.class);
                if (m != null) {
                    m.invoke(null, activity);
                }
            }
        }catch (Exception ignored){
        }
    }

    /**
     * When the friends-list switch is off, the callback fails at once with 400 and no request is
     * made.
     */
    @Override
    public void queryFacebookFriendsList(Activity activity, FacebookFriendsCB cb) {
        if (KarmaSDK.getInstance().getFbListSwitch()) {
            FacebookHelper.queryFriendsList(activity, cb);
        } else {
            cb.onFailed(400, "sdk switch closed");
        }
    }
}
