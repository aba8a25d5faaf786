/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideos: loads and shows rewarded videos by ad unit id.
 * No ad network can be reached from this host, so every load fails through the listener, no video
 * is ever held, and a show reports that no video is loaded.
 */
package com.mopub.mobileads;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener sListener = null;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        if (sListener != null) {
            sListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_CONNECTION);
        }
    }

    /**
     * A video is ready only after a load succeeds, and no load succeeds here.
     */
    public static boolean hasRewardedVideo(String adUnitId) {
        return false;
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!hasRewardedVideo(adUnitId) && sListener != null) {
            sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
        }
    }
}
