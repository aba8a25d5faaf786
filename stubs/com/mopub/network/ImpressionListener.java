/*
 * Stand-in for the MoPub SDK's ImpressionListener: told of each ad impression.
 */
package com.mopub.network;

public interface ImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
