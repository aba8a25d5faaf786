/*
 * Provides static helpers that send analytics and payment events, record and cancel scheduled push
 * alarms, and read and write the default SharedPreferences file used for that bookkeeping. Events
 * go to EventReporter in one of two bean formats, chosen by KarmaSDK.getInstance().isNewGS(). Push
 * bookkeeping keeps two registries, one keyed by the JSBREC prefix for one-shot pushes and one
 * keyed by JSB for job pushes. Each registry holds a master id list, per-id flag keys, and per-id
 * alarm lists keyed with P_ALARM_M inserted, and every stored id is followed by the JSBEVENT
 * separator. The record methods write these keys and the cancel methods read the same keys back,
 * so the key layout must stay the same in both. All writes pass through putDefaultPrefsPairs as
 * "key, delimiter, value" strings, where the delimiter is NativeStringTable.strings[4].
 */
package com.jaltevia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.distribute.EventReporter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltevia.bean.DataBean;
import com.jaltevia.bean.PayEventBean;
import com.jaltevia.bean.UploadDataBean;
import com.jaltevia.bean.UserOrder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Analytics {
    /**
     * These are key prefixes and separators for push bookkeeping. JSBEVENT ends each id in a
     * stored list and is also the regex used to split that list.
     */
    private static final String JSBEVENT = NativeStringTable.strings[291];
    private static final String JSBPFX = NativeStringTable.strings[288];
    private static final String JSBREC = NativeStringTable.strings[297];
    private static final String P_ALARM_M = NativeStringTable.strings[305];
    private static final String JSB = NativeStringTable.strings[314];

    /**
     * Adds AppUtil's prefix only when the URL does not already start with it, so repeat calls do
     * nothing more: with prefix "p/", "x" becomes "p/x", and "p/x" is left unchanged. The order is
     * changed in place and returned. A null notice URL throws.
     */
    public static UserOrder prefixNoticeUrl(UserOrder order) {
        String prefix = AppUtil.getNoticeUrlPrefix();
        String noticeUrl = order.getNoticeUrl();
        if (noticeUrl.startsWith(prefix))
            return order;

        order.setNoticeUrl(prefix + noticeUrl);
        return order;
    }

    /**
     * Turns logging on only when the meta-data named by NativeStringTable.strings[192] is the
     * integer 0. Missing meta-data and any other integer leave KarmaSDK.isLog false. So does a
     * non-Integer value, because its cast throws and is caught.
     */
    public static void setLogDebug(Context mContext) {
        System.out.println("\u65e5\u5fd7\u5f00\u51731\uff1a" + NativeStringTable.strings[192]);
        Object metaDataValue = getMetaData(mContext, NativeStringTable.strings[192]);
        if (metaDataValue == null) {
            System.out.println("\u65e5\u5fd7\u5f00\u51731null");
            KarmaSDK.isLog = false;
            return;
        }

        try {
            if (((Integer) metaDataValue) == 0) {
                System.out.println("\u65e5\u5fd7\u5f00\u51732t");
                KarmaSDK.isLog = true;
            } else {
                System.out.println("\u65e5\u5fd7\u5f00\u51732f");
                KarmaSDK.isLog = false;
            }
        } catch (Exception ex) {
            LogUtil.logException("GameUtils-setLogDebug:" + ex.toString());
            System.out.println("\u65e5\u5fd7\u5f00\u5173e");
            KarmaSDK.isLog = false;
        }
    }

    /**
     * Sends one event and swallows any failure. In the new strategy, eventItemAttr is parsed as
     * JSON for the upload param, so invalid JSON throws and nothing is sent. The old strategy
     * passes the raw text and omits it when it is empty.
     */
    public static synchronized void reportEvent(Context mContext, String event, String eventItemID, String eventType, String eventItemAttr) {
        try {
            if (mContext == null) {
                return;
            }
            if (KarmaSDK.getInstance().isNewGS()) {
                //新数据策略
                UploadDataBean dataBean = new UploadDataBean(mContext);
                dataBean.setEventId(event);
                dataBean.setLogType(eventType);
                dataBean.setParam(new Gson().fromJson(eventItemAttr, JsonObject.class));
                EventReporter.uploadEvent(mContext, dataBean);
            } else {
                //老数据策略
                DataBean dataBean = new DataBean();
                dataBean.setUserDefinedEventId(event);
                dataBean.setEventType(eventType);
                if (!TextUtils.isEmpty(eventItemAttr)) {
                    dataBean.setEventItemAttr(eventItemAttr);
                }
                EventReporter.reportData(dataBean, mContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * matches() must consume the whole input, so only 7 to 10 ASCII letters or digits pass:
     * "abc1234" passes, while "abc123" and "abc-1234" fail. A null code throws.
     */
    public static boolean isValidCode(String code) {
        Pattern pattern = Pattern.compile("[a-z0-9A-Z]{7,10}");
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }

    /**
     * The key joins pay id and step with an underscore, e.g. "P1" and "2" give "P1_2".
     * Exceptions are logged and dropped.
     */
    public static void markPayCalled(String payId, String step) {
        try {
            payId = payId + "_" + step;
            KarmaSDK.getInstance().getPayCallMap().put(payId, true);
            System.out.println("Jaltevia\u652f\u4ed8key\u603b\u6570\uff1a" + KarmaSDK.getInstance().getPayCallMap().size());
        } catch (Exception ex) {
            LogUtil.logException("payCalled:" + ex.toString());
        }
    }

    /**
     * Builds the same payId_step key as markPayCalled, so the two must keep the same format. Any
     * exception yields false, which lets the step be reported.
     */
    public static boolean isPayCalled(String payId, String step) {
        try {
            payId = payId + "_" + step;
            return KarmaSDK.getInstance().getPayCallMap().containsKey(payId);
        } catch (Exception ex) {
            LogUtil.logException("isPayCalled:" + ex.toString());
            return false;
        }
    }

    /**
     * Parses eventItemAttr into a PayEventBean to get its pay id. A null or empty eventItemAttr
     * makes Gson return null, so the event is dropped. Unlike reportEvent, the old strategy also
     * sends eventItemID.
     */
    public static synchronized void reportPayEvent(Context mContext, String event, String eventItemID, String eventType, String eventItemAttr) {
        try {
            if (mContext == null) {
                return;
            }
            LogUtil.logDebug("Jaltevia\u51c6\u5907\u4e0a\u62a5", eventItemAttr + ",\u6b65\u9aa4\uff1a" + eventItemID);
            PayEventBean bean = new Gson().fromJson(eventItemAttr, PayEventBean.class);

            // each pay step is reported only once per pay id
            if (bean == null || isPayCalled(bean.getPayId(), eventItemID)) {
                System.out.println("Jaltevia\u652f\u4ed8\u6b65\u9aa4\u5df2\u4e0a\u62a5\uff0c\u65e0\u9700\u91cd\u590d\u4e0a\u62a5\uff1a"
                        + (bean == null ? null : bean.getPayId()) + "," + eventItemID);
                return;
            }

            // The key is marked before the upload starts, so a step whose upload then throws still
            // counts as sent, and later calls for that step are skipped.
            markPayCalled(bean.getPayId(), eventItemID);
            if (KarmaSDK.getInstance().isNewGS()) {
                //新数据策略
                UploadDataBean dataBean = new UploadDataBean(mContext);
                dataBean.setEventId(event);
                dataBean.setLogType(eventType);
                dataBean.setParam(new Gson().fromJson(eventItemAttr, JsonObject.class));

                EventReporter.uploadEvent(mContext, dataBean);
            } else {
                //老数据策略
                DataBean dataBean = new DataBean();
                dataBean.setUserDefinedEventId(event);
                dataBean.setEventType(eventType);
                dataBean.setEventItemId(eventItemID);
                if (!TextUtils.isEmpty(eventItemAttr)) {
                    dataBean.setEventItemAttr(eventItemAttr);
                }
                EventReporter.reportData(dataBean, mContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the one-shot alarm list at JSBREC+P_ALARM_M+jobID. For each non-empty id, it writes an
     * empty value to JSBPFX+id and cancels the PushScheduler alarm with that id as an int. A
     * non-numeric id throws NumberFormatException out of this method. The list key itself is not
     * rewritten.
     */
    public static synchronized void cancelPush(Context context, String jobID) {
        String listKey = JSBREC + P_ALARM_M + jobID;
        String oncePushIDs = getPrefString(context, listKey);
        if (!TextUtils.isEmpty(oncePushIDs)) {
            // String.split drops trailing empty strings, so with separator S the list "3S7S"
            // yields "3" and "7". The isEmpty check skips the empty entries that doubled
            // separators leave.
            String[] oncePushIDArry = oncePushIDs.split(JSBEVENT);
            for (int i = 0; i < oncePushIDArry.length; ++i) {
                String itemID = oncePushIDArry[i];
                if (!TextUtils.isEmpty(itemID)) {
                    putDefaultPrefsPairs(context, JSBPFX + itemID + NativeStringTable.strings[4]);
                    PushScheduler.getInstance().cancel(Integer.valueOf(itemID).intValue(), context);
                }
            }

            return;
        }
    }

    /**
     * Walks the one-shot master list under JSBREC. For each id it sets the JSBREC+id flag to
     * strings[75], where recordOncePush sets strings[76], then calls cancelPush to cancel that
     * id's alarms.
     */
    public static synchronized void cancelAllOncePushes(Context context) {
        String oncePushIDs = getPrefString(context, JSBREC);
        if (!TextUtils.isEmpty(oncePushIDs)) {
            String[] oncePushIDArry = oncePushIDs.split(JSBEVENT);
            for (int i = 0; i < oncePushIDArry.length; ++i) {
                String itemID = oncePushIDArry[i];
                if (!TextUtils.isEmpty(itemID)) {
                    putDefaultPrefsPairs(context, JSBREC + itemID + NativeStringTable.strings[4] + NativeStringTable.strings[75]);
                    cancelPush(context, itemID);
                }
            }

            return;
        }
    }

    /**
     * Does the same as cancelPush for the job registry, reading the list at JSB+P_ALARM_M+jobID.
     * Here a bad id or other failure is caught and logged, so ids after the failing one are not
     * cancelled.
     */
    public static synchronized void cancelOncePush2(Context context, String jobID) {
        try {
            String listKey = JSB + P_ALARM_M + jobID;
            String oncePushIDs = getPrefString(context, listKey);
            if (!TextUtils.isEmpty(oncePushIDs)) {
                String[] oncePushIDArry = oncePushIDs.split(JSBEVENT);
                for (int i = 0; i < oncePushIDArry.length; i++) {
                    String itemID = oncePushIDArry[i];
                    if (!TextUtils.isEmpty(itemID)) {
                        putDefaultPrefsPairs(context, JSBPFX + itemID + NativeStringTable.strings[4]);
                        PushScheduler.getInstance().cancel(Integer.valueOf(itemID).intValue(), context);
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.logException("GameUtils-cancelOncePush()" + ex.toString());
        }
    }

    /**
     * Makes three writes: it flags JSBREC+itemId with strings[76], stores the item's alarm list,
     * and appends itemId to the master list under JSBREC unless the id is already there. With
     * separator S and a stored list "3S", itemId "7" gives "3S7S", while itemId "3" changes
     * nothing.
     */
    public static synchronized void recordOncePush(Context context, String itemId, int alarmId) {
        String pair = JSBREC + itemId + NativeStringTable.strings[4] + NativeStringTable.strings[76];
        putDefaultPrefsPairs(context, pair);

        // The value is alarmId plus a separator and replaces any earlier value for this item, so
        // only the latest alarmId is kept.
        pair = JSBREC + P_ALARM_M + itemId + NativeStringTable.strings[4] + alarmId + JSBEVENT;
        putDefaultPrefsPairs(context, pair);

        String oncePushIDs = getPrefString(context, JSBREC);
        if (!TextUtils.isEmpty(oncePushIDs)) {
            String[] oncePushIDArry = oncePushIDs.split(JSBEVENT);
            boolean exists = false;
            for (String s : oncePushIDArry) {
                if (s.equals(itemId)) {
                    exists = true;
                    break;
                }

            }

            if (!exists) {
                // Stores the old list plus the new id and a separator. This relies on the stored
                // list already ending with a separator, as every write here leaves it.
                pair = JSBREC + NativeStringTable.strings[4] + oncePushIDs + itemId + JSBEVENT;
                putDefaultPrefsPairs(context, pair);
            }
        } else {
            pair = JSBREC + NativeStringTable.strings[4] + itemId + JSBEVENT;
            putDefaultPrefsPairs(context, pair);
        }
    }

    /**
     * Makes the same three writes as recordOncePush, but in the JSB-keyed job registry that
     * cancelAllPushes and cancelOncePush2 read. The alarm list keeps only the latest alarmId.
     */
    public static synchronized void recordPush(Context context, String jobID, int alarmId) {
        String pair = JSB + jobID + NativeStringTable.strings[4] + NativeStringTable.strings[76];
        putDefaultPrefsPairs(context, pair);

        pair = JSB + P_ALARM_M + jobID + NativeStringTable.strings[4] + alarmId + JSBEVENT;
        putDefaultPrefsPairs(context, pair);

        String oncePushIDs = getPrefString(context, JSB);
        if (!TextUtils.isEmpty(oncePushIDs)) {
            String[] oncePushIDArry = oncePushIDs.split(JSBEVENT);
            boolean exists = false;
            for (String s : oncePushIDArry) {
                if (s.equals(jobID)) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                pair = JSB + NativeStringTable.strings[4] + oncePushIDs + jobID + JSBEVENT;
                putDefaultPrefsPairs(context, pair);
            }
        } else {
            pair = JSB + NativeStringTable.strings[4] + jobID + JSBEVENT;
            putDefaultPrefsPairs(context, pair);
        }
    }

    /**
     * Sets each listed job's flag to strings[75] and cancels its alarms through cancelOncePush2.
     * That method catches its own failures, so one bad id does not stop this loop.
     */
    public static synchronized void cancelAllPushes(Context context) {
        String oncePushIDs = getPrefString(context, JSB);
        if (!TextUtils.isEmpty(oncePushIDs)) {
            String[] oncePushIDArry = oncePushIDs.split(JSBEVENT);
            for (String itemID : oncePushIDArry) {
                if (!TextUtils.isEmpty(itemID)) {
                    putDefaultPrefsPairs(context, JSB + itemID + NativeStringTable.strings[4] + NativeStringTable.strings[75]);
                    cancelOncePush2(context, itemID);
                }
            }

            return;
        }
    }

    /**
     * Writes each pair into the preference file named prefsName and commits synchronously. "a-b-c"
     * stores key "a" with value "b-c"; "a" or "a-" stores an empty value.
     */
    public static void putPrefsPairs(Context context, String prefsName, String... pairs) {
        if (context == null) {

            return;
        }

        try {
            SharedPreferences preference = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            for (int i = 0; i < pairs.length; ++i) {
                // each entry is "key-value", split at the first dash
                String nameAndValue = pairs[i].replaceFirst("-", "HisokaIsABigGod");
                String[] pairItem = nameAndValue.split("HisokaIsABigGod");
                // split drops trailing empty strings, so "a-" leaves one element. The ternary then
                // stores an empty string instead of reading past the end of the array.
                editor.putString(pairItem[0], pairItem.length == 1 ? "" : pairItem[1]);
            }

            editor.commit();
        } catch (Exception ex) {
            LogUtil.logException(ex.toString());
        }
    }

    /**
     * Parses pairs the same way as putPrefsPairs, but uses NativeStringTable.strings[4] as the
     * delimiter and strings[72] as the temporary marker. Both are treated as regexes. Only the
     * part before any later marker match is stored, so a value that contains the marker text is
     * cut at that point.
     */
    public static void putNamedPrefsPairs(Context context, String namespace, String... pairs) {
        if (context == null) {

            return;
        }

        try {
            SharedPreferences preference = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            for (int i = 0; i < pairs.length; ++i) {
                String nameAndValue = pairs[i].replaceFirst(NativeStringTable.strings[4], NativeStringTable.strings[72]);
                String[] pairItem = nameAndValue.split(NativeStringTable.strings[72]);
                editor.putString(pairItem[0], pairItem.length == 1 ? "" : pairItem[1]);
            }

            editor.commit();
        } catch (Exception ex) {
            LogUtil.logException(ex.toString());
        }
    }

    /**
     * Writes to the preference file NativeStringTable.strings[71], which getPrefString and
     * removePref also use. Every push bookkeeping write above passes through here. A null context
     * does nothing, and failures are only logged.
     */
    public static void putDefaultPrefsPairs(Context context, String... pairs) {
        if (context == null) {
            return;
        }

        try {
            SharedPreferences preference = context.getSharedPreferences(NativeStringTable.strings[71], Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            for (int i = 0; i < pairs.length; ++i) {
                String nameAndValue = pairs[i].replaceFirst(NativeStringTable.strings[4], NativeStringTable.strings[72]);
                String[] pairItem = nameAndValue.split(NativeStringTable.strings[72]);
                editor.putString(pairItem[0], pairItem.length == 1 ? "" : pairItem[1]);
            }

            editor.commit();
        } catch (Exception ex) {
            LogUtil.logException(ex.toString());
        }
    }

    /**
     * Returns "" both for a null context and for a missing key, so callers cannot tell an absent
     * key from a stored empty value.
     */
    public static String getNamedPref(Context context, String namespace, String key) {
        if (context == null) {
            return "";
        }

        return context.getSharedPreferences(namespace, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getPrefString(Context context, String key) {
        if (context == null)
            return "";

        // Reads from the same file that putDefaultPrefsPairs writes, so values committed there are
        // visible here.
        return context.getSharedPreferences(NativeStringTable.strings[71], Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Unlike the getters, this has no null check, so context must be non-null. commit removes the
     * key synchronously.
     */
    public static void removePref(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NativeStringTable.strings[71], Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    public static String nonEmptyOrNull(String value) {
        // Returns null for both null and "", and returns any other string unchanged.
        return value == null || TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * Returns null only when the class is not found. Linkage or initializer errors from
     * Class.forName are not caught.
     */
    public static Class<?> loadClass(String name) {

        LogUtil.logDebug("GameUtils -", "getClazz\u7684 name:" + name);
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            LogUtil.logException("GameUtils-getClazz:" + ex.toString());
        }

        return null;
    }

    /**
     * Returns null when there is no meta-data bundle, when the key is absent, or when the package
     * lookup throws. Otherwise it returns the raw Bundle value, whose type follows the manifest
     * entry, which setLogDebug's Integer cast relies on.
     */
    public static Object getMetaData(Context context, String key) {
        Object value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (null != appInfo) {
                metaData = appInfo.metaData;
            }
            if (null != metaData)
                value = metaData.get(key);
        } catch (Exception ex) {
            LogUtil.logException("GameUtils-getMetaDataValue:" + ex.toString());
            return null;
        }

        return value;
    }
}
