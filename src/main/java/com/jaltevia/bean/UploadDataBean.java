/*
 * Built with the app id, channel id, device id and current time already filled in; the caller adds
 * the event id, log type, game version and param before it is serialized.
 */
package com.jaltevia.bean;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jaltevia.core.AppUtil;

import app.distribute.EventReporter;

/**
 * One event of the new statistics path. It is stored and sent as Gson JSON; eventTime is in
 * milliseconds.
 */
public class UploadDataBean {
    private String appId;
    private String channelId;
    private String deviceId;
    private String gameVersion;
    private String eventId;
    private String logType;
    private long eventTime;
    /**
     * param is a Gson JsonObject, so Gson writes it as a nested object, not as a string.
     */
    private JsonObject param;

    public UploadDataBean(Context context) {
        this.appId = AppUtil.getAppId(context);
        this.channelId = AppUtil.getChannelId(context);
        // Copies EventReporter.deviceId at construction: it is null if EventReporter.init has not
        // run, and updateDeviceId can replace it later.
        this.deviceId = EventReporter.deviceId;
        this.eventTime = AppUtil.getCurrentTime();
    }

    public void updateDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Resets eventTime to now, in milliseconds like the constructor's value.
     */
    public void updateEventTime() {
        this.eventTime = AppUtil.getCurrentTime();
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public long getEventTime() {
        return eventTime;
    }

    public JsonObject getParam() {
        return param;
    }

    public void setParam(JsonObject param) {
        this.param = param;
    }
}
