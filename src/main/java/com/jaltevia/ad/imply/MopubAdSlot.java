/*
 * Tracks one MoPub rewarded-video request: its ad unit id, its loaded state and the ADCB to
 * notify. Mopub creates it unloaded, sets loaded on load success and blanks it in destroyAd; a
 * null ad unit id marks it released.
 */
package com.jaltevia.ad.imply;

import com.jaltevia.callback.ADCB;

public class MopubAdSlot {
    /**
     * 広告ブロックID
     */
    private String adUnitId = null;
    /**
     * 広告が読み込まれた
     */
    private boolean loaded = false;

    /**
     * 組件のコールバック
     */
    private ADCB callback = null;

    /**
     * The Boolean loaded is unboxed on assignment, so passing null throws NullPointerException.
     */
    public MopubAdSlot(Boolean loaded, ADCB adcb, String adUnitId) {
        this.loaded = loaded;
        this.callback = adcb;
        this.adUnitId = adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public ADCB getCallback() {
        return callback;
    }

    public void setCallback(ADCB adcb) {
        this.callback = adcb;
    }

}
