/*
 * Mutable holder for an order result: an int code, a message and a transaction id, set through the
 * constructor or setters and read through getters.
 */
package com.jaltevia.user.bean;

public class KarmaOrderBean {
    /**
     * The fields are package-private, so classes in this package can read or change them without
     * going through the setters.
     */
    int mCode;
    String mMessage;
    String mTransId;

    public KarmaOrderBean(int mCode, String mMessage, String mTransId) {
        this.mCode = mCode;
        this.mMessage = mMessage;
        this.mTransId = mTransId;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTransId() {
        return mTransId;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setTransId(String mTransId) {
        this.mTransId = mTransId;
    }
}
