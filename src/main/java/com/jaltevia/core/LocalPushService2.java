/*
 * A bound Android service that takes push requests over a Messenger and shows local notifications,
 * either once after a delay or every day at a clock time. IncomingHandler maps the message codes 0
 * to 3 to scheduleDelayedPush, scheduleDailyPush, cancelPush and cancelAllPush. A cancel is stored
 * as a timestamp, either in cancelAllBefore or per id in cancelTimes. When a timer fires, it
 * compares its own scheduling time with those stamps, so a cancel only suppresses pushes that were
 * scheduled before it. Everything goes through the static instance set in onCreate, and until that
 * runs, schedule and cancel calls are dropped. Time strings pass through normalizeDigits, which
 * uses the digitMap built in onCreate.
 */
package com.jaltevia.core;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.jaltevia.bean.KarmaPushBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class LocalPushService2 extends Service {
    /**
     * Set in onCreate and never cleared here; the static entry points reach the running service's
     * cancel state through it.
     */
    private static LocalPushService2 instance;
    /**
     * Created lazily by showNotification from the first context it receives, then reused for every
     * later notification.
     */
    private static NotificationManager notificationManager = null;

    /**
     * Maps each digit character of every script listed in initDigitMap to its ASCII digit string,
     * "0" to "9"; it is shared by all instances and empty until onCreate runs.
     */
    private static HashMap<String, String> digitMap = new HashMap();
    private static String logTag = "Jaltevia LocalPushNewService-";
    /**
     * Time of the latest cancelAllPush. It is volatile because timer threads read it while cancel
     * calls write it.
     */
    private volatile long cancelAllBefore = 0;
	/**
	 * Latest cancel time for each message id. It is concurrent because timer threads read it while
	 * cancelPush writes it; entries are overwritten, never removed.
	 */
	private Map<Integer, Long> cancelTimes = new ConcurrentHashMap<Integer, Long>();


    /**
     * The binder returned by onBind: clients send Messages to it, and IncomingHandler dispatches
     * them.
     */
    Messenger messenger = new Messenger(new IncomingHandler());

    /**
     * Moves the cancel-all mark to now. Every push scheduled earlier is then skipped when it
     * fires, including later repeats of daily timers, while pushes scheduled afterwards are
     * unaffected; the timers themselves keep running.
     */
    public static void cancelAllPush() {
        if(instance!=null) {
            instance.cancelAllBefore = currentTimeStamp();
        }
    }

    public static long currentTimeSeconds() {
        return currentTimeStamp() / 1000L;
    }

    /**
     * Last value returned by currentTimeStamp, guarded by that method's class lock.
     */
    private static long lastTimeStamp = 0;

    /**
     * Millisecond timestamp used for every cancel comparison, later than any it gave before, so a
     * push and a cancel handled in the same millisecond keep their order. currentTimeSeconds
     * divides it by 1000.
     */
    public static synchronized Long currentTimeStamp() {
        // Taking the max with lastTimeStamp + 1 makes results strictly increase: two calls that
        // both read 5000 ms return 5000 and 5001, and a clock that steps back still yields last +
        // 1.
        lastTimeStamp = Math.max(lastTimeStamp + 1, Long.valueOf(normalizeDigits(Long.valueOf(System.currentTimeMillis()).toString())));
        return lastTimeStamp;
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println(logTag + "onBind call");
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        System.out.println(logTag + "onCreate call");
        super.onCreate();
        // Publishes this service to the static schedule and cancel methods, which do nothing
        // before this line runs.
        instance = this;
        // Until this runs, normalizeDigits returns its input unchanged.
        initDigitMap();
    }




    @Override
    public void onDestroy() {
        System.out.println(logTag + "onDestroy call");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }




    /**
     * Schedules a one-shot push after delaySeconds on its own Thread and Timer. When it fires, it
     * is shown only if no cancel-all and no cancelPush for messageId was recorded after the
     * scheduling time.
     */
    public static void scheduleDelayedPush(final String notifyType, final String title, final String text, final long delaySeconds, final int messageId) {
        // The scheduling time is taken on the caller's thread before the worker starts, so a
        // cancel issued right after this call already counts as later.
        final long cur = currentTimeStamp();
        new Thread() {
            @Override
            public void run() {
                try {
                    // instance is checked only once, here; if no service exists yet, the push is
                    // dropped with a log line.
                    if (LocalPushService2.instance != null) {
                        final Timer timer = new Timer();
                        // Fires once after delaySeconds * 1000 ms. A negative delay makes
                        // Timer.schedule throw, and the catch below logs that.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // One shot: this run is the timer's last, and its thread ends after it.
                                timer.cancel();
                                // Shows the push only if it was scheduled no earlier than the last
                                // cancel-all and no earlier than any cancel record for messageId;
                                // e.g. scheduled at 1000 and cancelled at 1005, it is skipped.
                                if (cur >= LocalPushService2.instance.cancelAllBefore) {
                                    Long cancelTimeL = LocalPushService2.instance.cancelTimes.get(messageId);
                                    if (cancelTimeL != null) {
                                        if (cur >= cancelTimeL) {
                                            System.out.println(LocalPushService2.logTag + "\u8BE5" + messageId + "没取消记录已过期，可以添加" + messageId);
                                            LocalPushService2.showNotification(LocalPushService2.instance, messageId, notifyType, title, text);
                                            return;
                                        }
                                        System.out.println(LocalPushService2.logTag + "不添加" + messageId + ",已单独取消：cur:" + cur + ",cancel:" + cancelTimeL);
                                        return;
                                    }
                                    System.out.println(LocalPushService2.logTag + "该" + messageId + "没查到取消记录，可以添加" + messageId);
                                    LocalPushService2.showNotification(LocalPushService2.instance, messageId, notifyType, title, text);
                                    return;
                                }
                                System.out.println(LocalPushService2.logTag + "不添加" + messageId + ",已全部取消：cur:" + cur + ",cancel:" + LocalPushService2.instance.cancelAllBefore);
                            }
                        }, delaySeconds * 1000);
                        return;
                    }
                    System.out.println("Jaltevia LocalPushNewService is null");
                } catch (Exception e) {
                    LogUtil.logException(e.toString());
                }
            }
        }.start();
    }

    /**
     * Rebuilds the string one character at a time, replacing each character found in digitMap with
     * its ASCII digit and keeping all others. For example, the third digit of any listed script
     * becomes "2", while ":" stays. An empty map or an empty input makes it return the input
     * itself.
     */
    public static String normalizeDigits(String inputStr) {
        String returnStr = "";
        if (digitMap.size() != 0) {
            for (int i = 0; i < inputStr.length(); i++) {
                char curChar = inputStr.charAt(i);
                String matchChar = digitMap.get(String.valueOf(curChar));
                if (matchChar != null) {
                    returnStr = returnStr + matchChar;
                } else {
                    returnStr = returnStr + curChar;
                }
            }
        }
        if (!TextUtils.isEmpty(returnStr)) {
            return returnStr;
        }
        return inputStr;
    }

    /**
     * Records now as the cancel time for messageId, replacing any earlier one. Pushes with this id
     * scheduled before the call are skipped when they fire, and later ones still show; no timer is
     * stopped and no posted notification is removed.
     */
    public static void cancelPush(int messageId) {
        try {
            if (instance != null) {
                System.out.println(logTag + "取消推送" + messageId);
                instance.cancelTimes.put(messageId, currentTimeStamp());
            }
        } catch (Exception e) {
            LogUtil.logException(e.toString());
        }
    }

    /**
     * Schedules a push at hours:minutes local time that then repeats every day. Example:
     * at 09:30 with a target of 08:00, today's target has passed, so delay = tomorrow 08:00 - now
     * = 22.5 h. A target equal to now gives delay 0. A cancel compares against the scheduling
     * time, so it also skips every later repetition of this timer.
     */
    public static void scheduleDailyPush(final int hours, final int minutes, final int notifyType, final String title, final String text, final int messageId) {
        try {
            if (instance != null) {
                // Digits are normalized, so substring(0, 8) is reliably the yyyyMMdd part of
                // today's local date.
                String nowTime = formatNow("yyyyMMddHHmmss");
                final long localTime = currentTimeSeconds();
                // Today's date plus hours and minutes padded to two digits and seconds 00; it is
                // parsed back in the default time zone to epoch seconds.
                String desTime = nowTime.substring(0, 8) + String.format("%02d%02d", hours, minutes) + "00";
                long desTimeL = parseToTimestamp("yyyyMMddHHmmss", desTime);
                // The same clock time one day later, in seconds, used when today's target has
                // already passed.
                long desTimeLNew = 86400 + desTimeL;
                long delay;
                if (localTime > desTimeL) {
                    delay = desTimeLNew - localTime;
                } else {
                    delay = desTimeL - localTime;
                }
                System.out.println(logTag + "localTime:" + localTime + ",desTimeLNew:" + desTimeLNew + ",desTimeL:" + desTimeL + ",delay:" + delay);
                final long cur = currentTimeStamp();
                // Each call starts its own Timer thread, which fires first after delay * 1000 ms
                // and then every DAY_IN_MILLIS; nothing in this class cancels it.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Same cancel checks as scheduleDelayedPush; notifyType arrives as an int
                        // and is turned into a string for showNotification.
                        if (cur >= LocalPushService2.instance.cancelAllBefore) {
                            Long cancelTimeL = LocalPushService2.instance.cancelTimes.get(messageId);
                            if (cancelTimeL != null) {
                                if (cur >= cancelTimeL.longValue()) {
                                    System.out.println(LocalPushService2.logTag + "该" + messageId + "没取消记录已过期，可以添加" + messageId);
                                    LocalPushService2.showNotification(LocalPushService2.instance, messageId, String.valueOf(notifyType), title, text);
                                    return;
                                }
                                System.out.println(LocalPushService2.logTag + "不添加" + messageId + ",已单独取消：cur:" + cur + ",cancel:" + cancelTimeL);
                                return;
                            }
                            System.out.println(LocalPushService2.logTag + "该" + messageId + "没查到取消记录，可以添加" + messageId);
                            LocalPushService2.showNotification(LocalPushService2.instance, messageId, String.valueOf(notifyType), title, text);
                            return;
                        }
                        System.out.println(LocalPushService2.logTag + "不添加" + messageId + ",已全部取消：cur:" + cur + ",cancel:" + LocalPushService2.instance.cancelAllBefore);
                    }
                }, delay * 1000, DateUtils.DAY_IN_MILLIS);
            }
        } catch (Exception e) {
            LogUtil.logException(e.toString());
        }
    }

    /**
     * Queries the MAIN/LAUNCHER activities restricted to this package and returns the class name
     * of the first match the PackageManager lists.
     */
    public static String getLauncherActivityName(Context context) {
        String packageName = context.getPackageName();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        ResolveInfo ri = context.getPackageManager().queryIntentActivities(mainIntent, 0).iterator().next();
        if (ri != null) {
            return ri.activityInfo.name;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void showNotification(Context context, int messageId, String notifyType, String title, String text) {
        if (context != null) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            }
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo != null) {
                int appIconId = appInfo.icon;
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), appIconId);
                String launcherActivityName = getLauncherActivityName(context);
                Intent intent = null;
                try {
                    intent = new Intent(context, Class.forName(launcherActivityName));
                } catch (ClassNotFoundException e) {
                }
                if (intent != null) {
                    Notification.Builder mNotifyBuilder;
                    // On Android O and later, notifyType is used as the notification channel id,
                    // so a channel with that id must already exist for the notification to appear.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotifyBuilder = new Notification.Builder(context, notifyType);
                    } else {
                        mNotifyBuilder = new Notification.Builder(context);
                    }
                    // requestCode messageId keeps one PendingIntent per message.
                    mNotifyBuilder.setContentIntent(PendingIntent.getActivity(context, messageId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Uses the drawable named karma_notification in this package;
                        // getIdentifier returns 0 if no such drawable exists.
                        mNotifyBuilder.setSmallIcon(context.getResources().getIdentifier("karma_notification", "drawable", context.getPackageName()));
                    } else {
                        mNotifyBuilder.setSmallIcon(appIconId);
                    }
                    mNotifyBuilder.setLargeIcon(largeIcon);
                    // A missing, empty or literal "null" title falls back to the app label; a
                    // literal "null" or missing text becomes empty.
                    if (title == null || TextUtils.isEmpty(title) || title.equals("null")) {
                        title = getAppName(context);
                    }
                    if (text == null || text.equals("null")) {
                        text = "";
                    }
                    mNotifyBuilder.setContentTitle(title);
                    mNotifyBuilder.setContentText(text);
                    mNotifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mNotifyBuilder.setAutoCancel(true);

                    notificationManager.notify(messageId, mNotifyBuilder.build());
                    if (largeIcon != null) {
                        largeIcon.recycle();
                    }
                    return;
                }
            }
        }
    }


    /**
     * Dispatches client Messages by their what code: 0 is a delayed push, 1 a daily push, 2
     * cancels one id and 3 cancels all; other codes are ignored. Codes 0 to 2 expect a
     * KarmaPushBean under the "pushinfo" key of the message data.
     */
    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KarmaPushBean pushInfo;
            switch (msg.what) {
                case 0:
                    System.out.println(LocalPushService2.logTag + "handle msg delay");
                    pushInfo = (KarmaPushBean) msg.getData().getSerializable("pushinfo");
                    LocalPushService2.scheduleDelayedPush(String.valueOf(pushInfo.getNotifyType()), pushInfo.getNotifyTitle(), pushInfo.getNotifyText(), pushInfo.getDelaySeconds(), pushInfo.getGameMessageId());
                    return;
                case 1:
                    System.out.println(LocalPushService2.logTag + "handle msg timing");
                    pushInfo = (KarmaPushBean) msg.getData().getSerializable("pushinfo");
                    LocalPushService2.scheduleDailyPush(pushInfo.getHours(), pushInfo.getMinutes(), pushInfo.getNotifyType(), pushInfo.getNotifyTitle(), pushInfo.getNotifyText(), pushInfo.getGameMessageId());
                    return;
                case 2:
                    System.out.println(LocalPushService2.logTag + "handle msg cancel one");
                    LocalPushService2.cancelPush(((KarmaPushBean) msg.getData().getSerializable("pushinfo")).getGameMessageId());
                    return;
                case 3:
                    System.out.println(LocalPushService2.logTag + "handle msg cancel all");
                    LocalPushService2.cancelAllPush();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Clears digitMap, then maps each character of every listed script to its index 0 to 9 within
     * that script, so a repeated script maps to the same values again.
     */
    public synchronized void initDigitMap() {
        try {
            digitMap.clear();
            String[] digitStrings = {"0123456789", "၀၁၂၃၄၅၆၇၈၉", "٠١٢٣٤٥٦٧٨٩", "۰۱۲۳۴۵۶۷۸۹", "०१२३४५६७८९", "০১২৩৪৫৬৭৮৯", "૦૧૨૩૪૫૬૭૮૯", "०१२३४५६७८९", "੦੧੨੩੪੫੬੭੮੯", "೦೧೨೩೪೫೬೭೮೯", "൦൧൨൩൪൫൬൭൮൯", "୦୧୨୩୪୫୬୭୮୯", "௦௧௨௩௪௫௬௭௮௯", "౦౧౨౩౪౫౬౭౮౯"};
            for (int i = 0; i < digitStrings.length; i++) {
                String curDigitString = digitStrings[i];
                for (int j = 0; j < curDigitString.length(); j++) {
                    digitMap.put(String.valueOf(curDigitString.charAt(j)), String.valueOf(j));
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e.toString());
        }
    }

    /**
     * Formats the current local time with the pattern, then turns any native-script digits
     * produced by the default locale into ASCII, so callers can slice and parse the result by
     * position.
     */
    public static String formatNow(String format) {
        return normalizeDigits(new SimpleDateFormat(format).format(new Date()));
    }

    /**
     * Parses dateString with the pattern in the default time zone and returns epoch seconds; a
     * string that fails to parse yields 0.
     */
    public static long parseToTimestamp(String format, String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return Long.valueOf(normalizeDigits(String.valueOf(sdf.parse(dateString).getTime() / 1000))).longValue();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the label the PackageManager shows for this app, or an empty string if the lookup
     * throws.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return (String) packageManager.getApplicationLabel(packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo);
        } catch (Exception e) {
            LogUtil.logException("getAppName:" + e.toString());
            return "";
        }
    }
}
