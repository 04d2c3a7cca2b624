/*
 * Reads the system's enabled-listener setting and looks for this package name followed by a slash,
 * so any listener component of this package counts. A null setting counts as not enabled.
 */
package com.jalrilio.lockscreen;

import android.content.Context;
import android.provider.Settings;

public class NotificationView {

    /**
     * True when this app holds notification listener access.
     */
    public static boolean isEnabled(Context context) {
        final String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName() + "/");
    }
}
