package com.beltelio.helplauncherblind;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Notification access service that the user enables from AjustesHLActivity. It tells the home
 * screen which package posted each new notification, through the broadcast that
 * MainActivity.NotificationReceiver listens for.
 */
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Intent intent = new Intent("com.beltelio.helplauncherblind.NOTIFICATION_LISTENER_EJ");
        intent.putExtra("notification_event", sbn.getPackageName());
        sendBroadcast(intent);
    }
}
