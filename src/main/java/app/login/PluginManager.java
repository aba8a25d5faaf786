package app.login;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltevia.ad.core.bean.EventBean;
import com.jaltevia.bean.PayEventBean;
import com.jaltevia.bean.UserOrder;
import com.jaltevia.callback.InitCB;
import com.jaltevia.callback.PayCB;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.LogUtil;
import com.jaltevia.core.NativeStringTable;
import com.jaltevia.user.view.PayActivity;

import app.ad.channel.AdManager;

import app.support.LocalCache;
import app.support.PayHelper;
import app.support.ThirdPartyReporter;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Singleton that tracks the current activity and the configured third-party plugin names.
 * getInstance creates it on first call without locking.
 */
public class PluginManager
{
    private static PluginManager instance;
    private Activity currentActivity = null;
    private HashMap<String, String> thirdSdkPlugins;

    public static PluginManager getInstance()
    {
        if (instance == null)
            instance = new PluginManager();
        return instance;
    }

    public PluginManager()
    {
        initPlugins();
    }

    public void onResume(Activity activity)
    {
    }

    public void onPause(Activity activity)
    {
    }

    public void onDestroy(Activity activity)
    {
    }

    /**
     * Reads a JSON array of plugin objects from the app config. An empty config leaves the map
     * empty. A parse error is logged, and entries added before it are kept.
     */
    private void initPlugins()
    {
        try {
            thirdSdkPlugins = new HashMap();
            String str = AppUtil.getPluginConfig();
            if (TextUtils.isEmpty(str))
                return;
            JSONArray jSONArray = new JSONArray(str);
            int i = jSONArray.length();
            for (int j = 0; j < i; j++) {
                String s = jSONArray.getJSONObject(j).getString(
                    NativeStringTable.strings[141]);
                LogUtil.logDebug(
                    "InitThirdSDK -", "pluginName::" + s);
                // Matching is by substring, so the full name is stored under the fixed key. A
                // later match replaces an earlier one.
                if (s.contains(NativeStringTable.strings[112]))
                    thirdSdkPlugins.put(NativeStringTable.strings[112], s);
            }
        } catch (Exception exception) {
            LogUtil.logException(
                "PluginManager-initThirdSDK:" + exception.toString());
        }
    }

    public Activity getCurrentActivity()
    {
        return currentActivity;
    }

    /**
     * The current activity must already be set, because it is used as the context for the
     * preference read. An empty or missing value clears the local cache.
     */
    public void loadConfig()
    {
        String str = Analytics.getPrefString(currentActivity,
            NativeStringTable.strings[12]);
        if (TextUtils.isEmpty(str)) {
            LocalCache.clear();
            return;
        } else {
            LocalCache.store(str);
            return;
        }
    }

    public void setCurrentActivity(Activity activity)
    {
        currentActivity = activity;
    }

    public void init(final Activity activity, final InitCB initCB)
    {
        // Reports success immediately without doing any work.
        initCB.onInitSuccess();
    }

    public void exit(Activity activity)
    {
        // Pay resources are released first because System.exit ends the process at once.
        PayHelper.release();
        System.exit(0);
    }

    public void pay(Activity activity, PayCB payCB, UserOrder userorder)
    {
        // The callback is registered first so cancelPay can reach it if the readiness check fails.
        AccountManager.getInstance().setPayCallback(payCB);
        EventBean eventbean = new EventBean("AdjustStartPay", "");
        AdManager.getInstance().trackEvent(eventbean);
        if (!AppUtil.checkPayReady(activity, true)) {
            AccountManager.getInstance().cancelPay();
            // A failure event is reported only when the order has a pay id. A missing transaction
            // id is replaced by a table default.
            if (userorder != null) {
                String s = userorder.getPayId();
                if (s != null) {
                    String s1 = userorder.getTransId();
                    if (s1 == null)
                        s1 = NativeStringTable.strings[101];
                    PayEventBean payeventbean = new PayEventBean(s);
                    payeventbean.setPayStatus(NativeStringTable.strings[25]);
                    payeventbean.setFailCode("31");
                    payeventbean.setPlatformTransid(s1);
                    payeventbean.setThirdTransid(NativeStringTable.strings[101]);
                    payeventbean.setStep(NativeStringTable.strings[320]);
                    payeventbean.setProductSn(PayHelper.getProductSn(userorder));
                    payeventbean.setIap(userorder.getProductId());
                    payeventbean.setRetryTimes("0");
                    Analytics.reportPayEvent(activity,
                        "sdk_pay_handleCallback", "330004",
                        "SdkPayFunnel",
                        (new Gson()).toJson(payeventbean));
                }
            }
            return;
        } else {
            PayHelper.startPayActivity(activity, PayActivity.class, null, null,
                userorder);
            return;
        }
    }

    public void unbindThird(int i)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("Jaltevia\u89e3\u7ed1\u5f00\u59cb");
        System.out.println(stringbuilder.toString());
        String s1 = "";
        String s = "";
        // Type 0 and 1 use the same table keys as the binding types in handleLoginData. Other
        // values report two empty strings.
        if (i == 0) {
            s1 = NativeStringTable.strings[73];
            s = AccountManager.getInstance().getGoogleToken();
        } else if (i == 1) {
            s1 = NativeStringTable.strings[131];
            s = AccountManager.getInstance().getFbToken();
        }
        ThirdPartyReporter.report(s1, s);
    }
}
