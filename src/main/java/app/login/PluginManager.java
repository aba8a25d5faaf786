/*
 * Holds the current activity that every AccountManager notifier depends on, reads a plugin list at
 * construction, and starts payments, process exit and third-party unbinding. The instance is made
 * on the first getInstance call, whose constructor parses the plugin config. The current activity
 * stays null until setCurrentActivity runs, and until then AccountManager delivers no callbacks.
 * pay registers the payment callback before anything else, so a cancel raised by the readiness
 * check reaches it.
 */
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

public class PluginManager
{
    private static PluginManager instance;
    private Activity currentActivity = null;
    /**
     * Maps table entry 112 to the full name of the plugin containing it; stays empty when the
     * config is missing or cannot be parsed.
     */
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

    private void initPlugins()
    {
        try {
            // The map is created before the config check, so it is never null after construction,
            // even after an early return or an exception.
            thirdSdkPlugins = new HashMap();
            String pluginConfig = AppUtil.getPluginConfig();
            if (TextUtils.isEmpty(pluginConfig))
                return;
            JSONArray plugins = new JSONArray(pluginConfig);
            for (int i = 0; i < plugins.length(); i++) {
                // A malformed entry throws here; the catch then stops the loop, keeping the
                // entries already recorded.
                String pluginName = plugins.getJSONObject(i).getString(
                    NativeStringTable.strings[141]);
                LogUtil.logDebug(
                    "InitThirdSDK -", "pluginName::" + pluginName);
                if (pluginName.contains(NativeStringTable.strings[112]))
                    thirdSdkPlugins.put(NativeStringTable.strings[112], pluginName);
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

    public void loadConfig()
    {
        // currentActivity is the context, so setCurrentActivity must come first. A null or empty
        // value clears LocalCache; any other value is stored in it.
        String savedAccount = Analytics.getPrefString(currentActivity,
            NativeStringTable.strings[12]);
        if (TextUtils.isEmpty(savedAccount)) {
            LocalCache.clear();
            return;
        } else {
            LocalCache.store(savedAccount);
            return;
        }
    }

    public void setCurrentActivity(Activity activity)
    {
        currentActivity = activity;
    }

    public void init(final Activity activity, final InitCB initCB)
    {
        // Reports success at once, on the calling thread.
        initCB.onInitSuccess();
    }

    public void exit(Activity activity)
    {
        // PayHelper is released first because nothing after System.exit runs.
        PayHelper.release();
        System.exit(0);
    }

    public void pay(Activity activity, PayCB payCB, UserOrder userOrder)
    {
        AccountManager.getInstance().setPayCallback(payCB);
        AdManager.getInstance().trackEvent(new EventBean("AdjustStartPay", ""));
        if (!AppUtil.checkPayReady(activity, true)) {
            // The cancel finishes the payment activities and notifies onPayCancel; a failure event
            // with code 31 and retry count 0 is then reported, but only for an order that has a
            // pay id.
            AccountManager.getInstance().cancelPay();
            if (userOrder != null) {
                String payId = userOrder.getPayId();
                if (payId != null) {
                    String transId = userOrder.getTransId();
                    if (transId == null)
                        transId = NativeStringTable.strings[101];
                    PayEventBean payEventBean = new PayEventBean(payId);
                    payEventBean.setPayStatus(NativeStringTable.strings[25]);
                    payEventBean.setFailCode("31");
                    payEventBean.setPlatformTransid(transId);
                    payEventBean.setThirdTransid(NativeStringTable.strings[101]);
                    payEventBean.setStep(NativeStringTable.strings[320]);
                    payEventBean.setProductSn(PayHelper.getProductSn(userOrder));
                    payEventBean.setIap(userOrder.getProductId());
                    payEventBean.setRetryTimes("0");
                    Analytics.reportPayEvent(activity,
                        "sdk_pay_handleCallback", "330004",
                        "SdkPayFunnel",
                        (new Gson()).toJson(payEventBean));
                }
            }
            return;
        } else {
            PayHelper.startPayActivity(activity, PayActivity.class, null, null,
                userOrder);
            return;
        }
    }

    public void unbindThird(int type)
    {
        System.out.println("Jaltevia\u89e3\u7ed1\u5f00\u59cb");
        String bindType = "";
        String token = "";
        // Type 0 selects the Google type and token, type 1 the Facebook ones; any other type
        // reports two empty strings. The tokens are those handleLoginData last stored.
        if (type == 0) {
            bindType = NativeStringTable.strings[73];
            token = AccountManager.getInstance().getGoogleToken();
        } else if (type == 1) {
            bindType = NativeStringTable.strings[131];
            token = AccountManager.getInstance().getFbToken();
        }
        ThirdPartyReporter.report(bindType, token);
    }
}
