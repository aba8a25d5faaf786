package com.jaltevia.ad.core.bean;

/**
 * One entry of the ad config: a short name and the AdChannel class to load.
 */
public class InfoBean {
    private String adSimpleName;
    private String adClassName;

    public void setAdSimpleName(String adSimpleName) {
        this.adSimpleName = adSimpleName;
    }

    public String getAdClassName() {
        return adClassName;
    }

    public void setAdClassName(String adClassName) {
        this.adClassName = adClassName;
    }
}
