/*
 * Stand-in for the MoPub SDK's MoPubReward: the reward a finished rewarded video gives, named by its
 * label.
 */
package com.mopub.common;

public class MoPubReward {
    private final String label;

    public MoPubReward(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
