/*
 * Stand-in for the MoPub SDK's MoPubErrorCode: the reasons a rewarded video fails, with a number and
 * a text. Only the reasons this stand-in reports are here.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NOT_INITIALIZED(1, "MoPub is not initialized."),
    VIDEO_NOT_AVAILABLE(2, "No rewarded video loaded.");

    private final int intCode;
    private final String message;

    MoPubErrorCode(int intCode, String message) {
        this.intCode = intCode;
        this.message = message;
    }

    public int getIntCode() {
        return intCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
