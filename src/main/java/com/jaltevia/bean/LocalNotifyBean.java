/*
 * Holds the options of one notification, all set once in the constructor.
 */
package com.jaltevia.bean;

/**
 * What AppUtil.buildNotification needs to build one notification.
 */
public class LocalNotifyBean {
    private int gameMessageId;
    /**
     * When true, a tap dismisses the notification, through Builder.setAutoCancel.
     */
    private boolean autoCancel;
    private long delaySeconds;
    /**
     * AppUtil.buildNotification uses this as the notification channel id on API 26 and above.
     */
    private String notifyType;
    /**
     * A null or empty title makes buildNotification fall back to the app name.
     */
    private String notifyTitle;
    private String notifyText;
    private String tag;
    private String extra;

    public LocalNotifyBean(int gameMessageId, boolean autoCancel, long delaySeconds, String notifyType,
            String notifyTitle, String notifyText, String tag, String extra) {
        this.gameMessageId = gameMessageId;
        this.autoCancel = autoCancel;
        this.delaySeconds = delaySeconds;
        this.notifyType = notifyType;
        this.notifyTitle = notifyTitle;
        this.notifyText = notifyText;
        this.tag = tag;
        this.extra = extra;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public String getNotifyText() {
        return notifyText;
    }
}
