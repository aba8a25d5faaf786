/*
 * Mutable record of one pay step, keyed by the payId fixed in its constructor. Every other field
 * is a String set by its own setter, so codes and counts travel as text.
 */
package com.jaltevia.bean;

/**
 * One step of the pay funnel. It travels as Gson JSON to Analytics.reportPayEvent, which reads it
 * back to report each pay id and step once.
 */
public class PayEventBean {
    private String payId;
    private String payStatus;
    private String platformTransid;
    private String thirdTransid;
    private String step;
    private String failCode;
    private String failReason;
    private String productSn;
    private String iap;
    /**
     * Fields never set stay null, and Gson leaves out null fields by default, so the JSON carries
     * only what was set.
     */
    private String retryTimes;

    /**
     * payId has a getter but no setter, so a bean stays bound to the pay id it was built for.
     */
    public PayEventBean(String payId) {
        this.payId = payId;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPlatformTransid(String platformTransid) {
        this.platformTransid = platformTransid;
    }

    public void setThirdTransid(String thirdTransid) {
        this.thirdTransid = thirdTransid;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public void setIap(String iap) {
        this.iap = iap;
    }

    public void setRetryTimes(String retryTimes) {
        this.retryTimes = retryTimes;
    }
}
