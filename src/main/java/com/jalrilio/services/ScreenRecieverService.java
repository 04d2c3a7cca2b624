/*
 * Runs while the lock is enabled. onCreate puts the service in the foreground, with a notification
 * that opens HomeActivity, and registers a screen-off receiver that starts LockActivity outside
 * preview mode each time. onDestroy unregisters that receiver.
 */
package com.jalrilio.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.jalrilio.HomeActivity;
import com.jalrilio.R;

/**
 * Foreground service that shows the lock screen whenever the screen goes off.
 */
public class ScreenRecieverService extends Service {

    /**
     * Screen-off broadcasts reach only receivers registered from code, which is why this receiver
     * lives inside the running service.
     */
    private final BroadcastReceiver screenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LockActivity.startLock(context, false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        final Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, RebootReceiver.CHANNEL_ID) : new Notification.Builder(this);
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText("Lock Screen is on")
                .setSmallIcon(R.drawable.lock_frame_1)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), PendingIntent.FLAG_IMMUTABLE));
        // The id must not be 0, or startForeground rejects it.
        startForeground(1, builder.build());
        registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent, which this method ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOff);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
