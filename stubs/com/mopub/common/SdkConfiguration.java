/*
 * Stand-in for the MoPub SDK's SdkConfiguration: the ad unit id and consent setting MoPub is
 * initialized with.
 */
package com.mopub.common;

public class SdkConfiguration {
    /**
     * Neither field is read back, since this stub has no getAdUnitId, unlike the MoPub SDK's
     * class, which has one.
     */
    private final String adUnitId;
    private final boolean legitimateInterestAllowed;

    private SdkConfiguration(String adUnitId, boolean legitimateInterestAllowed) {
        this.adUnitId = adUnitId;
        this.legitimateInterestAllowed = legitimateInterestAllowed;
    }

    public static class Builder {
        private final String adUnitId;
        private boolean legitimateInterestAllowed = false;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            this.legitimateInterestAllowed = allowed;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId, legitimateInterestAllowed);
        }
    }
}
