/*
 * Stand-in for Firebase Messaging's FirebaseMessagingService: the service an app extends to receive
 * push messages and new registration tokens. The messaging service cannot be reached from this
 * host, so nothing delivers to it here.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    public abstract void onNewToken(String token);

    /**
     * Messages come from the messaging service, not from clients binding to this one.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
