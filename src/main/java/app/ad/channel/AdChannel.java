/*
 * Abstract base for one ad provider, which AdManager creates by class name and then calls for each
 * activity lifecycle step, tracking call and ad request. Subclasses must implement onCreate,
 * onResume, onPause and initAdSDK; every other hook does nothing unless overridden.
 */
package app.ad.channel;

import android.app.Activity;
import android.content.Context;

import com.jaltevia.ad.core.bean.EventBean;
import com.jaltevia.callback.ADCB;

public abstract class AdChannel {

    public abstract void onCreate(Activity activity);

    public void onStart(Activity activity) {
    }

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public abstract void initAdSDK(Activity activity);

    public void initApplication(Context context) {
    }

    public void buy(String sku, double price, String currency) {
    }

    public void trackEvent(EventBean bean) {
    }

    public void trackEventByToken(String virtualcurrency) {
    }

    public void loadAd(Activity activity, ADCB callBack, String ID, int showTimes) {
    }

    public void showAd(String parentTag, String location) {
    }

    /**
     * Returns false unless a subclass overrides it, so AdManager reports no ad ready for such a
     * channel.
     */
    public boolean isAdValid(String type) {
        return false;
    }

    public void firstOpenApp() {

    }
}
