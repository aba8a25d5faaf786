package com.lanrato.riversdk.global.region;

import com.lanrato.riversdk.core.model.SdkContext;

/**
 * Region rules that change what the SDK shows.
 */
public class RegionChecker {

    public static boolean isVietnam() {
        return "VN".equalsIgnoreCase(SdkContext.getInstance().getCountry());
    }
}
