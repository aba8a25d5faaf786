/*
 * Stand-in for Firebase Messaging's FirebaseMessaging: topic subscriptions. It keeps the topics
 * subscribed and answers success; a test may make its requests fail to drive the app's retries.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Set<String> topics = new HashSet<String>();
    private Exception failure = null;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Every later request fails with this exception; null lets them succeed again. */
    public void setFailure(Exception failure) {
        this.failure = failure;
    }

    public Set<String> getTopics() {
        return topics;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (failure != null) {
            return Task.forException(failure);
        }
        topics.add(topic);
        return Task.succeeded();
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        if (failure != null) {
            return Task.forException(failure);
        }
        topics.remove(topic);
        return Task.succeeded();
    }
}
