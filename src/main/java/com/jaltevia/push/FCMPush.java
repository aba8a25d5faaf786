/*
 * Receives push messages and tokens from Firebase Cloud Messaging, and offers static helpers that
 * subscribe to or unsubscribe from topics with retries. Each helper call stores its completion
 * listener in a map keyed by topic and issues the request. A failed result schedules a delayed
 * Handler message that looks the listener up again and reissues the request, while success removes
 * the listener and its retry counter. Subscribe and unsubscribe keep separate maps, so the two
 * operations on one topic are tracked independently. onMessageReceived shows only messages
 * carrying a notification payload, and onNewToken stores each new token in default preferences.
 */
package com.jaltevia.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltevia.bean.LocalNotifyBean;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;

import java.util.HashMap;

/**
 * 同用推送服务
 */
public class FCMPush extends FirebaseMessagingService {

    private static final String TAG = "FCM推送-";

    /**
     * Unit of retry delay in milliseconds, multiplied by the topic's retry counter.
     */
    private static final int BASE_DELAY_MILLS = 10 * 1000;
    private static final int TAG_SUBSCRIPT = 1;
    private static final int TAG_UNSUBSCRIPT = 2;


    //主要功能 延迟10S订阅或取消订阅
    private static Handler mHandler = new Handler() {
        // msg.what selects the operation and msg.obj holds the topic. The listener is read from
        // the map when the message is delivered, not when the retry was scheduled, so the most
        // recently stored listener for that topic is the one reused.
        @Override
        public void handleMessage(Message msg) {
            String topicName = (String) msg.obj;
            switch (msg.what) {
                case TAG_SUBSCRIPT:
                    normalFunction(TAG_SUBSCRIPT, topicName, subscriptMap.get(topicName));
                    break;

                case TAG_UNSUBSCRIPT:
                    normalFunction(TAG_UNSUBSCRIPT, topicName, unSubscriptMap.get(topicName));
                    break;
            }
        }
    };

    //记录订阅和取消订阅监听
    private static HashMap<String, OnCompleteListener> subscriptMap = new HashMap<>();
    private static HashMap<String, OnCompleteListener> unSubscriptMap = new HashMap<>();
    //记录订阅和取消订阅次数
    private static HashMap<String, Integer> retrySubscriptMap = new HashMap<>();
    private static HashMap<String, Integer> retryUnsubscriptMap = new HashMap<>();


    /**
     * 正常订阅和取消订阅
     */
    private static void normalFunction(int tag, String topicName, OnCompleteListener onCompleteListener) {
        // A retry queued before the topic's request succeeded finds no listener: nothing is left to do.
        if (onCompleteListener == null) {
            return;
        }
        // Any tag other than the two constants is ignored.
        if (tag == TAG_SUBSCRIPT) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName).addOnCompleteListener(onCompleteListener);
        } else if (tag == TAG_UNSUBSCRIPT) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName).addOnCompleteListener(onCompleteListener);
        }
    }

    /**
     * 根据订阅和取消订阅， 延迟回调
     * 延迟的时间会越来越长， 按 BASE_DELAY_MILLS 的倍数延迟直至成功
     */
    private static void retryTopic(int tag, String topicName, OnCompleteListener onCompleteListener) {
        // The per-topic counter starts at 1 on the first failure, with a 10 s delay. Each later
        // failure waits the stored counter times 10 s and then increments it, so successive
        // retries wait 10 s, 10 s, 20 s, 30 s and so on, with no limit on attempts.
        if (tag == TAG_SUBSCRIPT) {
            if (retrySubscriptMap.containsKey(topicName)) {
                int delayMultiple = retrySubscriptMap.get(topicName);
                retrySubscriptMap.put(topicName, delayMultiple + 1);
                Message message = new Message();
                message.what = TAG_SUBSCRIPT;
                message.obj = topicName;
                mHandler.sendMessageDelayed(message, BASE_DELAY_MILLS *delayMultiple);
            } else {
                retrySubscriptMap.put(topicName, 1);
                Message message = new Message();
                message.what = TAG_SUBSCRIPT;
                message.obj = topicName;
                mHandler.sendMessageDelayed(message, BASE_DELAY_MILLS);
            }

        } else if (tag == TAG_UNSUBSCRIPT) {
            if (retryUnsubscriptMap.containsKey(topicName)) {
                int delayMultiple = retryUnsubscriptMap.get(topicName);
                retryUnsubscriptMap.put(topicName, delayMultiple + 1);
                Message message = new Message();
                message.what = TAG_UNSUBSCRIPT;
                message.obj = topicName;
                mHandler.sendMessageDelayed(message, BASE_DELAY_MILLS *delayMultiple);
            } else {
                retryUnsubscriptMap.put(topicName, 1);
                Message message = new Message();
                message.what = TAG_UNSUBSCRIPT;
                message.obj = topicName;
                mHandler.sendMessageDelayed(message, BASE_DELAY_MILLS);
            }

        }

    }

    /**
     * A later call for the same topic replaces the stored listener, so retries still pending
     * reissue the request with the newer listener.
     */
    public static void subscribeToTopic(final String topicName) {
        OnCompleteListener<Void> onCompleteListener = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isSuccessful()) {
                    LogUtil.logDebug(TAG, "订阅失败" + topicName);
                    // The retry does not use the listener passed here; it reads the listener back
                    // from subscriptMap when the delayed message fires.
                    retryTopic(TAG_SUBSCRIPT, topicName, this);
                } else {
                    LogUtil.logDebug(TAG, "订阅成功" + topicName);
                    // Removing the listener turns any retry still queued for this topic into a
                    // no-op. Dropping the counter makes the next failure start again at a 10 s
                    // delay.
                    subscriptMap.remove(topicName);
                    if (retrySubscriptMap.containsKey(topicName)) {
                        retrySubscriptMap.remove(topicName);
                    }

                }
            }
        };
        subscriptMap.put(topicName, onCompleteListener);
        normalFunction(TAG_SUBSCRIPT, topicName, onCompleteListener);
    }

    /**
     * Mirrors subscribeToTopic, using unSubscriptMap and retryUnsubscriptMap instead.
     */
    public static void unsubscribeFromTopic(final String topicName) {
        OnCompleteListener<Void> onCompleteListener = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isSuccessful()) {
                    LogUtil.logDebug(TAG, "取消订阅失败" + topicName);
                    retryTopic(TAG_UNSUBSCRIPT, topicName, this);
                } else {
                    LogUtil.logDebug(TAG, "取消订阅成功" + topicName);
                    unSubscriptMap.remove(topicName);
                    if (retryUnsubscriptMap.containsKey(topicName)) {
                        retryUnsubscriptMap.remove(topicName);
                    }
                }
            }
        };
        unSubscriptMap.put(topicName, onCompleteListener);
        normalFunction(TAG_UNSUBSCRIPT, topicName, onCompleteListener);
    }


    @SuppressLint("NewApi")
	@Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        LogUtil.logDebug(TAG, "自定义通知准备");
        String body;
        String title;
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages have no Notification and produce nothing here.
        if (notification != null) {
            body = notification.getBody();
            title = notification.getTitle();
            LogUtil.logDebug(TAG, "自定义通知开始");
            // Title and body come straight from the payload and may be null. The same "4" value
            // goes to both the LocalNotifyBean and showNotification.
            Notification notify = AppUtil.buildNotification(this, new LocalNotifyBean(-1, true, 0L, "4", title, body,"", ""));
            AppUtil.showNotification(this, notify, "4", title, body,
                    false, "" );
        }
    }

    @Override
    public void onNewToken(String token) {
        LogUtil.logDebug(TAG, "onNewToken:" + token);
        System.out.println("收到fcmToken:" + token);
        // fcm token
        Analytics.putDefaultPrefsPairs(this, NativeStringTable.strings[295] + NativeStringTable.strings[4] + token);
    }
}
