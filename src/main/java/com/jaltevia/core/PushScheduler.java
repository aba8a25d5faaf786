package com.jaltevia.core;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms of the pushes recorded by Analytics; each push id has one alarm aimed at LocalPushService.
 */
public class PushScheduler {
    private static PushScheduler instance;

    public static synchronized PushScheduler getInstance() {
        if (instance == null) {
            instance = new PushScheduler();
        }
        return instance;
    }

    /** Cancels the alarm of this push id and removes its notification if shown. */
    public void cancel(int id, Context context) {
        Intent intent = new Intent(context, LocalPushService.class);
        PendingIntent pending = PendingIntent.getService(context, id, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            pending.cancel();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        LogUtil.logDebug("PushScheduler", "cancel:" + id);
    }
}
