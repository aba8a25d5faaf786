/*
 * Stand-in for the Audience Network SDK's RewardedVideoAd: the code only holds it as a type, and
 * the ad network cannot be reached from this host.
 */
package com.facebook.ads;

public class RewardedVideoAd {
}
