/*
 * Ad results keyed by unit id: load, error, rewarded video completion, close.
 */
package com.jaltevia.callback;

public interface ADCB {
    void onAdLoaded(String adUnitId);

    void onError(int code, String msg, String adUnitId);

    void onRewardedVideoCompleted(String adUnitId);

    void onRewardedVideoClosed(String adUnitId);
}
