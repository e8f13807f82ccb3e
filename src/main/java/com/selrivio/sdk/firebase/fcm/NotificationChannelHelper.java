/*
 * Passes id, name and importance straight to the NotificationChannel constructor. That constructor
 * is available only on API level 26 and above.
 */
package com.selrivio.sdk.firebase.fcm;

import android.app.NotificationChannel;

/**
 * Creates Android O notification channels.
 */
public abstract class NotificationChannelHelper {

  public static NotificationChannel createNotificationChannel(
      String id, CharSequence name, int importance) {
    return new NotificationChannel(id, name, importance);
  }
}
