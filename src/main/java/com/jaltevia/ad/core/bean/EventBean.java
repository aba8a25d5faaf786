package com.jaltevia.ad.core.bean;

/**
 * An event AdManager hands to every ad channel's trackEvent.
 */
public class EventBean {
    private String eventName;
    private String eventToken;

    public EventBean(String eventName, String eventToken) {
        this.eventName = eventName;
        this.eventToken = eventToken;
    }

    public String getEventName() {
        return eventName;
    }
}
