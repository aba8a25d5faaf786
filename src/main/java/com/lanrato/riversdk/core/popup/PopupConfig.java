package com.lanrato.riversdk.core.popup;

/**
 * A popup the server asks the SDK to show.
 */
public class PopupConfig {
    private String popupLink;

    public String getPopupLink() {
        return popupLink;
    }
}
