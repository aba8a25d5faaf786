/*
 * Holds the state of one Facebook rewarded-video load: the ad object, a loaded flag and the
 * component's ADCB callback. Each of these can be replaced after construction, so whoever owns the
 * slot can update or clear it.
 */
package com.jaltevia.ad.imply;

import com.facebook.ads.RewardedVideoAd;
import com.jaltevia.callback.ADCB;

public class FacebookAdSlot {
    private RewardedVideoAd ad = null;

    private boolean loaded = false;

    /**
     * 组件的回调
     */
    private ADCB callback = null;

    /**
     * Both Boolean arguments must be non-null: loaded is unboxed on assignment and closed by the
     * call below. The ad starts null until setAd.
     */
    public FacebookAdSlot(Boolean loaded, Boolean closed, ADCB adcb) {
        this.loaded = loaded;
        // only unboxed; the value is not kept
        closed.booleanValue();
        this.callback = adcb;
    }

    public void setAd(RewardedVideoAd ad) {
        this.ad = ad;
    }

    public RewardedVideoAd getAd() {
        return ad;
    }

    public void setDismissed(boolean dismissed) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public ADCB getCallback() {
        return callback;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setCallback(ADCB adcb) {
        this.callback = adcb;
    }
}
