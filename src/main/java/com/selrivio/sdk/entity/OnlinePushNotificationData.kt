package com.selrivio.sdk.entity

/**
 * ONLINE notifications carry no payload of their own.
 */
object OnlinePushNotificationData : PushNotificationData
