/*
 * Holds the state of one Google Mobile Ads RewardedAd load: the ad object, loaded and closed
 * flags, an optional CountDownTimer and the component's ADCB callback. Every field is a plain
 * mutable reference with no checks, so the code that owns the slot decides the order in which they
 * are updated.
 */
package com.jaltevia.ad.imply;

import android.os.CountDownTimer;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jaltevia.callback.ADCB;

public class RewardedAdSlot {
    private RewardedAd ad = null;

    private boolean loaded = false;

    private CountDownTimer timer = null;

    private boolean closed = false;

    /**
     * 组件的回调
     */
    private ADCB callback = null;

    /**
     * Both Boolean arguments are unboxed on assignment, so a null for either throws
     * NullPointerException. The ad and the timer start null until their setters are called.
     */
    public RewardedAdSlot(Boolean loaded, Boolean closed, ADCB adcb) {
        this.loaded = loaded;
        this.closed = closed;
        this.callback = adcb;
    }

    public void setAd(RewardedAd ad) {
        this.ad = ad;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public RewardedAd getAd() {
        return ad;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setTimer(CountDownTimer timer) {
        this.timer = timer;
    }

    public CountDownTimer getTimer() {
        return timer;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public ADCB getCallback() {
        return callback;
    }

    public void setCallback(ADCB adcb) {
        this.callback = adcb;
    }
}
