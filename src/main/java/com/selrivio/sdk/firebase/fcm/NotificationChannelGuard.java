package com.selrivio.sdk.firebase.fcm;

import android.os.Build;

/**
 * Checks that notification channels can be used before NotificationChannelHelper creates one.
 */
public abstract class NotificationChannelGuard {

  /**
   * NotificationChannel exists only from API 26; below that this throws IllegalStateException.
   */
  public static void check() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      throw new IllegalStateException(
          "NotificationChannel needs API " + Build.VERSION_CODES.O + ", device has " + Build.VERSION.SDK_INT);
    }
  }
}
