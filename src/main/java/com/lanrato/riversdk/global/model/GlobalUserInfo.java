/*
 * Keeps one process-wide record of the user's third-party account links, plus a display name. Each
 * of five providers has a bind flag, a name and an account, and all of them are filled only
 * through setters. The setters store whatever string they get, null included, without checking it.
 * getSkinBrand holds no state: it reads the SDK config each time it is called.
 */
package com.lanrato.riversdk.global.model;

import com.lanrato.riversdk.core.model.SdkContext;

/**
 * The logged-in user's account bindings and display name, as last saved by GlobalLoginDao.
 */
public class GlobalUserInfo {

    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully constructed; this is
     * what makes the double-checked locking in getInstance hold.
     */
    private volatile static GlobalUserInfo instance = null;

    private String gpBindFlag;
    private String gpName;
    private String gpAccount;
    private String fbBindFlag;
    private String fbName;
    private String fbAccount;
    private String twBindFlag;
    private String twName;
    private String twAccount;
    private String lineBindFlag;
    private String lineName;
    private String lineAccount;
    private String naverBindFlag;
    private String naverName;
    private String naverAccount;
    private String displayName;

    private GlobalUserInfo() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, makes sure two threads racing here create only one instance.
     */
    public static GlobalUserInfo getInstance() {
        if (null == instance) {
            synchronized (GlobalUserInfo.class) {
                if (null == instance) {
                    instance = new GlobalUserInfo();
                }
            }
        }
        return instance;
    }

    /**
     * The skin of the SDK web pages, from the SDK config "RiverSDK.SkinBrand".
     */
    public String getSkinBrand() {
        // Read from the SdkContext config on each call and not cached, so a change to
        // "RiverSDK.SkinBrand" in the config shows up in the next call.
        return SdkContext.getInstance().getConfig().getStringData("RiverSDK.SkinBrand");
    }

    public void setGpBindFlag(String gpBindFlag) {
        this.gpBindFlag = gpBindFlag;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public void setGpAccount(String gpAccount) {
        this.gpAccount = gpAccount;
    }

    public void setFbBindFlag(String fbBindFlag) {
        this.fbBindFlag = fbBindFlag;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public void setFbAccount(String fbAccount) {
        this.fbAccount = fbAccount;
    }

    public void setTwBindFlag(String twBindFlag) {
        this.twBindFlag = twBindFlag;
    }

    public void setTwName(String twName) {
        this.twName = twName;
    }

    public void setTwAccount(String twAccount) {
        this.twAccount = twAccount;
    }

    public void setLineBindFlag(String lineBindFlag) {
        this.lineBindFlag = lineBindFlag;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setLineAccount(String lineAccount) {
        this.lineAccount = lineAccount;
    }

    public void setNaverBindFlag(String naverBindFlag) {
        this.naverBindFlag = naverBindFlag;
    }

    public void setNaverName(String naverName) {
        this.naverName = naverName;
    }

    public void setNaverAccount(String naverAccount) {
        this.naverAccount = naverAccount;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
