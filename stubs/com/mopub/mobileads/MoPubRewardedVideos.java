/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideos: loads and shows rewarded videos by ad unit id,
 * as a plain ad network. Once MoPub is initialized, a load holds a video for the unit asked for; a
 * show plays it (started, completed with its reward, closed) and emits an impression.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MoPubRewardedVideos {
    private static final String NETWORK = "MoPub";
    private static MoPubRewardedVideoListener sListener = null;
    private static final Set<String> sLoaded = new HashSet<String>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        if (!MoPub.isSdkInitialized()) {
            if (sListener != null) {
                sListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NOT_INITIALIZED);
            }
            return;
        }
        sLoaded.add(adUnitId);
        if (sListener != null) {
            sListener.onRewardedVideoLoadSuccess(adUnitId);
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sLoaded.contains(adUnitId);
    }

    /** A video plays once: after it is closed the unit must be loaded again. */
    public static void showRewardedVideo(String adUnitId) {
        if (sListener == null) {
            return;
        }
        if (!sLoaded.remove(adUnitId)) {
            sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        sListener.onRewardedVideoStarted(adUnitId);
        try {
            ImpressionsEmitter.send(adUnitId, new ImpressionData(NETWORK,
                    new JSONObject().put("adunit_id", adUnitId).put("network_name", NETWORK)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(NETWORK));
        sListener.onRewardedVideoClosed(adUnitId);
    }
}
