package com.jaltevia.callback;

/**
 * Only HelpShift channels answer CsManager.queryUnreadCount; this tree has none, so no method is
 * called on it.
 */
public interface CSUnReadCountCB {
}
