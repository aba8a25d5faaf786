/*
 * Stand-in for Firebase Messaging's FirebaseMessaging: topic subscriptions. The messaging service
 * cannot be reached from this host, so every request completes unsuccessfully.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Task.forException(new IOException("messaging service not available on this host: subscribe " + topic));
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Task.forException(new IOException("messaging service not available on this host: unsubscribe " + topic));
    }
}
