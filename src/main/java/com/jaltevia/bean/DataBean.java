package com.jaltevia.bean;

import java.io.Serializable;

/**
 * Event data of the old statistics path; also the user info the game hands to submitData and the
 * FAQ pages (passed in a Bundle, hence Serializable).
 */
public class DataBean implements Serializable {
    private String userDefinedEventId;
    private String eventType;
    private String eventItemId;
    private String eventItemAttr;

    public void setUserDefinedEventId(String userDefinedEventId) {
        this.userDefinedEventId = userDefinedEventId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventItemId(String eventItemId) {
        this.eventItemId = eventItemId;
    }

    public void setEventItemAttr(String eventItemAttr) {
        this.eventItemAttr = eventItemAttr;
    }
}
