package com.jaltevia.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

/**
 * The earlier push service, which PushScheduler's alarms aim at. Karma stops it on destroy while
 * it runs, and releases a receiver an activity registered for it.
 */
public class LocalPushService extends Service {
    public static boolean isRunning = false;
    public static BroadcastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
