package com.jalrilio.lockscreen;

import android.service.notification.NotificationListenerService;

/**
 * Declared so that the user can grant this app notification listener access.
 */
public class NotificationListener extends NotificationListenerService {
}
