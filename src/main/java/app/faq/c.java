/*
 * Built-in FAQ channel that opens FaqActivity with a URL built from AppUtil's base URL, app id and
 * language. Only id 1 and code "2" lead to a page, each through a value read from manifest
 * metadata; showAllFaqs always opens the full section list, and the remaining overrides do
 * nothing.
 */
package app.faq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltevia.bean.DataBean;
import com.jaltevia.core.Analytics;
import com.jaltevia.core.AppUtil;
import com.jaltevia.core.LogUtil;

// Default FAQ channel; CsManager loads it by this class name
public class c extends CsChannel {

    @Override
    public void initialize(Context context, String channelType, Application application) {
    }

    @Override
    public void showFaqById(Activity activity, int id, DataBean dataBean) {
        // Stays null for any id other than 1, or when the metadata key is absent; either way no
        // page opens.
        String annoucementIdKey = null;
        if (id == 1) {
            Object meatdataObj = Analytics.getMetaData(activity, "KARMAFAQ_ANNOUCEMENTID");
            if (meatdataObj != null)
                annoucementIdKey = String.valueOf(meatdataObj);
            else
                LogUtil.logDebug("KarmaFaq", "AndroidManifest not found KARMAFAQ_ANNOUCEMENTID");
        }
        if (annoucementIdKey != null) {
            // Example: base URL B, app id A, metadata value 5 and language L give B +
            // "A/5/oneSection.html?lang=L".
            String url = AppUtil.getBaseUrl() + AppUtil.getAppId(activity) + "/"
                    + annoucementIdKey + "/oneSection.html?lang=" + AppUtil.getLanguage();
            openFaqPage(activity, url, dataBean);
        }
    }

    @Override
    public void showFaqByCode(Activity activity, String code, DataBean dataBean) {
        String payFailIdKey = null;
        // Any code other than "2" leaves the key null, so nothing opens.
        if (code.equals("2")) {
            Object meatdataObj = Analytics.getMetaData(activity, "KARMAFAQ_PAYFAILID");
            if (meatdataObj != null) {
                payFailIdKey = String.valueOf(meatdataObj);
            } else {
                LogUtil.logDebug("KarmaFaq", "AndroidManifest not found KARMAFAQ_PAYFAILID");
                payFailIdKey = null;
            }
        }
        if (payFailIdKey != null) {
            // Here the metadata value is the page name itself, e.g. value 7 gives B +
            // "A/7.html?lang=L", whereas showFaqById uses it as a directory.
            String url = AppUtil.getBaseUrl() + AppUtil.getAppId(activity) + "/"
                    + payFailIdKey + ".html?lang=" + AppUtil.getLanguage();
            openFaqPage(activity, url, dataBean);
        }
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void showHelpShift(Activity activity, DataBean dataBean) {
    }

    @Override
    public void setUser(Activity activity, String userId) {
    }

    @Override
    public void showAllFaqs(Activity activity, DataBean dataBean) {
        LogUtil.logDebug("KarmaFaq", "showAllFaqs called");
        // No metadata is needed here, so every call opens a page as long as the activity is
        // non-null.
        String url = AppUtil.getBaseUrl() + AppUtil.getAppId(activity)
                + "/allSections.html?lang=" + AppUtil.getLanguage();
        openFaqPage(activity, url, dataBean);
    }

    /**
     * Puts the user data and the URL into the extras under "userInfo" and "webviewUrl" and starts
     * FaqActivity from the caller's activity; a failure to start is logged, not thrown.
     */
    private void openFaqPage(Activity activity, String url, DataBean dataBean) {
        if (activity == null)
            return;
        try {
            Intent intent = new Intent();
            intent.setClass(activity, FaqActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("userInfo", dataBean);
            bundle.putString("webviewUrl", url);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException("KarmaFaq-showFaq()" + e.toString());
        }
    }
}
