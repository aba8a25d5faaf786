package com.lanrato.riversdk.component.core.model;

/**
 * Publishing platforms the SDK logs in to.
 */
public class PlatformInfo {

    public enum Platform {
        GLOBAL
    }
}
