/*
 * Ignores the intent's action and acts only on the stored lock flag. When the lock is on, it makes
 * sure the notification channel exists and starts ScreenRecieverService.
 */
package com.jalrilio.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalrilio.common.PreferencesHelper;

/**
 * Starts the lock service after boot and on com.lock.ENABLE, while the lock is on.
 */
public class RebootReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "lock_service";

    public static void initNotification(Context context) {
        // Channels exist only from Android O. The service's notification names CHANNEL_ID, so the
        // channel must exist before the service starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Lock Screen", NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PreferencesHelper.getInstance(context).isLockEnabled()) {
            return;
        }
        initNotification(context);
        final Intent service = new Intent(context, ScreenRecieverService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O this must be a foreground-service start, and the service then has to
            // call startForeground soon, which its onCreate does.
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
