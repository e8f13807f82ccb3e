package com.selrivio.sdk.entity

/**
 * A marker interface for the typed "extra" payload of a FirebasePushNotification; each
 * FirebasePushNotificationType builds and checks its own kind.
 */
interface PushNotificationData
