/*
 * Mutable holder of one order's ids, notice URL, step and retry count. All of them are Strings,
 * most with both a getter and a setter, and fields never set stay null.
 */
package com.jaltevia.bean;

import java.io.Serializable;

/**
 * The game's order for one payment. It goes to PayActivity as an intent extra, hence
 * Serializable.
 */
public class UserOrder implements Serializable {
    private String payId;
    private String productId;
    private String noticeUrl;
    private String transId;
    private String channelTransId;
    /**
     * step and retryTimes are text, matching the String fields of the same names in PayEventBean.
     */
    private String step;
    private String retryTimes;
    private String RSA_PRIVATE;

    /**
     * PayHelper.release logs this id when it drops the order being paid.
     */
    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    /**
     * PayHelper.getProductSn treats a null or empty productId as absent and returns the table's
     * default instead.
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getChannelTransId() {
        return channelTransId;
    }

    public void setChannelTransId(String channelTransId) {
        this.channelTransId = channelTransId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(String retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setRSA_PRIVATE(String RSA_PRIVATE) {
        this.RSA_PRIVATE = RSA_PRIVATE;
    }
}
