package com.selrivio.sdk.firebase.fcm;

import android.os.Build;

/**
 * Checks that notification channel groups can be used before NotificationChannelGroupHelper
 * creates one.
 */
public abstract class NotificationChannelGroupGuard {

  /**
   * NotificationChannelGroup exists only from API 26; below that this throws
   * IllegalStateException.
   */
  public static void check() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      throw new IllegalStateException(
          "NotificationChannelGroup needs API " + Build.VERSION_CODES.O + ", device has " + Build.VERSION.SDK_INT);
    }
  }
}
