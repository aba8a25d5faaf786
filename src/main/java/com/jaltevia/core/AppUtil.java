/*
 * Loads assets/karma_config.json into a static JSONObject that every settings getter reads; until
 * initConfig succeeds that object is empty, so the getters give "". String entries come back as
 * text and array entries as their JSON text, and a pay config set by the game takes priority over
 * the file's. The rest are device helpers: game version, network and pay readiness, SQL whitespace
 * folding, unique show ids, and building and posting notifications. buildNotification and
 * showNotification must be given the same type so that the channel exists.
 */
package com.jaltevia.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltevia.bean.LocalNotifyBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK settings (assets/karma_config.json: channel, app, server addresses and the plug-in
 * configs) and the device helpers the parts share.
 */
public class AppUtil {
    public static final String CONFIG_FILE = "karma_config.json";
    /**
     * Starts empty rather than null, so getters called before initConfig return defaults instead
     * of failing.
     */
    private static JSONObject config = new JSONObject();
    /**
     * Read and written only inside the synchronized getShowIdSuffix.
     */
    private static int showIdCount = 0;
    /**
     * Atomic because showNotification is not synchronized, so each call still takes a distinct
     * value.
     */
    private static final AtomicInteger notifyCount = new AtomicInteger();

    /** Reads the settings file; a missing or broken file leaves the previous settings and is logged. */
    public static synchronized void initConfig(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // config is replaced only after the whole text parses, so a broken file leaves the
            // earlier settings and flags untouched.
            config = new JSONObject(out.toString("UTF-8"));
            // A missing key gives newGS true and fbListSwitch false; both flags are set only after
            // a successful parse.
            KarmaSDK.getInstance().setNewGS(config.optBoolean("newGS", true));
            KarmaSDK.getInstance().setFbListSwitch(config.optBoolean("fbListSwitch", false));
        } catch (Exception e) {
            LogUtil.logException("AppUtil-initConfig:" + e.toString());
        }
    }

    private static String get(String key) {
        // optString gives "" for a missing key and text for a non-string value, so 5 becomes "5".
        return config.optString(key, "");
    }

    /** A config entry that is a JSON array is handed on as its text, "" when absent. */
    private static String getArray(String key) {
        // optJSONArray is null both when the key is missing and when the value is not an array,
        // and either case gives "".
        JSONArray array = config.optJSONArray(key);
        return array == null ? "" : array.toString();
    }

    /**
     * The context is not read, since the values come from the settings alone, so the null that
     * getShowIdPrefix passes gives the same result.
     */
    public static String getChannelId(Context context) {
        return get("channelId");
    }

    public static String getChannelName(Context context) {
        return get("channelName");
    }

    public static String getChannelAction() {
        return get("channelAction");
    }

    public static String getAppId(Context context) {
        return get("appId");
    }

    public static String getCpId(Context context) {
        return get("cpId");
    }

    public static String getCpName() {
        return get("cpName");
    }

    public static String getCId() {
        return get("cId");
    }

    public static String getCSt() {
        return get("cSt");
    }

    public static String getURp() {
        return get("uRp");
    }

    public static String getGRp() {
        return get("gRp");
    }

    public static String getCountryName() {
        // Country code of the default locale, such as "US", or "" when the locale has none.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSdkVersion() {
        return get("sdkVersion");
    }

    public static String getSDKUrl(Context context) {
        return get("sdkUrl");
    }

    public static String getUploadUrl(Context context) {
        return get("uploadUrl");
    }

    public static String getGSUrl(Context context) {
        return get("gsUrl");
    }

    public static String getUserUrl() {
        return get("userUrl");
    }

    /** Base of the FAQ pages. */
    public static String getBaseUrl() {
        return get("baseUrl");
    }

    public static String getNoticePrefix() {
        return get("noticePrefix");
    }

    public static String getNoticeUrlPrefix() {
        return getNoticePrefix();
    }

    public static String getADImply() {
        return get("adImply");
    }

    public static String getLoginImply() {
        return get("loginImply");
    }

    public static String getGSImply() {
        return get("gsImply");
    }

    public static String getPayImply() {
        return get("payImply");
    }

    public static String getSpecialName() {
        return get("specialName");
    }

    public static String getThirdPlugin() {
        return getArray("thirdPlugin");
    }

    public static String getPluginConfig() {
        return getThirdPlugin();
    }

    public static String getAdConfig() {
        return getArray("adConfig");
    }

    public static String getCsConfig() {
        return getArray("csConfig");
    }

    /** The statistics plug-ins GsDistributor creates. */
    public static String getChannelConfig() {
        return getArray("gsConfig");
    }

    /** A pay config the game hands in; initConfig leaves it in place. */
    private static String payConfig;

    public static void setPayConfigJson(String json) {
        // Passing null restores the fallback to the file's payConfig array.
        payConfig = json;
    }

    public static String getPayConfigJson() {
        // A value set by setPayConfigJson wins even when it is "", which then makes checkPayReady
        // fail; otherwise the file's payConfig array text is used.
        return payConfig != null ? payConfig : getArray("payConfig");
    }

    public static List<String> getPreRegisterRewards() {
        List<String> rewards = new ArrayList<String>();
        JSONArray array = config.optJSONArray("preRegisterRewards");
        // An absent key gives an empty list, and optString turns each element into text.
        for (int i = 0; array != null && i < array.length(); i++) {
            rewards.add(array.optString(i));
        }
        return rewards;
    }

    /** The channel's extra login info from the settings, as JSON text. */
    public static String getExtInfo(Context context) {
        JSONObject ext = config.optJSONObject("extInfo");
        // An absent extInfo, or one that is not an object, gives "".
        return ext == null ? "" : ext.toString();
    }

    public static String getShowIdPrefix() {
        // Example: appId "100" and channelId "7" give "100_7"; with no settings loaded the result
        // is just "_".
        return getAppId(null) + "_" + getChannelId(null);
    }

    /** Unique within the process: the time and a running count. */
    public static synchronized String getShowIdSuffix() {
        // The count rises on every call, so two calls in the same millisecond still differ, as in
        // "<millis>_3" and then "<millis>_4".
        showIdCount++;
        return System.currentTimeMillis() + "_" + showIdCount;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** versionName, or versionCode when isCode; "" when the package cannot be read. */
    public static String getGameVersion(Context context, boolean isCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null".
            return isCode ? String.valueOf(info.versionCode) : String.valueOf(info.versionName);
        } catch (Exception e) {
            LogUtil.logException("AppUtil-getGameVersion:" + e.toString());
            return "";
        }
    }

    /** Statements are run as given: collapses the line breaks of templates into spaces. */
    public static String processSql(String sql) {
        // Example: "SELECT *\n  FROM t " becomes "SELECT * FROM t", and null stays null.
        return sql == null ? null : sql.replaceAll("\\s+", " ").trim();
    }

    /** Whether a network is connected; when not and showTip, the user is told. */
    public static boolean checkNetwork(Activity activity, boolean showTip) {
        boolean connected = false;
        // Any exception, such as a missing network-state permission, leaves connected false.
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        } catch (Exception e) {
            LogUtil.logException("AppUtil-checkNetwork:" + e.toString());
        }
        if (!connected && showTip) {
            // Shown only when there is no connection and showTip is true; the method still returns
            // false.
            Toast.makeText(activity, "999", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /** Pay needs a network and a pay config. */
    public static boolean checkPayReady(Activity activity, boolean showTip) {
        // The config check runs first, so without a pay config the network is not checked and no
        // toast appears.
        if (TextUtils.isEmpty(getPayConfigJson())) {
            LogUtil.logException("AppUtil-checkPayReady: no pay config");
            return false;
        }
        return checkNetwork(activity, showTip);
    }

    public static Notification buildNotification(Context context, LocalNotifyBean bean) {
        // The type is the channel id; on API 26 and above showNotification must be given the same
        // type, because it is the step that creates the channel.
        String channelId = bean.getNotifyType();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // The icon is looked up by name at run time, and getIdentifier returns 0 when the app has
        // no drawable of that name.
        builder.setSmallIcon(context.getResources().getIdentifier("karma_notification", "drawable", context.getPackageName()));
        builder.setContentTitle(TextUtils.isEmpty(bean.getNotifyTitle()) ? LocalPushService2.getAppName(context) : bean.getNotifyTitle());
        builder.setContentText(bean.getNotifyText());
        builder.setAutoCancel(bean.isAutoCancel());
        return builder.build();
    }

    /** Posts under its own id and the channel of its type, creating the channel on API 26 and above. */
    public static void showNotification(Context context, Notification notification, String notifyType, String title, String body, boolean ongoing, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not fail; the system keeps the
            // channel and updates its name.
            manager.createNotificationChannel(new NotificationChannel(notifyType, LocalPushService2.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT));
        }
        if (ongoing) {
            // An ongoing notification cannot be swiped away by the user.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        // The id is the time plus a counter, masked to a non-negative int: the long is ANDed with
        // 0x7fffffff, and the cast then keeps those low 31 bits. Two posts in the same millisecond
        // get ids one apart, and the tag also forms part of the notification's key.
        manager.notify(tag, (int) ((System.currentTimeMillis() + notifyCount.getAndIncrement()) & 0x7fffffff), notification);
    }
}
