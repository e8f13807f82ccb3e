/*
 * Wraps the NotificationChannelGroup constructor in a static call. That class exists only from
 * Android API level 26, so callers must check the version first.
 */
package com.selrivio.sdk.firebase.fcm;

import android.app.NotificationChannelGroup;

/**
 * Creates Android O notification channel groups.
 */
public abstract class NotificationChannelGroupHelper {

  public static NotificationChannelGroup createNotificationChannelGroup(
      String id, CharSequence name) {
    return new NotificationChannelGroup(id, name);
  }
}
