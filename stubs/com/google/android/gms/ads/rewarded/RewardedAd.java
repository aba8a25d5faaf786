/*
 * Stand-in for the Mobile Ads SDK's RewardedAd: the code only holds it as a type, and the ad
 * network cannot be reached from this host.
 */
package com.google.android.gms.ads.rewarded;

public class RewardedAd {
}
