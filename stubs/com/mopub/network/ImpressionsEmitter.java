/*
 * Stand-in for the MoPub SDK's ImpressionsEmitter: keeps the listeners told of ad impressions and
 * tells them of each one.
 */
package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

public class ImpressionsEmitter {
    private static final List<ImpressionListener> sListeners = new ArrayList<>();

    public static void addListener(ImpressionListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(ImpressionListener listener) {
        sListeners.remove(listener);
    }

    /** Tells every listener of an impression; the rewarded videos call it when one plays. */
    public static void send(String adUnitId, ImpressionData impressionData) {
        for (ImpressionListener listener : new ArrayList<ImpressionListener>(sListeners)) {
            listener.onImpression(adUnitId, impressionData);
        }
    }
}
