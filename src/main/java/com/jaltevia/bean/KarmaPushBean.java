/*
 * Carries one local push and cannot be changed after it is built: every field is set by a
 * constructor and only read through getters, and Serializable lets it travel as an extra.
 */
package com.jaltevia.bean;

import java.io.Serializable;

/**
 * A local push request sent from Karma to LocalPushService2 under the "pushinfo" key. hours and
 * minutes are used by timed pushes only, delaySeconds by delayed pushes only.
 */
public class KarmaPushBean implements Serializable {
    private int gameMessageId;
    private String notifyTitle;
    private String notifyText;
    private long delaySeconds;
    private int notifyType;
    /**
     * hours and minutes are plain ints, and no range is checked here.
     */
    private int hours;
    private int minutes;

    /**
     * Only the id is set; the texts stay null and every number stays 0.
     */
    public KarmaPushBean(int gameMessageId) {
        this.gameMessageId = gameMessageId;
    }

    public KarmaPushBean(int gameMessageId, String notifyTitle, String notifyText, long delaySeconds, int notifyType) {
        this.gameMessageId = gameMessageId;
        this.notifyTitle = notifyTitle;
        this.notifyText = notifyText;
        this.delaySeconds = delaySeconds;
        this.notifyType = notifyType;
    }

    /**
     * Chains to the five-argument form and then adds the time of day; the five-argument form
     * leaves hours and minutes at 0.
     */
    public KarmaPushBean(int gameMessageId, String notifyTitle, String notifyText, long delaySeconds, int notifyType, int hours, int minutes) {
        this(gameMessageId, notifyTitle, notifyText, delaySeconds, notifyType);
        this.hours = hours;
        this.minutes = minutes;
    }

    public int getGameMessageId() {
        return gameMessageId;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public String getNotifyText() {
        return notifyText;
    }

    public long getDelaySeconds() {
        return delaySeconds;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
